/*
 * Home-screen fragment that turns a WeFiExtendedState into a connection panel: a status line, the
 * network name, a status or tag line with an icon, and one action button. updateFragment first
 * hides the optional views, then picks a single network with getNetwork, and each setter re-shows
 * only what applies to that network. The button's listener and the m_isRetag flag are chosen
 * during updateFragment and read later, when the user clicks. A tag click opens UgmDialogActivity
 * for a result; an OK result shows a waiting dialog, which onUGMUpdateFinished later dismisses
 * before it redraws the tag line.
 */
package com.bratenor.ui.main.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.ui.main.R;

public class HomeScreenConnectionStatusFragment extends HomeScreenFragment {
	
	/**
	 * Which connection the panel describes; getNetwork picks exactly one of these, in priority
	 * order Wi-Fi, WiMAX, cell, none.
	 */
	private enum Network {
		NONE,
		WIFI,
		WIMAX,
		CELL
	}
	
	/**
	 * Request code that links startActivityForResult in the tag button listener to
	 * onActivityResult.
	 */
	private static final int UGM_DIALOG_ACTIVITY = 1;

	private View m_connectionDetailsLayout;
	private View m_networkLayout;
	private TextView m_statusTextView;
	private TextView m_networkNameTextView;
	private TextView m_networkStatusTextView;
	private TextView m_cellWifiAvailableTextView;
	private ImageView m_tagImage;
	private Button m_connectionButton;

	/**
	 * Set by setConnectionButton on every update and read when the tag button is clicked, so the
	 * dialog opens in retag mode unless the active AP has neither an affinity nor a category.
	 */
	private boolean m_isRetag = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation or lookup failures are reported rather than thrown, so the returned view may
		// be null and the view fields may stay unset.
		try{
			m_fragmentView = inflater.inflate(R.layout.home_screen_connection_status_fragment_layout, container, false);
			findComponents();
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return m_fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	void initFragment(WeFiExtendedState state) {
		m_connectionDetailsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void updateFragment(WeFiExtendedState state) {
		checkFragment();
		
		// Every update starts from this base layout: the tag icon, button and cell Wi-Fi hint
		// begin hidden and only come back through the setters that find them relevant, so views
		// from the previous state cannot linger.
		setVisible(View.VISIBLE, m_networkLayout, m_statusTextView);
		setVisible(View.GONE, m_tagImage, m_connectionButton, m_cellWifiAvailableTextView);
		
		// The network is computed once, so the status, name, status line and button all describe
		// the same connection.
		Network network = getNetwork(state);
		setStatusTextView(network, state);
		setNetworkNameTextView(network, state);
	    setNetworkStatusViews(network, state);
	    setConnectionButton(network, state);
	}
	
	/**
	 * Closes the waiting dialog opened after an OK result from the tag dialog; the tag line is
	 * redrawn only when state.isUgmSuccess() is true, and otherwise it keeps its previous text.
	 */
	void onUGMUpdateFinished(WeFiExtendedState state){
		dismissWaitingDialog();
		if (state.isUgmSuccess())
			setWiFiTaggingViewsAccordingToUgmStatus(state.getActiveAP(),state.getServerState());
	}

	private void findComponents() {
		m_connectionDetailsLayout = findViewCheckNoNull(R.id.homeScreenConnectionDetailsLayout);
		m_networkLayout = findViewCheckNoNull(R.id.networkLayout);
		m_statusTextView = (TextView)findViewCheckNoNull(R.id.statusTextView);
		m_networkNameTextView = (TextView)findViewCheckNoNull(R.id.networkNameTextView);
		m_networkStatusTextView = (TextView)findViewCheckNoNull(R.id.networkStatusTextView);
		m_cellWifiAvailableTextView = (TextView)findViewCheckNoNull(R.id.cellWifiAvailableTextView);
		m_tagImage = (ImageView)findViewCheckNoNull(R.id.tagImage);
		m_connectionButton = (Button)findViewCheckNoNull(R.id.connectionButton);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the tag dialog shows a waiting dialog, which stays up until
		// onUGMUpdateFinished dismisses it.
		if (resultCode == Activity.RESULT_OK && requestCode == UGM_DIALOG_ACTIVITY) {
			showWaitingDialog();
		}
		
		// The tag listener disabled the button on click; any result for this request, including a
		// cancel, makes it clickable again.
		if (requestCode == UGM_DIALOG_ACTIVITY){
			m_connectionButton.setClickable(true);
		}
	}
	
	private void setStatusTextView(Network network, WeFiExtendedState state){
		// Starts from the connected text. Checking internet is tested before connecting, so a
		// Wi-Fi in DHCP_PHASE whose internet result is WF_CHECK_IN_PROGRESS shows the checking
		// text.
		String connectionStatus = getString(R.string.connectedTo);

		if (network.equals(Network.NONE)) {
			connectionStatus = getString(R.string.notConnected);
		} else if (network.equals(Network.WIFI) && isCheckingInternetWifi(state)) {
			connectionStatus = getString(R.string.checkingInternetOnWifi);
		} else if (network.equals(Network.WIFI) && isConnectingWifi(state.getActiveAP(),state)) {
			connectionStatus = getString(R.string.connectingTo);
		}
		
		m_statusTextView.setText(connectionStatus);
		LOG.d("HomeScreenConnectionStatusFragment.setStatusTextView: connection status - ", connectionStatus);
	}
	    
	private void setNetworkNameTextView(Network network, WeFiExtendedState state) {
		// Both views start visible; only NONE hides them, and it uses INVISIBLE so their space is
		// kept.
		setVisible(View.VISIBLE, m_networkNameTextView, m_networkStatusTextView);
		
		switch (network) {
		case WIFI:
			String ssid = state.getActiveAP().getSSID();
			// A blank or all-whitespace SSID is shown as the unknown-SSID string.
			if (TextUtils.isEmpty(ssid.trim())){
				ssid = getString(R.string.unknownSsid);
			}
			m_networkNameTextView.setText(ssid);
			break;
		case WIMAX:
			// WiMAX has no name to show, so the name view is hidden while the status view below
			// still shows the 4G type.
			m_networkNameTextView.setVisibility(View.INVISIBLE);
			break;
		case CELL:
			m_networkNameTextView.setText(state.getActiveCell().getCurrentNetworkOperatorName());
			break;
		case NONE:
			setVisible(View.INVISIBLE, m_networkNameTextView, m_networkStatusTextView);
			break;
		default:
			break;
		}

		LOG.d("HomeScreenConnectionStatusFragment.setNetworkNameTextView: network name - ", 
									m_networkNameTextView.getText() , ", visible - ", m_networkNameTextView.getVisibility());
	}
	
	private void setNetworkStatusViews(Network network, WeFiExtendedState state) {
		// The color is reset to gray here because only the internet-problem path turns it orange;
		// without the reset, an earlier warning color would carry over to the next update.
		m_networkStatusTextView.setVisibility(View.VISIBLE);
		m_networkStatusTextView.setTextColor(getResources().getColor(R.color.wefiLightGray));

	    switch(network) {
        	// Wi-Fi with working internet shows the tag line; any other Wi-Fi state shows an
        	// internet problem text or hides the line.
        	case WIFI: if(state.getWiFiState().equals(WeFiWiFiState.INTERNET)){
        		setWiFiTaggingViewsAccordingToUgmStatus(state.getActiveAP(),state.getServerState());
        	}else{
        		setNetworkStatusTextViewInternetStatus(network, state);
        	}break;
            
	        case WIMAX: m_networkStatusTextView.setText(String.format(getString(R.string.cellularNetworkType), 
									        		getString(R.string.network4G)));
	        										break;
	        
	    	case CELL: m_networkStatusTextView.setText(String.format(getString(R.string.cellularNetworkType), 
															state.getActiveCell().getCellType().getCellGType()));
														// The cell hint appears only when a recommended AP
														// exists and Wi-Fi is not connected; it names that
														// AP's SSID and the cell operator.
														if((state.getWiFiAvailability()!=null) &&
					        								(state.getWiFiAvailability().RecommendedAccessPoint()!=null) &&
					        								(!state.isWiFiConnected())){
					        									m_cellWifiAvailableTextView.setVisibility(View.VISIBLE);
					        									m_cellWifiAvailableTextView.setText(String.format(
					        											getString(R.string.cellularWiFiAvialable),
																		state.getWiFiAvailability().RecommendedAccessPoint().getSSID(),
																		state.getActiveCell().getCurrentNetworkOperatorName()));
													        }break;

			// Reached only for NONE, which leaves the status line hidden.
			default:m_networkStatusTextView.setVisibility(View.INVISIBLE);
					LOG.w("HomeScreenConnectionStatusFragment.setTaggingViews: no state found, default called");                      
	    }
	 }
	
	private void setWiFiTaggingViewsAccordingToUgmStatus(WeFiAPInfo ap, WeFiServerState serverState){
		// A null AP leaves the status line and icon as they were.
		if (ap != null){
			LOG.d("HomeScreenConnectionStatusFragment.setWiFiTaggingViewsAccordingToUgmStatus - ugm status = ", 
					ap.getUgmStatus(), ",serverState=", serverState);
			switch(ap.getUgmStatus()){
			case UGMS_ALLOWED:
				setWiFiTaggingViews(ap);
				break;
			case UGMS_UNKNOWN_YET:
				// With an unknown tag status, LAST_PACKET_FAILED and NONE fall back to the local
				// affinity. CONVERSATION_SUCCEEDED is reported as an unexpected pair and hides the
				// line. Every other server state shows the retrieving-info text with no icon.
				if ((serverState.equals(WeFiServerState.LAST_PACKET_FAILED)) || 
						(serverState.equals(WeFiServerState.CONVERSATION_SUCCEEDED)) ||
						(serverState.equals(WeFiServerState.NONE))){
					if (serverState.equals(WeFiServerState.CONVERSATION_SUCCEEDED)){
						ErrorReportsMngr.developerForcedError(new Exception("HomeScreenConnectionStatusFragment.setWiFiTaggingViewsAccordingToUgmStatus"
								+ " - ServerState=CONVERSATION_SUCCEEDED and UGMS_UNKNOWN_YET for ap="+ap));
						m_networkStatusTextView.setVisibility(View.INVISIBLE);
					} else {
						setWiFiTaggingViews(ap);
					}
				} else {
					setTagValues(getResources().getString(R.string.tagStringRetrievingInfo),0);
				}
				break;
			case UGMS_NOT_ALLOWED:	
				setTagValues(getResources().getString(R.string.tagStringValidatedPublic),R.drawable.ugm_public_small);
				break;
			}
		}
	}
	
	private void setWiFiTaggingViews(WeFiAPInfo activeAP){
		// Maps the AP's affinity to a label and a small icon. APA_NONE falls back on the category:
		// NONE means untagged with no icon, ONBOARD means transport, and any other category means
		// public.
		switch (activeAP.getAffinity()){
			case APA_HOME_OR_FRIEND:
				setTagValues(getResources().getString(R.string.tagStringResidential),R.drawable.ugm_home_small);
				break;
			case APA_WORKPLACE:
				setTagValues(getResources().getString(R.string.tagStringOffice),R.drawable.ugm_work_small);
				break;
			case APA_OTHER_LOCAL:
				setTagValues(getResources().getString(R.string.tagStringOther),R.drawable.ugm_other_small);
				break;
			case APA_MOBILE_HOTSPOT:
				setTagValues(getResources().getString(R.string.tagStringMobileHotspot),R.drawable.ugm_mobile_hotspot_small);
				break;
			case APA_NONE:
				if (activeAP.getCategory().equals(WeANDSFApCategories.NONE)){
					setTagValues(getResources().getString(R.string.tagStringNotTagged),0);
				} else if (activeAP.getCategory().equals(WeANDSFApCategories.ONBOARD)){
					setTagValues(getResources().getString(R.string.tagStringTransport),R.drawable.ugm_transport_wifi_small);
				} else{
					setTagValues(getResources().getString(R.string.tagStringPublic),R.drawable.ugm_public_small);
				}
				break;
		}
	}
	
	private void setTagValues(String tagString, int tagIconId){
		m_networkStatusTextView.setText(tagString);
		// An id of 0 clears the image; the icon is made visible only for a real drawable, and
		// otherwise its visibility is left as it was.
		m_tagImage.setImageResource(tagIconId);
		if (tagIconId != 0)
			m_tagImage.setVisibility(View.VISIBLE);
		LOG.d("HomeScreenConnectionStatusFragment.setTagValues - tagged as: ",tagString);
	}
	
	private void setNetworkStatusTextViewInternetStatus(Network network,WeFiExtendedState state) {
		// Only Wi-Fi is handled. The checks are ordered so that wrong credentials win over a login
		// requirement, which wins over no internet; when none applies, the line is hidden.
		if (network.equals(Network.WIFI)){
			m_networkStatusTextView.setTextColor(getResources().getColor(R.color.wefiOrange));
			if (isWrongCredentials(state)){
				m_networkStatusTextView.setText(getString(R.string.wrongUsernamePassword));
			} else if (isNoCredentials(state.getActiveAP(),state)){
				m_networkStatusTextView.setText(getString(R.string.webLoginRequired));
			} else if (isNoInternet(state)){	
				m_networkStatusTextView.setText(getString(R.string.noInternet));		
			} else {
				m_networkStatusTextView.setVisibility(View.INVISIBLE);
			}
		}
		LOG.d("HomeScreenConnectionStatusFragment.setNetworkStatusTextViewInternetStatus: Internet status - ", 
				m_networkStatusTextView.getText(), ", visible - ", m_networkStatusTextView.getVisibility());
	}
	
	private void setConnectionButton(Network network, WeFiExtendedState state) {
		// Defaults are a hidden blue button labelled retag, with m_isRetag true; the branches
		// below change only what they need.
		boolean buttonVisibility = false;
		String buttonString = getResources().getString(R.string.connectionButtonRetag);
		int buttonBackground = R.drawable.wefi_blue_rectangular_button;
		m_isRetag = true;
		
		if (network.equals(Network.WIFI)){
			WeFiAPInfo ap = state.getActiveAP();
			if (ap==null){
				return;
			}
			// The tag button needs an allowed tag status, working internet and a non-zero AP id in
			// the activity's current state. Its label becomes tag rather than retag when the AP
			// has neither an affinity nor a category.
			if ((ap.getUgmStatus().equals(WeFiUgmStatus.UGMS_ALLOWED)) && 
					(state.getWiFiState().equals(WeFiWiFiState.INTERNET))){
				boolean activeApNotNull = m_homeScreenActivity.getState() != null && m_homeScreenActivity.getState().getActiveAP() != null;
				if (activeApNotNull && m_homeScreenActivity.getState().getActiveAP().getWeFiApId() != 0){
					buttonVisibility = true;
					setOnTagButtonClick();
				}
				LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - cnr = ", activeApNotNull? m_homeScreenActivity.getState().getActiveAP().getWeFiApId() : "null");
				if (ap.getAffinity().equals(WeFiApAffinity.APA_NONE) && 
						ap.getCategory().equals(WeANDSFApCategories.NONE)){
					buttonString = getResources().getString(R.string.connectionButtonTag);
					m_isRetag = false;
				}
			} else if (isNoInternet(state) || isNoCredentials(ap,state) || isWrongCredentials(state)){
				buttonString = getResources().getString(R.string.connectionButtonReselect);
				buttonVisibility = true;
				buttonBackground = R.drawable.wefi_orange_rectangular_button;
				setOnDisconnectButtonClick();
			}
		}
		// Wi-Fi being off overrides the label and listener chosen above, while the background
		// stays as it was set before.
		if(!state.isWiFiOn()){
			buttonString = getResources().getString(R.string.connectionButtonTurnWiFiOn);
			buttonVisibility = true;
			setOnTurnWiFiOnButtonClick();
		}
		// A hidden button keeps its old listener; the listener is replaced on the next update that
		// shows the button.
		m_connectionButton.setVisibility(buttonVisibility?View.VISIBLE:View.GONE);
		if (buttonVisibility){
			m_connectionButton.setText(buttonString);
			m_connectionButton.setBackgroundResource(buttonBackground);
			LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - button = ",buttonString);
		} else {
			LOG.d("HomeScreenConnectionStatusFragment.setConnectionButton - button invisible");
		}
	}
	
	private Network getNetwork(WeFiExtendedState state) {
		Network network;
		// An active AP wins over any other link; for example, a state with an active AP and a
		// connected cell gives WIFI.
		if (state.getActiveAP() != null)
			network = Network.WIFI;
		else if (isConnectedWiMax(state))
			network = Network.WIMAX;
		else if (isConnectedCell(state.getActiveCell()))
			network = Network.CELL;
		else
			network = Network.NONE;
			
		LOG.d("HomeScreenConnectionStatusFragment.getNetwork: network - ", network);
		
		return network;
	}
	
	private void setOnTagButtonClick() {
		m_connectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks stay blocked until onActivityResult for UGM_DIALOG_ACTIVITY makes the
				// button clickable again.
				m_connectionButton.setClickable(false);
				GuiSingleWefiApp.getInstance().requestLocation();
				boolean activeApNotNull = m_homeScreenActivity.getState() != null && m_homeScreenActivity.getState().getActiveAP() != null;
				if (activeApNotNull){				
					Intent ugmDialogIntent = new Intent(m_homeScreenActivity, UgmDialogActivity.class);
					// The dialog gets the activity's current state and the tag or retag type fixed
					// by m_isRetag at the last update.
					ugmDialogIntent.putExtra("wefiextendedstate", m_homeScreenActivity.getState());
					ugmDialogIntent.putExtra("ugmtype", m_isRetag? UgmDialogType.UGM_DIALOG_RETAG.getValue() : UgmDialogType.UGM_DIALOG_TAG.getValue());
					startActivityForResult(ugmDialogIntent, UGM_DIALOG_ACTIVITY);
				} else {
					LOG.e("HomeScreenConnectionStatusFragment.initTagButton - onClick - state is null or active AP is null");
				}
			}
		});
	}	
	
	private void setOnDisconnectButtonClick() {
		m_connectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Switches the connection mode to automatic, then drops the active AP; any
					// failure is reported rather than thrown.
					SingleWeFiApp.getInstance().cmds().setAutoMode(true);
					SingleWeFiApp.getInstance().cmds().disconnect();
					LOG.d("HomeScreenConnectionStatusFragment.setOnDisconnectButtonClick - on disconnect button, disconnect active AP");
				} catch (Throwable e) {
					ErrorReportsMngr.errorReport(e);
				}
			}
		});
	}
	private void setOnTurnWiFiOnButtonClick() {
		m_connectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					GuiSingleWefiApp.getInstance().cmds().setWiFi(true);
					// After Wi-Fi is turned on, a toast warns when the last battery optimization
					// requested through the API was ENABLE.
					if (GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getLastBatteryOptRequestedByApi() == BatteryOptimizationStatus.ENABLE){
						Toast.makeText(m_homeScreenActivity, R.string.batteryOptimizerMayTurnOffWifi, Toast.LENGTH_SHORT).show();
					}
				} catch (Throwable e) {
					ErrorReportsMngr.errorReport(e);
				}
			}
		});
	}

	private boolean isConnectedWiMax(WeFiExtendedState state) {
		boolean result = false;
		WeFiWimaxInfo wimaxInfo = state.getWiMaxInfo();

		// Counts as connected only when both the WiMAX wrapper and its NetworkInfo exist and the
		// state is CONNECTED.
		if (wimaxInfo != null) {
			NetworkInfo wiMaxInfo = wimaxInfo.getWimaxNetworkInfo();

			if (wiMaxInfo != null && wiMaxInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
				result = true;
			}
		}

		return result;
	}

	private boolean isConnectedCell(WeFiCellInfo cellInfo) {
		boolean result = false;
		
		if (cellInfo != null) {
			WeFiCellServiceState cellServiceState = cellInfo.getCellServiceState();
			// A missing service state counts as not powered on. The data check puts the constant
			// first, so a null data state simply gives false.
			boolean isCellPoweredOn = cellServiceState != null && !cellServiceState.equals(WeFiCellServiceState.POWER_OFF);
			WeFiCellDataState cellDataState = cellInfo.getCellDataState();
			LOG.d("HomeScreenConnectionStatusFragment.isConnectedCell: cellServiceState = ",
					cellServiceState , " , cellDataState = " , cellDataState);
			if (WeFiCellDataState.CONNECTED.equals(cellDataState) && isCellPoweredOn) {
				result = true;
			}
		}
		
		return result;
	}

	private boolean isCheckingInternetWifi(WeFiExtendedState state){
		// True while either the internet result or the Wi-Fi state shows that the internet check
		// is still running.
		return WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS.equals(state.getInetRes()) 
				|| state.getWiFiState().equals(WeFiWiFiState.CHECKING_INTERNET);
	}
	
	private boolean isConnectingWifi(WeFiAPInfo ap,WeFiExtendedState state){
		// Connecting means the AP is not yet connected, or the Wi-Fi state is still associating or
		// in the DHCP phase.
		return !ap.getIsConnected() || state.getWiFiState().equals(WeFiWiFiState.ASSOCIATING) 
				|| state.getWiFiState().equals(WeFiWiFiState.DHCP_PHASE); 
	}
	
	private boolean isWrongCredentials(WeFiExtendedState state){
		return WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(state.getInetRes());
	}
	
	private boolean isNoCredentials(WeFiAPInfo ap, WeFiExtendedState state){
		// Requires a captive portal; for example, a captive AP with result WF_CAPTIVE gives true,
		// while the same result on a non-captive AP gives false.
		return ap.getIsCaptivePortal() &&
				(WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS.equals(state.getInetRes()) ||
				WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN.equals(state.getInetRes()) ||
				WeANDSFInternetStatus.WF_CAPTIVE.equals(state.getInetRes()) );
	}
	
	private boolean isNoInternet(WeFiExtendedState state){
		// No internet is reported only outside the two auto connection modes; for example,
		// NO_INTERNET in AUTO_ON_SCRN_ON gives false, so no warning or reselect button appears.
		return (state.getWiFiState().equals(WeFiWiFiState.NO_INTERNET) ||
				WeANDSFInternetStatus.WF_NO_INTERNET.equals(state.getInetRes()) ) &&
				!state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON) &&
				!state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF);
	}
}
