package com.bratenor.engine.sdk;

import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts the engine process under Robolectric (the EULA accepted as
 * its screen's Accept does), binds a WeFiTestLevelClient and prints the init result and the state.
 * Run: mvn -B test -Dtest=EngineStartRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bratenor.wefi.WeFi.class)
public class EngineStartRun {
	@Test
	public void run() throws Exception {
		EngineStartTest.endProcessSingletons();
		SingleWeFiApp.createEulaFile(RuntimeEnvironment.getApplication());
		EngineStartTest.InitReply reply = EngineStartTest.startEngineAndInitClient();
		System.out.println("Engine init result: " + reply.result);
		System.out.println("Engine state: Wi-Fi " + (reply.state == null ? null : reply.state.getWiFiState())
				+ ", mode " + (reply.state == null ? null : reply.state.getConnectionMode()));
	}
}
