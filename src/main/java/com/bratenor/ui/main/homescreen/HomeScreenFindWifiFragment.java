/*
 * Shows a list of Wi-Fi networks near the device's location and a button that opens a map of them.
 * onCreateView inflates the layout and finds its views, onActivityCreated wires the map button,
 * and initFragment starts location tracking and binds the list adapter; each detected location
 * asks the app to search for networks nearby. Search results come back through onSearchResponse,
 * which swaps them into the adapter and replaces the progress bar with the list.
 * m_availableNetworksList is shared by the list adapter and the map screen, so initFragment must
 * run before onSearchResponse or the map button.
 */
package com.bratenor.ui.main.homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.main.R;
import com.bratenor.wifimap.ui.SearchResultsListAdapter;
import com.bratenor.wifimap.ui.WeFiWiFiMapActivity;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenFindWifiFragment extends HomeScreenFragment {

	private View m_progressBarView;
	private Button m_findwifShowMapButton;
	private ListView m_nearestNetworksList;
	private WeFiLocationDetector m_locationDetector;
	private List<WeANDSFSearchResponse> m_availableNetworksList;
	private SearchResultsListAdapter m_nearestNetworksListAdapter;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		try{
			// Errors here are reported and swallowed, so the method may return a null or partly
			// wired view.
			m_fragmentView = inflater.inflate(R.layout.home_screen_find_wifi_fragment_layout, container, false);
			findComponents();
		} catch (Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
		return m_fragmentView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		try{
			initShowMapButton();
		} catch (Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	public void onStop(){
		super.onStop();
		if(m_locationDetector != null)
			m_locationDetector.unregisterLocationListener(null);		
	}
	
	@Override
	void initFragment(WeFiExtendedState state) {
		initLocationDetector();
		// The progress bar shows only on the first initialization, while no list exists yet; later
		// calls keep the results already shown.
		if(m_availableNetworksList==null){
			showProgressBar(true);
		}
		initNearestNetworksList();
	}

	@Override
	void updateFragment(WeFiExtendedState state) {
		
	}

	void onSearchResponse(List<WeANDSFSearchResponse> networks){
		// A null response keeps the previous results but still hides the progress bar. The refresh
		// below needs the adapter that initFragment creates.
		if(networks!=null){
			m_availableNetworksList = networks;
		}
		setNearestNetworksList();
		showProgressBar(false);
	}

	void openAvailableNetworksActivity(){
		Intent availableNetworksIntent = new Intent(m_homeScreenActivity, WeFiWiFiMapActivity.class);
		// The cast needs the stored list to be an ArrayList: initNearestNetworksList creates one,
		// while onSearchResponse stores the caller's list as given.
		availableNetworksIntent.putParcelableArrayListExtra("wifiMapListExtraKey", (ArrayList<WeANDSFSearchResponse>) m_availableNetworksList);
		// The map screen is asked to show its list only when the device has no usable connection.
		availableNetworksIntent.putExtra("wifiMapShowListKey", !isConnectedNetwork(m_homeScreenActivity.getState()));
		startActivity(availableNetworksIntent);
	}
	
	boolean existLocation(){
		// True only after initFragment has created the detector and a last location is known.
		return (m_locationDetector!=null && WeFiLocationDetector.getLastLocation()!=null);
	}
	
	private void findComponents(){
		m_progressBarView = findViewCheckNoNull(R.id.networksListProgressBarLayout);
		m_findwifShowMapButton = (Button)findViewCheckNoNull(R.id.findwifiShowMapButton);
		m_nearestNetworksList = (ListView)findViewCheckNoNull(R.id.nearestNetworksList);	
	}
	
	private void initLocationDetector(){
		// keep updating the location as it changes 100 meters from last point
		m_locationDetector = new WeFiLocationDetector(new LocationDetectedListener() {		
			public void onLocationDetected(WeFiLocation loc) {
				// Every detected location starts a new vicinity search around that point.
				GuiSingleWefiApp.getInstance().searchNetworksInVicinity(WeFiWiFiMapGeneral.getSearchFilter(loc.getLatitude(), loc.getLongitude()));
			}
		}, 0L, 100.0F);		
		m_locationDetector.acquireCurrentLocation();// active the location call-back
		// Searching at the last known location right away lets results arrive before the first
		// fresh fix.
		if(WeFiLocationDetector.getLastLocation()!=null){ // acquire the last updated Location
			GuiSingleWefiApp.getInstance().searchNetworksInVicinity(WeFiWiFiMapGeneral.getSearchFilter(WeFiLocationDetector.getLastLocation().getLatitude(), WeFiLocationDetector.getLastLocation().getLongitude()));
		}
	}
	
	private void initShowMapButton(){
		m_findwifShowMapButton.setOnClickListener(new View.OnClickListener() { 
             public void onClick(View v) {
            	 // The map opens only once some location is known; otherwise a long toast with the
            	 // findwifTurnOnLocationService string is shown.
            	 if(WeFiLocationDetector.getLastLocation()!=null){
            		 // can show map
            		 openAvailableNetworksActivity();
            	 } else {
            		 // show toast
            		 Toast.makeText(m_homeScreenActivity, R.string.findwifTurnOnLocationService, Toast.LENGTH_LONG).show();
            	 }  
             }       
		});	
	}
	
	private void initNearestNetworksList(){
		if(m_availableNetworksList==null){
			m_availableNetworksList = new ArrayList<WeANDSFSearchResponse>();
		}
		
		// The adapter wraps the same list object held in m_availableNetworksList.
		m_nearestNetworksListAdapter = new SearchResultsListAdapter(m_homeScreenActivity, android.R.id.text1, m_availableNetworksList);
		m_nearestNetworksList.setAdapter(m_nearestNetworksListAdapter);
	}
	
	private void setNearestNetworksList(){
		m_nearestNetworksListAdapter.setSearchResultsList(m_availableNetworksList);
	}
	
	private void showProgressBar(boolean showProgressBar){
		// Exactly one of the progress bar and the list is visible: true shows the bar and hides
		// the list, false does the reverse.
		m_progressBarView.setVisibility((showProgressBar) ? View.VISIBLE : View.GONE);
		m_nearestNetworksList.setVisibility((!showProgressBar) ? View.VISIBLE : View.GONE);
	}
	
	private boolean isConnectedNetwork(WeFiExtendedState currentState){
		// Counts as connected when Wi-Fi is up with a state other than NO_INTERNET, or when
		// cellular is up; a null state counts as not connected.
		return (currentState!=null && ((currentState.isWiFiConnected()&&!currentState.getWiFiState().equals(WeFiWiFiState.NO_INTERNET)) || currentState.isCellConnected()));
	}
}
