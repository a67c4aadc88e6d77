/*
 * Describes being online over cellular data, with the cell generation in the title and the home
 * operator name in the body. setArrayKey registers twelve state combinations. Each of six Wi-Fi
 * states (disabled, disabling, enabling, idle, searching, unknown) is paired with cell data
 * connected and wake-up Wi-Fi on, once with NONE availability and once with APPROVED. Both text
 * methods call extState.getActiveCell() without a null check, so they need a state that carries an
 * active cell.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.UnknownFormatConversionException;

public class WeFiRunningInternetOnCell extends NotificationExecuter {
	@Override
	protected void setArrayKey() {
		// A fresh list is built on each call, so calling setArrayKey again replaces the keys
		// rather than appending to them.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.DISABLED, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.DISABLING, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.ENABLING, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.IDLE, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.SEARCHING, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.UNKNOWN, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		
		// The second block repeats the same six Wi-Fi states for APPROVED availability. No other
		// availability value gets a key here.
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.DISABLED, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.DISABLING, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.ENABLING, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.IDLE, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.SEARCHING, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.UNKNOWN, 
				WeFiCellDataState.CONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CONNECTED_TO_CELLULAR.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState) {
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		// Returns the operator name unchanged, so a null name gives a null body.
		return extState.getActiveCell().getHomeNetworkOperatorName();
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		WeANDSFCellType cellType = extState.getActiveCell().getCellType();
		// The resource is used as a format string, and the cell's G-type value fills its
		// placeholder.
		String str = SingleWeFiApp.getInstance().App().getString(R.string.connectedToCellularNetwork);
		// If the placeholder does not fit the G-type value, either of these two format exceptions
		// is swallowed and the raw, unformatted resource text becomes the title.
		try {
			str = String.format(str, cellType.getCellGType());
		} catch (UnknownFormatConversionException x) {
		} catch (IllegalFormatConversionException e) {
		}
		return str;
	}

	@Override
	public int getIconId() {
		return CONNECTED;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
}
