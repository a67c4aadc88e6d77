/*
 * Wraps the shared cross-platform configuration store as a lazily created singleton that the
 * connection flow uses to read and write its settings. Each getter reads one key under a branch
 * path, falling back to a literal or to a value from WeFiPrefsDefaults when the key is absent.
 * Most setters write through a private helper that turns a WfException into a false return.
 * Construction creates the store at the service context's storage location, takes its handle and
 * then registers this instance as observer of six paths. Change callbacks on those paths push the
 * automatic Wi-Fi-on flag into the setting changer, quit the service when dormancy starts or its
 * end time grows, and resend app info when the server UXT flag or server id changes.
 */
package com.bratenor.engine.logic;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.xcpt.WfException;

/** class contains all variables used during connection flow. variables are read and written through the cross platform WfConfig and observed for changes.*/
class CrossConfig implements WfConfigObserverItf
{
    /**
     * initConnectivityServer writes this port and getConnectivityServerPort falls back to it, so
     * the port reads as 80 whether or not it was ever stored.
     */
    private static final int DEFAULT_APP_SERVER_PORT = 80;
    
    /**
     * Holds only the cnc value, read by getWfConfidentialCnc and written by setWfConfidentialCnc.
     */
    private static final String CONFIG_BRANCH_CONFIDENTIAL="/wefi/confidential";
    private static final String CONFIG_KEY_CONFIDENTIAL_CNC="cnc";
    
	/**
	 * The host and port keys live under this branch. The url key below is used under the find-wifi
	 * general branch, not here.
	 */
	private static final String CONFIG_BRANCH_APP_SERVER = "/wefi/general/default_server";
	private static final String CONFIG_KEY_URL="url";
	private static final String CONFIG_KEY_PORT="port";
	private static final String CONFIG_KEY_HOST="host";
	/**
	 * Shared by every instance method and by unique() to log creation.
	 */
	private static LoggerWrapper LOG=LoggerWrapper.getLogger(LogSection.Engine);	
	
	
	/**
	 * Set on the first unique() call and reused afterwards; the constructor is private, so
	 * unique() is the only way to obtain an instance.
	 */
	private static CrossConfig s_unique;
	// singleton
    private CrossConfig()
    {
        // Store creation and observer registration both happen before unique() stores and returns
        // the instance, so every caller gets an instance that is already registered, unless
        // creation failed and was reported.
        createWfConfig();
    }
	// singleton
	public static CrossConfig unique()
	{
		// Lazy creation: the first caller pays for store creation, and later callers get the same
		// object.
		if (s_unique== null)
		{
			s_unique= new CrossConfig();
			LOG.i("CrossConfig instance created");
		}
		return s_unique;
	}

	   
    /**
     * Hosts the user_conn_filter, service-detection extra logging and accept-terms approval keys.
     */
    private static final String CONFIG_BRANCH_PREFERENCES="/wefi/preferences";
	
	/**
	 * Handle returned by CoreFactory.GetConfig after the store is created; every getter, setter,
	 * removal and observer registration goes through it.
	 */
	private WfConfigItf m_coreConf;
	
	private void createWfConfig ()
    {
        try
        {
            // The store must be created before GetConfig can hand out its handle. The second
            // argument is passed as null.
            CoreFactory.CreateWfConfig(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), null);

            m_coreConf= CoreFactory.GetConfig();
            // Registration needs m_coreConf, so it runs only after the handle is assigned.
            addWfConfigObservers();
        }
        catch (Throwable t)
        {
            // Any Throwable, errors included, is reported here and not rethrown, so the
            // constructor itself never throws.
            ErrorReportsMngr.errorReport(t);
        }
    }
	
    /**
     * Wi-Fi control settings are split across this branch and its on, off and on/trigger
     * sub-branches; enabled and suspendMinutes sit directly on this branch.
     */
    private static final String CONFIG_BRANCH_WIFI_CONTROL="/wefi/preferences/wifi_control";
    private static final String CONFIG_BRANCH_WIFI_CONTROL_ON="/wefi/preferences/wifi_control/on";
    private static final String CONFIG_BRANCH_WIFI_CONTROL_OFF="/wefi/preferences/wifi_control/off";
    private static final String CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER="/wefi/preferences/wifi_control/on/trigger";
    /**
     * General "enabled" key, reused under the wifi_control, carrier wifi_control, spoc and uxt
     * branches.
     */
    private static final String CONFIG_KEY_ENABLED="enabled";
    /**
     * Same text as CONFIG_KEY_ENABLED, but used only to build the observed wifi_control/enabled
     * path.
     */
    private static final String CONFIG_KEY_WIFI_CONTROL_ENABLED="enabled";
    private static final String CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN="pluggedIn";
	private static final String CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF="meters_from_auto_off";
	/**
	 * Key "seconds", paired with "meters" under the not_moving branch.
	 */
	private static final String CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS = "seconds";
	private static final String CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION = "favoriteLocation";
    private static final String CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING = "min_battery_while_charging";
    private static final String CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING = "min_battery_while_not_charging";
	private static final String CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED = "seconds_after_exhausted";
	private static final String CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER="/wefi/preferences/wifi_control/not_moving";
	private static final String CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS = "meters";
	/**
	 * Same key name under both the on and off branches, each with its own default.
	 */
	private static final String CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO="suspendMinutesAuto";
	
    
    /**
     * Branch for the five notification flags, stored as ints, and the clear_minutes interval.
     */
    private static final String CONFIG_BRANCH_SHOW_NOTIF_SETTINGS= "/wefi/preferences/notif";
    private static final String CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF= "open";
    private static final String CONFIG_KEY_SHOW_OPN_WIFI_NOTIF= "opn";
    private static final String CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF= "captive";
    private static final String CONFIG_KEY_SHOW_UGM_NOTIF= "ugm";
    private static final String CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF= "connected_wifi";
    private static final String CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL= "clear_minutes";
    
    /**
     * Both keys are stored as ints directly under the preferences branch.
     */
    private static final String CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS="service_detection_extra_logging";
    private static final String CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS="user_approval_for_accept_terms";
    
	/**
	 * Stored under the behavior branch with a literal default of 60.
	 */
	private static final String CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES = "max_sess_minutes";

	/**
	 * Besides the keys below, this branch also holds enabled_locally. The CONFIG_BRANCH_BEHAVIOR_*
	 * names that follow are keys within it, not branches.
	 */
	private static final String CONFIG_BRANCH_BEHAVIOR = "/wefi/preferences/behavior";
	private static final String CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT = "almost_full_percent";
	private static final String CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS = "max_items";

    /**
     * Holds only the enabled key, read and written as a boolean.
     */
    private static final String CONFIG_BRANCH_SPOC_SETTINGS= "/wefi/preferences/spoc";
    
    /**
     * server_id and groups sit directly on this branch; conn_filter and policy are sub-branches
     * built by string concatenation.
     */
    private static final String CONFIG_BRANCH_RUNTIME= "/wefi/runtime";
    private static final String CONFIG_KEY_RUNTIME_SERVER_ID = "server_id";
    private static final String CONFIG_KEY_RUNTIME_GROUPS = "groups";
	/**
	 * Only read, in getCarrierAutomaticWiFiOnEnabled, with a default of true.
	 */
	private static final String RUNTIME_BRANCH_CARRIER_WIFI_CONTROL = "/wefi/runtime/carrier/wifi_control";
    
    /**
     * Holds the three server-talk int flags, each removable through its reset method.
     */
    private static final String CONFIG_BRANCH_SERVER_TALK= "/wefi/runtime/server_talk";
    /**
     * Both is_dormant and until under this branch are observed and can lead to quitting the
     * service.
     */
    private static final String CONFIG_BRANCH_DORMANT="/wefi/runtime/dormant";
    /**
     * Holds interval and enabled_locally for local use, plus the server-side enabled flag that is
     * observed.
     */
    private static final String CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS= "/wefi/runtime/uxt";
    private static final String CONFIG_KEY_SERVER_TALK_ALWAYS_TALK = "talk_always";
    private static final String CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE = "talk_on_location_change";
	private static final String CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION = "talk_on_first_location";
	private static final String CONFIG_KEY_UNTIL = "until";
	private static final String CONFIG_KEY_IS_DORMANT = "is_dormant";
    
    
    private static final String CONFIG_KEY_UXT_CREATION_INTERVAL= "interval";
    private static final String CONFIG_KEY_UXT_ENABLED_LOCALLY= "enabled_locally";
    
    
    /**
     * The general branch holds the server url, and the preferences branch holds the search type.
     */
    private static final String CONFIG_BRANCH_FIND_WIFI_GENERAL= "/wefi/general/findwifi";
    private static final String CONFIG_BRANCH_FIND_WIFI_PREFERENCES= "/wefi/preferences/findwifi";
    private static final String CONFIG_KEY_TYPE = "type";
    
    /**
     * Stored directly on wifi_control, separate from suspendMinutesAuto under its on and off
     * sub-branches.
     */
    private static final String CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES="suspendMinutes";
	
    
	/**
	 * Unlike the setWfConfig helpers, this opens the key explicitly and lets a WfException reach
	 * the caller. It throws when the default-server branch is missing. Otherwise it stores the
	 * given host and the fixed port 80.
	 */
	public void initConnectivityServer(String appServerUrl) throws WfException
	{
        LOG.i("initConnectivityServer: host=", appServerUrl);
		WfConfigKeyItf defaultServerKey = null;
		try
		{
			defaultServerKey = m_coreConf.GetItemByAbsolutePath(CONFIG_BRANCH_APP_SERVER);
			if (defaultServerKey == null)
			    throw new WfException("Could not get default server key ");
			// Open must come before the writes; the matching Close is in the finally block.
			defaultServerKey.Open();
			defaultServerKey.SetString(CONFIG_KEY_HOST, appServerUrl);
			defaultServerKey.SetInt32(CONFIG_KEY_PORT, DEFAULT_APP_SERVER_PORT);
		}
		finally
		{
			// The key is closed only if it was obtained. When the lookup returned null, the thrown
			// exception passes through with nothing to close.
			if (defaultServerKey != null)
			{
				defaultServerKey.Close();
			}
		}
	}

	/**
	 * Returns false when the store rejects the write, instead of throwing.
	 */
	public boolean setFindWiFiWebServerUrl(String findWiFiWebServerUrl)
	{
		return setWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, CONFIG_KEY_URL, findWiFiWebServerUrl);
	}

    
    /**
     * Each reset removes one key so that the matching getter falls back to its default again. For
     * example, after this call getConnectivityServerUrl returns engine_getAppServerURL(). The port
     * key is left in place.
     */
    public void resetConnectivityServer()
	{
		// Goes through unique(), which is this same object once it exists.
		unique().removeWfConfig(CONFIG_BRANCH_APP_SERVER, CONFIG_KEY_HOST);
	}
    
    public void resetFindWiFiWebServer()
	{
		unique().removeWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, CONFIG_KEY_URL);
	}
    
    public void resetFindWiFiSearchType()
	{
		unique().removeWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE);
	}
    
    /**
     * "wefiStart" is the same boolean key that setTurnWiFiOnStartup and getTurnWiFiOnStartup use.
     */
    public void resetTurnWiFiOnStartup()
	{
		unique().removeWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart");
	}
    
    public void resetApproveAnyOpenNetwork()
	{
    	FlowLogger.i("reset ApproveAnyOpenNetwork");
		// After removal, getApproveOpenNetworksEnabled derives its answer from
		// engine_getApproveOpenNetworks() again.
		unique().removeWfConfig(CONFIG_BRANCH_PREFERENCES, "user_conn_filter");
	}
    
    /**
     * This and the next two resets clear one server-talk flag each, leaving the other two
     * untouched.
     */
    public void resetWfServerTalkAlwaysTalk()
	{
		unique().removeWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK);
	}
    
    public void resetWfServerTalkOnLocationChange()
	{
		unique().removeWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE);
	}
    
    public void resetWfServerTalkOnFirstLocation()
	{
		unique().removeWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION);
	}



	//----------------------------------- GETTERS ---------------------------------------------

	public String getConnectivityServerUrl()
	{
		// Reads the host written by initConnectivityServer; the default applies until it is set
		// and again after resetConnectivityServer.
		return getWfConfig(CONFIG_BRANCH_APP_SERVER, CONFIG_KEY_HOST, 
				WeFiPrefsDefaults.getInstance().engine_getAppServerURL());
		
	}
	
	public int getConnectivityServerPort()
	{
		 
		// Reads 80 both when the port was written by initConnectivityServer and when it is absent.
		return getWfConfig(CONFIG_BRANCH_APP_SERVER, CONFIG_KEY_PORT, 
				DEFAULT_APP_SERVER_PORT);
		
	}

    public String getFindWiFiWebServerUrl()
    {
        // The default applies until setFindWiFiWebServerUrl stores a url and again after
        // resetFindWiFiWebServer.
        return getWfConfig(CONFIG_BRANCH_FIND_WIFI_GENERAL, CONFIG_KEY_URL, 
                WeFiPrefsDefaults.getInstance().engine_getFindWiFiServerUrl());
    }
    
    /**
     * The getWfConfig overloads are chosen by the static type of the default argument: boolean,
     * int, long or String map to GetBoolean, GetInt32, GetInt64 or GetString. Passing 0 therefore
     * reads a 32-bit value, while 0L, as in getAutomaticWiFiOnSuspendTime, reads a 64-bit one.
     */
    private boolean getWfConfig (String branch, String key, boolean default_)
    {
        return m_coreConf.GetBoolean(branch, key, default_);
    }
    
    /**
     * Only WfException is caught and turned into false, after logging branch, key and value; any
     * other exception reaches the caller.
     */
    private boolean setWfConfig (String branch, String key, boolean val)
    {
    	boolean result = true;
    	try
    	{
    		m_coreConf.SetBoolean(branch, key, val);
    	}
    	catch (WfException e)
    	{
    		LOG.w("caught error trying to save wfConfig ", branch, " with key ", key, " with value ", val);
    		result = false;
    	}
    	
        return result;
    }
    
    private int getWfConfig (String branch, String key, int default_)
    {        
        return m_coreConf.GetInt32(branch, key, default_);
    }
    
    private long getWfConfig (String branch, String key, long default_)
    {        
        return m_coreConf.GetInt64(branch, key, default_);
    }
    
    
    /**
     * Same catch-and-return-false pattern for int values, written with SetInt32.
     */
    private boolean setWfConfig (String branch, String key, int val)
    {        
    	boolean result = true;
    	try
    	{
    		m_coreConf.SetInt32(branch, key, val);
    	}
    	catch (WfException e)
    	{
    		LOG.w("caught error trying to save wfConfig ", branch, " with key ", key, " with value ", val);
    		result = false;
    	}
    	
        return result;
    }
    
    /**
     * The default may be null; getWfGroupIds relies on that to return null when groups is absent.
     */
    private String getWfConfig (String branch, String key, String default_)
    {        
        return m_coreConf.GetString(branch, key, default_);
    }

    
    /**
     * Same pattern for strings. setApproveOpenNetworksEnabled and the url and type setters go
     * through here.
     */
    private boolean setWfConfig (String branch, String key, String val)
    {
    	boolean result = true;
    	try
    	{
    		m_coreConf.SetString(branch, key, val);
    	}
    	catch (WfException e)
    	{
    		LOG.w("caught error trying to save wfConfig ", branch, " with key ", key, " with value ", val);
    		result = false;
    	}
    	
        return result;
    }
    
    /**
     * A missing branch is a silent no-op. A WfException is logged and swallowed, so callers cannot
     * tell whether the key was removed. The item is opened before RemoveValue and closed in
     * finally whenever it was obtained.
     */
    public void removeWfConfig (String branch, String key)
    {
        WfConfigKeyItf item = null;
        try
        {
            item = m_coreConf.GetItemByAbsolutePath(branch);
            if (item != null)
            {
                item.Open();
                item.RemoveValue(key);
            }
        }
        catch (WfException e)
        {
            LOG.w("Could not erase ", branch, "/", key, ".error ", e);
        }
        finally
        {
            if (item != null)
                item.Close();
        }
    }
    
    
    
	/**
	 * Treated as enabled when the key was never stored.
	 */
	public boolean getAutomaticWiFiOnEnabled()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_ENABLED, true);  
    }
    
    /**
     * The 0L default selects the 64-bit read. The key is not written anywhere in this class, so it
     * returns 0 unless something else stores it.
     */
    public long getAutomaticWiFiOnSuspendTime()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, "enabled_change_time_stamp", 0L);
    }
	/**
	 * Reads the carrier copy under the runtime branch, not the user preference under wifi_control.
	 */
	public boolean getCarrierAutomaticWiFiOnEnabled()
	{
        boolean result =  getWfConfig(RUNTIME_BRANCH_CARRIER_WIFI_CONTROL, CONFIG_KEY_ENABLED, true); 
        return result;
	}

	

	
	/**
	 * Writes to wifi_control/enabled, which addWfConfigObservers registers, so change
	 * notifications for it reach WfConfig_OnValueChanged and are forwarded to the setting changer.
	 */
	public boolean setAutomaticWiFiOnEnabled(boolean newValue) 
	{
	    
		return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_ENABLED, newValue);
	}

	
    /**
     * The notification flags here and below are ints, with defaults taken from WeFiPrefsDefaults
     * when absent.
     */
    public int getShowOpenNetworkNotif() 
    {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification());
    }

    
    public boolean setShowOpenNetworkNotif(int toShow)
    {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPEN_WIFI_NOTIF, toShow);
    }
    
    /**
     * Stored under the preferences branch, not the notif branch.
     */
    public int getWfServiceDetactionExtraLogs()
    {
        return getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS,
                WeFiPrefsDefaults.getInstance().engine_getWfServiceDetactionExtraLogs());
    }
    
    public boolean setWfServiceDetactionExtraLogs(int enable)
    {
        return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_SERVICE_DETECTION_EXTRA_LOGS, enable);
    }
    
    public int getShowOpnNetworkNotif() 
    {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPN_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworksAvlNotification());
    }

    public boolean setShowOpnNetworkNotif(int toShow)
    {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_OPN_WIFI_NOTIF, toShow);
    }
    public int getShowCaptiveNetworkNotif() 
    {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworksAvlNotification());
    }

    public boolean setShowCaptiveNetworkNotif(int toShow)
    {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CAPTIVE_WIFI_NOTIF, toShow);
    }
    public int getShowConnectedWiFiNotif() 
    {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF, 
                WeFiPrefsDefaults.getInstance().engine_getShowConnectedWiFiNotification());
    }

    public boolean setShowConnectedWiFiNotif(int toShow)
    {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_CONNECTED_WIFI_NOTIF, toShow);
    }
    
    public int getShowUgmNotif() 
    {
        return getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_UGM_NOTIF,
                WeFiPrefsDefaults.getInstance().engine_getShowUgmNotification());
    }

    public boolean setShowUgmNotif(int toShow)
    {
        return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_SHOW_UGM_NOTIF, toShow);
    }
	
	
	/**
	 * A string value; resetFindWiFiSearchType removes it so the default returns.
	 */
	public String getWfFindWiFiSearchType()
	{
	    return getWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE, 
	            WeFiPrefsDefaults.getInstance().engine_getWfFindWiFiSearchType());
	}
	
	public boolean setWfFindWiFiSearchType(String type)
	{
	    return setWfConfig(CONFIG_BRANCH_FIND_WIFI_PREFERENCES, CONFIG_KEY_TYPE, type);
	}
    
	/**
	 * Returns 1 when the key is absent; setWfUxtEnabledLocally writes only 0 or 1.
	 */
	public int getWfUxtEnabledLocally()
	{
	    int enableUxt = getWfConfig (CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS, CONFIG_KEY_UXT_ENABLED_LOCALLY, 1);
        return enableUxt;
	}

    /**
     * Uses the literal key "enabled_locally" under the behavior branch, with 1 when absent.
     */
    public int getWfBehaviorEnabledLocally()
    {
        int enableBehaviour = getWfConfig (CONFIG_BRANCH_BEHAVIOR, "enabled_locally", 1);
        return enableBehaviour;
    }

    public boolean setWfBehaviorEnabledLocally(int enableBehaviour) 
    {
        return setWfConfig (CONFIG_BRANCH_BEHAVIOR, "enabled_locally", enableBehaviour);
    }

    
	/**
	 * The flag is stored as an int, so true becomes 1 and false becomes 0; for example, false
	 * writes 0 and getWfUxtEnabledLocally then returns 0.
	 */
	public boolean setWfUxtEnabledLocally(boolean enable)
	{
	    int newVal=0;
	    if (enable)
	    {
	        newVal=1;
	    }
	    return setWfConfig (CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS, CONFIG_KEY_UXT_ENABLED_LOCALLY, newVal);
	}

	/**
	 * Reads the uxt interval key, falling back to engine_getUxtCreationInterval() when absent.
	 */
	public int getWfUtxCreationInterval()
	{
        int interval = getWfConfig (CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS, CONFIG_KEY_UXT_CREATION_INTERVAL,
                WeFiPrefsDefaults.getInstance().engine_getUxtCreationInterval());
        return interval;
	}

	public boolean setWfUtxCreationInterval(int minutes)
	{
	    return setWfConfig(CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS, CONFIG_KEY_UXT_CREATION_INTERVAL, minutes);
	}
	
	
	/**
	 * Returns the clear notification interval value in minutes.
	 * @return notification interval value in minutes.
	 */
	public int getWfClearNotificationInterval()
	{
		// The default comes from engine_getClearNotificationInterval() when clear_minutes is
		// absent.
		int interval= getWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL, 
				WeFiPrefsDefaults.getInstance().engine_getClearNotificationInterval());
		return interval;
	}
	
	/**
	 * sets the clear notification interval value in minutes. 
	 * @param minutes to be set
	 */
	public boolean setWfClearNotificationInterval(int minutes)
	{
		return setWfConfig(CONFIG_BRANCH_SHOW_NOTIF_SETTINGS, CONFIG_KEY_CLEAR_NOTIFICATION_INTERVAL, minutes) ;
	}
	
    /**
     * A boolean stored under the spoc branch, with its default taken from
     * engine_getShowSuggestedSpots().
     */
    public boolean getSPOCSettingEnabled()
    {
    	 boolean showNotifSpot = getWfConfig (CONFIG_BRANCH_SPOC_SETTINGS, CONFIG_KEY_ENABLED,
                 WeFiPrefsDefaults.getInstance().engine_getShowSuggestedSpots());
    	 return showNotifSpot;
    }
    
    
    /**
     * The helper's success flag is dropped here, so callers never learn of a failed write.
     */
    public void setSPOCSettingEnabled(boolean showNotification)
    {
    	setWfConfig(CONFIG_BRANCH_SPOC_SETTINGS, CONFIG_KEY_ENABLED, showNotification);
    }
    
    
    /**
     * The favoriteLocation and pluggedIn triggers both live under on/trigger and read as true when
     * absent.
     */
    public boolean setSwitchWiFiFavoriteLocation (boolean enable)
    {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION,enable);
    }
    public boolean getSwitchWiFiFavoriteLocation ()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_FAVORITE_LOCATION, true);
    }
    /**
     * Returns 0 when absent. This path is observed, and a transition to 1 quits the service.
     */
    public int getWfIsDormant ()
    {
        return getWfConfig (CONFIG_BRANCH_DORMANT, CONFIG_KEY_IS_DORMANT, 0);
    }

    /** return dormant end unix time, -1 when not set **/
    public long getWfDormantEndTime ()
    {
        // The -1L literal selects the 64-bit read.
        return getWfConfig (CONFIG_BRANCH_DORMANT, CONFIG_KEY_UNTIL, -1L);
    }
    
    public boolean setSwitchWiFiPluggedIn(boolean enable)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN,enable);
    }
    public boolean getSwitchWiFiPluggedIn ()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, CONFIG_KEY_WIFI_CONTROL_PLUGGED_IN, true);
    }
    
    
    
    /**
     * Values here and in the on/off variants below are minutes, as the parameter names state.
     */
    public boolean setSwitchWiFiSuspendMinutes(int minutes)
    {
	    return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES , minutes);
    }
    
    public int getSwitchWiFiSuspendMinutes()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES, WeFiPrefsDefaults.getInstance().
        		engine_getSwitchWifiSuspendMinutes());
    }
    
    /**
     * Same key as setSwitchWiFiOffSuspendMinutesAuto but under the on branch, so the two values
     * are independent.
     */
    public boolean setSwitchWiFiOnSuspendMinutesAuto(int minutes)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO , minutes);
    }
    
    public int getSwitchWiFiOnSuspendMinutesAuto()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, WeFiPrefsDefaults.getInstance().
        		engine_getSwitchWifiOnSuspendMinutesAuto());
    }
    
    public boolean setSwitchWiFiOffSuspendMinutesAuto(int minutes)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO , minutes);
    }
    
    public int getSwitchWiFiOffSuspendMinutesAuto()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_SUSSPEND_MINUTES_AUTO, WeFiPrefsDefaults.getInstance().
        		engine_getSwitchWifiOffSuspendMinutesAuto());
    }
    
    /**
     * The two battery thresholds both sit under the on branch and take their defaults from
     * WeFiPrefsDefaults.
     */
    public boolean setSwitchWiFiMinBatteryWhileCharging(int percents)
    {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING, percents);
    }
    public int getSwitchWiFiMinBatteryWhileCharging()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_CHARGING, WeFiPrefsDefaults.getInstance()
                .engine_getSwitchWifiMinBatteryWhileCharging());
    }
    public boolean setSwitchWiFiMinBatteryWhileNotCharging(int percents)
    {
        return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING, percents);
    }
    public int getSwitchWiFiMinBatteryWhileNotCharging()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_MIN_BATTERY_WHILE_NOT_CHARGING, WeFiPrefsDefaults.getInstance()
                .engine_getSwitchWifiMinBatteryWhileNotCharging());
    }
    /**
     * Stored under the on branch even though the key refers to auto-off.
     */
    public boolean setMetersFromAutoWifiOff (int meters)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF, meters);
    }
    public int getMetersFromAutoWifiOff ()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON, CONFIG_KEY_WIFI_CONTROL_METERS_FROM_AUTO_OFF, WeFiPrefsDefaults.getInstance().
        		engine_getSwitchWifiMetersFromAutoOff()); // this is meter value.
    }
    public boolean setWifiOffSecondsAfterExhausted (int seconds)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED, seconds);
    }
    
    /**
     * The key constants are named as branches but are keys under the behavior branch.
     */
    public boolean setBehaviorFileMaxItems(int maxItems)
    {
        return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS, maxItems);
    }
    
    public int getBehaviorFileMaxItems()
    {
        // Falls back to the literal 300, not to a WeFiPrefsDefaults value.
        return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_MAX_ITEMS, 300);
    }
    
    public int getWifiOffSecondsAfterExhausted ()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_OFF, CONFIG_KEY_WIFI_CONTROL_OFF_SECONDS_AFTER_EXHAUSTED, WeFiPrefsDefaults.getInstance().
        		engine_getWifiOffSecondsAfterExhausted()); // this is seconds value. 
    }
    
    /**
     * The not_moving trigger pairs a seconds threshold with a meters threshold, each with its own
     * prefs default.
     */
    public boolean setNotMovingSeconds (int seconds)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS, seconds);
    }
    
    public int getNotMovingSeconds ()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_SECONDS, WeFiPrefsDefaults.getInstance().
        		engine_getNotMovingSeconds()); // this is seconds value. 
    }
    
    public boolean setNotMovingMeters (int meters)
    {
    	return setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS, meters);
    }
    
    public int getNotMovingMeters ()
    {
        return getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_NOT_MOVING_TRIGGER, CONFIG_KEY_WIFI_CONTROL_NOT_MOVING_METERS, WeFiPrefsDefaults.getInstance().
        		engine_getNotMovingMeters()); // this is meter value. 
    }
	
	public boolean setBehaviorFileAlmostFullPercent(int percents)
	{
	    return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT, percents);
	}
	
    public int getBehaviorFileAlmostFullPercent()
    {
        // Falls back to the literal 80 when absent.
        return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_BRANCH_BEHAVIOR_ALMOST_FULL_PERCENT, 80);
    }
    
	/**
	 * Returns if approve open network is enabled 
	 * ("none" filter means any open network is approved)
	 */	
	public boolean getApproveOpenNetworksEnabled()
	{
	    // The boolean default is first mapped to a filter string: true gives "none" and false
	    // gives "server". The stored or default string is then compared with "none". Any other
	    // stored value, for example "custom", yields false.
	    return getWfConfig(CONFIG_BRANCH_PREFERENCES, "user_conn_filter",
	            WeFiPrefsDefaults.getInstance().engine_getApproveOpenNetworks() ? "none" : "server").equals("none");
	}
	
	/**
	 * Sets if approve open network is enabled 
	 * @return updated
	 */
	public boolean setApproveOpenNetworksEnabled(boolean newValue)
	{
		// The reverse mapping. Storing "server" also makes the observer raise a developer error
		// report.
		return setWfConfig(CONFIG_BRANCH_PREFERENCES, "user_conn_filter", newValue ? "none" : "server");
	}

	/**
	 * The three server-talk flags are ints, with defaults from WeFiPrefsDefaults and reset methods
	 * that remove them.
	 */
	public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk)
    {
        return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK, serverTalkAlwaysTalk);
    }
    public int getWfServerTalkAlwaysTalk()
    {
         return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ALWAYS_TALK, 
                 WeFiPrefsDefaults.getInstance().engine_getWfServerTalkAlwaysTalk());
    }
    
    public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange)
    {
        return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE, serverTalkOnLocationChange);
    }
    
    public int getWfServerTalkOnLocationChange()
    {
         return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_LOCATION_CHANGE, 
                 WeFiPrefsDefaults.getInstance().engine_getWfServerTalkOnLocationChange());
    }
    
    public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation)
    {
        return setWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION, serverTalkOnFirstLocation);
    }
    
    /**
     * This runtime path is observed, and a value that differs from the old one, or from this
     * default on creation, triggers an app-info resend.
     */
    public String getWfServerId()
    {
         return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_SERVER_ID, WeFiPrefsDefaults.getInstance().engine_getWfServerId());
    }
    
    public String getWfGroupIds()
    {
        // Returns null when groups is absent, through the String overload.
        return getWfConfig(CONFIG_BRANCH_RUNTIME, CONFIG_KEY_RUNTIME_GROUPS, null);
    }
    
    public int getWfConfidentialCnc()
    {
         // Read as a 32-bit int with a default of 0.
         return getWfConfig(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_CNC, 0);
    }
    
    /**
     * Writes directly through SetInt64 instead of a helper, so the success path can log the new
     * value. A WfException is logged and yields false.
     */
    public boolean setWfConfidentialCnc(int newCnc)
    {
	   	boolean result = true;
    	try
    	{
    		m_coreConf.SetInt64(CONFIG_BRANCH_CONFIDENTIAL, CONFIG_KEY_CONFIDENTIAL_CNC, newCnc);
            LOG.ds("setWfConfidentialCnc: CNC <- ",newCnc," ");
    	}
    	catch (WfException e)
    	{
    		LOG.w("caught error trying to save wfConfig ", CONFIG_BRANCH_CONFIDENTIAL, " with key ", CONFIG_KEY_CONFIDENTIAL_CNC, " with value ", newCnc);
    		result = false;
    	}
    	
        return result;
    }
    
    public int getWfServerTalkOnFirstLocation()
    {
         return getWfConfig(CONFIG_BRANCH_SERVER_TALK, CONFIG_KEY_SERVER_TALK_ON_FIRST_LOCATION, 
                 WeFiPrefsDefaults.getInstance().engine_getWfServerTalkOnFirstLocation());
    }    
	
    /**
     * Falls back to 60 when max_sess_minutes is absent.
     */
    public int getWfBehaviorMaxSeesionMinutes()
    {
        return getWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES, 60);
    }
    
    public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) 
    {
        return setWfConfig(CONFIG_BRANCH_BEHAVIOR, CONFIG_KEY_BEHAVIOR_MAX_SESSION_MINUTES, wfBehaviorMaxSeesionMinutes);
    }    
    
    public int getUserApprovalForAcceptTerms()
    {
            return getWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS,
            WeFiPrefsDefaults.getInstance().engine_getWfUserApprovalForAcceptTerms());
    }
    
    public boolean setUserApprovalForAcceptTerms(int approvalRequired)
    {
        return setWfConfig(CONFIG_BRANCH_PREFERENCES, CONFIG_KEY_USER_APPROVAL_FOR_ACCEPT_TERMS, approvalRequired);
    }
    
    public String getConnectivitySettings()
    {
       
        // Reads key "server" under the runtime conn_filter sub-branch, returning an empty string
        // when absent.
        String connSettings = getWfConfig(CONFIG_BRANCH_RUNTIME + "/conn_filter", "server", "");
        return connSettings;
    }   
    
    /**
     * Read as an int with 1 when absent. Only 0 maps to false; for example, a stored 2 gives true.
     */
    public boolean getServerUxtEnabled() 
    {
    	boolean result = true;
    	int serverUxtEnabled = getWfConfig(CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS, CONFIG_KEY_ENABLED, 1);
    	if (serverUxtEnabled==0)
    	{
    		result = false;
    	}
        return result;
    }
    
    public int getPolicyId()
    {
       
        // Key "id" under the runtime policy sub-branch, returning 0 when absent.
        int id = getWfConfig(CONFIG_BRANCH_RUNTIME + "/policy", "id", 0);
        return id;
    }
    
    /**
     * Only ALWAYS_TURN_ON and NEVER_TURN_ON are written, as true and false. Any other enum value
     * is logged and returns false without touching the store.
     */
    public boolean setTurnWiFiOnStartup(TurnWiFiOnPref turnWiFiOnPref)
	{
		boolean updated = false;
		switch (turnWiFiOnPref)
		{
		case ALWAYS_TURN_ON:
			updated = setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", true);
			break;
		case NEVER_TURN_ON:
			updated = setWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", false);
			break;
		default:
			LOG.w("initConfigValues: can't setTurnWiFiOnStartup with value TurnWiFiOnPref = ", turnWiFiOnPref);
			break;
		}
		return updated;
	}

	public TurnWiFiOnPref getTurnWiFiOnStartup()
	{
	    // The int default is converted to the enum and then to a boolean. Only ALWAYS_TURN_ON
	    // gives a true default.
	    TurnWiFiOnPref defaultOption = TurnWiFiOnPref.fromInt(WeFiPrefsDefaults.getInstance().engine_getWiFiOnStartup());
	    boolean result = getWfConfig(CONFIG_BRANCH_WIFI_CONTROL_ON_TRIGGER, "wefiStart", 
	            defaultOption.equals(TurnWiFiOnPref.ALWAYS_TURN_ON));
	    // A stored or default true maps to ALWAYS_TURN_ON and false to NEVER_TURN_ON, so no other
	    // enum value is ever returned.
	    return result? TurnWiFiOnPref.ALWAYS_TURN_ON : TurnWiFiOnPref.NEVER_TURN_ON;
	}
	
	/**
	 * Registers this instance for six absolute paths. Because all six calls share one try block, a
	 * WfException from any of them skips the remaining registrations and is logged once.
	 */
	private void addWfConfigObservers()
	{
		try
		{
			m_coreConf.AddObserver(CONFIG_BRANCH_WIFI_CONTROL + "/" + CONFIG_KEY_WIFI_CONTROL_ENABLED,this);
			m_coreConf.AddObserver(CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS + "/" + CONFIG_KEY_ENABLED,this);
			m_coreConf.AddObserver(CONFIG_BRANCH_RUNTIME +"/" + CONFIG_KEY_RUNTIME_SERVER_ID,this);
			m_coreConf.AddObserver(CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_IS_DORMANT,this);
			m_coreConf.AddObserver(CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_UNTIL,this);
			m_coreConf.AddObserver(CONFIG_BRANCH_PREFERENCES + "/" + "user_conn_filter",this);
			
		} 
		catch (WfException e) 
		{
			LOG.e("CrossConfig.addWfConfigObservers - failed to add WfConfig Observer");
			e.printStackTrace();
		}
	}

	/**
	 * Only three of the observed paths are forwarded on creation: the uxt enabled flag, server id
	 * and is_dormant. New values at wifi_control/enabled, dormant/until and user_conn_filter are
	 * not acted on here.
	 */
	@Override
	public void WfConfig_OnValueCreated(String newValueAbsolutePath, WfConfigValueItf newValue) 
	{
		// creation of these values is handled as a change from no previous value
		String serverUxt = CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS + "/" + CONFIG_KEY_ENABLED;
		String serverID = CONFIG_BRANCH_RUNTIME + "/" + CONFIG_KEY_RUNTIME_SERVER_ID;
		String dormantMode = CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_IS_DORMANT;
		
		if (newValueAbsolutePath.equals(serverUxt ) || 
			newValueAbsolutePath.equals(serverID) || 
			newValueAbsolutePath.equals(dormantMode))
		{
			// A null old value tells the change handler that this is a creation, which it uses for
			// its first-value rules.
			WfConfig_OnValueChanged(newValueAbsolutePath, null, newValue);
		}
	}

	/**
	 * Removal of any observed value is ignored.
	 */
	@Override
	public void WfConfig_OnValueRemoved(String valueAbsolutePath, WfConfigValueItf oldValueData) 
	{
	}

	/**
	 * Each observed path has its own block, matched by path. The dormant block may quit the
	 * service right away, while the uxt and server-id blocks only set a flag that triggers a
	 * single app-info resend at the end.
	 */
	@Override
	public void WfConfig_OnValueChanged(String valueAbsolutePath, WfConfigValueItf oldValue, WfConfigValueItf newValue) 
	{
		//Note: this function is also called from create so make sure to check for null against old and new values.
		LOG.d("WfConfig_OnValueChanged - fullPath:",valueAbsolutePath,",old:",oldValue,",new:",newValue);
		// Same path as CONFIG_BRANCH_PREFERENCES plus "/user_conn_filter", written as a literal.
		if (valueAbsolutePath.equals("/wefi/preferences/user_conn_filter"))
		{
			String oldVal = null;
			String newVal = null;
			try 
			{
				if (oldValue != null)
				{
					oldVal = oldValue.GetString();
				}
				if (newValue != null)
				{
					newVal = newValue.GetString();
				}
				// Only a switch to "server" is reported; the message carries the old value, or
				// "null" when there was none.
				if ((newVal != null) && newVal.equals("server"))
				{
					StringBuilder message = new StringBuilder();
					message.append("newVal=").append("server").append(",oldVal=").append(oldVal);
					ErrorReportsMngr.developerForcedError(new Exception(message.toString()), message.toString());
				}
			} 
			catch (WfException e) 
			{
				LOG.e( "CrossConfig.WfConfig_OnValueChanged - failed on \"/wefi/preferences/user_conn_filter\" ");
			}
		}
		
		// Same path as CONFIG_BRANCH_WIFI_CONTROL plus "/enabled", written as a literal.
		if (valueAbsolutePath.equals("/wefi/preferences/wifi_control/enabled"))
		{
			int val;
			// val starts from the current setting, so if GetInt32 throws, the same value is
			// written back. For example, a currently enabled setting gives val 1, a failed read
			// keeps it, and true is set again.
			if (!SingleWeFiApp.settingChanger().getWfAutomaticWiFiOnEnabled()) 
			{
				val = 0;
			} 
			else 
			{
				val = 1;
			}

			try 
			{
				// Any nonzero stored value becomes true when passed on below.
				val = newValue.GetInt32();
			} 
			catch (WfException e) 
			{
				LOG.e( "CrossConfig.WfConfig_OnValueChanged - failed on \"/wefi/preferences/wifi_control/enabled\" ");
				e.printStackTrace();
			}
			SingleWeFiApp.settingChanger().setWfAutomaticWiFiOnEnabled(val != 0);
		}
		
		// Set by either dormant sub-block and acted on once, after both have run.
		boolean needToQuitServiceDueToDormant = false;
		if (valueAbsolutePath.equals(CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_IS_DORMANT) || 
			valueAbsolutePath.equals(CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_UNTIL))
		{
			if (valueAbsolutePath.equals(CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_IS_DORMANT))
			{
				// -1 stands for "unknown" on both sides. The service quits only on a move to 1
				// from anything other than 1: 0 to 1 quits, creation with 1 quits (the old value
				// stays -1), and 1 to 1 does not.
				int newVal = -1;
				int oldVal = -1; //since there is no default
				try
				{
					if (oldValue!=null)
					{
						oldVal = oldValue.GetInt32();
					}
					newVal=newValue.GetInt32();
				}
				catch (WfException e)
				{
					LOG.e( "CrossConfig.WfConfig_OnValueChanged - failed on \"/wefi/runtime/dormant/is_dormant\" ");
					e.printStackTrace();
				}
				if (newVal==1 && oldVal!=1)
				{
					LOG.w("is_dormant mode changed to true - quit WeFi");
					needToQuitServiceDueToDormant = true;
				}
			}
			if (valueAbsolutePath.equals(CONFIG_BRANCH_DORMANT +"/" + CONFIG_KEY_UNTIL))
			{
				// Sentinels of -1 again. A new value of 0 is ignored; any other new value is saved
				// to EnginePrefs. The service quits only when the old value is nonzero and the new
				// one is larger: for example, 1000 to 2000 quits and 2000 to 1000 does not.
				long newVal = -1;
				long oldVal = -1; //since there is no default
				try
				{
					if (oldValue!=null)
					{
						oldVal = oldValue.GetInt64();
					}
					newVal=newValue.GetInt64();
				}
				catch (WfException e)
				{
					LOG.e( "CrossConfig.WfConfig_OnValueChanged - failed on \"/wefi/runtime/dormant/until\" ");
					e.printStackTrace();
				}
				if (newVal != 0)
				{
				    EnginePrefs.getInstance().setDormantEndTime(newVal);
				    if (oldVal != 0 && newVal > oldVal)
				    {
				        LOG.w("dormant end time changed to:",newVal," - quit WeFi");
				        needToQuitServiceDueToDormant = true;
				    }
				}
			}
			// Quitting happens only inside the dormant block and at most once, even if both
			// conditions were met.
			if (needToQuitServiceDueToDormant)
			{
			    SingleServiceContext.getInstance().cmds().quitWeFi();
			}
		}
		
		// Shared by the uxt and server-id blocks, so one callback sends at most one resend.
		boolean needToSendInitServiceIntent = false;
		String serverUxt = CONFIG_BRANCH_UXT_CREATION_INTERVAL_SETTINGS + "/" + CONFIG_KEY_ENABLED;
		if (valueAbsolutePath.equals(serverUxt ))
		{
			// Matches the default of 1 in getServerUxtEnabled. On creation, only a value other
			// than 1 triggers a resend: created as 0 resends, created as 1 does not. Any real
			// change notification triggers one regardless of the value.
			int defaultUxtEnableValue = 1;
			int newVal = -1; //since there is no default
			try
			{
				newVal=newValue.GetInt32();
			}
			catch (WfException e)
			{
				LOG.e( "CrossConfig.WfConfig_OnValueChanged - failed on /wefi/runtime/uxt/enabled");
			}

			if (oldValue !=null || (oldValue==null && newVal!=defaultUxtEnableValue))
			{
				needToSendInitServiceIntent = true;
				LOG.w("serverUxtValueChanged - new value=", newVal);
			}
		}
		
		String serverID = CONFIG_BRANCH_RUNTIME + "/" + CONFIG_KEY_RUNTIME_SERVER_ID; 
		if (valueAbsolutePath.equals(serverID)) 
		{
			// On creation, a resend is triggered when the new id differs, ignoring case, from this
			// default. On a later change, it is triggered when the new id differs, ignoring case,
			// from the old one. The empty-string starts keep the comparisons usable if a read
			// fails.
			String defaultServerIdValue = WeFiPrefsDefaults.getInstance().engine_getWfServerId();
			
			String newVal = ""; //since default is not relevant for string type
			String oldVal = "";
			try
			{
				newVal  = newValue.GetString();
				if (oldValue!=null)
				{
					oldVal  = oldValue.GetString();
				}
			}
			catch (WfException e)
			{
				LOG.e( "CrossConfig.WfConfig_OnValueChanged - failed on /wefi/runtime/server_id");
			}
			
			boolean serverIdCreateNotAsDefault = false;
			if (oldValue == null && !newVal.equalsIgnoreCase(defaultServerIdValue)) //on create
			{
				serverIdCreateNotAsDefault = true;
			}
			boolean serverIdValueChanged = ((oldValue != null)&& !newVal.equalsIgnoreCase(oldVal));
			
			if (serverIdCreateNotAsDefault || serverIdValueChanged)
			{
				needToSendInitServiceIntent = true;
				LOG.w("serverIdValueChanged - new value=", newVal);
			}
		}
		
		if (needToSendInitServiceIntent)
		{
			// The reason string is passed to the service context along with the resend request.
			SingleServiceContext.getInstance().resetAppInfoAndSend("change uxt/ server id in server");
		}
	}
}
