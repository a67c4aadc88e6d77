package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.PackageChangeReceiver;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.client.IWeFiTestLevelObserver;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.stubs.findwifi.FindWifiServerStub;
import com.bratenor.types.hes.TCategory;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiAppMasterType;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's commands from a bound WeFiTestLevelClient, as GuiSingleWefiApp calls them, in the
 * engine process started as EngineStartTest starts it, with Robolectric's WifiManager as the
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class EngineCommandsTest {

	private Application m_app;
	private WifiManager m_wifi;
	private EngineStartTest.InitReply m_reply;

	@Before
	public void startEngine() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_app = RuntimeEnvironment.getApplication();
		m_wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		SingleWeFiApp.createEulaFile(m_app);
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, m_reply.result);
	}

	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	public static ScanResult scanResult(String ssid, String bssid, String caps, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.capabilities = caps;
		r.level = level;
		r.frequency = 2437;
		return r;
	}

	/** Runs the main looper until the engine has sent n Wi-Fi states. */
	private WeFiBasicState waitForWiFiState(int n) throws Exception {
		for (int i = 0; i < 200 && m_reply.wifiStates.size() < n; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("no Wi-Fi state from the engine", m_reply.wifiStates.size() >= n);
		return m_reply.wifiStates.get(n - 1);
	}

	private static Set<String> ssids(WeFiAPInfo[] aps) {
		Set<String> ssids = new HashSet<String>();
		for (WeFiAPInfo ap : aps) {
			ssids.add(ap.getSSID());
		}
		return ssids;
	}

	private void deviceScans(List<ScanResult> results) {
		shadowOf(m_wifi).setScanResults(results);
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aScanRefreshReturnsTheDevicesScanList() throws Exception {
		m_reply.client.scanRefresh();
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50),
				scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));

		WeFiExtendedState state = (WeFiExtendedState) waitForWiFiState(1);

		assertNotNull(state.getVisibleAPList());
		assertEquals(new HashSet<String>(Arrays.asList("Cafe", "Home")), ssids(state.getVisibleAPList()));
	}

	@Test
	public void aFilteredScanRefreshReturnsOnlyTheAPsAskedFor() throws Exception {
		deviceScans(Arrays.asList(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
		WeFiAPInfo home = ((WeFiExtendedState) waitForWiFiState(1)).getVisibleAPList()[0];

		m_reply.client.filterScanList(Arrays.asList(home));
		m_reply.client.scanRefresh();
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50),
				scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
		WeFiExtendedState state = (WeFiExtendedState) waitForWiFiState(2);

		// Cafe, outside the filter, never reaches the core
		assertEquals(new HashSet<String>(Arrays.asList("Home")), ssids(state.getVisibleAPList()));
	}

	@Test
	public void wiFiOffAndOnTurnTheDevicesWiFi() throws Exception {
		m_reply.client.turnWiFiOff();
		for (int i = 0; i < 100 && m_wifi.isWifiEnabled(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertFalse(m_wifi.isWifiEnabled());

		m_reply.client.turnWiFiOn();
		for (int i = 0; i < 100 && !m_wifi.isWifiEnabled(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(m_wifi.isWifiEnabled());
	}

	/** The device joins the network: its connection info and the network-state broadcast. */
	private void deviceConnects(String ssid, String bssid, int netId) throws Exception {
		EngineAnswersTest.deviceIsOn(ssid, bssid, netId, SupplicantState.COMPLETED);
		ShadowLooper.idleMainLooper();
	}

	/** The scan's AP of that SSID, as the client got it. */
	private WeFiAPInfo visibleAp(String ssid, int n) throws Exception {
		for (WeFiAPInfo ap : ((WeFiExtendedState) waitForWiFiState(n)).getVisibleAPList()) {
			if (ssid.equals(ap.getSSID())) {
				return ap;
			}
		}
		throw new AssertionError(ssid + " not in the scan");
	}

	private WifiConfiguration profile(String ssid) {
		return EngineAnswersTest.profile(m_wifi, ssid);
	}

	/** Runs the main looper until the device has a profile of that SSID. */
	private WifiConfiguration waitForProfile(String ssid) throws Exception {
		for (int i = 0; i < 200 && profile(ssid) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		WifiConfiguration conf = profile(ssid);
		assertNotNull("no profile of " + ssid, conf);
		return conf;
	}

	/** Runs the main looper until the engine's last state is the given one. */
	private WeFiExtendedState waitForLastState(WeFiWiFiState... wanted) throws Exception {
		List<WeFiWiFiState> states = Arrays.asList(wanted);
		for (int i = 0; i < 200; i++) {
			int n = m_reply.wifiStates.size();
			if (n > 0 && states.contains(m_reply.wifiStates.get(n - 1).getWiFiState())) {
				break;
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		WeFiExtendedState last = (WeFiExtendedState) m_reply.wifiStates.get(m_reply.wifiStates.size() - 1);
		assertTrue("last state " + last.getWiFiState(), states.contains(last.getWiFiState()));
		return last;
	}

	@Test
	public void connectToAnOpenNetworkAddsAndEnablesItsProfileAndTheStateMovesToConnected() throws Exception {
		// in monitor mode only the user's request connects
		setAutoMode(false);
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		WeFiAPInfo cafe = visibleAp("Cafe", 1);

		m_reply.client.connect(cafe);
		WifiConfiguration conf = waitForProfile("Cafe");

		assertTrue(conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals(Integer.valueOf(conf.networkId), shadowOf(m_wifi).getLastEnabledNetwork().first);
		deviceConnects("Cafe", "00:11:22:33:44:01", conf.networkId);
		WeFiExtendedState state = waitForLastState(WeFiWiFiState.CHECKING_INTERNET, WeFiWiFiState.INTERNET,
				WeFiWiFiState.NO_INTERNET);
		assertEquals("Cafe", state.getActiveAP().getSSID());
	}

	@Test
	public void connectToAWpaNetworkWithAPasswordAddsItsProfileWithTheKey() throws Exception {
		deviceScans(Arrays.asList(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
		WeFiAPInfo home = visibleAp("Home", 1);

		m_reply.client.connectWithPassword(home, "secret-pass");
		WifiConfiguration conf = waitForProfile("Home");

		assertTrue(conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals("\"secret-pass\"", conf.preSharedKey);
		assertEquals(Integer.valueOf(conf.networkId), shadowOf(m_wifi).getLastEnabledNetwork().first);
		deviceConnects("Home", "00:11:22:33:44:02", conf.networkId);
		WeFiExtendedState state = waitForLastState(WeFiWiFiState.CHECKING_INTERNET, WeFiWiFiState.INTERNET,
				WeFiWiFiState.NO_INTERNET);
		assertEquals("Home", state.getActiveAP().getSSID());
	}

	@Test
	public void aWpaNetworkWithoutAPasswordGetsNoProfile() throws Exception {
		deviceScans(Arrays.asList(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
		WeFiAPInfo home = visibleAp("Home", 1);

		m_reply.client.connect(home);
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertEquals(null, profile("Home"));
	}

	@Test
	public void aNetworkTheDeviceJoinsOutsideTheEngineIsForeign() throws Exception {
		int netId = addDeviceProfile("Home", "secret-pass");

		deviceConnects("Home", "00:11:22:33:44:02", netId);
		WeFiExtendedState state = waitForLastState(WeFiWiFiState.CHECKING_INTERNET, WeFiWiFiState.INTERNET,
				WeFiWiFiState.NO_INTERNET);

		assertEquals(WeFiConnectionModeType.FOREIGN, state.getConnectionMode());
	}

	@Test
	public void disconnectLeavesTheNetworkRemovesTheProfileTheEngineMadeAndTheStateMovesToIdle() throws Exception {
		setAutoMode(false);
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		m_reply.client.connect(visibleAp("Cafe", 1));
		WifiConfiguration conf = waitForProfile("Cafe");
		deviceConnects("Cafe", "00:11:22:33:44:01", conf.networkId);
		waitForLastState(WeFiWiFiState.CHECKING_INTERNET, WeFiWiFiState.INTERNET, WeFiWiFiState.NO_INTERNET);

		m_reply.client.sendInternalCmds(WeFiInternalCmds.DISCONNECT);
		for (int i = 0; i < 200 && shadowOf(m_wifi).isNetworkEnabled(conf.networkId); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertFalse(shadowOf(m_wifi).isNetworkEnabled(conf.networkId));
		assertEquals(null, profile("Cafe"));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
		shadowOf(m_wifi).setConnectionInfo(info);
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		WeFiExtendedState state = waitForLastState(WeFiWiFiState.IDLE);
		assertEquals(null, state.getActiveAP());
	}

	/** Asks for the auto (on) or monitor (off) mode and waits until the engine is in it. */
	private void setAutoMode(boolean on) throws Exception {
		if (on) {
			m_reply.client.turnAutoModeOn();
		} else {
			m_reply.client.turnAutoModeOff();
		}
		for (int i = 0; i < 200 && isMonitor() == on; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(on, !isMonitor());
	}

	private static boolean isMonitor() {
		return EngineContext.extendedState().getConnectionMode() == WeFiConnectionModeType.MONITOR;
	}

	/** Lets the engine act on what it got. */
	private static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	private int addDeviceProfile(String ssid, String psk) {
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + ssid + "\"";
		if (psk == null) {
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			conf.preSharedKey = "\"" + psk + "\"";
		}
		return m_wifi.addNetwork(conf);
	}

	@Test
	public void autoModePicksAnOpenNetworkAndMonitorModeDoesNot() throws Exception {
		setAutoMode(false);
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		waitForWiFiState(1);
		settle();
		assertEquals(null, profile("Cafe"));

		setAutoMode(true);
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		WifiConfiguration conf = waitForProfile("Cafe");

		assertEquals(Integer.valueOf(conf.networkId), shadowOf(m_wifi).getLastEnabledNetwork().first);
	}

	@Test
	public void aBlacklistedNetworkIsKeptOutOfAutoConnect() throws Exception {
		setAutoMode(false);
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		waitForWiFiState(1);

		m_reply.client.setUserPreference(new WeFiSpotPreference("Cafe", WeFiUserPreference.UPRF_BLACKLIST));
		settle();
		setAutoMode(true);
		deviceScans(Arrays.asList(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		waitForWiFiState(2);
		settle();

		assertEquals(null, profile("Cafe"));
	}

	@Test
	public void aForgottenNetworkLosesItsProfileAndIsKeptOutOfAutoConnect() throws Exception {
		setAutoMode(false);
		addDeviceProfile("Home", "secret-pass");
		deviceScans(Arrays.asList(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
		WeFiAPInfo home = visibleAp("Home", 1);

		m_reply.client.forgetAp(home);
		for (int i = 0; i < 200 && profile("Home") != null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(null, profile("Home"));
		setAutoMode(true);
		deviceScans(Arrays.asList(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
		waitForWiFiState(2);
		settle();

		assertEquals(null, profile("Home"));
	}

	@Test
	public void removingTheOpenProfilesKeepsTheEncryptedOnes() throws Exception {
		setAutoMode(false);
		addDeviceProfile("Cafe", null);
		addDeviceProfile("Home", "secret-pass");

		m_reply.client.removeProfiles(RemoveProfilesType.OPEN_PROFILES);
		for (int i = 0; i < 200 && profile("Cafe") != null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertEquals(null, profile("Cafe"));
		assertNotNull(profile("Home"));
	}

	@Test
	public void removingAllProfilesRemovesTheEncryptedOnesToo() throws Exception {
		setAutoMode(false);
		addDeviceProfile("Cafe", null);
		addDeviceProfile("Home", "secret-pass");

		m_reply.client.removeProfiles(RemoveProfilesType.ALL_PROFILES);
		for (int i = 0; i < 200 && !m_wifi.getConfiguredNetworks().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertTrue(m_wifi.getConfiguredNetworks().isEmpty());
	}

	private void waitForSettings() throws Exception {
		for (int i = 0; i < 200 && !m_reply.client.settingChanger().isReady(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("no settings from the engine", m_reply.client.settingChanger().isReady());
	}

	@Test
	public void aSettingChangedThroughTheClientIsKeptAcrossARestart() throws Exception {
		waitForSettings();
		int changed = m_reply.client.settingChanger().getWfShowOpenNetworkNotif() == 0 ? 1 : 0;

		m_reply.client.settingChanger().setWfShowOpenNetworkNotif(changed);
		for (int i = 0; i < 200 && EnginePrefs.getInstance().getWfShowOpenNetworkNotif() != changed; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// the process ends and starts again, with its files and preferences
		EngineStartTest.endProcessSingletons();
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, m_reply.result);
		waitForSettings();

		assertEquals(changed, m_reply.client.settingChanger().getWfShowOpenNetworkNotif());
	}

	@Test
	public void aSettingChangedThroughTheClientIsToldToTheListenersOnBothSides() throws Exception {
		waitForSettings();
		final List<SettingsProperties> engineHeard = new CopyOnWriteArrayList<SettingsProperties>();
		final List<SettingsProperties> clientHeard = new CopyOnWriteArrayList<SettingsProperties>();
		SingleServiceContext.settingChanger().addSettingChangeLstnrItf((property, data) -> engineHeard.add(property));
		m_reply.client.settingChanger().addSettingChangeLstnrItf((property, data) -> clientHeard.add(property));

		m_reply.client.settingChanger().setWfShowOpenNetworkNotif(
				m_reply.client.settingChanger().getWfShowOpenNetworkNotif() == 0 ? 1 : 0);
		for (int i = 0; i < 200 && clientHeard.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertEquals(Arrays.asList(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF), engineHeard);
		assertEquals(Arrays.asList(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF), clientHeard);
	}

	@Test
	public void resetCacheErasesTheCacheFiles() throws Exception {
		File cached = new File(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(),
				"test-cache.bin");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		m_reply.client.resetCache(false);
		for (int i = 0; i < 200 && cached.exists(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertFalse(cached.exists());
	}

	@Test
	public void theCoreFilesStayInternalWhileTheExternalStorageThatIsSetIsNotMounted() throws Exception {
		waitForSettings();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

		m_reply.client.settingChanger().setCpUseExternalStorage(true);
		for (int i = 0; i < 200 && !EnginePrefs.getInstance().getCpUseExternalStorage(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertTrue(EnginePrefs.getInstance().getCpUseExternalStorage());
		assertEquals(WeFiUtil.getInternalCrossPlatformStorageLocation(m_app),
				SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation());
	}

	@Test
	public void searchNetworksInVicinityAnswersWithThePlacesNearTheLocation() throws Exception {
		FindWifiServerStub server = FindWifiServerStub.Start();
		try {
			// Tel Aviv; the places lie 1, 3 and 20 km north of it
			server.AddPlace(place("Near", 1));
			server.AddPlace(place("Middle", 3));
			server.AddPlace(place("Far", 20));
			// the find-Wi-Fi server and search type, as the config tree holds them
			CoreFactory.GetConfig().SetString("/wefi/general/findwifi", "url", server.Url());
			CoreFactory.GetConfig().SetString("/wefi/preferences/findwifi", "type", "online");
			setAutoMode(false);
			addDeviceProfile("Home", "secret-pass");
			deviceConnects("Home", "00:11:22:33:44:02", 0);
			WeANDSFLocation here = new WeANDSFLocation();
			here.setLatitude(TLV_LAT);
			here.setLongitude(TLV_LON);
			WeANDSFSearchFilter filter = new WeANDSFSearchFilter();
			filter.setFocusLocation(here);
			filter.setSearchRadius(5000);
			filter.setMaxResults(50);
			filter.setIncludeSecure(true);
			filter.setIncludeCaptive(true);

			m_reply.client.searchNetworksInVicinity(filter);
			for (int i = 0; i < 500 && m_reply.searchResponses.isEmpty(); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}

			assertEquals(1, m_reply.searchResponses.size());
			List<String> found = new ArrayList<String>();
			for (Object r : m_reply.searchResponses.get(0)) {
				found.add(((WeANDSFSearchResponse) r).getSSID());
			}
			// nearest first, the far one outside the radius
			assertEquals(Arrays.asList("Near", "Middle"), found);
		} finally {
			server.Stop();
		}
	}

	private static final double TLV_LAT = 32.08;
	private static final double TLV_LON = 34.78;

	private static FindWifiServerStub.Place place(String ssid, double kmNorth) {
		return new FindWifiServerStub.Place(ssid, 1, TCategory.CTG_CAFE.FromEnumToInt(), false, ssid + " cafe",
				TLV_LAT + kmNorth / 111.195, TLV_LON, TLocationType.LCT_INDOOR.FromEnumToInt(), "IL", null,
				"Tel Aviv", "Dizengoff", null, 1000L);
	}

	/** A listener of the engine's events that records the ones it gets by name. */
	private static List<String> listenEngineEvents() {
		final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();
		WeFiEventsLstnr lstnr = (WeFiEventsLstnr) java.lang.reflect.Proxy.newProxyInstance(
				EngineCommandsTest.class.getClassLoader(), new Class<?>[] { WeFiEventsLstnr.class },
				new java.lang.reflect.InvocationHandler() {
					@Override
					public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
						if (m.getDeclaringClass() == Object.class) {
							return m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
									: m.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy))
									: "recorder";
						}
						StringBuilder sb = new StringBuilder(m.getName());
						if (m.getName().equals("onAppChangeAction")) {
							sb.append(' ').append(args[0]).append(' ').append(args[1]);
						}
						events.add(sb.toString());
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		SingleServiceContext.getInstance().engineEvntsLstnr().add(lstnr);
		return events;
	}

	@Test
	public void aPackageChangeReachesTheEngine() throws Exception {
		List<String> events = listenEngineEvents();

		// the OS hands the broadcast to the manifest's receiver, in the engine's process
		new PackageChangeReceiver().onReceive(m_app,
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		for (int i = 0; i < 100 && !events.contains("onAppChangeAction INSTALL com.example.other"); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertTrue(events.toString(), events.contains("onAppChangeAction INSTALL com.example.other"));
	}

	/** Runs the main looper until the engine's home folder holds a file named name that holds text. */
	private static String waitForHomeFile(String name, String text) throws Exception {
		File file = new File(SingleServiceContext.getInstance().getHomeDir(), name);
		String content = "";
		for (int i = 0; i < 200 && !content.contains(text); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			content = file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
		}
		return content;
	}

	@Test
	public void anotherEnginesAnnouncementAndCounterReachTheEngine() throws Exception {
		List<String> events = listenEngineEvents();
		EngineStartTest.installEngineAppBeforeThisOne("com.example.otherwefi");
		WeFiEngineAppInfo other = new WeFiEngineAppInfo("com.example.otherwefi", 7, "1.7", "2.0.0.90", 1000L, null,
				WeFiAppMasterType.UNKNOWN, null, false, false, "clients.example");

		// the other app's engine broadcasts, as MultipleInstancesHelper's send methods do
		m_app.sendBroadcast(new Intent(MultipleInstancesHelper.INIT_SERVICE_INTENT_ACTION)
				.putExtra(MultipleInstancesHelper.APP_INFO, other));
		m_app.sendBroadcast(new Intent(MultipleInstancesHelper.UPDATE_CUSTOM_COUNTER_INTENT_ACTION)
				.putExtra(MultipleInstancesHelper.APP_INFO, other).putExtra(MultipleInstancesHelper.API_KEY, "key7")
				.putExtra(MultipleInstancesHelper.COUNTER_NAME, "visits").putExtra(MultipleInstancesHelper.COUNTER_VALUE, 3L));

		String appInfo = waitForHomeFile("AppInfo.txt", "com.example.otherwefi");
		assertTrue(appInfo, appInfo.contains("com.example.otherwefi") && appInfo.contains(m_app.getPackageName()));
		String counters = waitForHomeFile("CustomCounters.txt", "key7/visits");
		assertTrue(counters, counters.contains("key7/visits") && counters.contains("3"));
		// the other engine, installed first, is the master: this engine may not run
		assertTrue(events.toString(), events.contains("initFailed"));
	}

	/** What the app of package pkg hears of the engines' announcements; holdsPermission: it asks for the engines' permission. */
	private List<String> appListening(String pkg, boolean holdsPermission) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		if (holdsPermission) {
			info.requestedPermissions = new String[] {MultipleInstancesHelper.RECEIVER_PERMISSION};
			info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
		}
		shadowOf(m_app.getPackageManager()).installPackage(info);
		final List<String> heard = new CopyOnWriteArrayList<String>();
		m_app.createPackageContext(pkg, 0).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter(MultipleInstancesHelper.INIT_SERVICE_INTENT_ACTION), Context.RECEIVER_EXPORTED);
		return heard;
	}

	@Test
	public void thisEnginesAnnouncementReachesOnlyTheAppsHoldingTheEnginesPermission() throws Exception {
		List<String> maker = appListening("com.example.otherwefi", true);
		List<String> stranger = appListening("com.example.stranger", false);

		MultipleInstancesHelper.sendInitServiceIntent(m_app, "test");
		ShadowLooper.idleMainLooper();

		assertEquals(1, maker.size());
		assertTrue("the app info goes to no other app", stranger.isEmpty());
	}

	@Test
	public void anSdkAppsInitRecordsItsPackage() throws Exception {
		final String sdkPkg = "com.example.sdkapp";
		PackageInfo info = new PackageInfo();
		info.packageName = sdkPkg;
		info.versionName = "3.1";
		shadowOf(m_app.getPackageManager()).installPackage(info);
		Context sdkApp = new ContextWrapper(m_app) {
			@Override
			public String getPackageName() {
				return sdkPkg;
			}

			@Override
			public Context getApplicationContext() {
				return this;
			}
		};
		// the SDK app binds the engine's service
		String action = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
		Intent bind = new Intent(action).setPackage(sdkPkg);
		shadowOf(m_app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(sdkPkg, SdkService.class.getName()), SdkService.getInstance().onBind(bind));
		WeFiTestLevelClient client = new WeFiTestLevelClient();
		client.setServiceName(action);

		client.init(sdkApp, null, (IWeFiTestLevelObserver) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IWeFiTestLevelObserver.class }, (p, m, a) -> null));

		String reported = waitForHomeFile("ReportedSdkPackages.txt", sdkPkg);
		assertTrue(reported, reported.contains(sdkPkg) && reported.contains("3.1"));
	}

	@Test
	public void theDevicesEventsReachTheEngineListeners() throws Exception {
		List<String> events = listenEngineEvents();
		List<String> wanted = Arrays.asList("onAirplaneModeChanged", "onBatteryStateChanged", "onCellServiceStateChanged");

		m_app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		m_app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		ServiceState service = new ServiceState();
		service.setState(ServiceState.STATE_IN_SERVICE);
		shadowOf((TelephonyManager) m_app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(service);
		for (int i = 0; i < 100 && !events.containsAll(wanted); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertTrue(events.toString(), events.containsAll(wanted));
	}

	@Test
	public void theLocationDetectorReportsTheDevicesLocation() throws Exception {
		LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(TLV_LAT);
		loc.setLongitude(TLV_LON);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		// a release build does not read the developers' location file
		File mock = writeLocationFile();
		try {
			m_reply.client.sendInternalCmds(WeFiInternalCmds.REQUEST_LOCATION);
			WeFiLocation got = waitForLocation();

			assertEquals(TLV_LAT, got.getLatitude(), 1e-6);
			assertEquals(TLV_LON, got.getLongitude(), 1e-6);
		} finally {
			mock.delete();
		}
	}

	/** The developers' location file on the shared storage: New York. */
	private static File writeLocationFile() throws Exception {
		File mock = new File(Environment.getExternalStorageDirectory(), "wefi/location.txt");
		mock.getParentFile().mkdirs();
		java.nio.file.Files.write(mock.toPath(), "40.7128, -74.006".getBytes("US-ASCII"));
		return mock;
	}

	@Test
	public void theMockLocationFileOverridesTheDevicesLocation() throws Exception {
		LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(TLV_LAT);
		loc.setLongitude(TLV_LON);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		// a debuggable build
		m_app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		File mock = writeLocationFile();
		try {
			m_reply.client.sendInternalCmds(WeFiInternalCmds.REQUEST_LOCATION);
			WeFiLocation got = waitForLocation();

			assertEquals(40.7128, got.getLatitude(), 1e-6);
			assertEquals(-74.006, got.getLongitude(), 1e-6);
		} finally {
			mock.delete();
		}
	}

	private static WeFiLocation waitForLocation() throws Exception {
		for (int i = 0; i < 200 && EngineContext.extendedState().getWeFiLocation() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		WeFiLocation got = EngineContext.extendedState().getWeFiLocation();
		assertNotNull("no location", got);
		return got;
	}

	@Test
	public void theServersDormantSettingQuitsTheEngine() throws Exception {
		List<String> events = listenEngineEvents();

		// the server's connect answer sets it, as the server talker writes it: an hour from now
		CoreFactory.GetConfig().SetInt64("/wefi/runtime/dormant", "until", System.currentTimeMillis() / 1000 + 3600);
		CoreFactory.GetConfig().SetInt32("/wefi/runtime/dormant", "is_dormant", 1);
		Intent stopped = null;
		for (int i = 0; i < 300 && stopped == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			stopped = shadowOf(m_app).getNextStoppedService();
		}

		assertTrue(events.toString(), events.contains("onQuit"));
		// the engine's service was asked to stop
		assertNotNull("the engine's service was not stopped", stopped);
		assertEquals(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName(), stopped.getAction());

		// the engine started again within the hour stays dormant
		EngineStartTest.endProcessSingletons();
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.INIT_FAILED_DORMANT_MODE, m_reply.result);
	}

	@Test
	public void theFirstRunAfterAnInstallIsRecorded() throws Exception {
		EnginePrefs prefs = (EnginePrefs) EnginePrefs.getInstance();

		assertTrue(UpgradeManager.getInstance().isFirstRunAfterInstallOrUpgrade());
		assertTrue(UpgradeManager.getInstance().isFirstInstall());
		assertTrue(prefs.installTime() > 0);
		assertEquals(WeFiVersionManager.weFiVer(), prefs.savedWeFiVer());
	}

	@Test
	public void theFirstRunAfterAnUpgradeIsRecordedAndTheNextRunIsNot() throws Exception {
		EnginePrefs prefs = (EnginePrefs) EnginePrefs.getInstance();
		long installTime = prefs.installTime();
		prefs.savedWeFiVer("0.0.1");

		// the upgraded app's process starts
		EngineStartTest.endProcessSingletons();
		m_reply = EngineStartTest.startEngineAndInitClient();
		prefs = (EnginePrefs) EnginePrefs.getInstance();

		assertTrue(UpgradeManager.getInstance().isFirstRunAfterInstallOrUpgrade());
		assertFalse(UpgradeManager.getInstance().isFirstInstall());
		assertEquals(installTime, prefs.installTime());
		assertEquals(WeFiVersionManager.weFiVer(), prefs.savedWeFiVer());

		EngineStartTest.endProcessSingletons();
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertFalse(UpgradeManager.getInstance().isFirstRunAfterInstallOrUpgrade());
	}

	@Test
	public void resetCacheWithQuitErasesTheCacheAndQuits() throws Exception {
		List<String> events = listenEngineEvents();
		File cached = new File(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(),
				"test-cache.bin");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		m_reply.client.resetCache(true);
		for (int i = 0; i < 200 && cached.exists(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		assertFalse(cached.exists());
		assertTrue(events.toString(), events.contains("onQuit"));
	}
}
