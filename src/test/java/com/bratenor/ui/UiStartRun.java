package com.bratenor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.main.WeFiApp;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the UI process as a user does and draws each screen it reaches to target/ui-start/:
 * the launcher, the EULA, Accept, the primary screen (Settings) once the engine (the binder
 * stand-in) answers, then the home screen from its menu entry point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiStartRun {
	@Test
	public void startTheUiProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
		UiProcess ui = new UiProcess();
		ActivityController<WeFiApp> launcher = Robolectric.buildActivity(WeFiApp.class).setup();
		UiProcess.shot(launcher.get(), "1-launcher");

		Intent eulaIntent = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
		WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, eulaIntent).setup().get();
		UiProcess.shot(eula, "2-eula");
		eula.findViewById(com.bratenor.ui.base.R.id.acceptButton).performClick();
		shadowOf(launcher.get()).receiveResult(eulaIntent, Activity.RESULT_OK, null);
		UiProcess.idle();
		UiProcess.shot(launcher.get(), "3-launcher-loading");

		ui.engine.sendSettings(EngineStates.wifiWithInternet("CafeNet"), EngineStates.settings("2.1.0.5"));
		ui.engine.sendInitReply(WeANDSFResults.OK, EngineStates.wifiWithInternet("CafeNet"), null);
		UiProcess.idle();
		Intent primary = shadowOf(launcher.get()).getNextStartedActivity();
		Class<? extends Activity> cls = HomeScreenActivity.class.getName().equals(primary.getComponent().getClassName())
				? HomeScreenActivity.class : SettingsActivity.class;
		Activity screen = Robolectric.buildActivity(cls, primary).setup().get();
		UiProcess.idle();
		UiProcess.shot(screen, "4-primary");

		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		UiProcess.idle();
		ui.engine.callback().onWiFiStateChanged(EngineStates.wifiWithInternet("CafeNet"));
		UiProcess.idle();
		UiProcess.shot(home, "5-home");
	}
}
