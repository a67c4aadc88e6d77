/*
 * Holds one per-application rule that ties an app to a network with delay-switch and notification
 * settings, and builds the notification message from it. Instances come only from Create, which
 * rejects null or blank app and network names and ids, canonicalizes the network id, fails with
 * its error if there is one, and then passes everything to the private constructor. After that the
 * record is only read through getters, since no setter is present, and Clone builds another record
 * from the same values. BuildNotificationText fills the %A and %N placeholders of the stored text.
 */
package com.bratenor.cache.opa;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;

public class WfOpaRuleRecord implements WfUnknownItf {
	private String mAppId;
	/**
	 * Throughput and foreground are never set by the constructor, so every record, including a
	 * Clone, reports 0 and FGD_FOREGROUND.
	 */
	private long   mThroughput = 0;
	private String mAppName;
	private TForeground mForeground = TForeground.FGD_FOREGROUND;
	private String mNetName;
	private String mNetId;
	private WfCanonicalNameItf mCanonNet;
	private TDelaySwitch mDelaySwitch = TDelaySwitch.NTS_NO_DELAY_SWITCH;
	private TOpaNotifType mNotification = TOpaNotifType.OPT_NO_NOTIFICATION;
	private String mNotificationText;
	private String mNotificationTitle;

	/**
	 * Factory method
	 * 
	 * @param appName
	 *            Application name
	 * @param appId
	 *            Application ID
	 * @param notificationText
	 *            Notification text
	 * @throws Exception
	 *             when a parameter is invalid or the canonicalization of "netId" failed
	 */
	public static WfOpaRuleRecord Create(String appName, String appId, String netName, String netId, 
			TDelaySwitch delaySwitch, TOpaNotifType notification, String notificationText, 
			String notificationTitle) 
			throws Exception {
		// Validation runs before canonicalization, so an empty or whitespace-only netId is
		// rejected with the validation message rather than a canonicalization error.
		ValidateOrThrow(appName, appId, netName, netId);
		WfCanonicalNameItf canonNetId = WfCanonicalName.CreateInterface(netId);
		// Canonicalization failure is reported through GetError rather than by an exception, and a
		// non-null error becomes the thrown message. The raw netId is still kept in mNetId
		// alongside the canonical form.
		String err = canonNetId.GetError();
		if (err != null) {
			throw new Exception(err);
		}
		WfOpaRuleRecord self = new WfOpaRuleRecord(appName, appId, netName, netId, 
			delaySwitch, notification, notificationText, notificationTitle, canonNetId);
		return self;
	}
	
	/**
	 * Validate caller's input
	 * 
	 * @throws Exception
	 *             if invalid parameter has been encountered
	 */
	private static void ValidateOrThrow(String appName, String appId, String netName, String netId) throws Exception {
		if (IsNullOrEmpty(appName)) {
			ThrowValidation("App name is null or empty");
		}
		if (IsNullOrEmpty(appId)) {
			ThrowValidation("App Id is null or empty");
		}
		if (IsNullOrEmpty(netName)) {
			ThrowValidation("Network Name is null or empty");
		}
		if (IsNullOrEmpty(netId)) {
			ThrowValidation("Network Id is null or empty");
		}
	}
	
	private static boolean IsNullOrEmpty(String s) {
		boolean ret = true;
		// A whitespace-only string counts as empty: "  " trims to length 0 and returns true.
		if (s!=null) {
			String ss = s.trim();
			if (ss.length()!=0) {
				ret = false;
			}
		}
		return ret;
	}
	
	private static void ThrowValidation(String msg) throws Exception {
		throw new Exception(msg);
	}
	
	/** Constructor */
	private WfOpaRuleRecord(String appName, String appId, String netName, String netId, 
			TDelaySwitch delaySwitch, TOpaNotifType notification, String notificationText, 
			String notificationTitle, WfCanonicalNameItf canonNetId) {
		mAppName = appName; 
		mAppId = appId;
		mNetName = netName;
		mNetId = netId;
		mDelaySwitch = delaySwitch;
		mNotification = notification;
		mNotificationText = notificationText;
		mNotificationTitle = notificationTitle;
		mCanonNet = canonNetId;
	}

	/** Application name */
	public String GetAppName() {
		return mAppName;
	}

	/** Application ID */
	public String GetAppId() {
		return mAppId;
	}
	
	/** Application throughput */
	public long GetThroughput() {
		return mThroughput;
	}
	
	/** Application foreground hint */
	public TForeground GetForeground() {
		return mForeground;
	}

	public String GetNetName() {
		return mNetName;
	}
	
	/** Network ID */
	public String GetNetId() {
		return mNetId;
	}
	
	/** Use Delay-switch setting for hotspot connection */
	public TDelaySwitch GetDelaySwitch() {
		return mDelaySwitch;
	}
	
	public TOpaNotifType GetNotification() {
		return mNotification;
	}
	
	public String GetNotificationText() {
		return mNotificationText;
	}

	public String GetNotificationTitle() {
		return mNotificationTitle;
	}

	public WfCanonicalNameItf GetCanonNetId() {
		return mCanonNet;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append(mAppName);
		sb.append(",appId=").append(mAppId);
		sb.append(",throughput=").append(mThroughput);
		sb.append(",foreground=").append(mForeground);
		sb.append(",netName=").append(mNetName);
		sb.append(",netId=").append(mNetId);
		sb.append(",noSwitch=").append(mDelaySwitch);
		sb.append(",notification=").append(mNotification);
		sb.append(",notificationText=").append(mNotificationText);
		return sb.toString();	
	}
	
	public WfOpaRuleRecord Clone() {
		// The copy goes through the private constructor, so it shares the same canonical-name
		// object and takes the field defaults for throughput and foreground.
		WfOpaRuleRecord ret = new WfOpaRuleRecord(mAppName, mAppId, mNetName, mNetId, 
				mDelaySwitch, mNotification, mNotificationText, mNotificationTitle, mCanonNet);
		return ret;
	}
	
	/**
	 * @param record Application rule
	 * @return Returns the rule's notification text (if one exists) where all %A are substituted with the application name
	 *         and all %N with the network name. Returns WfStringUtils.NullString() otherwise
	 */
	public static String BuildNotificationText(WfOpaRuleRecord record) {
		String s = WfStringUtils.NullString();
		// Without notification text the result is WfStringUtils.NullString(). %A is replaced
		// before %N, so with text "%A on %N", app "Mail" and network "Cafe" the result is "Mail on
		// Cafe", and an app name that itself contains %N would be replaced in the second pass.
		if (record.GetNotificationText()!=null) {
			s = record.GetNotificationText();
			s = s.replace("%A", record.GetAppName());
			s = s.replace("%N", record.GetNetName());
		}
		return s;
	}
}
