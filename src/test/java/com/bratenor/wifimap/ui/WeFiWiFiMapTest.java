package com.bratenor.wifimap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.ui.EngineBinderStandIn;
import com.bratenor.ui.EngineStates;
import com.bratenor.ui.UiProcess;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The find-Wi-Fi map and list screen in the UI process: opened from the home screen, it
 * asks the engine (the test's binder stand-in) for the places near the location, shows them as
 * markers and as list rows, and searches again where the map is moved to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeFiWiFiMapTest {
	private static final double LAT = 32.0853;
	private static final double LNG = 34.7818;

	/** The engine stand-in, also keeping the filter of each vicinity search. */
	static class MapEngine extends EngineBinderStandIn {
		final List<WeANDSFSearchFilter> searches = new ArrayList<WeANDSFSearchFilter>();

		@Override
		public void searchNetworksInVicinity(IWeFiCallback c, WeFiSdkClientIdentity id, WeANDSFSearchFilter f, boolean count) {
			searches.add(f);
			super.searchNetworksInVicinity(c, id, f, count);
		}

		double[] lastFocus() {
			return focus(searches.get(searches.size() - 1));
		}
	}

	private UiProcess m_ui;
	private MapEngine m_engine;

	@Before
	public void setUp() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_ui = new UiProcess();
		m_engine = new MapEngine();
		shadowOf(m_ui.app).setComponentNameAndServiceForBindService(
				new ComponentName(m_ui.app.getPackageName(), "com.bratenor.engine.sdk.SdkService"), m_engine);
		Settings.Secure.putString(m_ui.app.getContentResolver(), "location_providers_allowed", "network");
		shadowOf((LocationManager) m_ui.app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	/** The device's last known place, as the network provider reports it. */
	private void setLocation(double lat, double lng) {
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(30);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) m_ui.app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
	}

	/** Where a search filter is centred: the filter as it crosses the binder. */
	static double[] focus(WeANDSFSearchFilter filter) {
		Parcel p = Parcel.obtain();
		filter.writeToParcel(p, 0);
		p.setDataPosition(0);
		WeANDSFLocation loc = p.readParcelable(WeANDSFLocation.class.getClassLoader());
		p.recycle();
		Parcel q = Parcel.obtain();
		loc.writeToParcel(q, 0);
		q.setDataPosition(0);
		double[] latLng = {q.readDouble(), q.readDouble()};
		q.recycle();
		return latLng;
	}

	private static void assertFocus(double lat, double lng, double[] focus) {
		assertEquals(lat, focus[0], 1e-9);
		assertEquals(lng, focus[1], 1e-9);
	}

	private static WeANDSFSearchResponse place(String ssid, WeANDSFApCategories category, double lat, double lng,
			String street, double distance) {
		WeANDSFSearchResponse r = new WeANDSFSearchResponse();
		r.setSSID(ssid);
		r.setCategory(category);
		r.setVenue(new WeANDSFVenue(lat, lng, street, "Tel Aviv"));
		r.setDistance(distance);
		return r;
	}

	private static List<WeANDSFSearchResponse> nearby() {
		List<WeANDSFSearchResponse> places = new ArrayList<WeANDSFSearchResponse>();
		places.add(place("CafeNet", WeANDSFApCategories.COFFEESHOP, 32.0860, 34.7825, "Dizengoff 1", 96));
		places.add(place("CityLib", WeANDSFApCategories.LIBRARY, 32.0890, 34.7790, "", 554));
		return places;
	}

	/** The home screen with the EULA accepted and the engine's first state delivered. */
	private HomeScreenActivity home() throws Exception {
		return home(EngineStates.wifiWithInternet("CafeNet"));
	}

	private HomeScreenActivity home(com.bratenor.sdk.common.WeFiExtendedState first) throws Exception {
		SingleWeFiApp.createEulaFile(m_ui.app);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		UiProcess.idle();
		m_engine.sendInitReply(WeANDSFResults.OK, first, null);
		UiProcess.idle();
		return home;
	}

	/** The texts of the TextViews under view. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The map screen's intent among the screens the home screen started (a first run also opens the tutorial). */
	private static Intent startedMap(HomeScreenActivity home) {
		for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
			if (WeFiWiFiMapActivity.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/** Opens the map screen with the home screen's show-map button; returns it once drawn. */
	private WeFiWiFiMapActivity openMap(HomeScreenActivity home) {
		home.findViewById(com.bratenor.ui.main.R.id.findwifiShowMapButton).performClick();
		Intent intent = startedMap(home);
		assertNotNull("the show-map button opens the map screen", intent);
		WeFiWiFiMapActivity map = Robolectric.buildActivity(WeFiWiFiMapActivity.class, intent).setup().get();
		UiProcess.idle();
		return map;
	}

	@Test
	public void withALocationTheScreenSearchesNearItAndShowsThePlacesOnBothTabs() throws Exception {
		setLocation(LAT, LNG);
		HomeScreenActivity home = home();
		assertFocus(LAT, LNG, m_engine.lastFocus());
		View waiting = home.findViewById(com.bratenor.ui.main.R.id.networksListProgressBarLayout);
		assertEquals("the progress bar stands in for the list until the answer", View.VISIBLE, waiting.getVisibility());
		m_engine.callback().onWeANDSFSearchResponse(nearby(), true);
		UiProcess.idle();
		assertEquals(View.GONE, waiting.getVisibility());

		m_engine.searches.clear();
		WeFiWiFiMapActivity map = openMap(home);
		UiProcess.shot(map, "map-tab");
		assertTrue("the map asks the engine for the places around the location", !m_engine.searches.isEmpty());
		assertFocus(LAT, LNG, m_engine.lastFocus());
		Fragment mapTab = map.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(mapTab instanceof SupportMapFragment);
		List<String> markers = texts(mapTab.getView());
		assertTrue(markers.toString(), markers.contains("CafeNet"));
		assertTrue(markers.toString(), markers.contains("Dizengoff 1, Tel Aviv"));
		assertTrue(markers.toString(), markers.contains("CityLib"));

		// The engine answers with a new place: it joins the map.
		List<WeANDSFSearchResponse> more = nearby();
		more.add(place("Station", WeANDSFApCategories.TRANSPORTATION, 32.0830, 34.7900, "Arlozorov", 1340));
		m_engine.callback().onWeANDSFSearchResponse(more, true);
		UiProcess.idle();
		assertTrue(texts(mapTab.getView()).contains("Station"));

		// The list tab shows the same places with their distances (miles, the default units).
		map.getSupportActionBar().selectTab(map.getSupportActionBar().getTabAt(1));
		UiProcess.idle();
		UiProcess.shot(map, "list-tab");
		assertEquals(map.getString(R.string.wifiMapListFound, 3), text(map.getWindow().getDecorView(), R.id.networksFoundNumberTextView));
		ListView list = (ListView) map.findViewById(R.id.searchResultsListView);
		assertEquals("three places and the closing text row", 4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Station", text(row, R.id.networkNameTextView));
		assertEquals("Arlozorov, Tel Aviv", text(row, R.id.networkAddressTextView));
		assertEquals("0.83 mi", text(row, R.id.networkDistanceTextView));
		assertEquals("0.06 mi", text(list.getAdapter().getView(0, null, list), R.id.networkDistanceTextView));
		assertEquals(map.getString(R.string.wifiMapListTagMore),
				((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
	}

	@Test
	public void withoutAConnectionTheScreenOpensOnItsListWithThePlacesHomeHad() throws Exception {
		setLocation(LAT, LNG);
		HomeScreenActivity home = home(EngineStates.noneWifiOff());
		m_engine.callback().onWeANDSFSearchResponse(nearby(), true);
		UiProcess.idle();

		WeFiWiFiMapActivity map = openMap(home);
		UiProcess.shot(map, "list-tab-first");
		assertEquals(1, map.getSupportActionBar().getSelectedNavigationIndex());
		ListView list = (ListView) map.findViewById(R.id.searchResultsListView);
		assertEquals("the two places and the closing text row", 3, list.getAdapter().getCount());
		assertEquals("CityLib", text(list.getAdapter().getView(1, null, list), R.id.networkNameTextView));
		assertEquals(map.getString(R.string.wifiMapListTagMore),
				((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
	}

	@Test
	public void movingTheMapSearchesAroundTheNewCentre() throws Exception {
		setLocation(LAT, LNG);
		HomeScreenActivity home = home();
		m_engine.callback().onWeANDSFSearchResponse(nearby(), true);
		UiProcess.idle();
		WeFiWiFiMapActivity map = openMap(home);
		SupportMapFragment mapTab = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content);

		m_engine.searches.clear();
		mapTab.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(32.1000, 34.8000)));
		UiProcess.idle();
		assertEquals(1, m_engine.searches.size());
		assertFocus(32.1000, 34.8000, m_engine.lastFocus());

		// Zooming out past 13 is undone, and the search follows the camera.
		m_engine.searches.clear();
		mapTab.getMap().moveCamera(CameraUpdateFactory.zoomTo(10));
		UiProcess.idle();
		assertEquals("one search at zoom 10, one after the zoom is put back to 13", 2, m_engine.searches.size());
		assertFocus(32.1000, 34.8000, m_engine.lastFocus());
	}

	@Test
	public void withoutALocationTheShowMapButtonShowsItsToast() throws Exception {
		HomeScreenActivity home = home();
		home.findViewById(com.bratenor.ui.main.R.id.findwifiShowMapButton).performClick();
		assertEquals(home.getString(com.bratenor.ui.main.R.string.findwifTurnOnLocationService), ShadowToast.getTextOfLatestToast());
		assertNull("no map without a location", startedMap(home));
	}

	/** The map screen opened near LAT/LNG with the places found there, on its list tab. */
	private WeFiWiFiMapActivity listTabWithThePlacesNearby() throws Exception {
		setLocation(LAT, LNG);
		HomeScreenActivity home = home();
		m_engine.callback().onWeANDSFSearchResponse(nearby(), true);
		UiProcess.idle();
		WeFiWiFiMapActivity map = openMap(home);
		map.getSupportActionBar().selectTab(map.getSupportActionBar().getTabAt(1));
		UiProcess.idle();
		return map;
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void navigatingOnADeviceWithDecimalCommasOpensThePlacesGeoLink() throws Exception {
		WeFiWiFiMapActivity map = listTabWithThePlacesNearby();

		ListView list = (ListView) map.findViewById(R.id.searchResultsListView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.navigationButton).performClick();
		assertEquals("geo:32.086000,34.782500?z=18", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void navigatingWithoutANavigationAppShowsTheDialog() throws Exception {
		WeFiWiFiMapActivity map = listTabWithThePlacesNearby();

		shadowOf(m_ui.app).checkActivities(true);
		ListView list = (ListView) map.findViewById(R.id.searchResultsListView);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.navigationButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no navigation app: the dialog offers the store", dialog);
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.androidPlayStoreLintTextView));
	}
}
