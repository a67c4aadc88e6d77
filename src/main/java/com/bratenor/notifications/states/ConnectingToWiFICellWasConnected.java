/*
 * Describes the notification for a Wi-Fi connection in progress while cell data stays connected.
 * setArrayKey lists sixteen exact combinations of Wi-Fi ASSOCIATING or DHCP_PHASE with cell
 * CONNECTED and wake-up ON. The content shows the active access point's display name, the title
 * depends on the Wi-Fi state, and the action value is the spots-list one. It reports itself as
 * connecting to Wi-Fi and needs no user action.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class ConnectingToWiFICellWasConnected extends NotificationExecuter 
{
	public ConnectingToWiFICellWasConnected()
	{
		super();
	} //ConnectingToWiFICellWasConnected

	/**
	 * Empty: nothing is prepared before showing.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) 
	{
	} //processBeforeShow

	@Override
	protected void setArrayKey() 
	{
		// Adds sixteen keys. Each of the eight availabilities APPROVED, NONE, OPN_ACCEPT_TERMS,
		// CAPTIVE, SPOC, OPN_WRONG_CREDENTIALS, OPN_AVAILABLE and OPEN appears once with
		// ASSOCIATING and once with DHCP_PHASE, always with cell CONNECTED and wake-up ON. An
		// availability not named here gets no key from this class. Adding one means adding both an
		// ASSOCIATING and a DHCP_PHASE key, as every pair here does.
		m_statesKey = new ArrayList<>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
											  WeFiCellDataState.CONNECTED, 
											  WeFiWakeUpWiFi.ON,
											  WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
				  							  WeFiCellDataState.CONNECTED, 
				  							  WeFiWakeUpWiFi.ON,
				  							  WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
				  							  WeFiCellDataState.CONNECTED, 
				  							  WeFiWakeUpWiFi.ON,
				  							  WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
				  							  WeFiCellDataState.CONNECTED, 
				  							  WeFiWakeUpWiFi.ON,
				  							  WeFiWiFiAvailabilities.NONE));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.CAPTIVE));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.CAPTIVE));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.SPOC));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.SPOC));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
				 							   WeFiCellDataState.CONNECTED, 
				 							   WeFiWakeUpWiFi.ON,
				 							   WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
												WeFiCellDataState.CONNECTED, 
												WeFiWakeUpWiFi.ON,
												WeFiWiFiAvailabilities.OPN_AVAILABLE));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
												WeFiCellDataState.CONNECTED, 
												WeFiWakeUpWiFi.ON,
												WeFiWiFiAvailabilities.OPN_AVAILABLE));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE, 
												WeFiCellDataState.CONNECTED, 
												WeFiWakeUpWiFi.ON,
												WeFiWiFiAvailabilities.OPEN));
		 m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING, 
				 								WeFiCellDataState.CONNECTED, 
				 								WeFiWakeUpWiFi.ON,
				 								WeFiWiFiAvailabilities.OPEN));
	} //setArrayKey

	/*
	 * returns the notification ID for the state combination and -1 if notif not needed
	 */
	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED.getValue();
	} //getNotifTypeValue

	@Override
	public int getNotifActionValue() 
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue();
	} //getNotifActionValue

	@Override
	public boolean getIsConnectingToWifi()
	{
		// True for this class, since every key has Wi-Fi ASSOCIATING or DHCP_PHASE.
		return true;
	} //getIsConnectingToWifi

	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getTickerText

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) 
	{
		// Starts from the unknownSsid resource string, so a null state, or a state with no active
		// access point, still yields text. Otherwise Global.getDisplayNameMain supplies the active
		// AP's name.
		String SSID = SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid);
		if ((weFiExtendedState != null) && (weFiExtendedState.getActiveAP() != null))
			 SSID = Global.getDisplayNameMain(weFiExtendedState.getActiveAP());
		return SSID;
	} //getContent

	@Override
	public String getTitleText(WeFiExtendedState state) 
	{
		// The state must not be null: unlike getContent, this method has no null check. A null
		// Wi-Fi state value would also make the switch throw NullPointerException. The initial
		// empty string is replaced in both branches.
		String txt = "";
        switch (state.getWiFiState()) 
        {
	        // No key of this class has CHECKING_INTERNET, so this branch runs only for a state
	        // outside those keys. ASSOCIATING and DHCP_PHASE fall to the default connecting title.
	        case CHECKING_INTERNET:
	            txt =  SingleWeFiApp.getInstance().App().getString(R.string.checkingInternetOnWifi);
	            break;
	        default:
	            txt =  SingleWeFiApp.getInstance().App().getString(R.string.connectingToWifi);
	            break;
        }
		return txt;
	} //getTitleText

	@Override
	public int getIconId() 
	{
		// Uses the CONNECTED icon, as the cell link is connected in every key; the not-connected
		// variant uses NO_CONNECTION.
		return CONNECTED;
	} //getIconId

	@Override
	public boolean getIsUserActionRequired()
	{
		return false;
	} //getIsUserActionRequired

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	} //getNotificationActions

} //ConnectingToWiFICellWasConnected
