/*
 * Builds the notification for a Wi-Fi connection that has no internet, for every cell-data, wakeup
 * and availability combination. processBeforeShow must run before the text getters and
 * getNotificationActions, because it fills the title, the content and the active AP, and sets
 * click extras on the inherited intent. That method works through a decision tree: an accept-terms
 * OPN with no realm info gets captive text, an OPN is handled by its internet status, a captive
 * portal whose status is not WF_NO_INTERNET gets captive text, and all other cases get the default
 * text. getNotificationActions adds an open-browser button for captive portals and always adds a
 * try-next button.
 */
package com.bratenor.notifications.states;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;

import java.util.ArrayList;

public class WifiConnectedNoInternet extends NotificationExecuter
{
	/**
	 * Starts empty, so the getters return "" if called before processBeforeShow; each branch
	 * replaces the builder rather than appending to it.
	 */
	protected StringBuilder m_title 	= new StringBuilder();
	protected StringBuilder m_content 	= new StringBuilder();
	/**
	 * Saved by processBeforeShow so that getNotificationActions can tell whether the AP is a
	 * captive portal.
	 */
	private WeFiAPInfo m_activeAp;
	
	@Override
	public void processBeforeShow(WeFiExtendedState state)
	{
		// The unknown-SSID text stays in use only when there is no active AP.
		String 							ssid			= SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid);
		WeFiAPInfo 			 			activeAP 		= state.getActiveAP();
		WeANDSFInternetStatus 			internetStatus 	= null; 
		WeFiOpnRealmInfo  				opnRealmInfo 	= null;
		
		m_activeAp = activeAP;
		
		LOG.d("ManuallyConnectedNoInternet:show - state= ", state);
		
		if (activeAP != null)
		{
			ssid 			= Global.getDisplayNameMain(state.getActiveAP());
			internetStatus 	= state.getInetRes();
			
			// realm info stays null when the AP has no OPN info, which sends an accept-terms AP to
			// the captive branch.
			if (activeAP.getOpnInfo() != null)
			{
				opnRealmInfo 	= activeAP.getOpnInfo().getRealmInfo();
			}
			
			// Check whether to show captive or wispr notifications
			if (activeAP.getIsAcceptTermsOpn() && opnRealmInfo == null)
			{
				m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manuallyCaptiveConnectedNoInternet));
				m_title.append(" ").append(ssid);
				
				m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpOpenBrowserContent));
				
				// These extras describe the chosen case, while getNotifTypeValue and
				// getNotifActionValue still return fixed values that do not depend on them.
				m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
				m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
			}
			else
			{
				if (activeAP.getIsOpn()) // this is a wispr
				{
					// Missing credentials and pending login approval both get the same prompt,
					// which opens the OPN dialog so the user can enter credentials.
					if ((internetStatus == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS) || 
						 internetStatus == WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN)
					{
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manualConnectedToWifiTitle));
						m_title.append(" ").append(ssid);

						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.usernamePasswordRequired));
						
						m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS.getValue());
						m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_OPN_DIALOG.getValue());
					}
					else if (internetStatus == WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS)
					{
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.wrongUsernamePassword));
						
						// The title does not name the SSID, so the content does: for Cafe it reads
						// "Select to update Cafe credentials".
						m_content = new StringBuilder("Select to update ").append(ssid).append(" credentials");

						m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS.getValue());
						m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_OPN_DIALOG.getValue());
					}
					else if (internetStatus == WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN)
					{
						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpManulConnect));

						// For an SSID of Cafe the title is "Login to Cafe failed"; the action
						// falls back to logging in through the browser.
						m_title = new StringBuilder("Login to ").append(ssid).append(" failed");

						m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED.getValue());
						m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
					}
					else if (internetStatus == WeANDSFInternetStatus.WF_CAPTIVE)
					{
						// An OPN that reports a captive status gets the same captive text and
						// browser action as a captive portal.
						m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manuallyCaptiveConnectedNoInternet));
						m_title.append(" ").append(ssid);
						
						m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpOpenBrowserContent));
						
						m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
						m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
					}
					else
					{
						// Any other OPN status, null included, falls back to the default
						// no-internet notification.
						defaultNoInternetNotif(ssid);
					}
				}
				else if (activeAP.getIsCaptivePortal() && internetStatus != WeANDSFInternetStatus.WF_NO_INTERNET)
				{
					m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manuallyCaptiveConnectedNoInternet));
					m_title.append(" ").append(ssid);
					
					m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.cpOpenBrowserContent));
					
					m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
					m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
				}
				else
				{
					defaultNoInternetNotif(ssid);
				}
			}
		}
		else
		{
			// With no active AP, the default is built around the unknown-SSID text.
			defaultNoInternetNotif(ssid);
		}
	}
	
	/**
	 * The default case: the title names the SSID, the content is generic no-internet text, and the
	 * click action is ACTION_NO_ACTION.
	 */
	private void defaultNoInternetNotif(String ssid)
	{
		m_title = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manualConnectedToWifiTitle));
		m_title.append(" ").append(ssid);
		
		m_content = new StringBuilder(SingleWeFiApp.getInstance().App().getString(R.string.manualConnectedNoInternetContent));
		
		m_intent.putExtra("notifTypeKey",   WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET.getValue());
		m_intent.putExtra("actionTypeKey",  WeFiNotifActionType.ACTION_NO_ACTION.getValue());
	}
	
	@Override
	public boolean getIsWifiConnectedNoInternet()
	{
		return true;
	}

	@Override
	protected void setArrayKey()
	{		
		m_statesKey = new ArrayList<NotifManStatesKey>();
		
		// Registers every combination of cell data, wakeup and availability with NO_INTERNET, so
		// this one class handles all no-internet states.
		for (WeFiCellDataState cell : WeFiCellDataState.values())
		{
			for (WeFiWakeUpWiFi wakeUp : WeFiWakeUpWiFi.values())
			{
				for (WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values())
				{
					m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.NO_INTERNET, cell, wakeUp, avl));
				}
			}
		}
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState state)
	{
		return m_title.toString();
	}

	@Override
	public String getContent(WeFiExtendedState state)
	{
		return m_content.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState state)
	{
		return m_title.toString();
	}

	@Override
	public int getIconId()
	{
		return NotificationExecuter.ACTION_REQUIRED;
	}

	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}
	
	@Override
	public NotificationAction[] getNotificationActions()
	{
		// Uses only the AP's captive-portal flag, not the internet status, so an accept-terms OPN
		// without that flag gets just the try-next button.
		boolean isCaptive = m_activeAp != null && m_activeAp.getIsCaptivePortal();
		
		// When captive, the open-browser button goes in slot 0 and try-next in slot 1; otherwise
		// try-next is the only entry, in slot 0.
		NotificationAction[] ret = new NotificationAction[isCaptive?2:1];
		
		if (isCaptive)
		{
			Intent openBrowserIntent = null;
			
			// This preference decides between the in-app captive browser activity and opening a
			// fixed redirect page in an external browser.
			if (GuiPrefs.getInstance().getUseCaptiveBrowserActivity())
			{
				openBrowserIntent = new Intent(SingleWeFiApp.getInstance().App(), WeFiCaptiveBrowserActivity.class);
			}
			else
			{
				// open the redirect page in an external browser
				String uriStr = "http://cdn-test.vendor.example/redirect.html";
				openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
			}
				
			// The intent is started from the application context rather than an Activity, and
			// Android requires FLAG_ACTIVITY_NEW_TASK for that.
			openBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent openBrowserPendingIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, openBrowserIntent, 0);
			
			ret[0] = new NotificationAction(R.drawable.ic_menu_globe, SingleWeFiApp.getInstance().App().getResources().getString(R.string.openBrowserButtonString), openBrowserPendingIntent);
		}
		
		// The try-next button starts TryNextNotificationActionService through a service
		// PendingIntent.
		Intent moveOnIntent = new Intent(SingleWeFiApp.getInstance().App(), TryNextNotificationActionService.class);
		PendingIntent moveOnPendingIntent = PendingIntent.getService(SingleWeFiApp.getInstance().App(), 0, moveOnIntent, 0);
		ret[isCaptive?1:0] = new NotificationAction(R.drawable.ic_menu_ff, SingleWeFiApp.getInstance().App().getResources().getString(R.string.tryNextButtoneString), moveOnPendingIntent);
			
		return ret;
	}
}
