/*
 * Decides whether an application rule should be active while that application is in the
 * foreground, using the current single connection (Wi-Fi or cell) and the application's
 * throughput. When the active rule changes, it shows or removes a notification and sets a
 * delay-reselection flag. A foreground change starts a timer of mMinFrgTime ms. When it fires,
 * Timer_OnTime confirms the same app is still foreground and runs CheckForegroundRule. Connection
 * changes and cache changes run the same check directly. Shared state is guarded by
 * synchronized(this), while notification-manager calls are made outside the lock. Callers obtain
 * an instance with Create, then call RegisterToCommCache so rules are loaded before any check.
 */
package com.bratenor.core.opa;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.opa.TDelaySwitch;
import com.bratenor.cache.opa.TForeground;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfOpaDataSupplierItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.canon.TCanonicalType;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.notif.TNotifType;
import com.bratenor.notif.WfNotif;
import com.bratenor.notif.WfNotifMgrItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

public class WfOpaMgr implements 
	CommunityCacheObserverItf, 
	WfConnectionChangeNotifierItf, 
	BehaviorMgrObserverItf, 
	WfTimerObserverItf,
	WfOpaMgrItf
	{

	private static final String module = "OpaMgr";
	
	/**
	 * Name last reported by BehaviorMgr_OnForegroundChange. It stays null until the first change,
	 * and in that state connection changes skip the check.
	 */
	private String mForeground;
	/**
	 * First record per app id, keyed by a WfStringAdapter wrapping the id. Later records for the
	 * same id are ignored by AddRecordByApp.
	 */
	private HashMap<WfStringAdapter, WfOpaRuleRecord> mRulesByApp;
	/**
	 * One WfOpaRule per supplied record, in supplier order, duplicates included. It is rebuilt on
	 * every reload.
	 */
	private ArrayList<WfOpaRule> mRulesList;
	/**
	 * Rule currently active for the foreground app, or null. Its notif id identifies the
	 * notification to remove when the rule is dropped.
	 */
	private WfOpaRule mForegroundRule;
	/**
	 * Starts as LAN and is only ever changed to WIFI or CELL by SetConnectionType. While it is
	 * LAN, NetworkMatch never matches and cache-change checks return early.
	 */
	private TConnType mConnType = TConnType.CNT_LAN;
	/**
	 * Set only when an active rule with delay switch is newly adopted. It is cleared whenever the
	 * rule is dropped or the foreground app changes.
	 */
	private boolean mDelayReselectionFrg = false;
	private BehaviorMgrInternalItf mBehave;
	private WfOpaDataSupplierItf mOpaDataSupplier;
	private WfNotifMgrItf mNotifMgr;
	/**
	 * At most one pending timer. StartTimer cancels the previous one before creating a new one.
	 */
	private WfTimerItf mTimer;
	/**
	 * Milliseconds an app must stay foreground before its rule is checked.
	 * Debug_SetMinForegroundTime can override it.
	 */
	private int mMinFrgTime = 4000;	
	
	/**
	 * Two-phase creation: the private constructor stores collaborators, then Construct allocates
	 * the rule collections. The collections are null until Construct runs.
	 */
	public static WfOpaMgr Create(BehaviorMgrInternalItf behave, WfOpaDataSupplierItf opaConnSupplier, WfNotifMgrItf notifMgr){
		WfOpaMgr self = new WfOpaMgr(behave, opaConnSupplier, notifMgr);
		self.Construct();
		return self;
	}
	
	/**
	 * Order matters: the observer is registered first so later cache changes reload rules. The
	 * explicit reload fills the maps at once.
	 */
	public void RegisterToCommCache(CommunityCacheMgr commCache){
		commCache.RegisterObserver(this);
		//First time we need to load rules manually
		ReloadOpaRules();
	}
	
	private WfOpaMgr(BehaviorMgrInternalItf behave, WfOpaDataSupplierItf opaConnSupplier, WfNotifMgrItf notifMgr){
		mBehave = behave;
		mOpaDataSupplier = opaConnSupplier;
		mNotifMgr = notifMgr;
		mTimer = null;
	}
	
	private void Construct(){
		mRulesByApp = new HashMap<WfStringAdapter, WfOpaRuleRecord>(0);
		mRulesList = new ArrayList<WfOpaRule>(0);
	}
	
	/**
	 * Only the latest timer survives, so a quick second foreground change replaces the first wait.
	 * The long timeout is narrowed to int for the timer API.
	 */
	private void StartTimer(long timeoutMilli, WfOpaContext opaContext) throws WfException{
		CancelTimer();
		
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		mTimer = timeFactory.CreateTimer();
		
		WfUnknownItf context = opaContext;
		mTimer.Start((int)timeoutMilli, this, context);
	}
	
	private void CancelTimer(){
		if (mTimer != null){
			mTimer.Cancel();
			mTimer = null;
		}
	}
	
	/**
	 * The context carries the app id captured when the timer started. Example: A comes to the
	 * foreground and gets a timer, then B (which has no rule) comes to the foreground within 4000
	 * ms. A's timer still fires, but mForeground is now B, so nothing is checked.
	 */
	@Override
	public void Timer_OnTime(WfUnknownItf context) {
		WfOpaContext opaContext = WfOpaContext.UpCast(context);
		boolean foreground = false;
		WfCellItf cell;
		AccessPointItf ap;
		
		String foregroundName = WfStringUtils.NullString();
		
		synchronized (this) {
			if (mForeground != null && mForeground.equals(opaContext.mFrgAppId)){
				WfLog.Debug(module, "Minimum foreground time passed");
				foreground = true;
				foregroundName = mForeground;
			}
		}
		
		if (foreground){
			//Application timeout has passed: we should check againts OPA rules 
			
			cell = mOpaDataSupplier.OPA_GetConnectedCell();
			ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
			
			Long thrpt = mBehave.GetOpaAppThrpt(foregroundName); 

			CheckForegroundRule(foregroundName, ap, cell, thrpt);
			
		}
	}
	
	/**
	 * Works in three phases: decide under the lock, call the notification manager without it, then
	 * store the new notification id under the lock. currNotifId is captured before mForegroundRule
	 * changes, so any removal targets the previous rule's notification.
	 */
	private void CheckForegroundRule(String appId, AccessPointItf ap, WfCellItf cell, Long thrpt){
		boolean active;
		String notifText;
		String notifTitle;
		WfOpaRuleRecord record;
		TNotifType notifType;
		WfNotif notif = null;
		int notifId = -1;
		int currNotifId = -1;
		boolean removeNotif = false;
		
		WfLog.Debug(module, "Checking foreground rule: " + "AppId=" + appId);
		
		if (appId != null){
			synchronized (this) {
				record = mRulesByApp.get(WfStringAdapter.Create(appId));
			
				if (mForegroundRule != null){
					currNotifId = mForegroundRule.GetNotifId();
				}
				
				if (record == null){
					WfLog.Debug(module, "No rule match current foreground application: " + appId);
					//Old foreground rule neet to be removed
					mDelayReselectionFrg = false;
					mForegroundRule = null;
					removeNotif = true;
				}
				else{
					active = FrgShouldBeActive(record, ap, cell, thrpt);
					
					if (active){
						// A new rule is built only when none is active or the app differs.
						// Repeated checks for the same app keep the existing rule and its
						// notification, and the delay flag is not re-evaluated.
						if (mForegroundRule == null || !CompareAppId(mForegroundRule.GetAppId(), record.GetAppId())){
							WfLog.Debug(module, "Added foregroound rule: " + record.toString());
							mForegroundRule = WfOpaRule.Create(record);
							mForegroundRule.SetActive(true);
							
							if (mForegroundRule.DisplayNotif()){
								notifText = mForegroundRule.GetNotifText();
								notifTitle = mForegroundRule.GetNotifTitle();
								notifType = mForegroundRule.GetNotifType();
								notif = WfNotif.Create(notifText, notifTitle, notifType);
							}
							
								if (DelaySwitch(record)){
									//Re-selection need to be delayed, this will be reflected by the 'DelayReselection' function
									WfLog.Debug(module, "Foreground rule delay switching: true");
									// This is the only place the delay flag becomes true.
									mDelayReselectionFrg = true;
								}
						}
					}
					else{
						// The rule no longer applies on this network or throughput, so it is
						// dropped together with its notification and the delay flag.
						mForegroundRule = null;
						removeNotif = true;
						mDelayReselectionFrg = false;
					}
				}
			}
			//Add the notification outside the synchronized block
			if (notif != null && !mNotifMgr.ContainsNotification(currNotifId)){
				// The add is skipped while the manager still holds the previous rule's
				// notification id.
				notifId = mNotifMgr.AddNotification(notif);
			}
			
			//Remove notifications outside the sync zone
			if (removeNotif && currNotifId != -1){
				// Removal happens only when a rule had a notification id. If the rule was dropped
				// without one, nothing is removed.
				mNotifMgr.RemoveNotification(currNotifId);
			}
			
			synchronized (this) {
				//Update notif ID after we add a new notification to the notification manager
				if (mForegroundRule != null && notifId != -1){
					mForegroundRule.SetNotifId(notifId);
				}				
			}
		}
	}
	
	/**
	 * Uses plain equals, so the first argument must be non-null.
	 */
	private boolean CompareAppId(String firstApp, String secondApp){
		return firstApp.equals(secondApp);  
	}
	
	
	/**
	 * All three conditions must hold. Short-circuiting means the network is tested only for
	 * foreground rules, and throughput only after a network match.
	 */
	private boolean FrgShouldBeActive(WfOpaRuleRecord record, AccessPointItf ap, WfCellItf cell, Long thrpt){
		return (IsForegroundRule(record) && NetworkMatch(record, ap, cell) && CheckThrpt(thrpt, record));  
	}
	
	/**
	 * The rule throughput acts as a ceiling: the rule matches when the app throughput is at or
	 * below it. Example: with a rule of 500, an app at 300 matches and an app at 800 does not. A
	 * foreground rule of 0 matches 800 too, while a non-foreground rule of 0 matches only
	 * throughput at or below 0.
	 */
	private boolean CheckThrpt(Long thrpt, WfOpaRuleRecord record){
		long ruleThrpt;
		
		boolean matched = true;
		
		WfLog.Debug(module, "Throughput match: " + "RuleThrpt= " + record.GetThroughput() + " appThrpt=" + thrpt.longValue());
		
		ruleThrpt = record.GetThroughput();
				
		//A zero rule throughput on a foreground rule matches any application throughput
		if (IsForegroundRule(record)){
			matched = !(ruleThrpt < thrpt.longValue() && ruleThrpt != 0);
		}
		else{
			matched = !(ruleThrpt < thrpt.longValue());
		}
		
		return matched;
	}
	
	/**
	 * The branch is chosen by the rule's canonical type together with mConnType. A Wi-Fi rule
	 * while on cell, or any rule while on LAN, falls through to false.
	 */
	private boolean NetworkMatch(WfOpaRuleRecord rule, AccessPointItf ap, WfCellItf cell){
		boolean networkMatch = false;
		TCellTech cellTech;
		TCanonicalType canonType;
	
		WfCanonicalNameItf canon = rule.GetCanonNetId();
		canonType = canon.GetType();
		
		WfLog.Debug(module, "Checking Network match: " + "ConnectionType=" + mConnType);
		
		//Wi-Fi rules are matched by BSSID and SSID, cell rules ONLY at GSM/CDMA level.
		if (WiFiMatch(canonType, mConnType)){
			if (ap != null){
				if (CompareBssid(ap, canon)){
					if (CompareSsid(ap, canon)){
						networkMatch = true;
					}
				}
			}
		}
		else if (CellMatch(canonType, mConnType)){
			if (cell != null){
				
				//Compare the cell technology with the matching canonical type
				cellTech = cell.GetTech();
				
				// The cell technology must agree with the rule's type. For example, a CDMA cell
				// against a GSM rule stays false, as does any other technology.
				if (cellTech == TCellTech.CTC_CDMA && canon.GetType() == TCanonicalType.CANON_3GPP2_CDMA){
					networkMatch = CompareCdma(cell, canon);
				}
				else if (cellTech == TCellTech.CTC_GSM && canon.GetType() == TCanonicalType.CANON_3GPP_GSM){
					networkMatch = CompareGsm(cell, canon);
				}
			}
		}
						
		WfLog.Debug(module, "Network match result: " + networkMatch);
		
		return networkMatch;
	}
	
	/**
	 * All three parts are evaluated without short-circuiting, so each result is logged before they
	 * are combined.
	 */
	private boolean CompareGsm(WfCellItf cell, WfCanonicalNameItf canon){
		
		boolean plmn = ComparePlmn(cell, canon);
		boolean lac = CompareLac(cell, canon);
		boolean cid = CompareCid(cell, canon);
		
		WfLog.Debug(module, "Gsm compare: " + "plmn=" + plmn + " ,lac=" + lac + " ,cid=" + cid);
		
		
		return (plmn && lac && cid);
	}
	
	/**
	 * Same pattern for CDMA: SID, NID and BSID are all evaluated and logged, and all must match.
	 */
	private boolean CompareCdma(WfCellItf cell, WfCanonicalNameItf canon){
		boolean sid = CompareSid(cell, canon);
		boolean nid = CompareNid(cell, canon);
		boolean bsid = CompareBsid(cell, canon);
		
		WfLog.Debug(module, "Cdma compare: " + "sid=" + sid + " ,nid=" + nid + " ,bsid=" + bsid);
		
		return (sid && nid && bsid);
	}
	
	/**
	 * Example: rule 17 with connected 17 matches and rule 17 with connected 18 does not. A null
	 * rule value matches anything when the canonical name reports no error, but fails when it
	 * reports one.
	 */
	private boolean CompareCid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean matched = true;
		int connCid = cell.GetGsmCid();
		Integer cid = canon.GetGsmCid();
		
		//A null rule Cid with no error reported is treated as a wildcard
		if (canon.GetError() != null || cid != null){
			if (cid != null){
				WfLog.Debug(module, "Cid compare: " + "ruleCid=" + cid.toString() + " ,connectionCid=" + connCid);
				if (cid.intValue() != connCid){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got Cid match");
				}
			}
			else{
				matched = false;
			}
		}
		else{
			WfLog.Debug(module, "Rule network Cid is null and no error is reported, treated as a wildcard --> *");
		}

		
		return matched;
	}
	
	/**
	 * Same wildcard and error rules as CompareCid, applied to the PLMN value.
	 */
	private boolean ComparePlmn(WfCellItf cell, WfCanonicalNameItf canon){
		boolean matched = true;
		int connPlmn = cell.GetGsmPlmn();
		Integer plmn = canon.GetGsmPlmn();
	
		//A null rule Plmn with no error reported is treated as a wildcard
		if (canon.GetError() != null || plmn != null){
			if (plmn != null){
				WfLog.Debug(module, "Plmn compare: " + "rulePlmn=" + plmn.toString() + " ,connectionPlmn=" + connPlmn);
				if (plmn.intValue() != connPlmn){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got Plmn match");
				}
			}
			else{
				matched = false;
			}
		}
		else{
			WfLog.Debug(module, "Rule network Plmn is null and no error is reported, treated as a wildcard --> *");
		}

		return matched;
	}
	
	/**
	 * Same wildcard and error rules as CompareCid, applied to the location area code.
	 */
	private boolean CompareLac(WfCellItf cell, WfCanonicalNameItf canon){
		boolean matched = true;
		int connLac = cell.GetGsmLac();
		Integer lac = canon.GetGsmLac();

		//A null rule Lac with no error reported is treated as a wildcard
		if (canon.GetError() != null || lac != null){
			if (lac != null){
				WfLog.Debug(module, "Lac compare: " + "ruleLac=" + lac.toString() + " ,connectionLac=" + connLac);
				if (lac.intValue() != connLac){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got Lac match");
				}
			}
			else{
				matched = false;
			}
		}
		else{
			WfLog.Debug(module, "Rule network Lac is null and no error is reported, treated as a wildcard --> *");
		}
		
		return matched;
	}
	
	/**
	 * Same wildcard and error rules as CompareCid, applied to the CDMA SID.
	 */
	private boolean CompareSid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean matched = true;
		int connSid = cell.GetCdmaSid();
		Integer sid = canon.GetCdmaSid();
	
		
		//A null rule Sid with no error reported is treated as a wildcard
		if (canon.GetError() != null || sid != null){
			if (sid != null){
				WfLog.Debug(module, "Sid compare: " + "ruleSid=" + sid.toString() + " ,connectionSid=" + connSid);
				if (sid.intValue() != connSid){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got Sid match");
				}
			}
			else{
				matched = false;
			}
		}
		else{
			WfLog.Debug(module, "Rule network Sid is null and no error is reported, treated as a wildcard --> *");
		}

		return matched;
	}
	
	/**
	 * Same wildcard and error rules as CompareCid, applied to the CDMA NID.
	 */
	private boolean CompareNid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean matched = true;
		int connNid = cell.GetCdmaNid();
		Integer nid = canon.GetCdmaNid();
		
		//A null rule Nid with no error reported is treated as a wildcard
		if (canon.GetError() != null || nid != null){
			if (nid != null){
				WfLog.Debug(module, "Nid network compare: " + "ruleNid=" + nid.intValue() + " ,connectionNid=" + connNid);
				if (nid.intValue() != connNid){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got Nid match");
				}
			}
			else{
				matched = false;
			}
		}
		else{
			WfLog.Debug(module, "Rule network Nid is null and no error is reported, treated as a wildcard --> *");
		}

		return matched;
	}
	
	/**
	 * Same wildcard and error rules as CompareCid, applied to the CDMA BSID.
	 */
	private boolean CompareBsid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean matched = true;
		int connBsid = cell.GetCdmaBsid();
		Integer bsid = canon.GetCdmaBsid();
		
		//A null rule Bsid with no error reported is treated as a wildcard
		if (canon.GetError() != null || bsid != null){
			if (bsid != null){
				WfLog.Debug(module, "Bsid compare: " + "ruleBsid=" + bsid.intValue() + " ,ConnectionBsid=" + connBsid);
				if (bsid.intValue() != connBsid){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got Bsid match");
				}
			}
			else{
				matched = false;
			}
		}
		else{
			WfLog.Debug(module, "Rule network BSID is null and no error is reported, treated as a wildcard --> *");
		}


		
		return matched;
	}
	
	/**
	 * True only for a Wi-Fi rule while the tracked connection is Wi-Fi.
	 */
	private boolean WiFiMatch(TCanonicalType canonType, TConnType connType){
		WfLog.Debug(module, "Wifi match: " + "connType=" + connType + " ,canonType=" + canonType);
		return (canonType == TCanonicalType.CANON_WIFI && connType == TConnType.CNT_WIFI);
	}
	
	/**
	 * True only on a cell connection with a GSM or CDMA rule. Which cell comparison runs is
	 * decided later by the cell technology.
	 */
	private boolean CellMatch(TCanonicalType canonType, TConnType connType){
		WfLog.Debug(module, "Cell match: " + "connType=" + connType + " ,canonType=" + canonType);
		return (connType == TConnType.CNT_CELL &&
				(canonType == TCanonicalType.CANON_3GPP2_CDMA || canonType == TCanonicalType.CANON_3GPP_GSM));
	}
	
	/**
	 * When the rule names a BSSID, a null connected BSSID also fails. Equality means Compare
	 * returns 0. Every mismatch is logged with both values.
	 */
	private boolean CompareBssid(AccessPointItf ap, WfCanonicalNameItf canon){
		boolean matched = true;
		Bssid canonBssid = canon.GetBssid();
		Bssid connectedBssid = ap.GetBssid();
		
		//A null rule Bssid with no error reported is treated as a wildcard
		if (canon.GetError() != null || canonBssid != null){
			if (canonBssid != null && connectedBssid != null){
				WfLog.Debug(module, "BSSID compare: " + "RuleBssid=" + canonBssid.toString() + " ,connectedBssid=" + connectedBssid.toString());
				if (canonBssid.Compare(connectedBssid) != 0){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got BSSID match");
				}
			}
			else{
				//If one of the Bsssids is null, we log the non-null value
				matched = false;
			}
			
		}
		else{
			WfLog.Debug(module, "Rule network BSSID is null and no error is reported, treated as a wildcard --> *");
		}

		if (!matched){
			LogBssidNoMatch(canonBssid, connectedBssid);
		}
		
		return matched;
	}
	
	/**
	 * A null side is printed as the placeholder from WfStringUtils.NullString, so the log never
	 * dereferences null.
	 */
	private void LogBssidNoMatch(Bssid canonBssid, Bssid connectedBssid){
		StringBuilder sb = new StringBuilder("");
		sb.append("ConnectedBssid=");
		if (connectedBssid != null){
			sb.append(connectedBssid.toString());
		}
		else{
			sb.append(WfStringUtils.NullString());
		}
		sb.append(" ,CanonBssid=");
		
		if (canonBssid != null){
			sb.append(canonBssid.toString());
		}
		else{
			sb.append(WfStringUtils.NullString());
		}
		
		WfLog.Debug(module, "No Bssid match: " + sb.toString());
	}
	
	/**
	 * Both SSIDs are compared by their lowercased byte values, so "Home" and "HOME" match. The
	 * null and error handling is the same as for BSSID.
	 */
	private boolean CompareSsid(AccessPointItf ap, WfCanonicalNameItf canon){
		boolean matched = true;
			
		Ssid canonSsid = canon.GetSsid();
		Ssid connctedSsid = ap.GetSsid();
		
		
		//A null rule SSID with no error reported is treated as a wildcard
		if (canon.GetError() != null || canonSsid != null){
			if (canonSsid != null && connctedSsid != null){
				WfLog.Debug(module, "SSID compare: " + "RuleSsid=" + canonSsid.toString() + " ,connectedSsid=" + connctedSsid.toString());
				
				
				WfByteArray canonSsidVal = canonSsid.LowercaseValue();
				WfByteArray connctedSsidVal = connctedSsid.LowercaseValue();
				
				if (!canonSsidVal.equals(connctedSsidVal)){
					matched = false;
				}
				else{
					WfLog.Debug(module, "Got SSID match");
				}
			}
			else{
				//If one of the SSID is null, we log the non-null value
				matched = false;
			}
			
		}
		else{
			WfLog.Debug(module, "Rule SSID is null and no error is reported, treated as a wildcard --> *");
		}
	
		
		if (!matched){
			LogSsidNoMatch(canonSsid, connctedSsid);
		}
		
		return matched;
	}
	
	private void LogSsidNoMatch(Ssid canonSsid, Ssid connectedSsid){
		StringBuilder sb = new StringBuilder("");
		sb.append("ConnectedSsid=");
		if (connectedSsid != null){
			sb.append(connectedSsid.toString());
		}
		else{
			sb.append(WfStringUtils.NullString());
		}
		sb.append(" ,CanonSsid=");
		
		if (canonSsid != null){
			sb.append(canonSsid.toString());
		}
		else{
			sb.append(WfStringUtils.NullString());
		}
		
		WfLog.Debug(module, "No Ssid match: " + sb.toString());
	}
	
	/**
	 * Only rules marked FGD_FOREGROUND count as foreground rules. This choice also changes the
	 * zero-throughput handling in CheckThrpt.
	 */
	private boolean IsForegroundRule(WfOpaRuleRecord rule){
		WfLog.Debug(module, "Is foreground rule: " + " AppName= " + rule.GetAppName() +
				" ,Foreground= " + rule.GetForeground());
		return (rule.GetForeground() == TForeground.FGD_FOREGROUND);
	}
	
	/**
	 * True only for NTS_DELAY_SWITCH. Callers use it to set mDelayReselectionFrg when a rule is
	 * adopted.
	 */
	private boolean DelaySwitch(WfOpaRuleRecord rule){
		WfLog.Debug(module, "Should delay switch: " + " AppName= " + rule.GetAppName() +
				" ,DelaySwitch= " + rule.GetDelaySwitch());
		return (rule.GetDelaySwitch() == TDelaySwitch.NTS_DELAY_SWITCH);
	}

	
	@Override
	public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress) {
		//whatever is being sent doesn't matter for me
	}

	/**
	 * Every change, even to the same name, drops the active rule and the delay flag at once. The
	 * old notification is removed after the lock is released.
	 */
	@Override
	public void BehaviorMgr_OnForegroundChange(long timestamp, String name) {
		int frgNotifId = -1;
		
		WfLog.Debug(module, "Foreground change: " + name + ", Time=" + timestamp); 
		
		//Foreground change starts a timer; when it expires we check whether
		//the foreground application is still the same one
		synchronized (this) {
			
			if (mForegroundRule != null){
				frgNotifId = mForegroundRule.GetNotifId();	
			}
			mForegroundRule = null;
			mForeground = name;
			mDelayReselectionFrg = false;
			
			// When the new app has no rule, no timer is started. Any earlier timer may still fire,
			// but Timer_OnTime ignores it because the names differ.
			if (mRulesByApp.containsKey(WfStringAdapter.Create(name))){
				//Foreground application has a rule, only then we need to start the timer
				WfOpaContext opaContext = WfOpaContext.Create(name, timestamp);
				try {
					StartTimer(mMinFrgTime, opaContext);
				} catch (WfException e) {
					WfLog.Debug(module, "Failed to start foreground timer: " + e.getMessage());
				}
			}
		}
		
		if (frgNotifId != -1){
			mNotifMgr.RemoveNotification(frgNotifId);
		}
	}

	/**
	 * Acts only when exactly one of Wi-Fi IP and cell is connected. With both or neither,
	 * mConnType is left unchanged and no check runs.
	 */
	@Override
	public void ConnectionChange_OnConnectionChange() {
		//Check if the change is of single type connection and with it do FrgShouldBeActive
		//test
		boolean singleConnection = false;
		AccessPointItf ap;
		WfCellItf cell;
		String appId;

		Long appThrpt;
		
		
		boolean hasWiFiIpConnection = mOpaDataSupplier.OPA_HasWiFiIpConnection();
		boolean isCellConnected = mOpaDataSupplier.OPA_IsCellConnected();
		
		if (hasWiFiIpConnection != isCellConnected){
			singleConnection = true;
		}
		
		WfLog.Debug(module, "Got connection change: " + "singleConnection=" + singleConnection);
		
		if (singleConnection){
			
			cell = mOpaDataSupplier.OPA_GetConnectedCell();
			ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
			
			SetConnectionType(hasWiFiIpConnection);
			
			synchronized (this) {
				appId = mForeground;
			}
			
			// This check does not wait for the minimum foreground time. It runs as soon as a
			// single connection is seen.
			if (appId != null){
				appThrpt = mBehave.GetOpaAppThrpt(appId);
				CheckForegroundRule(appId,	ap, cell, appThrpt);
			}
		}		
	}
	
	/**
	 * Re-checks only when a rule is already active and the connection is Wi-Fi or cell. It uses
	 * the active rule's app id, so if reloaded rules no longer include that app, the rule and its
	 * notification are removed.
	 */
	private void CheckForegroundOnCacheChange(){
		WfCellItf cell;
		AccessPointItf ap;
		String appId = WfStringUtils.NullString();

		Long thrpt;
		
		synchronized (this) {
			if (mConnType != TConnType.CNT_LAN){
				if(mForegroundRule != null){
					appId = mForegroundRule.GetAppId();
				}
				else{
					return;
				}
			}
			else{
				return;
			}	
		}
		
		cell = mOpaDataSupplier.OPA_GetConnectedCell();
		ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
		
		thrpt = mBehave.GetOpaAppThrpt(appId);
		CheckForegroundRule(appId, ap, cell, thrpt);
	}
	
	/**
	 * Called only when exactly one connection exists, so the absence of Wi-Fi means cell.
	 */
	private void SetConnectionType(boolean hasWiFiIpConnection){
		synchronized(this){
			TConnType type;
			
		
			if (hasWiFiIpConnection){
				type = TConnType.CNT_WIFI;
			}
			else{
				type = TConnType.CNT_CELL;
			}
			
			WfLog.Debug(module, "Connection chnaged: " + mConnType + "-->" + type);
			
					
			mConnType = type;
		
		}
	}
	
	@Override
	public void ConnectionChange_OnCredentialsChanged() {
		//Uninterested in Credentials
	}

	@Override
	public void CommCache_OnLoadStart() {
		
	}

	@Override
	public void CommCache_OnLoadComplete() {
	
	}

	@Override
	public void CommCache_OnDownloadStart() {
		
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fileName,
			TWfHttpResult error) {
		
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(
			TCommCacheDownloadResult result) {
		
	}

	/**
	 * The reload must come first so the re-check sees the new rule maps.
	 */
	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo) {
		ReloadOpaRules();
		
		CheckForegroundOnCacheChange();
	}

	/**
	 * Read under the lock because timer, connection and cache callbacks all write the flag.
	 */
	@Override
	public boolean DelayReselection() {
		synchronized (this) {
			return mDelayReselectionFrg;
		}
	}
	
	/**
	 * Clears and rebuilds both collections under the lock. With a null list from the supplier they
	 * stay empty and the behaviour manager is not informed. Otherwise it receives one id per
	 * record, duplicates included, after the lock is released.
	 */
	private void ReloadOpaRules(){
		ArrayList<WfOpaRuleRecord> recordsList;
		int size;
		WfOpaRuleRecord record;
		WfOpaRule rule;
		String appIdStr;
		ArrayList<WfStringAdapter> appList = new ArrayList<WfStringAdapter>(0);
		
		synchronized (this) {
			mRulesByApp.clear();
			mRulesList.clear();
			
			recordsList = mOpaDataSupplier.OPA_GetOpaRecordsList();
		
			if (recordsList != null){
				size = recordsList.size();
				
				for (int i = 0; i < size; i++){
					record = recordsList.get(i);
					appIdStr = record.GetAppId();
					rule = WfOpaRule.Create(record);
					mRulesList.add(rule);
								
					AddRecordByApp(appIdStr, record);
					AddToAppList(appIdStr, appList);			
				}
			}
		}
		
		if (appList.size() > 0){
			mBehave.InformsOpaAppList(appList);
		}
	}
	
	/**
	 * Wraps the id in a WfStringAdapter and appends it, so the list mirrors the supplier's record
	 * order.
	 */
	private void AddToAppList(String appId, ArrayList<WfStringAdapter> list){
		WfStringAdapter adapter = WfStringAdapter.Create(appId);
		list.add(adapter);
	}
	
	/**
	 * First record wins. Example: records X/r1 then X/r2 leave X mapped to r1.
	 */
	private void AddRecordByApp(String appIdStr, WfOpaRuleRecord record){
		
		WfStringAdapter appId = WfStringAdapter.Create(appIdStr);
		if (!mRulesByApp.containsKey(appId)){
			mRulesByApp.put(appId, record);
		}
	}
	
	/**
	 * Affects only timers started afterwards. A timer already running keeps its original timeout.
	 */
	public void Debug_SetMinForegroundTime(int minTime){
		mMinFrgTime = minTime;
	}
}
