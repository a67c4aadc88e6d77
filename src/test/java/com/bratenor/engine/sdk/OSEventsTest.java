package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device's events as Android gives them to the engine process started as EngineStartTest
 * starts it, and what the client then gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class OSEventsTest {

	@Before
	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	private static EngineStartTest.InitReply startEngine() throws Exception {
		SingleWeFiApp.createEulaFile(RuntimeEnvironment.getApplication());
		EngineStartTest.InitReply reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, reply.result);
		return reply;
	}

	/** The state the client gets after the next scan the device reports. */
	private static WeFiExtendedState stateAfterScan(EngineStartTest.InitReply reply) throws Exception {
		reply.wifiStates.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			for (WeFiBasicState s : reply.wifiStates) {
				if (((WeFiExtendedState) s).getVisibleAPList() != null) {
					return (WeFiExtendedState) s;
				}
			}
		}
		throw new AssertionError("no scan state from the engine");
	}

	@Test
	public void theScreenTurningOffAndOnSwitchesTheAutoModeAndBack() throws Exception {
		EngineStartTest.InitReply reply = startEngine();
		Application app = RuntimeEnvironment.getApplication();
		PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

		shadowOf(pm).setIsInteractive(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF, stateAfterScan(reply).getConnectionMode());

		shadowOf(pm).setIsInteractive(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(WeFiConnectionModeType.AUTO_ON_SCRN_ON, stateAfterScan(reply).getConnectionMode());
	}
}
