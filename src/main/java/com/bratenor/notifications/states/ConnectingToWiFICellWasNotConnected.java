/*
 * Describes the notification for a Wi-Fi connection in progress while cell data is anything but
 * connected. It is the counterpart of the cell-connected variant. Its keys pair Wi-Fi ASSOCIATING
 * or DHCP_PHASE with wake-up ON and one of eight availabilities, repeated for each cell state
 * other than CONNECTED. The content shows the active AP's display name and the title depends on
 * the Wi-Fi state. It differs from the cell-connected variant in its click type and its
 * NO_CONNECTION icon.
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

public class ConnectingToWiFICellWasNotConnected extends NotificationExecuter 
{
	public ConnectingToWiFICellWasNotConnected()
	{
		super();
	} //ConnectingToWiFICellWasNotConnected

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
		m_statesKey = new ArrayList<>();
		// For each cell state except CONNECTED, adds sixteen keys: the eight availabilities
		// APPROVED, NONE, SPOC, OPN_WRONG_CREDENTIALS, OPN_AVAILABLE, OPEN, CAPTIVE and
		// OPN_ACCEPT_TERMS, each with ASSOCIATING and with DHCP_PHASE. With three cell states, for
		// example, the loop yields 2 × 16 = 32 keys. Excluding CONNECTED keeps these keys apart
		// from those of ConnectingToWiFICellWasConnected, which uses only CONNECTED.
		for (  WeFiCellDataState cellState : WeFiCellDataState.values() )			
		{
			if (cellState != WeFiCellDataState.CONNECTED) {
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
        				cellState,
        				WeFiWakeUpWiFi.ON, 
        				WeFiWiFiAvailabilities.APPROVED));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.APPROVED));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.NONE));       
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.NONE));                              
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.SPOC));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.SPOC));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
  				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
  									cellState,
  									WeFiWakeUpWiFi.ON,
  									WeFiWiFiAvailabilities.OPN_AVAILABLE));
  				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
  									cellState,
  									WeFiWakeUpWiFi.ON,
  									WeFiWiFiAvailabilities.OPN_AVAILABLE));
  				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
  									cellState,
  									WeFiWakeUpWiFi.ON,
  									WeFiWiFiAvailabilities.OPEN));
  				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
  									cellState,
  									WeFiWakeUpWiFi.ON,
  									WeFiWiFiAvailabilities.OPEN));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
        										      cellState,
        										      WeFiWakeUpWiFi.ON,
        										      WeFiWiFiAvailabilities.CAPTIVE));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.CAPTIVE));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.ASSOCIATING,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
        		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.DHCP_PHASE,
						  cellState,
						  WeFiWakeUpWiFi.ON,
						  WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
			}
        }
	} //setArrayKey

	/*
	 * returns the notification ID for the state combination and -1 if notif not needed
	 */
	@Override
	public int getNotifTypeValue() 
	{
		// Uses the while-not-connected click type, which together with the icon sets this class
		// apart from the cell-connected variant.
		return WeFiNotifClickType.NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED.getValue();
	} //getNotifTypeValue

	@Override
	public int getNotifActionValue() 
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue();
	} //getNotifActionValue

	@Override
	public boolean getIsConnectingToWifi()
	{
		// True for this class, as every key has an in-progress Wi-Fi state.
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
		// Falls back to the unknownSsid resource string when the state or its active AP is null.
		// Otherwise Global.getDisplayNameMain names the active AP.
		String SSID = SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid);
		if ((weFiExtendedState != null) && (weFiExtendedState.getActiveAP() != null))
			 SSID = Global.getDisplayNameMain(weFiExtendedState.getActiveAP());
		return SSID;
	} //getContent

	@Override
	public String getTitleText(WeFiExtendedState state) 
	{
		// Requires a non-null state, since getWiFiState is called without a check. A null value in
		// the switch throws NullPointerException.
		String txt = "";
        switch (state.getWiFiState()) 
        {
	        // None of the registered keys has CHECKING_INTERNET, so ASSOCIATING and DHCP_PHASE
	        // take the default connecting title. This case applies only to other states passed in.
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
		// Uses the NO_CONNECTION icon, matching the non-connected cell state in every key.
		return NO_CONNECTION;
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

} //ConnectingToWiFICellWasNotConnected
