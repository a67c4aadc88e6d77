package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.EngineContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * A wrong WPA password, in the engine process started as EngineStartTest starts it, with
 * Robolectric's WifiManager as the device: the supplicant associates, fails to authenticate and
 * drops. The engine reads no password error of its own: the drop while associating fails the
 * association in the core, and the client gets the state back to idle with no active AP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class WrongPasswordTest {

	private static final String HOME_BSSID = "00:11:22:33:44:02";

	private Application m_app;
	private WifiManager m_wifi;
	private EngineStartTest.InitReply m_reply;

	@Before
	public void newProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_app = RuntimeEnvironment.getApplication();
		m_wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		SingleWeFiApp.createEulaFile(m_app);
	}

	private void startEngine() throws Exception {
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, m_reply.result);
	}

	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	private void deviceScansHome() {
		ScanResult r = new ScanResult();
		r.SSID = "Home";
		r.BSSID = HOME_BSSID;
		r.capabilities = "[WPA2-PSK-CCMP][ESS]";
		r.level = -60;
		r.frequency = 2437;
		shadowOf(m_wifi).setScanResults(Arrays.asList(r));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper();
	}

	/** The supplicant's state as the device reports it, with its error when it has one. */
	private void deviceSupplicant(SupplicantState supState, int netId, Integer error) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(supState);
		if (supState != SupplicantState.DISCONNECTED) {
			shadowOf(info).setSSID("Home");
			shadowOf(info).setBSSID(HOME_BSSID);
			shadowOf(info).setNetworkId(netId);
		} else {
			shadowOf(info).setNetworkId(-1);
		}
		shadowOf(m_wifi).setConnectionInfo(info);
		Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) supState);
		if (error != null) {
			intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error.intValue());
		}
		m_app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private WifiConfiguration profile(String ssid) {
		for (WifiConfiguration conf : m_wifi.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(conf.SSID)) {
				return conf;
			}
		}
		return null;
	}

	private WifiConfiguration waitForProfile(String ssid) throws Exception {
		for (int i = 0; i < 200 && profile(ssid) == null; i++) {
			idle();
		}
		WifiConfiguration conf = profile(ssid);
		assertNotNull("no profile of " + ssid, conf);
		return conf;
	}

	private WeFiExtendedState waitForLastState(WeFiWiFiState wanted) throws Exception {
		for (int i = 0; i < 200 && !isLast(wanted); i++) {
			idle();
		}
		assertTrue("no " + wanted + " state from the engine", isLast(wanted));
		return (WeFiExtendedState) m_reply.wifiStates.get(m_reply.wifiStates.size() - 1);
	}

	private boolean isLast(WeFiWiFiState wanted) {
		int n = m_reply.wifiStates.size();
		return n > 0 && m_reply.wifiStates.get(n - 1).getWiFiState() == wanted;
	}

	private WeFiAPInfo visibleHome() throws Exception {
		for (int i = 0; i < 200 && m_reply.wifiStates.isEmpty(); i++) {
			idle();
		}
		return ((WeFiExtendedState) m_reply.wifiStates.get(0)).getVisibleAPList()[0];
	}

	private static void idle() throws Exception {
		ShadowLooper.idleMainLooper();
		Thread.sleep(10);
	}

	@Test
	public void aWrongPasswordEndsIdleWithNoActiveApAndTheEngineBackInAuto() throws Exception {
		startEngine();
		deviceScansHome();
		m_reply.client.connectWithPassword(visibleHome(), "wrong-pass");
		WifiConfiguration conf = waitForProfile("Home");
		assertEquals("\"wrong-pass\"", conf.preSharedKey);

		deviceSupplicant(SupplicantState.ASSOCIATING, conf.networkId, null);
		waitForLastState(WeFiWiFiState.ASSOCIATING);
		assertEquals(WeFiConnectionModeType.FOREIGN, EngineContext.extendedState().getConnectionMode());
		deviceSupplicant(SupplicantState.DISCONNECTED, conf.networkId, WifiManager.ERROR_AUTHENTICATING);

		WeFiExtendedState state = waitForLastState(WeFiWiFiState.IDLE);
		assertEquals(null, state.getActiveAP());
		// a WPA profile is not one the engine removes: the typed key stays for the user to change
		assertEquals("\"wrong-pass\"", profile("Home").preSharedKey);
		// the user's network is left: back to an auto mode after the foreign mode's wait
		for (int i = 0; i < 800 && isForeign(); i++) {
			idle();
		}
		assertNotEquals(WeFiConnectionModeType.FOREIGN, EngineContext.extendedState().getConnectionMode());
	}

	private static boolean isForeign() {
		return EngineContext.extendedState().getConnectionMode() == WeFiConnectionModeType.FOREIGN;
	}

	@Test
	public void aDropWhileAssociatingCountsAConnectionFailureOfTheAp() throws Exception {
		WifiConfiguration stored = new WifiConfiguration();
		stored.SSID = "\"Home\"";
		stored.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		stored.preSharedKey = "\"wrong-pass\"";
		stored.status = WifiConfiguration.Status.ENABLED; // saved, not the one in use
		// the device holds the profile, with its wrong key, when the engine starts, on no network
		int netId = m_wifi.addNetwork(stored);
		WifiInfo none = ShadowWifiInfo.newInstance();
		shadowOf(none).setSupplicantState(SupplicantState.DISCONNECTED);
		shadowOf(none).setNetworkId(-1);
		shadowOf(m_wifi).setConnectionInfo(none);
		startEngine();
		m_reply.client.turnAutoModeOn();
		for (int i = 0; i < 200 && EngineContext.extendedState().getConnectionMode() == WeFiConnectionModeType.MONITOR; i++) {
			idle();
		}
		deviceScansHome();
		// the auto mode picks the network of the stored profile
		for (int i = 0; i < 200 && !shadowOf(m_wifi).isNetworkEnabled(netId); i++) {
			idle();
		}
		assertTrue(shadowOf(m_wifi).isNetworkEnabled(netId));

		deviceSupplicant(SupplicantState.ASSOCIATING, netId, null);
		WeFiExtendedState associating = waitForLastState(WeFiWiFiState.ASSOCIATING);
		assertEquals("Home", associating.getActiveAP().getSSID());
		assertEquals(0, connectionFailures(HOME_BSSID));
		deviceSupplicant(SupplicantState.DISCONNECTED, netId, WifiManager.ERROR_AUTHENTICATING);
		waitForLastState(WeFiWiFiState.IDLE);

		assertEquals(1, connectionFailures(HOME_BSSID));
	}

	/** The core's count of connection failures of the AP, as its behaviour data hands it on. */
	@SuppressWarnings("unchecked")
	private static int connectionFailures(String bssid) throws Exception {
		Object data = ((BehaviorApProviderItf) CoreFactory.GetApMgr()).BehaviorApProvider_GetAllData(false);
		Field apsField = data.getClass().getDeclaredField("mAccessPoints");
		Field failuresField = data.getClass().getDeclaredField("mConnectionFailures");
		apsField.setAccessible(true);
		failuresField.setAccessible(true);
		List<AccessPointItf> aps = (List<AccessPointItf>) apsField.get(data);
		List<Integer> failures = (List<Integer>) failuresField.get(data);
		for (int i = 0; i < aps.size(); i++) {
			if (bssid.equalsIgnoreCase(aps.get(i).GetBssid().toString())) {
				return failures.get(i);
			}
		}
		throw new AssertionError(bssid + " unknown to the core");
	}
}
