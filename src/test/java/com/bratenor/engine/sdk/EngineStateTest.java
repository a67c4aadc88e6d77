package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The engine state a bound client gets, in the engine process started as EngineStartTest starts
 * it: the active cell as TelephonyManager gives it, and the Wi-Fi availability after a scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class EngineStateTest {

	@Before
	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	@Test
	public void afterAScanInAutoModeTheStateCarriesTheActiveCellAndTheRecommendedAp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ServiceState service = new ServiceState();
		service.setState(ServiceState.STATE_IN_SERVICE);
		shadowOf(tm).setServiceState(service);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		shadowOf(tm).setNetworkOperatorName("Cricket");
		SingleWeFiApp.createEulaFile(app);
		EngineStartTest.InitReply reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, reply.result);
		assertEquals(WeFiConnectionModeType.AUTO_ON_SCRN_ON, reply.state.getConnectionMode());

		ScanResult cafe = new ScanResult();
		cafe.SSID = "Cafe";
		cafe.BSSID = "00:11:22:33:44:01";
		cafe.capabilities = "[ESS]";
		cafe.level = -50;
		cafe.frequency = 2437;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(cafe));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		WeFiExtendedState state = null;
		for (int i = 0; i < 200 && state == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			for (WeFiBasicState s : reply.wifiStates) {
				if (((WeFiExtendedState) s).getVisibleAPList() != null) {
					state = (WeFiExtendedState) s;
				}
			}
		}
		assertNotNull("no scan state from the engine", state);

		WeFiCellInfo cell = state.getActiveCell();
		assertEquals(WeFiCellServiceState.IN_SERVICE, cell.getCellServiceState());
		assertEquals("4G", cell.getCellType().getCellGType());
		assertEquals("Cricket", cell.getCurrentNetworkOperatorName());
		assertEquals(true, state.isCellConnected());
		WeFiWiFiAvailability availability = state.getWiFiAvailability();
		assertEquals(WeFiWiFiAvailabilities.APPROVED, availability.MostImportant());
		assertEquals("Cafe", availability.RecommendedAccessPoint().getSSID());
	}
}
