/*
 * Keeps one GUI-side connection from the app process to the engine service and forwards user
 * commands to it through a test-level client. init builds the pieces in a fixed order: events
 * handler, then the observer wrapping it, then the client, which is configured before its own init
 * call. Almost every command method forwards one call to m_testClnt and turns the client's two
 * checked exceptions into a log line or an error report, so callers never learn that a command
 * failed. m_guiEventsHandler holds the latest engine state, which doInternetTest and
 * getCaptiveFileName read. getInstance retries client initialization whenever the client is not in
 * the OK state.
 */
package com.bratenor.ui.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.client.IWeFiTestLevelObserver;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.client.WeFiTestLevelObserver;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.event.GuiEventsHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Singleton of the Application connection to WeFi service.
 * 
 */
public class GuiSingleWefiApp extends SingleWeFiApp implements WeFiCmds {

	/**
	 * Shared logger for the Gui section; the forwarding methods below use it to record which
	 * client exception stopped a command.
	 */
	protected final static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.Gui);

	/**
	 * Receives the client's callbacks and passes them to m_guiEventsHandler; it is built in init
	 * before the client because the client's init call needs it.
	 */
	private IWeFiTestLevelObserver m_testObsrvr;
	/**
	 * Set only in init; isInitialized, initClient and every forwarding method dereference it, so
	 * they rely on init having reached this assignment.
	 */
	private WeFiTestLevelClient m_testClnt;
	private GuiEventsHandler m_guiEventsHandler;
	/**
	 * Intent action that showSpotsList launches; it starts as the system Wi-Fi settings screen
	 * until setSpotlistActivityName replaces it.
	 */
	private String m_spotListActivityName = Settings.ACTION_WIFI_SETTINGS;
	/**
	 * Static so it can be registered before the singleton exists; init reads it once, at its very
	 * end.
	 */
	private static IGuiInitListener s_guiInitListener;

	/**
	 * A listener must be set before init runs to be notified; setting it afterwards gets no
	 * callback for an init that has already finished.
	 */
	public static void setGuiInitListener(IGuiInitListener glistener) {
		s_guiInitListener = glistener;
	}
	
	/**
	 * The base singleton must actually be a GuiSingleWefiApp or the cast throws
	 * ClassCastException. The instance is returned even when initClient could not bring the client
	 * to OK, so callers may still get an uninitialized connection.
	 */
	public static GuiSingleWefiApp getInstance() {
		GuiSingleWefiApp retVal = (GuiSingleWefiApp) SingleWeFiApp
				.getInstance();
		if (!retVal.isInitialized()) {
			retVal.initClient();
		}		
		return retVal;
	}

	@Override
    protected void init(Context ctx) {
		// Every step shares one catch of Throwable, so a failure is only logged; fields assigned
		// before the failing step keep their values and later ones stay null.
		try {
	        super.init(ctx);
			// The GUI OS factory is installed straight after base init, before anything below can
			// use OsObjects.
			OsObjects.init(new OsGuiFactory());
			
			// The engine service is started only once the EULA is approved; the client below is
			// still created and initialized either way.
			if (SingleWeFiApp.isEulaAlreadyApproved(ctx)) {
				SingleWeFiApp.startEngineService(true, ctx);
			}
	        
	        m_guiEventsHandler = new GuiEventsHandler();
	        m_guiEventsHandler.setAppParams(ctx, WeFiVersionManager.weFiVer());
	        
			m_testObsrvr = new WeFiTestLevelObserver(m_guiEventsHandler);
			m_testClnt = new WeFiTestLevelClient();
	        String srvName = getServiceName();
			m_testClnt.setServiceName(srvName);
			// Optional callback flags are applied before m_testClnt.init, so they are already set
			// on the client when init runs.
			updateTestClientCallbackFlags();
			m_testClnt.init(ctx, getKey(), m_testObsrvr);
			// Fills the base class's setting changer and command target, so base-class code
			// reaches the client and this object through them.
			m_settingChanger = m_testClnt.settingChanger();
			m_cmds = this;

	        FlowLogger.i("GuiSingleWefiApp init finished. ");
			LoggerWrapper.setMinLogLevel(3);
			
			// Reached only when no earlier step threw, so the listener hears about successful
			// inits only.
			if (s_guiInitListener != null) {
				s_guiInitListener.onGuiInitFinished();
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
			FlowLogger.e("GuiSingleWefiApp init failed. ", e);
		}
		
    }
	
	/**
	 * Returns the remote action name of the engine service
	 */
	protected String getServiceName() {
		return WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
	}
	
	/**
	 * A null result means no extra flags, and the client keeps whatever flags it already has.
	 */
	private void updateTestClientCallbackFlags() {
		Long callbackFlags = getExtraCallbackFlags();
		if (callbackFlags != null) {
			m_testClnt.updateCallbackFlags(callbackFlags);
		}
	}

	/**
	 * Override this if more callbacks should be sent
	 */
	protected Long getExtraCallbackFlags() {
		return null;
	}

	/**
	 * Subclasses override this to supply the key that both init and initClient pass to the client.
	 */
	protected String getKey() {
		return "YOUR_WEFI_SDK_KEY";
	}
	
	@Override
	public IAnalyticsPrefs getAnalyticsPrefs() {
		// Returns a new object on each call.
		return new GuiAnalyticsPrefs();
	}
	
	public GuiEventsHandler getGuiEventsHandler(){
		return m_guiEventsHandler;
	}
		
	@Override
	public boolean isInitialized() {
		// Only OK counts; states such as BIND_IN_PROGRESS return false, so getInstance calls
		// initClient for them too.
		return WeANDSFResults.OK.equals(m_testClnt.getInitState());
	}
	
    private void initClient() {
		WeANDSFResults initRes = null;

		try {
			initRes = m_testClnt.getInitState();
			// The flag is true when init has finished or is still under way. Init restarts only
			// when it is false. Example: state INIT_IN_PROGRESS_ON_SERVICE gives true, so no
			// second init starts; any state outside this list gives false and triggers a new init.
			boolean needInit = WeANDSFResults.OK.equals(initRes)
					|| WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE.equals(initRes)
					|| WeANDSFResults.BIND_IN_PROGRESS.equals(initRes)
					|| WeANDSFResults.BINDING_SUCCESSFULL.equals(initRes)
					|| WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT.equals(initRes)
					|| WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE.equals(initRes);

			if (!needInit) {
				// Uses the application context from App(), not the ctx that init was given.
				m_testClnt.init(App(), getKey(), m_testObsrvr);
			}
		} catch (Throwable err) {
		 // initRes is still null here if getInitState itself threw.
		 FlowLogger.e("GuiSingleWefiApp initClient failed. initRes=", initRes, ", Error=", err);
		}
    }

	/**
	 * Like most methods below, it catches only the two client exceptions and logs them; other
	 * runtime exceptions still reach the caller.
	 */
	public void unregister() {
		try {
			m_testClnt.Unregister();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to unregister - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to unregister - WeFiInvalidClientException");
		}		
	}

	@Override
	public void quitWeFi() {
		try {
			m_testClnt.QuitWeFi();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to quitWefi - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to quitWefi - WeFiInvalidClientException");
		}		
	}

	@Override
	public void ForceServerTalk() {
		try {
			m_testClnt.ForceServerTalk();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ForceServerTalk - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ForceServerTalk - WeFiInvalidClientException");
		}		
	}

	@Override
	public void ForceWisprLogin() {
		try {
			// Sent as a generic internal command, because the client has no dedicated method for
			// it.
			m_testClnt.sendInternalCmds(WeFiInternalCmds.FORCE_WISPR_LOGIN);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ForceWisprLogin - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ForceWisprLogin - WeFiInvalidClientException");
		}		
	}
	
	@Override
	public void connect(WeFiAPInfo info, String password, boolean isByUser) {
		// A null password selects the open-network connect; any non-null password, even an empty
		// one, goes through connectWithPassword.
		if (password == null) {
			try {
				m_testClnt.connect(info);
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to connect - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to connect - WeFiInvalidClientException");
			}
		}
		else {
			try {
				m_testClnt.connectWithPassword(info, password);
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to connect - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to connect - WeFiInvalidClientException");
			}
		}
	}

	@Override
	public void forgetAP(WeFiAPInfo info) {
		try {
			m_testClnt.forgetAp(info);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to forgetAP - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to forgetAP - WeFiInvalidClientException");
		}
		
	}

	@Override
	public IWefiSettingChanger getSettingChanger() {
		// Asks the client on every call, while m_settingChanger keeps the instance fetched once
		// during init.
		return m_testClnt.settingChanger();
	}

	@Override
	public void killWeFiProcess() {
		try {
			m_testClnt.killWeFiProcess();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to killWeFiProcess - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to killWeFiProcess - WeFiInvalidClientException");
		}
		
	}

	@Override
	public void notifyNotificationCleared() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.NOTIFY_NOTIF_CLEARED);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to notifyNotificationCleared - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to notifyNotificationCleared - WeFiInvalidClientException");
		}		
	}

	@Override
	public void notifySpocDisplayed() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.NOTIFY_SPOC_DISPLAYED);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to send internal cmd - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to send internal cmd - WeFiInvalidClientException");
		}		
	}

	@Override
	public void refreshScan() {
		try {
			m_testClnt.scanRefresh();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to refreshScan - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to refreshScan - WeFiInvalidClientException");
		}	
	
	}

	@Override
	public void removeProfiles(RemoveProfilesType type) {
		try {
			m_testClnt.removeProfiles(type);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to removeProfiles - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to removeProfiles - WeFiInvalidClientException");
		}	
		
	}

	@Override
	public void saveRealmCredentials(String realmId, String userName,
			String password, boolean autoLogin) {
		
		try {
			m_testClnt.saveRealmCredentials(realmId, userName, password, autoLogin);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to saveRealmCredentials - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to saveRealmCredentials - WeFiInvalidClientException");
		}	
		
	}

	@Override
	public void sendLogMail() {
		try {
			m_testClnt.sendLogMail();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to sendLogMail - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to sendLogMail - WeFiInvalidClientException");
		}
		
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF event) {

		try {
			m_testClnt.SendStatisticsEvent(event);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to sendStatisticsEvent - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to sendStatisticsEvent - WeFiInvalidClientException");
		}
		
	}

	@Override
	public void setAutoMode(boolean onOff) {
		// Both branches log under the same setAutoMode message, so the log does not show which
		// direction failed.
		if (onOff)
			try {
				m_testClnt.turnAutoModeOn();
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to setAutoMode - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to setAutoMode - WeFiInvalidClientException");
			}	
		else 
			try {
				m_testClnt.turnAutoModeOff();
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to setAutoMode - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to setAutoMode - WeFiInvalidClientException");
			}	
	}

	@Override
	public void setFilterScanList(List<WeFiAPInfo> apList) {
		try {
			m_testClnt.filterScanList(apList);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setFilterScanList - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setFilterScanList - WeFiInvalidClientException");
		}	
	}

	@Override
	public void setWiFi(boolean onOff) {
		// As in setAutoMode, the flag chooses between two separate client calls, each with its own
		// identical handlers.
		if(onOff)
			try {
				m_testClnt.turnWiFiOn();
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to setWiFi - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to setWiFi - WeFiInvalidClientException");
			}
		else
			try {
				m_testClnt.turnWiFiOff();
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to setWiFi - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to setWiFi - WeFiInvalidClientException");
			}	
	}
	
	/** Shows the spot list view */
	public void showSpotsList() {
		Intent intent;
		try {
		    // The stored action string becomes an implicit intent; an unknown action fails to
		    // start and is caught below.
		    intent = new Intent(getSpotlistActivityName());
		    // Starting an activity from an application context rather than an Activity needs
		    // FLAG_ACTIVITY_NEW_TASK on Android.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    App().startActivity(intent);
		} catch (Exception e) {
			LOG.e("failed to showSpotsList ", Log.getStackTraceString(e));
		}
	}
	
	/**
	 * No check is made here; an unusable action only shows up later as a logged failure in
	 * showSpotsList.
	 */
	public void setSpotlistActivityName(String spotListActivityName) {
		m_spotListActivityName = spotListActivityName;
	}
	
	private String getSpotlistActivityName() {
		return m_spotListActivityName;
	}

	@Override
	public void requestRealmsList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.REQUEST_REALM_LIST);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to send internal cmd - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to send internal cmd - WeFiInvalidClientException");
		}		
	}
	
	@Override
	public void getPreferncesList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_PREFERENCE_LIST);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to get Prefernces List - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to get Prefernces List - WeFiInvalidClientException");
		}			
	}

	@Override
	public void startForegroundService(Notification userNotification) {
		// Always throws; from this side the foreground service can only be stopped, through
		// stopForegroundService.
		throw new UnsupportedOperationException("Impossible to call startForegroundService from GuiSingleWefiApp");
	}
	
	@Override
	public void stopForegroundService() {
		
		try {
			// Sent as an internal command, so the engine side decides how to stop the service.
			m_testClnt.sendInternalCmds(WeFiInternalCmds.STOP_FOREGROUND_SERVICE);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to stop Foreground Service - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to stop Foreground Service - WeFiInvalidClientException");
		}	
	}

	@Override
	public void setDefaultNotifSettings() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.SET_DEFAULT_NOTIF_SETTINGS);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to set default notif settings - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to set default notif settings - WeFiInvalidClientException");
		}	
	}

	@Override
	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest request,
			WeFiApAffinity affinity, WeANDSFUgmCategory category,
			UgmDialogType dialogType) {
		try {
			// All four arguments go to the client unchanged.
			m_testClnt.ugmVenueWebUpdate(request, affinity, category, dialogType);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ugmVenueWebUpdate - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ugmVenueWebUpdate - WeFiInvalidClientException");
		}	
	}
	
	@Override
	public void requestLocation() {
		
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.REQUEST_LOCATION);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to request location - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to request location - WeFiInvalidClientException");
		}	
	}

	@Override
	public IErrorReportsConfig getErrorReportsConfig() {
		return new GuiErrReportsConfig();
	}

	@Override
	public void resetAppSettings(boolean isQuitNeeded, EResetMode resetMode) {
		
		try {
			// Only isQuitNeeded is passed on to the client's cache reset.
			m_testClnt.resetCache(isQuitNeeded);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to reset Cache - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to reset Cache - WeFiInvalidClientException");
		}
	}
	
	public void searchNetworksInVicinity(WeANDSFSearchFilter filter) {
		try {
			m_testClnt.searchNetworksInVicinity(filter);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed searchNetworksInVicinity - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed searchNetworksInVicinity - WeFiInvalidClientException");
		}
	}
	
	/**
	 * This method and the diagnostics below it report client exceptions through ErrorReportsMngr
	 * instead of the log.
	 */
	public void getWeFiTechState() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_WEFI_TECH_STATE);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	public void getSessionsList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_SESSIONS);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	public void getFileList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_FILE_LIST);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}

	public void openFile(String fileName, boolean isCopyOnly) {
		try {
			// fileName and isCopyOnly go to the client as given; the file is opened on the engine
			// side.
			m_testClnt.openFile(fileName, isCopyOnly);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	public void sendAllErrors() {
		try {
			m_testClnt.sendAllErrors();
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	public void setMockCellLocation(WeFiLocation location) {
		try {
			// Hands the given location to the client as a mock cell location; failures go to error
			// reports.
			m_testClnt.setMockCellLocation(location);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	public void getProfileList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_PROFILE_LIST);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e); 
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	@Override
	protected String getAppTag() {
		return "WeFiUI"; 
	}
	
	
	/**
	 * The handler's cached Wi-Fi state decides whether the test request is sent at all.
	 */
	@Override
	public void doInternetTest() {

		try {
			//check the WiFi state:
			//we can send DO_INTERNET_TEST only if it is INTERNET or NO_INTERNET (generally only if Wi-Fi is included in it)
			WeFiWiFiState wStt = WeFiWiFiState.UNKNOWN;
			// A missing handler or missing state leaves UNKNOWN, which makes the check below skip
			// the test.
			if (m_guiEventsHandler != null && m_guiEventsHandler.getWefiState() != null) {
				wStt = m_guiEventsHandler.getWefiState().getWiFiState();
			}
			// Only INTERNET and NO_INTERNET send the command; every other state is logged at debug
			// level and ignored.
			if (wStt == WeFiWiFiState.INTERNET || wStt == WeFiWiFiState.NO_INTERNET) {
				m_testClnt.sendInternalCmds(WeFiInternalCmds.DO_INTERNET_TEST);
			}
			else {
				LOG.d("doInternetTest: Not performing Internet Test since WiFi State is ", wStt);
			}
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to doInternetTest - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to doInternetTest - WeFiInvalidClientException");
		}		
	}

	@Override
	public void setUserPreference(WeFiSpotPreference prefs) {
		try {
			m_testClnt.setUserPreference(prefs);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setUserPreference - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setUserPreference - WeFiInvalidClientException");
		}			
	}
	
	@Override
	public void disconnect() {
		try {
			// Unlike its neighbours, this catches Throwable, so runtime exceptions are logged here
			// too.
			m_testClnt.sendInternalCmds(WeFiInternalCmds.DISCONNECT);
		} catch (Throwable e) {
			LOG.e("failed to disconnect ", Log.getStackTraceString(e));
		}
		
	}
	
	/**
	 * Left empty, so notification removal needs no action on this side.
	 */
	@Override
	public void onOpaNotifRemoved() {
	}
	
	/**
	 * Builds a .txt name from the active access point when there is one, otherwise from the last
	 * known coordinates; either way the device model and the connection date and time are added.
	 * It dereferences m_guiEventsHandler without a check, so init must have created it.
	 */
	public String getCaptiveFileName() {
		String ssid = null;
		String bssid = null;
		WeFiExtendedState wefiState = m_guiEventsHandler.getWefiState();
		if(wefiState != null) {
			// ssid and bssid are filled together only when there is an active AP; otherwise ssid
			// stays null and the location branch runs.
			WeFiAPInfo APInfo = wefiState.getActiveAP();
			if(APInfo != null) {
				ssid = APInfo.getSSID();
				bssid = APInfo.getBSSIDAsString();
			}
		}
		
		String model = Build.MODEL;

		String date = WeFiTimeType.DATE_CONNECTED.localTimeStr();
		String time = WeFiTimeType.TIME_CONNECTED.localTimeStr();
		
		String fileName = "";
		
		if(ssid != null) {
			// Example: SSID "Cafe", BSSID string B and model M give "Cafe_B_M_<date>_<time>.txt".
			fileName = BaseUtil.buildStr(ssid, "_", bssid, "_", model, "_", date, "_", time, ".txt");
		}
		else {
			// "NON" fills the coordinate fields when no last location is known.
			String lat = "NON";
			String lng = "NON";
			WeFiLocation lastLocation = WeFiLocationDetector.getLastLocation();
			if(lastLocation != null) {
				// The pattern "0.000" keeps three decimals. Example: latitude 32.08531 formats as
				// "32.085" and becomes "32-085", so the only dot left in the name is the one
				// before the extension.
				DecimalFormat df = new DecimalFormat("0.000");
				lat = df.format(lastLocation.getLatitude()).replace(".", "-");
				lng = df.format(lastLocation.getLongitude()).replace(".", "-");
			}
			
			// Example with no AP and no location: "NON_NON_M_<date>_<time>.txt".
			fileName = BaseUtil.buildStr(lat, "_", lng, "_", model, "_", date, "_", time, ".txt");
		}
		
		return fileName;
	}
}
