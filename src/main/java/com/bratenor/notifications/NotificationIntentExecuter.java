/*
 * Handles a tap on one of the app's notifications as a short-lived activity: when init receives
 * the current state, it reads the notification and action codes from the launching intent, runs
 * the matching action, then finishes itself. Each action first picks an access point, either the
 * recommended one or the active one, and then opens a screen, changes a setting or starts a
 * connection, launching screens from the application context. After the action, a click statistics
 * event carrying the notification type and the chosen access point is sent, unless the action was
 * the no-action one.
 */
package com.bratenor.notifications;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notifications.dialog.DisplayOpnDialogActivity;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.WeFiBaseActivity;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;

public class NotificationIntentExecuter extends WeFiBaseActivity
{
    protected final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
    /**
     * Selector values passed to connectToAP to choose which availability check runs; within this
     * class they are compared only there.
     */
    protected static final int CAPTIVE = 4;
    protected static final int ACCEPT_TERMS_OPN = 5;

    public NotificationIntentExecuter()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);    	
    }

    @Override
    public void init(WeFiExtendedState wefiState)
    {
        super.init(wefiState);
        
        // notificationClickHandle catches any Throwable from its own body, so a failing action
        // still leads to finish() below.
        notificationClickHandle();
        // Finishing right after handling means this activity does not stay open; screens it opens
        // are started as new tasks from the application context.
        finish();
    }

    private void notificationClickHandle()
    {
        // Declared outside the try so it stays null when conversion fails; a null type skips both
        // the action and the statistics event.
        WeFiNotifActionType actionType = null;
        try {
        	WeFiAPInfo ap = null;
        	
            Intent intent = getIntent();
            // Both codes default to -1 when the extra is missing, and that value then goes through
            // the enum conversion like any other.
            int notifInt = intent.getIntExtra("notifTypeKey", -1);
            int actionInt = intent.getIntExtra("actionTypeKey", -1);
            // Cleared only by ACTION_NO_ACTION; every other branch, including the log-only and
            // default ones, still reports the click.
            boolean sendNotificationClickedEvent = true;

            try {
                // A conversion failure is logged and leaves actionType null instead of aborting
                // the whole handler.
                actionType = WeFiNotifActionType.fromIntToEnum(actionInt);
            }
            catch (Exception e) {
                LOG.e("error in converting to WeFiNotifActionType from ", Integer.toString(actionInt));
            }
            FlowLogger.i("NotificationIntenExecuter type ", Integer.toString(notifInt));

            if (actionType == null) {
            	LOG.e("NotificationIntenExecuter : actionType is null");
            }
            else {
	            switch (actionType) {
	            // connectToAP looks up the recommended AP on its own; the lookup after it only
	            // fills the AP reported in the statistics event.
	            case ACTION_CONNECT_CAPTIVE:
	                connectToAP(CAPTIVE);
	                ap = getMostAvailableAP();
	                break;
	                
	            case ACTION_SPOTS_LIST_MOST_AVAILABLE_AP:
	            	ap = getMostAvailableAP();
	                showSpotsList();
	                break;
	                
	            case ACTION_SPOTS_LIST_ACTIVE_AP:
	            	ap = getActiveAP();
	                showSpotsList();
	                break;
	                
	            case ACTION_ACCOUNTS_ACTIVITY:
	            	ap = getMostAvailableAP();
                    showAccountsActivity();
	                break;
	                
	            case ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP:
	            	ap = getMostAvailableAP();
	                autoWifiOnAndToast();
	                break;
	                
	            case ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP:
	            	ap = getActiveAP();
	                autoWifiOnAndToast();
	                break;
	                
	            case ACTION_OPN_DIALOG:
	            	ap = getActiveAP();
	                showOpnDialog();
	                break;
	                
	            case ACTION_BROWSER_LOGIN:
	            	ap = getActiveAP();
                    openBrowserToLogin();
	                break;
	            // No AP is chosen here, so the click event is sent with a null AP.
	            case ACTION_HOME_SCREEN:
	                showHomeScreen();
	                break;
	                
	            case ACTION_UGM:
	            	ap = getActiveAP();
	                showUgm();
	                break;
	                
	            case ACTION_SAVE_ACCOUNT_CRED:
	            	ap = getActiveAP();
                    showSaveAccountCred(ap);
	                break;
	                
	            case ACTION_CONNECT_ACCEPT_TERMS_OPN:
	            	ap = getMostAvailableAP();
	                connectToAP(ACCEPT_TERMS_OPN);
	                break;
	                
	            // Only an error is logged for this action, yet the click event is still sent.
	            case ACTION_AUTO_UPDATE:
	                LOG.e("NotificationIntenExecuter got notifType NCT_SOFTWARE_UPDATE - should be called to SoftwareUpdateNotificationIntenExecuter");
	                break;
	                
	            case ACTION_NO_ACTION:
	                sendNotificationClickedEvent = false;
	                break;
	                
	            // Any action without a case falls back to the home screen after logging; the
	            // number logged is the notification code, not the action code.
	            default:
	                LOG.e("NotificationIntenExecuter notifType unknown, notifInt is", Integer.toString(notifInt));
	                showHomeScreen();
	            }
	        	
                if (sendNotificationClickedEvent) {
	            	// The notification code is converted separately from the action code; a null
	            	// result only logs, since the action has already run.
	            	WeFiNotifClickType notifType = WeFiNotifClickType.fromIntToEnum(notifInt);
	            	if (notifType == null) {
	                	LOG.e("NotificationIntenExecuter : notifType is null");
	            	}
	            	else {
		            	NotificationClickedEvent event = new NotificationClickedEvent(notifType, ap);
		            	SingleWeFiApp.getInstance().cmds().sendStatisticsEvent(event);
	            	}
	            }
            }
        }
        catch (Throwable e) {
            // Any Throwable, Errors included, goes to the error reporter instead of propagating
            // out of init.
            ErrorReportsMngr.errorReport(e);
        }

    }

    private void showOpnDialog()
    {
        // Started from the application context, so Android requires FLAG_ACTIVITY_NEW_TASK; the
        // other launchers below set it for the same reason.
        Intent intent = new Intent(SingleWeFiApp.getInstance().App(), DisplayOpnDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SingleWeFiApp.getInstance().App().startActivity(intent);
    }

    /**
     * Returns the recommended access point from the current Wi-Fi availability, or null when there
     * is no state; unlike getActiveAP it logs nothing then.
     */
    private WeFiAPInfo getMostAvailableAP() {
	    WeFiAPInfo ap = null;
	    if (getCurrentState() != null) {
	        ap = getCurrentState().getWiFiAvailability().RecommendedAccessPoint();
	    }
	    
	    return ap;
    }
    
    /**
     * Returns the AP the state marks as active, which may itself be null, or null with an error
     * log when there is no state.
     */
    private WeFiAPInfo getActiveAP() {
	    WeFiAPInfo ap = null;
	    if (getCurrentState() != null) {
	        ap = getCurrentState().getActiveAP();
	    }
	    else {
	    	LOG.e("NotificationIntenExecuter.getActiveAP - WeFiActivity.getState() is null");
	    }
	    
	    return ap;
    }
    
    private void showSpotsList() {
        WeFiActivity.finishStoppedActivities();
        GuiSingleWefiApp.getInstance().showSpotsList();
    }

    /**
     * Records ENABLE as the last battery-optimization status requested through the API, then
     * finishes stopped activities and confirms with a toast.
     */
    private void autoWifiOnAndToast() {
        // Update the setting changer
        SingleWeFiApp.getInstance().cmds().getSettingChanger().setLastBatteryOptRequestedByApi(BatteryOptimizationStatus.ENABLE);
        WeFiActivity.finishStoppedActivities();

        LOG.d("Enable wake up Wi-Fi due to notification pressed");

        SingleWeFiApp.toast(SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsEnabledToast), true);
    }

    private void showAccountsActivity()
    {
        Intent intent = new Intent(SingleWeFiApp.getInstance().App(), AccountsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SingleWeFiApp.getInstance().App().startActivity(intent);
    }
    
    /**
     * Shows the UGM dialog only when there is a state with an active AP; the state object and the
     * notification dialog type value go in as extras under "wefiextendedstate" and "ugmtype".
     */
    private void showUgm() {

        if (getCurrentState() != null && getCurrentState().getActiveAP() != null) {
            Intent intent = new Intent(SingleWeFiApp.getInstance().App(), UgmDialogActivity.class);
            intent.putExtra("wefiextendedstate", getCurrentState());
            intent.putExtra("ugmtype", UgmDialogType.UGM_DIALOG_NOTIFICATION.getValue());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Stopped activities are finished only on this path, just before the dialog starts;
            // the failure path leaves them alone.
            WeFiActivity.finishStoppedActivities();
            SingleWeFiApp.getInstance().App().startActivity(intent);
        }
        else {
        	LOG.e("NotificationIntentExecuter.showUgm - state is null or active AP is null");
        }
    }

    /**
     * Uses an implicit intent by action name, so the target is whatever activity is registered for
     * that action; if none resolves, a short failure toast is shown with this activity as context.
     */
    private void showHomeScreen()
    {
        try
        {
            Intent intent = new Intent("com.bratenor.WEFI_MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SingleWeFiApp.getInstance().App().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.failedOpennWeFi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the active AP through, which may be null when there is no state or no active AP.
     */
    private void showSaveAccountCred(WeFiAPInfo ap)
    {
        AccountsActivity.showSaveAccountCred(SingleWeFiApp.getInstance().App(), ap);
    }

    /**
     * The GUI preference picks between the in-app captive browser activity and an external
     * ACTION_VIEW of a fixed page; either way it is started as a new task.
     */
    private void openBrowserToLogin()
    {
        Intent intent;

        if(GuiPrefs.getInstance().getUseCaptiveBrowserActivity()) {
            intent = new Intent(SingleWeFiApp.getInstance().App(), WeFiCaptiveBrowserActivity.class);
        } 
        else {
            String uriStr = "http://cdn-test.example/redirect.html";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SingleWeFiApp.getInstance().App().startActivity(intent);
    }

    /**
     * Connects to the recommended AP only when it matches the requested type and can be joined
     * without credentials, otherwise opens the spots list. CAPTIVE needs the most important
     * availability to be CAPTIVE and the AP to report a captive portal; ACCEPT_TERMS_OPN needs
     * OPN_ACCEPT_TERMS and an accept-terms AP; any other type skips the check.
     */
    private void connectToAP(int type) {
    	boolean isEncriptedNoProfile = false; 
        boolean doConnect = true;
        WeFiAPInfo ap = getMostAvailableAP();
        WeFiWiFiAvailabilities avl = null;

        if (getCurrentState() != null) {
            avl = getCurrentState().getWiFiAvailability().MostImportant();
        }

        if (ap == null) {
            LOG.e("ignoring,NotificationIntenExecuter.connectToAP: ap is null");
            GuiSingleWefiApp.getInstance().showSpotsList();
        }
        else {
	        switch (type) {
	            case CAPTIVE:
	            	if (avl != WeFiWiFiAvailabilities.CAPTIVE || !ap.getIsCaptivePortal()) {
		                LOG.e("ignoring,NotificationIntenExecuter.connectToAP: most available ap is" 
		                    , avl.toString(), "should be - CAPTIVE", "isCaptivePortal=",Boolean.toString(ap.getIsCaptivePortal()));
		                doConnect = false;
		            }
		            break;
	
	            case ACCEPT_TERMS_OPN:
	            	if (avl != WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS || !ap.getIsAcceptTermsOpn()) {
		                LOG.e("ignoring,NotificationIntenExecuter.connectToAP: most available ap is", avl.toString(), "should be - OPN_ACCEPT_TERMS","isAcceptTermsOpn=",Boolean.toString(ap.getIsAcceptTermsOpn()));
		                doConnect = false;
		            }
	            	break;
	        }

	        // An encrypted AP with no saved profile is not joined from here: for example a CAPTIVE
	        // match that is encrypted without a profile leaves doConnect true but sets this flag,
	        // so the spots list opens.
	        if (!ap.isUnencrypted() && ap.getHasProfile() == false) {
	        	isEncriptedNoProfile = true;
	        }

	        // Example: type CAPTIVE, availability CAPTIVE, captive-portal AP, unencrypted gives a
	        // toast, a connect request, then the display name stored in NotifMan.
	        if (doConnect && !isEncriptedNoProfile) {
	            String name = Global.getDisplayNameMain(ap);
	            SingleWeFiApp.toast("Connecting to " + name, true);
	            SingleWeFiApp.getInstance().cmds().connect(ap, null, true);
	            // The display name, not the AP object, is what gets stored as the last connected
	            // AP.
	            NotifMan.setLastConnectedAP(name);
	        }
	        else {
	            GuiSingleWefiApp.getInstance().showSpotsList();
	        }
        }
    }

    @Override
    public WeFiActivityType getActivityType()
    {
        return null;
    }
}
