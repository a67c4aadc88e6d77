/*
 * Watches extended-state updates and launches SpocPopupWindowActivity once per SPOC period.
 * checkIfSpocPopUpNeeded fires when the mode is not monitor, the most important Wi-Fi availability
 * is SPOC, and the Wi-Fi state is idle or searching. A flag blocks repeats until availability
 * moves off SPOC. openSpocPopUp passes the whole state as an extra, plus whether cellular data is
 * connected or connecting.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.WeFiActivity;

public class SpocPopupMan{

	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	/**
	 * Set by the first popup in a SPOC period and cleared only by a non-monitor update whose most
	 * important availability is something other than SPOC.
	 */
	private boolean m_spocPopUpHasBeenShown = false;
	
	public SpocPopupMan() {
	}
	
	public void init(){
		
	}
	
	public void checkIfSpocPopUpNeeded(WeFiExtendedState newState) {	
		if(newState.getConnectionMode() != WeFiConnectionModeType.MONITOR){ // Bring up popup on SPOC in all modes excluding monitor mode
			WeFiWiFiAvailabilities wifiAvl = newState.getWiFiAvailability().MostImportant(); 
				if(wifiAvl == WeFiWiFiAvailabilities.SPOC) {
					WeFiWiFiState wifi = newState.getWiFiState();
					LOG.d("SpocPopupMan.checkIfSpocPopUpNeeded: WeFiWiFiState=", wifi);
					// SPOC while in another Wi-Fi state only logs a warning and leaves the flag
					// unchanged, so the popup can still appear once the state becomes idle or
					// searching.
					switch(wifi) { 
						case IDLE: 
						case SEARCHING: 	
							if(!m_spocPopUpHasBeenShown) {
								openSpocPopUp(newState);
								m_spocPopUpHasBeenShown = true;
							}	
							break;
						default:
							LOG.w("SpocPopupMan.checkIfSpocPopUpNeeded: no state found, default called");
							break;
					}  
				} else if (m_spocPopUpHasBeenShown) {
					m_spocPopUpHasBeenShown = false;
				}
		}
	}
	
	private void openSpocPopUp(WeFiExtendedState newState) {
		Intent spocPopupIntent = new Intent(SingleWeFiApp.getInstance().App(), SpocPopupWindowActivity.class);
		spocPopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		spocPopupIntent.putExtra(AcceptTermSaveOpnDialogActivity.WEFI_EXTRA_STRING_WEFI_STATE, newState);
		WeFiCellDataState cellData = newState.getCellState();
		boolean cellConnected = false;
		// CONNECTED falls through to CONNECTING to set true; every other cell state leaves
		// cellConnected false.
		switch(cellData) {
			case CONNECTED:
			case CONNECTING:
				cellConnected = true;
			default:
		}
		// The extra key comes from a string resource, so the popup activity must read it with the
		// same resource.
		spocPopupIntent.putExtra(SingleWeFiApp.getInstance().App().getString(R.string.ExtraForNotifIntent), cellConnected);
		WeFiActivity.finishStoppedActivities();
		SingleWeFiApp.getInstance().App().startActivity(spocPopupIntent);
	}
	
}
