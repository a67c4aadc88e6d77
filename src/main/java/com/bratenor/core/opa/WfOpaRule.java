/*
 * Holds one notification rule built once from a cached rule record, plus the runtime state a
 * caller tracks for it (active flag, assigned notification id, whether it was shown). Create()
 * must be used because Construct() derives the app id, notification type, title and text from the
 * record right after it is stored. When the record's notification type is anything but
 * OPT_NO_NOTIFICATION, the rule is marked for display and its title and text are filled in;
 * otherwise title and text stay null. The setters and getters only read or change the tracking
 * fields and leave the record untouched.
 */
package com.bratenor.core.opa;

import com.bratenor.cache.opa.TOpaNotifType;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.notif.TNotifType;
import com.bratenor.xcpt.WfException;

public class WfOpaRule implements WfUnknownItf {
	private static final String module = "OpaRule";
	private static final String DEFAULT_OPA_NOTIFICATION = "";
	private WfOpaRuleRecord mRecord;

	private boolean mActive = false;
	private String mAppId;
	/**
	 * -1 means no notification id is assigned; ResetNotifId() puts it back to this value.
	 */
	private int mNotifId = -1;
	private String mNotifText;
	private String mNotifTitle;
	private boolean mDisplayNotif = false;
	/**
	 * Kept as the fallback when the OPA type's integer value has no matching TNotifType.
	 */
	private TNotifType mNotifType = TNotifType.NTP_CLEARABLE;
	private boolean mNotifDisplayed = false;

	public static WfOpaRule Create(WfOpaRuleRecord rule) {
		WfOpaRule self = new WfOpaRule(rule);
		self.Construct();
		return self;
	}

	private WfOpaRule(WfOpaRuleRecord rule) {
		mRecord = rule;
	}

	private void Construct() {
		mAppId = mRecord.GetAppId();
		
		TOpaNotifType opaNotif = mRecord.GetNotification();
		if (opaNotif != TOpaNotifType.OPT_NO_NOTIFICATION){
			mDisplayNotif = true;
			try{
				// Maps by the integer value of the enum, so both enums must use the same numbers
				// for matching kinds.
				mNotifType = TNotifType.FromIntToEnum(opaNotif.FromEnumToInt());
			} catch (WfException err) {
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, "Falid to determine notification type from Opa Notification type: " + err.getMessage());
			}
		}
			
		if (mDisplayNotif) {
			mNotifTitle = mRecord.GetNotificationTitle();
			// Without text in the record, DEFAULT_OPA_NOTIFICATION is used and no placeholders are
			// substituted.
			if (mRecord.GetNotificationText() != null)
				BuildNotificationText();
			else
				mNotifText = DEFAULT_OPA_NOTIFICATION;
		}
	}
	
	/**
	 * Replaces every %A with the app name and every %N with the network name, e.g. "Join %N for
	 * %A" with net "Cafe" and app "Mail" becomes "Join Cafe for Mail".
	 */
	private void BuildNotificationText(){
		String s = mRecord.GetNotificationText();
		s = s.replace("%A", mRecord.GetAppName());
		s = s.replace("%N", mRecord.GetNetName());
		mNotifText = s;
	}
	
	
	public WfOpaRuleRecord GetRecord() {
		return mRecord;
	}

	public void SetActive(boolean active) {
		mActive = active;
	}

	public String GetAppId() {
		return mAppId;
	}

	public boolean IsActive() {
		return mActive;
	}

	public void SetNotifId(int id) {
		mNotifId = id;
	}

	public int GetNotifId() {
		return mNotifId;
	}

	public String GetNotifText() {
		return mNotifText;
	}

	public String GetNotifTitle() {
		return mNotifTitle;
	}

	public boolean NotifWasDisplyed() {
		return mNotifDisplayed;
	}

	public void SetNotifDisplyed(boolean displyed) {
		mNotifDisplayed = displyed;
	}

	public void ResetNotifId() {
		mNotifId = -1;
	}

	public boolean DisplayNotif() {
		return mDisplayNotif;
	}

	public TNotifType GetNotifType() {
		return mNotifType;
	}
}
