package com.bratenor.notifications;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.ui.EngineStates;
import com.bratenor.ui.UiProcess;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on a status notification, in the UI process where NotificationIntentExecuter runs: it
 * waits for the engine's state, runs the action the notification's intent names, reports the
 * click and finishes. The engine process is played by the UI tests' binder stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class NotificationTapTest {

	@Before
	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	@Test
	public void aTapOnTheWakeUpOffNotificationTurnsAutomaticWiFiOnAndReportsTheClick() throws Exception {
		UiProcess ui = new UiProcess();
		SingleWeFiApp.createEulaFile(ui.app);
		// the intent that CellWasConnectedWakeUpOff's notification carries
		Intent tap = new Intent(ui.app, NotificationIntentExecuter.class)
				.putExtra(NotificationExecuter.NOTIFICATION_TYPE_EXTRA_KEY,
						WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED.getValue())
				.putExtra(NotificationExecuter.NOTIFICATION_ACTION_EXTRA_KEY,
						WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationIntentExecuter executer = Robolectric.buildActivity(NotificationIntentExecuter.class, tap).setup().get();
		UiProcess.idle();
		ui.engine.sendInitReply(WeANDSFResults.OK, EngineStates.cellOnly("Cricket"), null);
		UiProcess.idle();

		assertTrue(ui.engine.got("setProperty " + SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API));
		assertTrue(ui.engine.got("sendStatisticsEvent"));
		assertTrue(executer.isFinishing());
	}
}
