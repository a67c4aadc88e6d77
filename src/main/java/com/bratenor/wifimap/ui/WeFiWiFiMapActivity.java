/*
 * Hosts a map tab and a list tab for hotspot search results, and tracks the device location for
 * both. onCreate checks Play services, reads the initial results and the start-tab flag from the
 * intent, builds the list adapter and both fragments, and asks for a location fix. SDK callbacks
 * then refresh the adapter and map with new results, and location fixes are forwarded to the
 * fragment whose tab is selected. The fragments reach the shared list, adapter and location
 * through the package-private getters. onStop stops location updates. onStop, onResume and
 * onDestroy keep this activity's entry in the stopped-activity bookkeeping up to date.
 */
package com.bratenor.wifimap.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.WeFiBaseActionBarActivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * class WeFiWiFiMapActivity - Handel hold the tabs of the application : 
 * list and map tabs and handles location - coordinate location,
 * update sub tab with location data  
 */
public class WeFiWiFiMapActivity extends WeFiBaseActionBarActivity implements LocationDetectedListener {
	/**
	 * Set as tab tags; onLocationDetected compares against them to find the visible tab.
	 */
	private static final String MAP_TAB_TAG = "mapTabTag";
	private static final String LIST_TAB_TAG = "listTabTag";

	/**
	 * Intent extra keys: a parcelable list of results, and whether to open on the list tab.
	 */
	public static final String WIFI_MAP_LIST_EXTRA_KEY = "wifiMapListExtraKey";
	public static final String WIFI_MAP_SHOW_LIST_KEY = "wifiMapShowListKey";
	
	/**
	 * The current results. The intent extra replaces them in onCreate, and each search response
	 * replaces them again.
	 */
	private List<WeANDSFSearchResponse> m_wifiMapList = new ArrayList<WeANDSFSearchResponse>();
	private boolean m_startWithList;
	private WeFiLocationDetector m_locationDetector;
	/**
	 * The location shared with the fragments through getLocation and setLocation.
	 */
	private WeFiLocation m_location;

	private WeFiWiFiMapMapFragment m_mapFragment;
	
	private WeFiWiFiMapListFragment m_listFragment;
	private SearchResultsListAdapter m_availableListAdapter;


	public WeFiWiFiMapActivity() {
		super();
		// This activity, which implements LocationDetectedListener, is handed to the detector,
		// which is created before onCreate runs.
		m_locationDetector = new WeFiLocationDetector(this,0L,100.0F);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.d("WeFiWiFiMapActivity.onCreate started");

		try {
			// Tab navigation mode is set first so the tabs added in setActionBarTabs are shown.
			setActionBar();
			// The adapter and fragments are created only when Play services are available.
			// Otherwise they stay null, and onLocationDetected would dereference them.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode == ConnectionResult.SUCCESS) {
				// This call's checked exception is handled by the first catch below, which reports
				// it but leaves the activity open.
				MapsInitializer.initialize(getApplicationContext());
				View androidContent = findViewById(android.R.id.content);
				int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.activityLargeHorizontalMargin);
				androidContent.setPadding(horizontalPadding, 0, horizontalPadding, 0);
				androidContent.setBackgroundResource(R.color.screenBackground);
				// set the wifi map list from extra
				m_wifiMapList = getIntent().getParcelableArrayListExtra(WIFI_MAP_LIST_EXTRA_KEY);

				// Defaults to false, which leaves the map tab showing first.
				m_startWithList = getIntent().getBooleanExtra(WIFI_MAP_SHOW_LIST_KEY, false);
				
				setActionBarTabs();
				// getView builds its own rows, so the text1 id is not used to lay them out.
				m_availableListAdapter = new SearchResultsListAdapter(this, android.R.id.text1, m_wifiMapList);
				// as onSearchResponse does: the list gets its closing text rows from the start
				m_availableListAdapter.setSearchResultsList(m_wifiMapList);
				if (m_locationDetector != null){
					// Both GPS and network providers are asked, so a fix can arrive from either
					// one.
					m_locationDetector.acquireCurrentLocation(EnumSet.of(WeFiLocationProvider.GPS,WeFiLocationProvider.NETWORK));
				}
				// The last known fix is taken now so the fragments have a location before the
				// first detection callback.
				m_location = WeFiLocationDetector.getLastLocation();
				LOG.d("WeFiWiFiMapActivity.onCreate m_startWithList = ", m_startWithList);

			} else {

				// On failure only the Play services error dialog appears; no tabs, adapter or
				// fragments are created.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();

			}

		} catch (GooglePlayServicesNotAvailableException e) {
			LOG.e("WeFiWiFiMapActivity.onCreate - GooglePlayServicesNotAvailableException");
			ErrorReportsMngr.errorReport(e);

		}

		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
			// Any other failure during setup is reported and closes the activity.
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		LOG.d("WeFiWiFiMapActivity.onStart started");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LOG.d("WeFiWiFiMapActivity.onResume started");
		GuiSingleWefiApp.getInstance().doInternetTest();

		// The activity is added to the stopped set in onStop and removed from it here and in
		// onDestroy.
		WeFiActivity.removeWeFiStoppedActivity(this);

	}

	@Override
	protected void onPause() {
		LOG.d("WeFiWiFiMapActivity.onPause started");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LOG.d("WeFiWiFiMapActivity.onStop started");
		if (m_locationDetector != null){
			// Location updates stop while the activity is not visible.
			m_locationDetector.unregisterLocationListener(null);
		}
		WeFiActivity.addWeFiStoppedActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.d("WeFiWiFiMapActivity.onDestroy started");
		WeFiActivity.removeWeFiStoppedActivity(this);

	}
	/**
	 * initialization of the wifi map activity
	 * @param wefiState WeFi state
	 */
	@Override
	public void init(WeFiExtendedState wefiState) {
		super.init(wefiState);
		LOG.d("WeFiWiFiMapActivity.init - dismiss waiting dialog");
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,	String failedDescription) {
		super.initFailed(failedReason, failedDescription);
		// The failure reason and description go into the error report before the activity closes.
		ErrorReportsMngr.errorReport(
							new Throwable("WeFiwifiMapActivity.initFailed, failedReason - " 
										+ failedReason 
										+ " ," 
										+ "failedDescription - " 
										+ failedDescription));
		
		finish();
	}
	/**
	 * get the list of HotSpot around you issued by WeFi SDK ANDSF server
	 * @param networks list of networks around you, from ANDSF server
	 */
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks) {
		// The list is stored even when the views do not exist, so getWifiMapNetworksList and
		// onRequestError still see the newest results.
		m_wifiMapList = networks;
		// Both are null when the Play services check in onCreate failed.
		if (m_availableListAdapter == null || m_mapFragment == null) {
			return;
		}
		m_availableListAdapter.setSearchResultsList(networks);
		m_mapFragment.updateWifiMap(networks);
	}
	/**
	 * callback when request to WeFi SDK ANDSF server error
	 */
	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {   
		// After a failed vicinity search the last known results are shown again. The adapter
		// copies them before appending its text rows, so this does not add duplicate rows.
		if (reqType.equals(WeFiRequests.SEARCH_NETWORKS_IN_VICINITY) && m_availableListAdapter != null) {
			m_availableListAdapter.setSearchResultsList(m_wifiMapList);
		}
		LOG.d("WeFiWiFiMapActivity.onRequestError - reqType=,",reqType,"error=",error);
	}
	/**
	 * method that gets the associate activity type
	 */
	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.FIND_WIFI_ACTIVITY;
	}
	// location handling
	@Override
	public void onLocationDetected(WeFiLocation loc) {
		m_location = loc;
		// Only the fragment whose tab is selected is notified. m_location is updated either way,
		// so the other tab can read the fix through getLocation.
		ActionBar.Tab currentTab = getSupportActionBar().getSelectedTab();
		if (currentTab.getTag().equals(LIST_TAB_TAG)) {
			m_listFragment.onLocationDetected(loc);
		}
		if (currentTab.getTag().equals(MAP_TAB_TAG)) {
			m_mapFragment.onLocationDetected(loc);
		}
	}

	List<WeANDSFSearchResponse> getWifiMapNetworksList() {
		return m_wifiMapList;
	}

	SearchResultsListAdapter getNetworkListAdapter() {
		return m_availableListAdapter;
	}

	WeFiLocation getLocation() {
		return m_location;
	}

	/**
	 * The shared WeFiLocation is changed in place, so anyone holding the same object sees the new
	 * coordinates.
	 */
	void setLocation(double latitude, double longitude) {
		m_location.setLatitude(latitude);
		m_location.setLongitude(longitude);
	}

	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
	}
	/**
	 * update interface with new data and location for 
	 * updating map and list schema and view perspective
	 */
	private void setActionBarTabs() {
		ActionBar actionBar = getSupportActionBar();

		// Each fragment is created once here and then reused across tab switches by its
		// TabListener.
		m_listFragment = (WeFiWiFiMapListFragment) Fragment.instantiate(this, WeFiWiFiMapListFragment.class.getName());
		m_mapFragment = (WeFiWiFiMapMapFragment) Fragment.instantiate(this,WeFiWiFiMapMapFragment.class.getName());

		// The map tab is added first and gets index 0, and the list tab gets index 1.
		// selectTab(getTabAt(1)) below depends on this order.
		actionBar.addTab(actionBar.newTab()
				.setTag(MAP_TAB_TAG)
				.setText(R.string.wifiMapMap)
				.setIcon(android.R.drawable.ic_menu_mapmode)
				.setTabListener(new TabListener<WeFiWiFiMapMapFragment>(m_mapFragment)));
		
		actionBar.addTab(actionBar.newTab()
				.setTag(LIST_TAB_TAG)
				.setText(R.string.wifiMapList)
				.setIcon(android.R.drawable.ic_menu_sort_by_size)
				.setTabListener(new TabListener<WeFiWiFiMapListFragment>(m_listFragment)));

		// Without this, the action bar keeps the first tab added, the map, selected.
		if (m_startWithList) {
			actionBar.selectTab(actionBar.getTabAt(1));
		}
	}
	/**
	 * class TabListener - listener for switch fragment per tab
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {

		private Fragment m_fragment;

		public TabListener(Fragment fragment) {
			m_fragment = fragment;
		}
		/**
		 * replace fragment method
		 */
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// The framework commits the transaction it passes in, so replace alone swaps the shown
			// fragment in the content container.
			ft.replace(android.R.id.content, m_fragment);
		}
		/**
		 * fragment method unselected
		 */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			//do nothing
		}
		/**
		 * fragment method re-selected
		 */
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			//do nothing
		}
	}

}
