/*
 * Decides whether the current Wi-Fi link reaches the internet, is captive, or needs a WISPr login,
 * by running internet testers against verification sites and reporting one mapped result to the
 * observer. Connection, credential, mode, force-login and external-request notices lead to
 * StartDetectionIfNeeded, which may first wait out a dual Wi-Fi/cellular delay and then restarts
 * detection. Testers are launched one second apart until one answers. The first tester to report a
 * working connection cancels the rest, and the run's result is delivered through
 * InternetTester_OnResults. A single timer, tagged with a context, drives tester staggering, the
 * response timeout, the dual-connection delay and retries.
 */
package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * Observes its own testers (results, captive and WISPr details, connection-OK and timeout
 * callbacks), connection changes, its timer and system state; most system-state callbacks do
 * nothing.
 */
public class ServiceDetector implements ServiceDetectorItf, WfInternetTesterObserverItf, WfConnectionChangeNotifierItf,
		WfTimerObserverItf, WfSystemStateMgrObserverItf {

	/**
	 * ID for results the detector produces itself (cancels, errors); IsTesterIdRelevant always
	 * accepts it, and real tester IDs start at 1 so they stay apart from it.
	 */
	private static final int PSEUDO_TESTER_ID = 0;

	/**
	 * Two-step creation: the constructor only stores collaborators, then Construct builds the
	 * tester list, gets the time factory, fills the fixed site list and may open the special log;
	 * an exception from Construct reaches the caller and no instance is returned.
	 */
	public static ServiceDetector Create(ServiceDetectorObserverItf observer, WfServiceDetectionNotifierItf notifier,
			WfCurrentConnectionsStatusItf currentConnectionsStatus, WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
			String wefiRootDir, String serviceDetectionLogsDir) throws WfException {
		ServiceDetector self = new ServiceDetector(observer, notifier, currentConnectionsStatus, captiveConnectDataSupplier);
		self.Construct(wefiRootDir, serviceDetectionLogsDir);
		return self;
	}

	public WfServiceDetectionNotifierItf GetNotifier() {
		return mNotifier;
	}

	private ServiceDetector(ServiceDetectorObserverItf observer, WfServiceDetectionNotifierItf notifier,
			WfCurrentConnectionsStatusItf currentConnectionsStatus, WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier) {
		mObserver = observer;
		mNotifier = notifier;
		mCurrentConnectionsStatus = currentConnectionsStatus;
		mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
		mTimeFactory = null;
	}

	private void Construct(String wefiRootDir, String serviceDetectionLogsDir) throws WfException {
		mInternetTesters = new ArrayList<WfInternetTester>();
		mTimeFactory = TimeGlobals.GetFactory();
		InitAttwifiTestSites();
		// The special log is opened only when both directories are given; if creating it fails for
		// any reason the error is logged and mSpecialLog stays null, and result handling checks
		// for null, so detection still runs without it.
		if (wefiRootDir != null && serviceDetectionLogsDir != null) {
			try {
				mSpecialLog = WfSpecialLog.Create(wefiRootDir, serviceDetectionLogsDir);
			} catch (Throwable e) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err(module, "Failed to create service detector special log: " + e.toString());
				}
			}
		}
	}

	private void InitAttwifiTestSites()
	{
		// Builds the fixed two-entry list used when ChooseSiteList matches its SSID; both entries
		// share one URL and the same 15-byte array, filled one byte at a time and passed with its
		// length 15.
		mAttwifiSiteList = new ArrayList<WfVerificationSiteItf>();
		WfByteArray makatShemesh4 = WfByteArray.Create(15);
		byte[] arr = makatShemesh4.GetArray();
		int index = 0;
		arr[index++] = (byte) 'm';
		arr[index++] = (byte) 'a';
		arr[index++] = (byte) 'k';
		arr[index++] = (byte) 'a';
		arr[index++] = (byte) 't';
		arr[index++] = (byte) ' ';
		arr[index++] = (byte) 's';
		arr[index++] = (byte) 'h';
		arr[index++] = (byte) 'e';
		arr[index++] = (byte) 'm';
		arr[index++] = (byte) 'e';
		arr[index++] = (byte) 's';
		arr[index++] = (byte) 'h';
		arr[index++] = (byte) ' ';
		arr[index++] = (byte) '4';
		WfVerificationSite site1 = WfVerificationSite.CreateHome("Example Download 1", "http://download.example/test.html", arr, 15);
		WfVerificationSite site2 = WfVerificationSite.CreateHome("Example Download 2", "http://download.example/test.html", arr, 15);
		mAttwifiSiteList.add(site1);
		mAttwifiSiteList.add(site2);
	}

	/**
	 * Reports ISDR_CANCELED, which maps to WF_SERVICE_CANCELED and makes the special log discard
	 * its content.
	 */
	private void Cancel() {
		Cancel(TInternalServiceDetectorResult.ISDR_CANCELED);
	}

	/**
	 * Testers are canceled first, then the timer and the dual-connection delay are cleared under
	 * the lock. Only if a run was active is a result pushed through InternetTester_OnResults with
	 * PSEUDO_TESTER_ID, which passes the relevance check although the tester list is now empty;
	 * that call also ends the run by clearing mActive.
	 */
	private void Cancel(TInternalServiceDetectorResult internalServiceDetectorResult) {
		CancelAllInternetTesters();
		boolean active;
		synchronized (this) {
			active = mActive;
			CancelTimer();
			mInDualConnectionDelay = false;
		}
		if (active) {
			WfOpnConnectNotificationParamsItf opnConnFailNotifParams = WfOpnConnectNotificationParams.Create(
					TInternalServiceDetectorResult.ISDR_UNDETERMINED, null);
			InternetTester_OnResults(internalServiceDetectorResult, PSEUDO_TESTER_ID,
					opnConnFailNotifParams, false);
		}
	}

	/**
	 * Takes every tester out of the shared list under the lock and cancels them afterwards,
	 * outside it.
	 */
	private void CancelAllInternetTesters() {
		ArrayList<WfInternetTester> allTesters = ClearInternetTesters(null);
		CancelInternetTesters(allTesters);
	}

	/**
	 * The SSID is read before the lock is taken. An active run makes this throw instead of
	 * starting a second one, as does a missing or empty site list; RestartDetection turns either
	 * exception into a no-internet report.
	 */
	private void StartDetection() throws WfException {
		String ssidString = GetSsidString();
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Start service detection, ssid is " + (ssidString == null ? "not available" : ssidString));
		}
		synchronized (this) {
			if (mActive) {
				throw new WfException("Service Detector is busy");
			}
			mSsidString = ssidString;
			ChooseSiteList();
			if (mSiteList == null || mSiteList.isEmpty()) {
				throw new WfException("Site list is empty");
			}
			ClearInternetTestersManagementData();
			// mActive becomes true only once a tester has actually started; a start failure with
			// no tester running throws out of here and leaves the detector idle.
			if (StartSingleTesterWithResponseTimeoutIfNoResponseYet()) {
				mActive = true;
			}
		}
	}

	private void ChooseSiteList()
	{
		// A null SSID or any other name selects the configured general list; only this one SSID,
		// compared case-insensitively, selects the fixed list. The general list is null until a
		// configuration arrives, which StartDetection reports as an error.
		if (mSsidString != null && mSsidString.equalsIgnoreCase("attwifi")) {
			mSiteList = mAttwifiSiteList;
		} else {
			mSiteList = mGeneralSiteList;
		}
	}

	/**
	 * Launches the tester for the next site and arms a one-second timer that calls back here for
	 * the following site. With two sites: tester 1 at 0 s, tester 2 at 1 s, then at 2 s the index
	 * equals the size, so a 20-second response check is armed and fires at 22 s unless a tester
	 * has answered. Once mRespnseReceived is set, no further tester is launched.
	 */
	private boolean StartSingleTesterWithResponseTimeoutIfNoResponseYet() throws WfException {
		boolean testStarted = false;
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Starting internet tester. index=" + mTestSiteIndex + ",sites=" + mSiteList.size());
		}
		if (mRespnseReceived) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Test not started: response already received during running test.");
			}
		} else {
			if (mTestSiteIndex < mSiteList.size()) {
				WfVerificationSiteItf site = mSiteList.get(mTestSiteIndex++);
				// Each tester gets a fresh login data object built from the captive data supplier;
				// mLoginData keeps only the latest one.
				mLoginData = WfLoginData.Create(mCaptiveConnectDataSupplier);
				WfInternetTester tester = WfInternetTester.Create(this, mTesterId++, mLoginData, mSsidString, mSpecialLog);
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module,
							"Try testing on site:" + site.GetName() + ",url=" + site.GetUrl() + ",tester=" + tester.GetId());
				}
				try {
					tester.Start(site, INTERNET_TIMEOUT_MILLI, WISPR_TIMEOUT_MILLI,
							mCurrentConnectionsStatus.GetConnMode(), mExtraLogging);
					// Only a started tester joins mInternetTesters; a tester whose Start throws is
					// canceled and never added, so its later callbacks are treated as irrelevant.
					mInternetTesters.add(tester);
					testStarted = true;
					ScheduleNextSingleTesterAferResponseTimeout();
				} catch (Exception e) {
					StringBuilder sb = new StringBuilder();
					sb.append("Failed to start service detector on site ").append(site.GetUrl()).append(": ")
							.append(e.toString()).append("\nStack:\n").append(WfLog.GetStackTraceString(e));
					if (WfLog.mLevel >= 2) {
						WfLog.Warn(module, sb);
					}
					tester.Cancel();
					// A start failure is fatal only when no tester is running. Otherwise the
					// next site is scheduled while the running testers keep going.
					if (mInternetTesters.size() == 0) {
						throw new WfException(sb.toString());
					} else {
						ScheduleNextSingleTesterAferResponseTimeout();
					}
				}
			} else {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "All testers already started but no response yet. Checking for response timeout");
				}
				ScheduleResponseTimeoutCheck();
			}
		}
		return testStarted;
	}

	public boolean IsActive() {
		return mActive;
	}

	@Override
	public void OnInternetExternallyDetected() {
		boolean active;
		synchronized (this) {
			active = mActive;
			if (active) {
				mInterneExternallyDetected = true;
			}
		}
		if (active) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "OnInternetExternallyDetected: cancel service detector");
			}
			Cancel();
		}
	}

	@Override
	public void OnConfigurationChange(ArrayList<WfVerificationSiteItf> lst) {
		// Replaces the general list by reference; it takes effect at the next StartDetection
		// through ChooseSiteList, while a run in progress keeps the old list in mSiteList.
		mGeneralSiteList = lst;
	}

	// ///////////////////////////////////////
	// implementation of WfConnectionChangeNotifierItf

	private boolean DualConnectionDelay(TInvokeReason reason) throws WfException {
		// Returns true while detection should wait because Wi-Fi has an IP and cellular is also
		// connected. The first such call arms a five-second TC_ENTIRE_TEST timer; when it fires,
		// the TIR_BY_TIMER call clears the flag and returns false, so detection proceeds whether
		// or not both links are still up. A normal call during the delay ends it early if the dual
		// state is gone, and otherwise keeps waiting.
		boolean dualConnection;
		synchronized (this) {
			dualConnection = mCurrentConnectionsStatus.GetHasWiFiIpConnection() && mCurrentConnectionsStatus.GetIsCellConnected();
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "dual-conn delay: dual=" + dualConnection + ",reason=" + reason + ",in-delay="
						+ mInDualConnectionDelay);
			}
			if (mInDualConnectionDelay) {
				if (reason == TInvokeReason.TIR_BY_TIMER) {
					mInDualConnectionDelay = false;
				} else if (!dualConnection) {
					CancelTimer();
					mInDualConnectionDelay = false;
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, "stop dual-conn delay");
					}
				}
			} else if (dualConnection) {
				ScheduleDualConnectionTest();
				mInDualConnectionDelay = true;
			}
		}
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "dual-conn delay: " + mInDualConnectionDelay);
		}
		return mInDualConnectionDelay;
	}

	/**
	 * Ignores the request while a run is active. If checking the dual-connection delay throws, the
	 * observer hears of a start and at once of no internet, with PSEUDO_TESTER_ID passed where
	 * InternetTester_OnResults passes the test counter.
	 */
	private void StartDetectionIfNeeded(TInvokeReason reason) {
		if (mActive) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "StartDetectionIfNeeded: Test already running. Request ignored.");
			}
		} else {
			boolean hasWiFiIpConnection;
			try {
				if (DualConnectionDelay(reason)) {
					return;
				}
			} catch (Throwable e) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err(module,
							"Failed dual-conn-dly: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
				}
				if (mObserver != null) {
					mObserver.ServiceDetector_OnDetectionStarted();
					mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, PSEUDO_TESTER_ID,
							null);
				}
				return;
			}
			synchronized (this) {
				hasWiFiIpConnection = mCurrentConnectionsStatus.GetHasWiFiIpConnection();
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Check if detection needed: wifi=" + mCurrentConnectionsStatus.GetHasWiFiIpConnection()
						+ ", wifi=" + hasWiFiIpConnection + ",active=" + mActive);
			}
			// Any pending timer, such as a retry, is dropped here, and detection restarts only
			// when Wi-Fi has an IP connection; otherwise nothing is rescheduled.
			CancelTimer();
			if (hasWiFiIpConnection) {
				RestartDetection();
			}
		}
	}

	@Override
	public void ConnectionChange_OnConnectionChange() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Got connection changed notification");
		}
		// A new connection restarts the count of consecutive non-internet results. Losing the
		// Wi-Fi IP clears the internet flag and cancels; a cancel during a run is reported and
		// also arms the 30-second retry, which restarts detection only if Wi-Fi has an IP by then.
		mTestCounterForSameApAndCredentials = 0;
		if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
			mWifiInternetConnection = false;
			Cancel();
		} else {
			StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Got credentials changed notification");
		}
		mTestCounterForSameApAndCredentials = 0;
		StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
	}

	/**
	 * Used when detection could not start; sends no-internet with PSEUDO_TESTER_ID but, unlike the
	 * error path in StartDetectionIfNeeded, announces no start, since RestartDetection already
	 * did.
	 */
	private void ReportNoInternet() {
		if (mObserver != null) {
			mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, PSEUDO_TESTER_ID,
					null);
		} else {
			if (WfLog.mLevel >= 1) {
				WfLog.Err(module, "ReportNoInternet: observer list is null");
			}
		}
	}

	/**
	 * Cancel runs first so no tester or timer from an earlier run survives; the observer hears of
	 * the start before StartDetection, and any exception from it becomes a no-internet report.
	 */
	private void RestartDetection() {
		Cancel();
		try {
			if (mObserver != null) {
				mObserver.ServiceDetector_OnDetectionStarted();
			}
			StartDetection();
		} catch (Exception e) {
			if (WfLog.mLevel >= 1) {
				WfLog.Err(module, "Failed to start detection: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
			}
			ReportNoInternet();
		}
	}

	/**
	 * The three captive-related outcomes (HTML login failed, accept-terms failed, captive) all
	 * become WF_SERVICE_CAPTIVE; undetermined, no-internet and any unlisted value become
	 * WF_SERVICE_NO_INTERNET.
	 */
	private TServiceDetectorResult ServiceDetectorResultFromInternal(TInternalServiceDetectorResult internalResult) {
		TServiceDetectorResult result = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
		switch (internalResult) {
		case ISDR_INTERNET:
			result = TServiceDetectorResult.WF_SERVICE_INTERNET;
			break;
		case ISDR_HTML_LOGIN_FAILED:
		case ISDR_ACCEPT_TERMS_FAILED:
		case ISDR_CAPTIVE:
			result = TServiceDetectorResult.WF_SERVICE_CAPTIVE;
			break;
		case ISDR_WISPR_SERVER_ERROR:
			result = TServiceDetectorResult.WF_SERVICE_WISPR_SERVER_ERROR;
			break;
		case ISDR_WISPR_NEED_CREDENTIALS:
			result = TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS;
			break;
		case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
			result = TServiceDetectorResult.WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
			break;
		case ISDR_WISPR_LOGIN_REJECTED:
			result = TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED;
			break;
		case ISDR_CANCELED:
			result = TServiceDetectorResult.WF_SERVICE_CANCELED;
			break;

		case ISDR_UNDETERMINED:
		case ISDR_NO_INTERNET:
			result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
			break;

		default:
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module,
						"Unrecognized internal result: " + WfTypeStr.TInternalServiceDetectorResult_(internalResult));
			}
			result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
			break;
		}
		return result;
	}


	/**
	 * Results are dropped unless a run is active and the tester is still listed (or is the pseudo
	 * tester), so testers from an earlier run or canceled ones are ignored. Run state, mActive and
	 * the counter are updated under the lock; the observer is called outside it.
	 */
	@Override
	public void InternetTester_OnResults(TInternalServiceDetectorResult internalServiceDetectorResult, int testerId,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams, boolean isCaptive) {
		TServiceDetectorResult result = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
		int testCounter;
		synchronized (this) {
			if (!mActive) {
				return;
			}

			if (!IsTesterIdRelevant(testerId)) {
				return;
			}

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Result: tstr=" + testerId + ",rslt="
						+ WfTypeStr.TInternalServiceDetectorResult_(internalServiceDetectorResult));
			}

			switch (internalServiceDetectorResult) {
			case ISDR_UNDETERMINED:
			case ISDR_NO_RESPONSE_FROM_ANY_TESTER:
				// No answer from any tester and an undetermined result are both reported as no
				// internet.
				internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
				break;
			case ISDR_NO_INTERNET:
			case ISDR_INTERNET:
			case ISDR_CAPTIVE:
			case ISDR_HTML_LOGIN_FAILED:
			case ISDR_ACCEPT_TERMS_FAILED:
			case ISDR_WISPR_SERVER_ERROR:
			case ISDR_WISPR_NEED_CREDENTIALS:
			case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
			case ISDR_WISPR_LOGIN_REJECTED:
			case ISDR_CANCELED:
				break;
			default:
				internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "result not handled explicitly - no-internet by default");
				}
				break;
			}

			// The special log records the tester's own result and captive flag, before the
			// external-detection override below; a cancel discards the log instead.
			if (mSpecialLog != null) {
				if (internalServiceDetectorResult == TInternalServiceDetectorResult.ISDR_CANCELED) {
					mSpecialLog.DiscardLog();
				} else {
					mSpecialLog.SaveLog(internalServiceDetectorResult, isCaptive);
				}
			}

			ClearInternetTestersManagementData();

			// Set by OnInternetExternallyDetected and consumed here once, so the next run starts
			// without it.
			if (mInterneExternallyDetected) {
				mInterneExternallyDetected = false;
				internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_INTERNET;
			}

			result = ServiceDetectorResultFromInternal(internalServiceDetectorResult);

			// Counts consecutive runs without internet on the same access point and credentials:
			// three failed runs report 3, while an internet result resets it to 0 before it is
			// reported, as do connection and credential changes.
			++mTestCounterForSameApAndCredentials;

			// Any non-internet result, cancels included, arms the 30-second retry.
			if (result != TServiceDetectorResult.WF_SERVICE_INTERNET) {
				mWifiInternetConnection = false;
				try {
					ScheduleRepeatingTest();
				} catch (WfException e) {
					if (WfLog.mLevel >= 1) {
						WfLog.Err(module,
								"Failed sched repeat test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
					}
				}
			} else {
				mWifiInternetConnection = true;
				mTestCounterForSameApAndCredentials = 0;
			}
			testCounter = mTestCounterForSameApAndCredentials;
			mActive = false;
		}
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Reporting result: " + WfTypeStr.TServiceDetectorResult_(result) + ",cptv=" + isCaptive
					+ ",counter=" + testCounter);

		}
		mObserver.ServiceDetector_OnResult(result, isCaptive, testCounter, opnConnectNotifParams);
	}

	/**
	 * Resets per-run bookkeeping; the listed testers are only forgotten, not canceled, and the
	 * shared timer is stopped.
	 */
	private void ClearInternetTestersManagementData() {
		mInternetTesters.clear();
		mTestSiteIndex = 0;
		mRespnseReceived = false;
		CancelTimer();
	}

	/**
	 * PSEUDO_TESTER_ID is always relevant; any other ID counts only while its tester is in
	 * mInternetTesters.
	 */
	private boolean IsTesterIdRelevant(int testerId) {
		boolean relevant = true;
		if (testerId != PSEUDO_TESTER_ID) {
			synchronized (this) {
				WfInternetTester tester = GetTesterById(testerId);
				if (tester == null) {
					relevant = false;
				}
			}
		}
		return relevant;
	}

	private WfInternetTester GetTesterById(int testerId) {
		synchronized (this) {
			int size = mInternetTesters.size();
			for (int i = 0; i < size; ++i) {
				WfInternetTester tester = mInternetTesters.get(i);
				if (tester.GetId() == testerId) {
					return tester;
				}
			}
			return null;
		}
	}

	/**
	 * Removes timed out tester unless it's the last one.
	 */
	private void RemoveTimedOutTesterByIdId(int testerId) {
		// Removing the last tester would leave none to report; keeping it and canceling the timer
		// also stops further launches and the response-timeout check, so the outcome then rests on
		// that tester's own result. An unknown ID changes nothing.
		synchronized (this) {
			int size = mInternetTesters.size();
			for (int i = 0; i < size; ++i) {
				WfInternetTester tester = mInternetTesters.get(i);
				if (tester.GetId() == testerId) {
					if (size > 1) {
						mInternetTesters.remove(i);
						if (WfLog.mLevel >= 4) {
							WfLog.Debug(module, "Timed out tester " + testerId + " removed");
						}
					} else {
						CancelTimer();
						if (WfLog.mLevel >= 4) {
							WfLog.Debug(module, "Timed out tester " + testerId
									+ " is the last one so it will remain to report the result");
						}
					}
					return;
				}
			}
		}
	}

	@Override
	public void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain,
													  String redirectLinkParam, int testerId) {
		// Captive details are forwarded only from testers still in the current run.
		boolean relevant = IsTesterIdRelevant(testerId);

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "MeasuredCaptiveDetails: testerId " + testerId + ",relevant=" + relevant);
		}

		if (relevant) {
			mObserver.ServiceDetector_MeasuredCaptiveDetails(loginType, redirectLinkDomain, redirectLinkParam);
		}
	}

	@Override
    public void InternetTester_MeasuredWisprDetails(String networkId, String locName,
            String loginUrl, String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl, int testerId) {
        // Same relevance rule as for captive details.
        boolean relevant = IsTesterIdRelevant(testerId);
        if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "MeasuredWisprDetails: testerId=" + testerId + ",relevant=" + relevant);
        }
        if (relevant) {
            mObserver.ServiceDetector_MeasuredWisprDetails(networkId, locName, loginUrl, abortLoginUrl, proxy, logOffUrl);
        }
    }

	/**
	 * Returns every tester except the one to keep and leaves the shared list holding only that
	 * one, or empty when null is passed; callers cancel the returned testers outside the lock.
	 */
	private ArrayList<WfInternetTester> ClearInternetTesters(WfInternetTester testerToRemainActive) {
		ArrayList<WfInternetTester> clonedTestersArray = new ArrayList<WfInternetTester>();
		synchronized (this) {
			int size = mInternetTesters.size();
			for (int i = 0; i < size; ++i) {
				WfInternetTester tester = mInternetTesters.get(i);
				if (tester != testerToRemainActive) {
					clonedTestersArray.add(tester);
				}
			}
			mInternetTesters.clear();
			if (testerToRemainActive != null) {
				mInternetTesters.add(testerToRemainActive);
			}
			return clonedTestersArray;
		}
	}

	private void CancelInternetTesters(ArrayList<WfInternetTester> testersToCancel) {
		if (testersToCancel != null) {
			int size = testersToCancel.size();
			for (int i = 0; i < size; ++i) {
				WfInternetTester tester = testersToCancel.get(i);
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Canceling, tester=" + tester.GetId());
				}
				tester.Cancel();
			}
		}
	}

	@Override
	public boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId) {
		boolean remainActive = false;
		ArrayList<WfInternetTester> canceledTesters = null;
		synchronized (this) {
			WfInternetTester tester = GetTesterById(testerId);
			if (tester != null) {
				mRespnseReceived = true;
				remainActive = true;
				canceledTesters = ClearInternetTesters(tester);
			}
		}
		if (remainActive) {
			CancelInternetTesters(canceledTesters);
		}

		return remainActive;
	}

	@Override
	public void InternetTester_OnConnectionTimeout(int testerId) {
		RemoveTimedOutTesterByIdId(testerId);
	}

	@Override
	public void OnConnectionMode( boolean automaticMode, boolean internetAlreadyDetected) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Got conn mode notif: auto=" + automaticMode + ", inet dtct=" + internetAlreadyDetected);
		}
		mAutomaticMode = automaticMode;
		if (automaticMode && !internetAlreadyDetected) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "auto conn mode: start dtct");
			}
			StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	@Override
	public void OnExternalDetectionRequest() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Got external service detection request");
		}
		// Ignored without a Wi-Fi IP; otherwise it takes the common trigger path, so an active run
		// also ignores it.
		if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, "OnExternalDetectionRequest when Wi-Fi not connected. Ignoring.");
			}
		} else {
			StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	@Override
	public void OnForceLogin() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Got force login notification");
		}
		boolean isActive;
		// StartDetectionIfNeeded checks mActive again after this.
		synchronized (this) {
			isActive = mActive;
		}
		if (!isActive) {
			StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	private void ScheduleServiceDetection(long timeoutMilli) throws WfException {
		SchedNextTest(timeoutMilli, TTimerContext.TC_ENTIRE_TEST);
	}

	private void ScheduleDualConnectionTest() throws WfException {
		ScheduleServiceDetection(DUAL_CONNECTION_TEST_DELAY_MILLI);
	}

	private void ScheduleRepeatingTest() throws WfException {
		ScheduleServiceDetection(REPEATING_TEST_DELAY_MILLI);
	}

	private void ScheduleNextSingleTesterAferResponseTimeout() throws WfException {
		SchedNextTest(INTERVAL_BETWEEN_TESTERS_MILLI, TTimerContext.TC_SINGLE_TESTER);
	}

	/**
	 * One timer serves every context, so arming any wait cancels the pending one and replaces its
	 * context; for example, arming the 30-second retry drops a pending one-second tester launch.
	 * The cast to int holds for the delays used here, at most 30000.
	 */
	private void SchedNextTest(long timeoutMilli, TTimerContext timerContext) throws WfException {
		CancelTimer();
		mTimer = mTimeFactory.CreateTimer();
		mTimerContext = timerContext;
		mTimer.Start((int) timeoutMilli, this, null);
	}

	private void ScheduleResponseTimeoutCheck() throws WfException {
		// Waits the full 20-second tester timeout after the last launch.
		SchedNextTest(INTERNET_TIMEOUT_MILLI, TTimerContext.TC_RESPONSE_TIMEOUT);
	}

	/**
	 * mTimer is swapped out under the lock and canceled outside it, so a second caller finds null
	 * and cancels nothing again.
	 */
	private void CancelTimer() {
		WfTimerItf timer;
		synchronized (this) {
			timer = mTimer;
			mTimer = null;
		}
		if (timer != null) {
			timer.Cancel();
		}
	}

	// ///////////////////////////////
	// implementation of WfTimerObserverItf

	private void HandleResponseTimeout() {
		// A timeout after a tester answered is ignored; otherwise the run is canceled as no
		// response from any tester, which InternetTester_OnResults reports as no internet.
		if (mRespnseReceived) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "ignoring: response timeout fired after response received");
			}
		} else {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Response timeout. Reporting no-internet");
			}
			Cancel(TInternalServiceDetectorResult.ISDR_NO_RESPONSE_FROM_ANY_TESTER);
		}
	}

	/**
	 * The SSID read here is stored for the run, chooses the site list and is handed to each
	 * tester.
	 */
	private String GetSsidString() {
		String s;
		if (mCaptiveConnectDataSupplier == null) {
			if (WfLog.mLevel >= 1) {
				WfLog.Err(module, "Captive connect data supplier is Null. Cannot determine SSID");
			}
			s = WfStringUtils.NullString();
		} else {
			s = mCaptiveConnectDataSupplier.GetSsidString();
		}
		return s;
	}

	@Override
	public void Timer_OnTime(WfUnknownItf context) {
		try {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "dtct timer fired");
			}
			// The timer is cleared before dispatch so handlers can arm a new one; mTimerContext
			// still holds the context of the timer that fired, since CancelTimer leaves it
			// untouched.
			CancelTimer();
			switch (mTimerContext) {
			case TC_NONE:
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(module, "Timer context: none");
				}
				break;

			case TC_ENTIRE_TEST:
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Timer context: entire test");
				}
				StartDetectionIfNeeded(TInvokeReason.TIR_BY_TIMER);
				break;

			case TC_SINGLE_TESTER:
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Timer context: single tester");
				}
				// Launching runs under the lock, as in StartDetection; a launch failure here is
				// logged and not reported.
				try {
					synchronized (this) {
						StartSingleTesterWithResponseTimeoutIfNoResponseYet();
					}
				} catch (WfException e) {
					if (WfLog.mLevel >= 2) {
						WfLog.Warn(module, "Failed to start internet tester after timeout: " + e.getMessage());
					}
				}
				break;

			case TC_RESPONSE_TIMEOUT:
				HandleResponseTimeout();
				break;

			default:
				if (WfLog.mLevel >= 1) {
					WfLog.Err(module, "Timer context: unspported value");
				}
				break;
			}
		} catch (Throwable e) {
			Cancel(TInternalServiceDetectorResult.ISDR_NO_INTERNET);
		}
	}

	// /////////////////////////////////
	// implementation of WfSystemStateMgrObserverItf

	@Override
	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value) {

	}

	@Override
	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx) {
	}

	@Override
	public void SystemStateMgr_OnNewScreenState(TScreenState screenState) {
		// With the screen on, no internet and manual mode, a 30-second retry is armed.
		switch (screenState) {
		case SST_SCREEN_ON:
			if (!mWifiInternetConnection) {
				if (!mAutomaticMode) {
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, "on scrn-on manual: schedule dtct");
					}
					try {
						ScheduleRepeatingTest();
					} catch (WfException e) {
						if (WfLog.mLevel >= 1) {
							WfLog.Err(module,
									"Failed sched scrn-on test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
						}
					}
				}
			}
			break;
		case SST_SCREEN_OFF:
			break;

		default:
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, "bad scrn state");
			}
			break;
		}
	}

	@Override
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode operatorMode) {
	}

	@Override
	public void SystemStateMgr_OnNewScreenLock(TScreenLock screenLock) {
	}

	@Override
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx) {
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeRate(int chargeRate) {
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState chargingState) {
	}

	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState state) {
	}
	
	@Override
	public void OnExtraLogging(boolean exteraLogging) {
		// Passed to each tester started after this change.
		mExtraLogging = exteraLogging;
	}

	// //////////////////////////////////////////
	// members

	private enum TTimerContext {
		/**
		 * Tells Timer_OnTime what the shared timer was armed for: TC_ENTIRE_TEST restarts
		 * detection after a dual-connection delay or retry wait, TC_SINGLE_TESTER launches the
		 * next site's tester, TC_RESPONSE_TIMEOUT ends a run no tester answered.
		 */
		TC_NONE, TC_ENTIRE_TEST, TC_SINGLE_TESTER, TC_RESPONSE_TIMEOUT
	};

	private enum TInvokeReason {
		/**
		 * TIR_BY_TIMER marks a call from the TC_ENTIRE_TEST timer and is what ends a
		 * dual-connection delay.
		 */
		TIR_NORMAL, TIR_BY_TIMER
	};

	private ServiceDetectorObserverItf mObserver;
	private WfServiceDetectionNotifierItf mNotifier;
	private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;
	private WfCaptiveConnectDataSupplierItf mCaptiveConnectDataSupplier;
	/**
	 * Site list of the current run, chosen once per run in StartDetection.
	 */
	private ArrayList<WfVerificationSiteItf> mSiteList;
	private ArrayList<WfVerificationSiteItf> mGeneralSiteList; // from configuration update
	private ArrayList<WfVerificationSiteItf> mAttwifiSiteList; // for attwifi
	/**
	 * True from the first successful tester launch until InternetTester_OnResults delivers the
	 * result.
	 */
	private boolean mActive;
	/**
	 * True after an internet result; false after any other result or Wi-Fi loss.
	 */
	private boolean mWifiInternetConnection;
	/**
	 * Index of the next site to launch a tester for; reset to 0 per run.
	 */
	private int mTestSiteIndex;
	private WfTimerItf mTimer;
	/**
	 * Set when a tester reports a working connection; blocks further launches and the response
	 * timeout.
	 */
	private boolean mRespnseReceived;
	private TTimerContext mTimerContext = TTimerContext.TC_NONE;
	private String mSsidString;
	private WfSpecialLog mSpecialLog;
	/**
	 * Static, so IDs keep rising across runs and instances; starting at 1 keeps them apart from
	 * PSEUDO_TESTER_ID.
	 */
	private static int mTesterId = 1;
	private int mTestCounterForSameApAndCredentials;
	private TimeFactoryItf mTimeFactory;

	private ArrayList<WfInternetTester> mInternetTesters;
	private WfLoginData mLoginData;

	/**
	 * True while detection waits out DUAL_CONNECTION_TEST_DELAY_MILLI.
	 */
	private boolean mInDualConnectionDelay;
	private boolean mAutomaticMode;
	private boolean mInterneExternallyDetected;
	private boolean mExtraLogging;
	
	private static final String module = "SvcDtct";
	
	/**
	 * Wait before detecting while Wi-Fi and cellular are both connected.
	 */
	private static final long DUAL_CONNECTION_TEST_DELAY_MILLI = 5000L;
	/**
	 * Wait before a new run after a non-internet result, or on screen-on in manual mode.
	 */
	private static final long REPEATING_TEST_DELAY_MILLI = 30000L;
	/**
	 * Gap between successive tester launches.
	 */
	private static final int INTERVAL_BETWEEN_TESTERS_MILLI = 1000;
	/**
	 * Internet timeout of each tester, and the wait after the last launch before giving up.
	 */
	private static final int INTERNET_TIMEOUT_MILLI = 20000;
	/**
	 * WISPr timeout passed to each tester.
	 */
	private static final int WISPR_TIMEOUT_MILLI = 40000;

}
