/*
 * Receives engine callbacks as the GUI listener and passes them on to every registered GuiListener
 * on the thread that built the handler. Each callback first stores its payload in a field (m_state
 * or a list or string field) and then posts a GuiTask. When the task runs, it walks m_guiListeners
 * and reads that field at run time, not at post time. Call setAppParams before registerActivity or
 * any WiFi state callback, because both of those use m_context. Settings callbacks also push the
 * log level and the crash server URL into the GUI's own logger and preferences.
 */
package com.bratenor.ui.base.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * SDK callbacks handler implementation
 * See {@link WeFiEventsLstnr}
 */
public class GuiEventsHandler implements WeFiEventsLstnr
{
    protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    /**
     * Stays null until setAppParams runs. It is used to start the engine service, to read the EULA
     * flag and to launch the captive portal page.
     */
    private Context m_context;
    private String m_wefiVersion;
    /**
     * Holds the latest state from the engine. It is null before init and again after onQuit, and
     * most tasks skip their listener call while it is null.
     */
    private WeFiExtendedState m_state;
    /**
     * Written by initFailed and read by m_initFailed when it runs, so a second failure arriving
     * before the task runs is the only one delivered.
     */
    private WeFiEventsInitFailedReason m_failedReason;
    private String m_failedDescription;
    /**
     * Each of these payload fields is overwritten by its callback and read only when the matching
     * task runs. If two updates arrive before the first task executes, both queued runs deliver
     * the second value.
     */
    private List<WeFiOpnRealmInfo> m_realmList;
    private List<WeFiSpotPreference> m_prefList;
    private List<WeANDSFSearchResponse> m_searchResponseList;
    private String m_weFiTechStateObject;
    private String m_sessionsObject;
    private List<String> m_fileList;
    private List<WeFiDetailedWiFiConf> m_profiles;

    /**
     * Runnable of type GuiTask to perform scanUpdated()
     */
    final Runnable m_scanUpdated = new GuiTask("GuiEventsHandler.m_scanUpdated")
    {
        @Override
        protected void performTask(GuiListener guiListener) 
        {
        	// The null check skips delivery when onQuit has cleared the state between posting and
        	// running.
        	if(m_state != null) guiListener.scanUpdated(m_state);
        }
    };

    /**
     * Runnable of type GuiTask to perform init()
     */
    final Runnable m_init = new GuiTask("GuiEventsHandler.m_init")
    {
        @Override
        protected void performTask(GuiListener guiListener) 
        {
            // Unlike the other state tasks, this one calls init even when m_state is null, which
            // GuiListener.init allows.
            guiListener.init(m_state);
        }
    };

    /**
     * Runnable of type GuiTask to perform initFailed()
     */
    final Runnable m_initFailed = new GuiTask("GuiEventsHandler.m_initFailed")
    {
        @Override
        protected void performTask(GuiListener guiListener) 
        {
            guiListener.initFailed(m_failedReason, m_failedDescription);
        }
    };

    /**
     * Runnable of type GuiTask to perform serverStateChanged()
     */
    final Runnable m_updateServerState = new GuiTask("m_updateServerState")
    {
        @Override
        protected void performTask(GuiListener guiListener) 
        {
            if(m_state != null) guiListener.serverStateChanged(m_state);            
        }
    };
    
    /**
     * Runnable of type GuiTask to perform onUGMUpdateFinished()
     */
    final Runnable m_ugmUpdateFinished = new GuiTask("GuiEventsHandler.m_ugmUpdateFinished")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            if(m_state != null) guiListener.onUGMUpdateFinished(m_state);
        }
    };

    /** Runnable of type GuiTask to perform connectionModeChanged()
     */
    final Runnable m_connectionModeChanged = new GuiTask("GuiEventsHandler.m_connectionModeChanged")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            if(m_state != null) guiListener.connectionModeChanged(m_state);
        }
    };

    /**
     * Runnable of type GuiTask to perform wifiStateChanged()
     */
    final Runnable m_wifiStateChanged = new GuiTask("GuiEventsHandler.m_UpdateGUIState")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            if(m_state != null) guiListener.wifiStateChanged(m_state);
        }
    };

    /**
     * Runnable of type GuiTask to perform onRealmListUpdate()
     */
    final Runnable m_realmListUpdate = new GuiTask("GuiEventsHandler.m_realmListUpdate")
    {

        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onRealmListUpdate(m_realmList);
        }
    };

    /**
     * Runnable of type GuiTask to perform onPreferncesListUpdate()
     */
    final Runnable m_prefListUpdate = new GuiTask("GuiEventsHandler.m_prefListUpdate")
    {

        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onPreferncesListUpdate(m_prefList);
        }
    };

    /**
     * Each of these runnables is a single reused instance, and posting it again just queues
     * another run of the same object.
     */
    final Runnable m_getSearchResponseList = new GuiTask("GuiEventsHandler.m_getSearchResponseList")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onSearchResponse(m_searchResponseList);
        }
    };

    final Runnable m_getWeFiTechState = new GuiTask("GuiEventsHandler.m_getWeFiTechState")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onGetWeFiTechState(m_weFiTechStateObject);
        }
    };

    final Runnable m_getSessionsList = new GuiTask("GuiEventsHandler.m_getSessionsList")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onGetSessionsList(m_sessionsObject);
        }
    };

    final Runnable m_getFileList = new GuiTask("GuiEventsHandler.m_getFileList")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onGetFileList(m_fileList);
        }
    };

    final Runnable m_getProfileList = new GuiTask("GuiEventsHandler.m_getProfileList")
    {
        @Override
        protected void performTask(GuiListener guiListener)
        {
            guiListener.onGetProfilesList(m_profiles);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * every GuiTask, and through it every listener call, runs on that thread.
     */
    private Handler m_handler;
    
    /**
     * List of Activities to be notified of changes
     */
    private ArrayList<GuiListener> m_guiListeners;
    
    public GuiEventsHandler()
    {
        super();
        // The constructor must run on a thread that has a Looper, otherwise the Handler
        // constructor throws.
        m_handler = new Handler();
        m_guiListeners = new  ArrayList<GuiListener>();
    }

    /**
     * Must be called before registerActivity, and before any WiFi state change that may open the
     * captive page, since both use m_context.
     */
    public void setAppParams(Context context, String wefiVersion) {
	    this.m_context = context;
	    this.m_wefiVersion = wefiVersion;
    }
    
    public String getWefiVersion() {
    	return (this.m_wefiVersion);
    }

    /**
     * Gets current state
     * @return state
     */
    public WeFiExtendedState getWefiState()
    {
        return m_state;
    }

    /**
     * Registers another Activity to the notification list
     * @param guiHandlerActivity - Activity implementing GuiHandlerActivity interface
     * @return true on success, false on failure
     */
    public boolean registerActivity(GuiListener guiHandlerActivity)
    {
        // When a state already exists, the new listener is initialised at once on the caller's
        // thread instead of waiting for a posted task. When there is no state and the EULA is
        // approved, the engine service is started so that a later init callback reaches the
        // listener through m_init.
        if(m_state != null)
        {
            guiHandlerActivity.init(m_state);
        }
        else if(SingleWeFiApp.isEulaAlreadyApproved(m_context))
        {
            // SDK is not running yet. Need to start it.
            SingleWeFiApp.startEngineService(true,m_context);
            GuiSingleWefiApp.getInstance();
        }
        
        boolean result = false;
    	// ArrayList.add always returns true, so this method never reports failure. Registering the
    	// same listener twice adds it twice, and each task then calls it twice.
    	result = m_guiListeners.add(guiHandlerActivity);
    	return result;
    }

    /**
     * Unregisters a certain Activity from the notification list
     * @param guiHandlerActivity - Activity implementing GuiHandlerActivity interface
     * @return true on success, false on failure
     */
    public boolean unregisterActivity(GuiListener guiHandlerActivity)
    {
        boolean result = false;
        
    	// Removes only the first matching entry and returns false if the listener was not
    	// registered.
    	result = m_guiListeners.remove(guiHandlerActivity);
    	return result;
    }

    @Override
    public void onConnectionModeChanged(final WeFiExtendedState newState)
    {
        m_state=newState;
        // The Handler runs posts in order, so listeners see connectionModeChanged before
        // wifiStateChanged for the same state.
        m_handler.post(m_connectionModeChanged);
        m_handler.post(m_wifiStateChanged);
    }

    @Override
    public void onQuit(WeFiExtendedState newState)
    {
        LOG.v("GuiEventsHandler:onQuit");
        // The state is cleared before the quit task is posted, so tasks already queued that check
        // m_state skip their listeners. The quit task's action name must match the string tested
        // in GuiTask.onRun, which clears the whole listener list.
        m_state = null;
        m_handler.post(new GuiTask("GuiEventsHandler.onQuit()")
        {
            @Override
            protected void performTask(GuiListener guiListener)
            {
                guiListener.quit();
            }
        });

    }

    @Override
    public void onScanReceived(final WeFiExtendedState newState)
    {
        // The visible AP array is copied into a list whenever it is present, but each entry is
        // only logged when the Gui log section allows level 2.
        if (newState!=null && newState.getVisibleAPList()!=null) //list VisibleAPList only if logging is verbose
        {
            WeFiAPInfo[] apsArray = newState.getVisibleAPList();
            ArrayList<WeFiAPInfo> visibleAps = new ArrayList<WeFiAPInfo>(Arrays.asList(apsArray));
            if (Logger.isLevelAllowed(LogSection.Gui, 2))
            {
                LOG.v("Updated visible spots given to adapter:");
                for (WeFiAPInfo  ap : visibleAps)
                    LOG.v(ap.toString());
            }
        }
        // Scan results, like the cell, WiMax, airplane and data-availability callbacks below, all
        // go through refreshUI and reach listeners as scanUpdated.
        refreshUI(newState);
    }

    @Override
    public void onServerStateChanged(WeFiExtendedState newState) 
    {
        m_state = newState;
        m_handler.post(m_updateServerState);
    }

    @Override
    public void onWiFiStateChanged(final WeFiExtendedState newState)
    {
        m_state=newState;
        m_handler.post(m_wifiStateChanged);

        // The captive check runs right after the post, on the engine callback's thread, so the
        // browser may open before listeners get wifiStateChanged.
        openBrowserForCaptiveIfNeeded(newState);
    }

    @Override
    public void init(final WeFiExtendedState wefiState)
    {
        m_state = wefiState;
        m_handler.post(m_init);

        // Settings are read after m_init is posted, so listeners may receive init before the log
        // level and crash server URL are applied.
        updateInitialSettings();
    }

    /**
     * Updates GUI settings from SDK on starting-up
     */
    private void updateInitialSettings()
    {
        // When settingChanger() returns null, the logger and crash server preferences keep their
        // current values.
        if (GuiSingleWefiApp.settingChanger()!=null)
        {
            //updating log level
            int newMinLevel = GuiSingleWefiApp.settingChanger().getMinLogLevel();
            LoggerWrapper.setMinLogLevel(newMinLevel);
            FlowLogger.i("GUI MinLogLevel is ", newMinLevel);

            //updating crash server
            String crashServer = GuiSingleWefiApp.settingChanger().getCrashServerUrl();
            GuiPrefs.getInstance().setCrashServerUrl(crashServer);
            FlowLogger.i("GUI crash server url is ", crashServer);
        }
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) 
    {
        m_failedReason = failedReason;
        m_failedDescription = failedDescription;
        m_handler.post(m_initFailed);

        // Initial settings are not taken when binding failed
        if (!failedReason.equals(WeFiEventsInitFailedReason.BINDING_FAILED))
        {
            updateInitialSettings();
        }

    }

    @Override
    public void onUGMUpdateFinished(WeFiExtendedState newState)
    {
        m_state = newState;
        m_handler.post(m_ugmUpdateFinished);
    }

    /***
     * Auxiliary method, called as callback for onWiFiStateChanged()
     *     - Checks if user has just connected to a captive portal - in FOREIGN mode
     *     - In such case opens Captive Portal page in a browser
     *     @param weFiState
     */
    private void openBrowserForCaptiveIfNeeded(WeFiExtendedState weFiState)
    {
        // A fixed page, used only when the built-in captive browser activity is turned off in
        // GuiPrefs.
        String uri = "http://cdn-test.vendor.example/redirect.html";
        // All the conditions must hold, and the && evaluation order matters. The internet status
        // is read only after the mode and WiFi checks pass, and getActiveAP is called only after
        // the status is known to be a captive one. The mode test against MONITOR is implied by the
        // later FOREIGN test.
        if(weFiState != null && weFiState.getConnectionMode() != WeFiConnectionModeType.MONITOR
           && weFiState.getWiFiState() == WeFiWiFiState.NO_INTERNET && isCaptiveInetResult(weFiState)
           && weFiState.getActiveAP().getIsCaptivePortal()
           && weFiState.getConnectionMode() == WeFiConnectionModeType.FOREIGN) 
        {
            //start captive portal login screen
            Intent intent;


            // GuiPrefs decides between the app's own captive browser activity and an ACTION_VIEW
            // intent that lets the system pick a browser for the fixed URL.
            if (GuiPrefs.getInstance().getUseCaptiveBrowserActivity())
            {
                intent = new Intent(m_context, WeFiCaptiveBrowserActivity.class);
            }
            else
            {
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            }

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
            // that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_context.startActivity(intent);
            LOG.d("GuiEventsHandler.onWiFiStateChanged: Foreign connection to captive detected, Browser opened");
        }
        
    }
    
    /***
     * Checks if WeFi InternetStatus is one of those with captive portal mechanisms
     * @param weFiState
     * @return true if the internet status is a captive one
     */
    private boolean isCaptiveInetResult(final WeFiExtendedState weFiState)
    {
        WeANDSFInternetStatus inetRes = weFiState.getInetRes();
        boolean retVal = false;
        
        // The five listed statuses count as captive and every other value returns false. For
        // example, WF_WISPR_NO_CREDENTIALS gives true.
        switch (inetRes) 
        {
            case WF_CAPTIVE:
            case WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
            case WF_WISPR_WRONG_CREDENTIALS:
            case WF_WISPR_NO_CREDENTIALS:
            case WF_WISPR_FAILED_LOGIN:
                retVal = true;
                break;

            default:
                retVal = false;
                break;
        }
        
        return retVal;
    }
    

    /**
     * Only-captives dialog notice; currently noop.
     */
    public void onlyCaptivesDialog()
    {
    }

    /**
     * WiFi state change timeout notice; currently noop.
     */
    public void wiFiStateTimeout()
    {
    }

    /**
     * Report to GUI that engine is waiting
     */
    public void engineWaiting()
    {

    }

    /**
     * Stop engine waiting indication
     */
    public void engineWaitingComplete()
    {
    }

    @Override
    public WeFiEventsLstnrType getType()
    {
        // The type is the only thing that equals and hashCode compare.
        return WeFiEventsLstnrType.GUI;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean res = false;

        // The same reference is equal. Otherwise any GuiEventsHandler with the same getType result
        // is equal, so two instances that do not override getType are equal because both return
        // GUI.
        if (super.equals(obj))
        {
            res = true;
        }
        else
        {
            if (!(obj instanceof GuiEventsHandler))
            {
                res = false;
            }
            else
            {
                GuiEventsHandler toComp = (GuiEventsHandler) obj;
               
                if (this.getType().equals(toComp.getType()))
                {
                    res = true;
                }
            }
        }

        return res;
    }

    
    
    @Override
    public int hashCode()
    {
        int prime = 17;
        int result = 31;

        // Depends only on the type, so equal handlers share a hash: 17 * 31 + ordinal, which is
        // 527 plus the GUI ordinal.
        result = prime * result + getType().ordinal();

        return result;
    }

    private void refreshUI(final WeFiExtendedState newState)
    {
        // Stores the state and queues m_scanUpdated, so listeners receive whichever state is
        // current when the task runs.
        m_state=newState;
        m_handler.post(m_scanUpdated);
    }

    @Override
    public void onCellDataActivityChanged(WeFiExtendedState newState) {

    }

    @Override
    public void onInternetResult(WeFiExtendedState state) {
        
    }

    @Override
    public void onCellDataStateChanged(WeFiExtendedState newState) 
    {
        refreshUI(newState);
    }
    @Override
    public void onCellPhoneTypeChanged(WeFiExtendedState newState) 
    {
        refreshUI(newState);
    }
    @Override
    public void onCellTypeChanged(WeFiExtendedState newState) 
    {
        refreshUI(newState);
    }

    @Override
    public void onCellServiceStateChanged(WeFiExtendedState newState) 
    {
        refreshUI(newState);
    }

    @Override
    public void onWiMaxtateChanged(WeFiExtendedState state) 
    {
        refreshUI(state);
    }

    @Override
    public void onScreenStateChanged(WeFiExtendedState newState) 
    {
    }

    @Override
    public void onAirplaneModeChanged(WeFiExtendedState newState) 
    {
        refreshUI(newState);
    }

    @Override
    public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess)
    {
        // Only updates the stored state. Nothing is posted, so listeners see it with the next task
        // that reads m_state.
        m_state=newState;
    }

    @Override
    public void onNewLocationFoundEvent(WeFiExtendedState state)
    {
    }
    @Override
    public void onCellIdChangedEvent(WeFiExtendedState state) 
    {
    }
    @Override
    public void onCellLacChangedEvent(WeFiExtendedState state) 
    {
    }
    @Override
    public void onCellSidChangedEvent(WeFiExtendedState state) 
    {
    }
    @Override
    public void onCellSignalStrengthChanged(WeFiExtendedState newState) 
    {
        refreshUI(newState);
    }
    @Override
    public void onFirstRunAfterCrash(WeFiExtendedState mState) {
        //on first run after crash SDK sends a signal which could be catched here
    }

    @Override
    public void onRequestError(final WeFiRequests reqType, final WeANDSFResults error)
    {
        // Delivery is skipped for every listener if the state is null when the task runs, for
        // example after onQuit.
        m_handler.post(new GuiTask("m_onRequestError")
        {
            @Override
            protected void performTask(GuiListener guiListener)
            {
                if(m_state != null) guiListener.onRequestError(reqType, error);
            }
        });
    }

    @Override
    public void onMeasurement(WeFiExtendedState mState,WeFiDataConnectionType mMeasuredInterface) {

    }

    @Override
    public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance,
            long version, String title, String description, int sizeInBytes) {
        
    }

    @Override
    public void onAppTrafficMeasurement(WeFiExtendedState mState)
    {

    }

    @Override
    public void onSettingsChange(final WeFiExtendedState state,final SettingsProperties property,
                                 final WeFiSettingsData data)
    {
        m_state = state;
        m_handler.post(new GuiTask("m_onSettingsChange")
        {
            @Override
            protected void performTask(GuiListener guiListener)
            {
                // m_state only gates the call; listeners receive the state captured with this
                // callback, even if m_state has changed by the time the task runs.
                if(m_state != null) guiListener.onSettingsChange(state, property, data);
            }
        });


        // ALL_SETTINGS matches both branches, so it updates the log level and the crash server URL
        // in one call.
        if(property.equals(SettingsProperties.LOG_LEVEL) || property.equals(SettingsProperties.ALL_SETTINGS))
        {
            int newMinLevel = data.getLogLevel();
            LoggerWrapper.setMinLogLevel(newMinLevel);
            LOG.i("GUI logLevel was changed to ", newMinLevel);
        }

        if(property.equals(SettingsProperties.CRASH_SERVER_URL) || property.equals(SettingsProperties.ALL_SETTINGS))
        {
            String crashServer = data.getCrashServerUrl();
            GuiPrefs.getInstance().setCrashServerUrl(crashServer);
            LOG.i("GUI crash server url was changed to ", crashServer);
        }
    }

    @Override
    public void onDataAvailableChanged(WeFiExtendedState state) {
        refreshUI(state);
    }

    @Override
    public void onOpaNotificationChanged(WeFiExtendedState state) 
    {
       // noop
    }



    @Override
    public void onBatteryStateChanged(WeFiExtendedState state) {
        // noop
    }

    @Override
    public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) {
    }

    @Override
    public void onStatisticEventSent(WeFiStatEventsITF statEvent,
            WeFiExtendedState state) {
        
    }

    @Override
    public void onCommCacheDowloadStart() {
        
    }

    @Override
    public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) {
        
    }

    @Override
    public void CommCache_OnDowloadComplete(String fileName, String fullPath,
            String httpResultStr) {
        
    }

    /**
     * Is called upon opn realm list update
     * @param realmList
     */
    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList)
    {
        // Realm, preference, search, tech state, session, file and profile updates all follow the
        // same pattern: store the payload, then post the matching reused runnable.
        m_realmList = realmList;
        m_handler.post(m_realmListUpdate);
    }

    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> prefList) {
        m_prefList = prefList;
        m_handler.post(m_prefListUpdate);
    }

    @Override
    public void onSearchResponse(List<WeANDSFSearchResponse> serchResponseList, boolean isUpdated) {
        m_searchResponseList = serchResponseList;
        m_handler.post(m_getSearchResponseList);
    }

    @Override
    public void onGetWeFiTechState(String weFiTechState) {
        m_weFiTechStateObject = weFiTechState;
        m_handler.post(m_getWeFiTechState);
    }

    @Override
    public void onGetSessions(String sessions) {
        m_sessionsObject = sessions;
        m_handler.post(m_getSessionsList);
    }

    @Override
    public void onGetFileList(List<String> fileList) {
        m_fileList = fileList;
        m_handler.post(m_getFileList);
    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
        m_profiles = profiles;
        m_handler.post(m_getProfileList);
    }

    @Override
    public void onAppChangeAction(WeFiAppChange appChange, String packageName) {
    }

    private abstract class GuiTask extends WeFiRunnable
    {

        public GuiTask(String actionName) 
        {
            super(null, actionName);
        }

        @Override
        public void onRun() 
        {
            // Dead listeners are collected and removed after the loop, because removing from
            // m_guiListeners while its iterator is in use would throw
            // ConcurrentModificationException.
            Iterator<GuiListener> it;
            GuiListener guiListener;
            ArrayList<GuiListener> deadList = new ArrayList<GuiListener>();
            for(it = m_guiListeners.iterator(); it.hasNext(); )
            {
                guiListener = it.next();
                
                try
                {
                    LOG.d("GuiTask:guiListener=", guiListener.getClass().getName());
                    performTask(guiListener);
                }
                catch (IllegalStateException e) 
                {
                    // A listener that throws IllegalStateException is treated as gone and
                    // unregistered after this pass.
                    LOG.i("Removing dead listener: ", guiListener);
                    deadList.add(guiListener);
                }
                catch (Throwable t) 
                {
                    // Any other throwable is only logged, and the listener stays registered for
                    // later tasks.
                    LOG.e(Log.getStackTraceString(t));
                }
            }

            // The whole listeners list is cleared only after quit is invoked
            if ("GuiEventsHandler.onQuit()".equals(this.getActionName()))
            {
                // After quit, the whole list is cleared regardless of deadList, and activities
                // must register again.
                GuiEventsHandler.this.m_guiListeners.clear();
            }
            else if(deadList.size() > 0)
            {
                // Only the collected dead listeners are removed; all the others stay registered.
                for(it = deadList.iterator(); it.hasNext(); )
                {
                    guiListener = it.next();
                    GuiEventsHandler.this.m_guiListeners.remove(guiListener);
                }
            }
        }
        
        /**
         * Called once for each registered listener on the Handler's thread, and implementations
         * read the enclosing handler's fields at that moment.
         */
        protected abstract void performTask(GuiListener guiListener);
        
    }
}
