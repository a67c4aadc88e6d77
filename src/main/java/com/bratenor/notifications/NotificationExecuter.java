/*
 * Base for notification states: each subclass supplies texts, icon, type and action values,
 * actions and the state keys it serves, and this class turns them into a system notification. The
 * constructor prepares a click intent that carries the type and action values, plus a delete
 * intent that routes to the clear-handling activity. Callers register each executer in a
 * key-to-executer map through putInMap and later call show, which runs the subclass pre-processing
 * hook and then builds an actions notification, starts or stops the foreground service depending
 * on whether the notification can be cleared, and posts it. Every error raised while showing is
 * sent to the error report manager instead of being thrown.
 */
package com.bratenor.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.NotificationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WeFiNotificationItf;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.notifications.dialog.SaveCredentialsDialog;
import com.bratenor.notifications.states.OpaMessage;
import com.bratenor.notifications.states.WifiConnectedNoInternet;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiTalker;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * This abstract class is the main building block of the notification system
 */
public abstract class NotificationExecuter {
    
    /**
     * Same log section as the clear-handling activity, so both sides of a notification's life log
     * together.
     */
    protected final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

    /**
     * Click target for the notification; the constructor adds the type and action extras, and
     * showNotification wraps it in a content PendingIntent.
     */
    protected Intent                m_intent = new Intent(SingleWeFiApp.getInstance().App(), NotificationIntentExecuter.class);
    protected Intent                m_deleteIntent;
    /**
     * Built once in the constructor and attached to every notification this executer shows.
     */
    protected PendingIntent         m_pendingDeleteIntent;
    /**
     * Filled by the subclass in setArrayKey; putInMap reads it, so it must be non-null by then.
     */
    protected ArrayList<NotifManStatesKey> m_statesKey;
    /**
     * Holds the most recently built notification; getActionsNotification and showNotification both
     * assign it.
     */
    private WeFiNotificationItf           m_notification;

    

    protected static final int NUM_OF_SSID_TO_SHOW = 2;
    /* flags */
	protected int  m_NotificationFlags = 0;

    // AP types
	protected static final int  OPEN_NETWORK = 3;
	/**
	 * Values for the type argument of getSsidStr; each one selects which AP is looked at and which
	 * property it must have.
	 */
	protected static final int  CAPTIVE      = 4;
	protected static final int  ACCEPT_TERMS_OPN = 5;
	protected static final int  OPN = 6;
	protected static final int  WISPR_OPN_NOTIF = 7;
    /* notification ids */
    protected static final int NOTIF_ID         = 1;
    protected static final int UPDATE_NOTIF_ID = 2;
    
    /* icons */
    protected static final int ACTION_RECOMMENDED = R.drawable.ic_stat_action_recommended;
    protected static final int ACTION_REQUIRED    = R.drawable.ic_stat_action_required;
    protected static final int CONNECTED          = R.drawable.ic_stat_notify_connected;
    protected static final int NO_CONNECTION      = R.drawable.ic_stat_no_connection;       
    protected static final int NO_ACTION          = R.drawable.ic_stat_notify_no_action;
    
    protected static final int CHECKING_INTERNET = R.drawable.checking_internet_anim;  // Checking Internet
    
    /**
     * Extra keys shared with the click and delete handlers; the delete activity reads
     * IS_OPN_NOTIF_EXTRA_KEY.
     */
    public static final String NOTIFICATION_TYPE_EXTRA_KEY = "notifTypeKey";
    public static final String NOTIFICATION_ACTION_EXTRA_KEY = "actionTypeKey";
    public static final String IS_OPN_NOTIF_EXTRA_KEY = "isOpnNotifKey";
    
    public NotificationExecuter() {
        
        // Runs during base construction, so a subclass override executes before that subclass's
        // own field initializers have run.
        setArrayKey();
        
        m_deleteIntent = getDeleteIntent();
        // Request code 0 with FLAG_UPDATE_CURRENT means executers whose delete intents resolve to
        // the same activity share one PendingIntent, and the latest extras replace the earlier
        // ones.
        m_pendingDeleteIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, m_deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // getNotifTypeValue and getNotifActionValue are also called before subclass fields are
        // initialized, so they must not depend on them.
        m_intent.putExtra(NOTIFICATION_TYPE_EXTRA_KEY, getNotifTypeValue());
        m_intent.putExtra(NOTIFICATION_ACTION_EXTRA_KEY, getNotifActionValue());          
   
		// Non-clearable notification
    	m_NotificationFlags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
    }
    
    protected Intent getDeleteIntent(){
    	return new Intent(SingleWeFiApp.getInstance().App(), NotificationDeleteIntent.class);
    }
    
    abstract protected void setArrayKey();
    
    public abstract void    processBeforeShow(WeFiExtendedState state);
    
	public void  show(WeFiExtendedState state) {
		// The pre-processing hook must run first, because the text and icon getters that
		// showNotification calls may rely on what it prepares.
		processBeforeShow(state);
		showNotification(state);
	}    
    
    abstract public String    getTickerText(WeFiExtendedState state);

    abstract public String    getTitleText(WeFiExtendedState state);

    abstract public String    getContent(WeFiExtendedState state);

    abstract public int       getIconId();
    
    abstract public int       getNotifTypeValue();
    
    abstract public int       getNotifActionValue();
    
    // return relevant actions
    public abstract NotificationAction[] getNotificationActions();
	
	// As long as it's an abstract class - no real-time notifications support (no builders for NotifExecuters)
	// Real-time notification must provide support for this function
	public NotificationExecuter getRealTimeNotif(WeFiExtendedState state)
	{
	    // A null state is only logged; the same executer is still returned.
	    if (state == null)
        {
            LOG.w("state is null inside NotificationExcuter.getRealTimeNotif");
        }
		LOG.d("NotificationExecuter.getRealTimeNotif: returning ", this, ", state=", state);		
		return this;
	}
		
	public Intent getIntent(){return m_intent;}
	
    public int getFlags(){return m_NotificationFlags;}
	
	public int getNotifyID(){
		// Returns 1 for every executer that does not override it, so each of them replaces the
		// single posted notification.
		return NOTIF_ID;
	}
	
	public boolean getIsWifiConnectedNoInternet() {return false;}
	
	public boolean getIsCheckingInternet() {return false;}
	
	public boolean getIsWiFiConnectedInternetVerified() {return false;}
	
	public abstract boolean getIsUserActionRequired();
	
	public boolean getIsWakeUpOff() {return false;}
	
	public boolean getIsConnectingToWifi() {return false;}

	protected ArrayList<NotifManStatesKey> getKeysArray()
	{
	    return m_statesKey;
	}
	
	public void    putInMap(HashMap<NotifManStatesKey, NotificationExecuter> statesMap) {
        NotifManStatesKey key;
        NotificationExecuter ne;

	    ArrayList<NotifManStatesKey> keysToPut = getKeysArray();
	    
	    // Later registrations win: if another executer already holds a key, this one replaces it
	    // in the map.
	    for (int i=0 ; i < keysToPut.size() ; i++) {
	        key = keysToPut.get(i);

	        // The duplicate check costs a lookup, so it only runs when the log section permits
	        // level 3 messages; either way the put still happens.
	        if (Logger.isLevelAllowed(LogSection.NotifMan, 3))
	        {
    	        if ((ne = statesMap.get(key)) != null)
    	            LOG.e("key=", key, " exist class=", ne.getClass().getName(), " new class= ", this.getClass().getName());
	        }
            statesMap.put(key, this);
	    }
	}
	
    @SuppressWarnings("deprecation")
    protected void showNotification(WeFiExtendedState state) {

        // Every exception here is reported and swallowed, so a failing getter means nothing is
        // posted and show returns normally.
        try {
            int icon = getIconId();
            String tickerText = getTickerText(state);
            String titleText = getTitleText(state);
            String contentText = getContent(state);
            long when = System.currentTimeMillis();
            int notifId = getNotifyID();
            LOG.d("NotificationExcuter.showNotification: titleText - ", titleText , ", getContent - ", contentText, ", getTickerText - ", tickerText, ",notifId=", notifId, ",iconId=", icon);
            // Builds a new actions notification, which calls getTitleText and getTickerText a
            // second time for this show.
            m_notification = getNotification(SingleWeFiApp.getInstance().App(), state, this instanceof WifiConnectedNoInternet);
            m_notification.setDetails(icon, tickerText, when);
            m_notification.setFlags(m_NotificationFlags);          
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the
            // same target and updates its extras to this executer's type and action values.
            PendingIntent contentIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, this.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            m_notification.setLatestEventInfo(SingleWeFiApp.getInstance().App(), titleText, contentText, contentIntent);
            
            boolean isOpaNotif = false;
            // OpaMessage notification needs to be handled differently
            if (OpaMessage.class.equals(this.getClass()))
            	isOpaNotif = true;

            
            m_deleteIntent.putExtra(IS_OPN_NOTIF_EXTRA_KEY, isOpaNotif);
            m_notification.setDeleteIntent(m_pendingDeleteIntent);
            
            // Is the notification clearable?
            if ((m_NotificationFlags & Notification.FLAG_NO_CLEAR) == 0)
            {
                GuiTalker.getInstance().setClearableNotificationIsShown(true);
                SingleWeFiApp.getInstance().cmds().stopForegroundService();
            }
            // Notification is not clearable
            else {
			   GuiTalker.getInstance().setClearableNotificationIsShown(false);
           
			   // run as a foreground service with this notification
			   SingleWeFiApp.getInstance().cmds().startForegroundService(m_notification.getNotification());           
			}

            // Posting happens after the foreground decision, with the id from getNotifyID.
            NotificationManagerItf mNM = OsObjects.factory().notificationMgr();
            LOG.d("NotificationExcuter.showNotification: notify ", notifId, m_notification);
            mNM.notify(notifId, m_notification);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }
    
	public void setPopUpHasBeenShown(boolean toSet){
	    // The base version only logs an error; the class named in the message is expected to
	    // override it.
	    LOG.e("NotificationExecuter.setPopUpHasBeenShown has been called not in WiFiConnectedInternetVerified,param: ", Boolean.toString(toSet));

	}

	public void setParams(boolean isSkipped, boolean ToOpenSaveCredDialog){
        // Same as setPopUpHasBeenShown: the base version only logs both flags as an error.
        LOG.e("NotificationExecuter.setParams has been called not in WiFiConnectedInternetVerified,params: ", Boolean.toString(isSkipped), ",",Boolean.toString(ToOpenSaveCredDialog));
	}
	
	// opens the save credentials dialog
	protected void  openSaveCredentialsDialog(WeFiAPInfo ap)
	{
        // open save credentials Dialog
        Intent intent = new Intent(SingleWeFiApp.getInstance().App(), SaveCredentialsDialog.class);
        intent.putExtra("activeAP", ap);
        // FLAG_ACTIVITY_NEW_TASK is needed because the dialog is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LOG.d("GuiEventsHandler.openSaveCredentialsPopUpIfNeeded: Opening SaveCredentials popup and flag=false");
        SingleWeFiApp.getInstance().App().startActivity(intent);
	}
	
	/**
     * Returns the display name of the active AP with its Home, Work or Public
     * tag, or the unknown SSID string if there is no active AP
     * @param state
     */
    protected String    extractSsid(WeFiExtendedState state) {
        StringBuilder   titleStr = new StringBuilder();
        WeFiAPInfo      activeAP = null;
        // Used as the whole result when the state or its active AP is null.
        String          ssid = SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid);

        if (state != null)
            activeAP = state.getActiveAP();
         
        if (activeAP != null)
        {
            ssid = Global.getDisplayNameMain(state.getActiveAP());
            
            titleStr.append(ssid);
            
            // Affinity is checked before category, so an AP marked as workplace shows "Name
            // (Work)" even when its category is not NONE; the Public tag appears only when the AP
            // is neither home nor workplace.
            if (activeAP.getAffinity() == WeFiApAffinity.APA_HOME_OR_FRIEND)
            	titleStr.append(" (" + SingleWeFiApp.getInstance().App().getString(R.string.ugmHome) + ")");
            else if (activeAP.getAffinity() == WeFiApAffinity.APA_WORKPLACE)
            	titleStr.append(" (" + SingleWeFiApp.getInstance().App().getString(R.string.ugmWork) + ")");
            else if (activeAP.getCategory() != WeANDSFApCategories.NONE)
            	titleStr.append(" (" + SingleWeFiApp.getInstance().App().getString(R.string.ugmPublic) + ")");
                        
        }
        else
            titleStr.append(ssid);
        
        return titleStr.toString();
    }
    
    /**
     *  
     * The following function selects the SSID of the recommended or active AP
     * (according to type input)
     *   
     * @param type CAPTIVE, ACCEPT_TERMS_OPN, OPN, WISPR_OPN_NOTIF
     * @param state
     * 
     */
    protected String getSsidStr(int type, WeFiExtendedState state) {
        WeFiAPInfo AP = null;
        String ssid = null;
        
    	// The state must be non-null, since every listed case dereferences it.
    	switch (type)
    	{        
	        case CAPTIVE: {
	    		// The first three cases look at the recommended AP from WiFi availability, and
	    		// only the WISPR case uses the connected AP.
	    		AP = state.getWiFiAvailability().RecommendedAccessPoint();                
	            // Condition why there's no SSID to add to the title
	            if ((AP == null) || (!AP.getIsCaptivePortal()))
	        	{
	        		LOG.d("NotificationExcuter.getSsidStr: getMostAvailableAP returns AP that is null or not Captive, WeFiAPInfo=", AP);
	        		// An empty string tells the caller there is no SSID to prefix, so the plain
	        		// title is used.
	        		return "";
	        	}		        	
	        	break;
	    	}
	        case ACCEPT_TERMS_OPN: {
	    		AP = state.getWiFiAvailability().RecommendedAccessPoint();                
	            // Condition why there's no SSID to add to the title
	            if ((AP == null) || (!AP.getIsAcceptTermsOpn()))
	        	{
	            	LOG.d("NotificationExcuter.getSsidStr: getMostAvailableAP returns AP that is null or not AcceptTerms OPN, WeFiAPInfo=", AP);
	        		return "";
	        	}		        	
	        	break;
	    	}
	        case OPN: {
	    		AP = state.getWiFiAvailability().RecommendedAccessPoint();
	    		// Condition why there's no SSID to add to the title
	            if ((AP == null) || (!AP.getIsOpn()))
	        	{
	            	LOG.d("NotificationExcuter.getSsidStr: getMostAvailableAP returns AP that is null or not OPN, WeFiAPInfo=", AP);
	        		return "";
	        	}		        	
	        	break;
	    	}  
	        case WISPR_OPN_NOTIF: {
	        	// the WIFI is connected!!
	    		AP = state.getActiveAP();
	    		// Condition why there's no SSID to add to the title
	            if ((AP == null) || (!AP.getIsOpn()) || (!AP.getIsWispr()))
	        	{
	            	LOG.d("NotificationExcuter.getSsidStr: getActiveAP returns AP that is null or not WiSPR OPN, WeFiAPInfo=", AP);
	        		return "";
	        	}		        	
	        	break;
	    	}  
	    	default: {
	        	LOG.e("NotificationExcuter.getTitleSsidStr: Unsuported WiFi type");
	        	break;
	        }
    	}
	    // Only an AP that passed its case check reaches here from the four listed types.
	    ssid = Global.getDisplayNameMain(AP);
	    return ssid;    	
    }
    
    // gets a different title text for OPN, Captive and AcceptTerms OPN cases - Ticker/title
    protected String getOpnCaptiveAcceptTermsTitleSsidStr(int type, WeFiExtendedState state) {
    	
    	// Plain title is kept when the SSID lookup returns null or an empty string.
    	String ssidStr = SingleWeFiApp.getInstance().App().getString(R.string.wifiAvailableNotifTitle);
        String ssid = getSsidStr(type, state);
        
        // Example: an SSID of "CafeNet" gives "CafeNet " followed by the available-WiFi title,
        // while null or "" keeps the title alone.
        if (ssid != null && ssid.length() > 0)
        	ssidStr = BaseUtil.buildStr(ssid, " ", ssidStr);
        
        return ssidStr;
    }
    
    
    // Creates the PlayStore intent for the application
    protected Intent PlayStoreIntent (String packageName) {
    	final String prefix = "market://details?id=";
		final String postfix =  "&referrer=utm_source%3DSampleCarrier%26utm_medium%3D0%26utm_term%3D0%26utm_content%3D670%26utm_campaign%3DMMS";
		        		
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// The URI is the market details prefix, the fixed package id and the URL-encoded referrer
		// query joined in that order.
		intent.setData(Uri.parse(prefix + "com.bratenor.wefi" + postfix));
		
		return intent;
    }    

    /**
     * Create a notification that has actions buttons 
     * 
     **/
	private WeFiNotificationItf getActionsNotification(Context applicationContext, WeFiExtendedState state) {

        // notification created here should be WeFiActionsNotification
   	    m_notification = new WeFiActionsNotification(applicationContext, getIconId(), getTitleText(state), getTickerText(state));
   	    // get relevant action that will display on the notification
   	    NotificationAction[] notificationActions = getNotificationActions();
   	    // A null array leaves the notification without action buttons instead of failing.
   	    if (notificationActions != null) {
   	    	((WeFiActionsNotification) m_notification).addActions(notificationActions);
   	    }
    	return m_notification;    	
	}
    
    // create a notification for the system - always an actions notification
	private WeFiNotificationItf getNotification(Context applicationContext, WeFiExtendedState state, boolean createdOnWifiConnectedNoInternet) {
    	
    	// Every path returns an actions notification.
    	return getActionsNotification(applicationContext, state); 
    }
    


}
