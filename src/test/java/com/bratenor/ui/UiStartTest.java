package com.bratenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.ui.main.R;
import com.bratenor.ui.main.WeFiApp;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.SettingsActivity;
import com.bratenor.ui.spotslist.SpotsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The UI process's start: the launcher's EULA gate, the hand-off to the primary
 * screen, the home screen's connection state and buttons, settings, About and quit. The engine is
 * the test's binder stand-in; everything else is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiStartTest {
	private UiProcess m_ui;

	@Before
	public void setUp() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_ui = new UiProcess();
	}

	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	/** Opens the launcher on a first start: it asks for the EULA with acceptance required. */
	private Intent launcherOpensEula(ActivityController<WeFiApp> launcher) {
		ShadowActivity.IntentForResult eula = shadowOf(launcher.get()).getNextStartedActivityForResult();
		assertNotNull("the launcher opens the EULA", eula);
		assertEquals(WeFiEulaActivity.class.getName(), eula.intent.getComponent().getClassName());
		assertTrue(eula.intent.getBooleanExtra(WeFiEulaActivity.ACCEPT_REQUIRED_EXTRA_KEY, false));
		return eula.intent;
	}

	@Test
	public void firstStartShowsEulaAndCloseFinishes() throws Exception {
		ActivityController<WeFiApp> launcher = Robolectric.buildActivity(WeFiApp.class).setup();
		Intent eulaIntent = launcherOpensEula(launcher);

		WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, eulaIntent).setup().get();
		UiProcess.shot(eula, "eula");
		eula.findViewById(com.bratenor.ui.base.R.id.closeButton).performClick();

		assertTrue(eula.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(eula).getResultCode());
		assertFalse(SingleWeFiApp.isEulaAlreadyApproved(m_ui.app));
		shadowOf(launcher.get()).receiveResult(eulaIntent, Activity.RESULT_CANCELED, null);
		assertTrue("Close on the EULA ends the launcher", launcher.get().isFinishing());
		assertFalse("no engine client without the EULA", m_ui.engine.got("init"));
	}

	/** Accepts the EULA from the launcher and lets the engine answer; returns the started screen. */
	private Intent acceptAndStart(ActivityController<WeFiApp> launcher) throws Exception {
		Intent eulaIntent = launcherOpensEula(launcher);
		WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, eulaIntent).setup().get();
		eula.findViewById(com.bratenor.ui.base.R.id.acceptButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(m_ui.app));

		shadowOf(launcher.get()).receiveResult(eulaIntent, Activity.RESULT_OK, null);
		UiProcess.idle();
		Intent service = shadowOf(m_ui.app).getNextStartedService();
		assertNotNull("Accept starts the engine service", service);
		assertEquals(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName(), service.getAction());
		assertTrue("the engine client registers with the engine", m_ui.engine.got("init"));

		m_ui.engine.sendInitReply(WeANDSFResults.OK, EngineStates.wifiWithInternet("CafeNet"), null);
		UiProcess.idle();
		assertTrue("the launcher hands off and finishes", launcher.get().isFinishing());
		return shadowOf(launcher.get()).getNextStartedActivity();
	}

	@Test
	public void acceptOpensSettingsByDefault() throws Exception {
		Intent next = acceptAndStart(Robolectric.buildActivity(WeFiApp.class).setup());
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void acceptOpensHomeWhenSoSet() throws Exception {
		m_ui.setPrimaryActivity(1);
		Intent next = acceptAndStart(Robolectric.buildActivity(WeFiApp.class).setup());
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());

		// Home's Networks entry opens the app's spots list
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
		UiProcess.idle();
		shadowOf(home).clickMenuItem(R.id.wefiNetworksMenuItem);
		Intent spots = null;
		for (Intent started = shadowOf(m_ui.app).getNextStartedActivity(); spots == null && started != null;
				started = shadowOf(m_ui.app).getNextStartedActivity()) {
			android.content.pm.ResolveInfo to = m_ui.app.getPackageManager().resolveActivity(started, 0);
			spots = to != null && SpotsActivity.class.getName().equals(to.activityInfo.name) ? started : null;
		}
		assertNotNull("the Networks entry opens the spots list", spots);
		WeFiExtendedState wifi = EngineStates.wifiWithInternet("CafeNet");
		m_ui.engine.callback().onWiFiStateChanged(EngineStates.state(wifi.getWiFiState(), wifi.getActiveAP(), wifi.getInetRes(),
				wifi.getServerState(), EngineStates.cell(com.bratenor.sdk.common.WeFiCellDataState.CONNECTED, "Carrier One"), 77L, 5));
		UiProcess.shot(Robolectric.buildActivity(SpotsActivity.class, spots).setup().get(), "spots-from-home");
	}

	/** A home screen with the EULA accepted and the engine's first state delivered. */
	private HomeScreenActivity home(WeFiExtendedState first) throws Exception {
		SingleWeFiApp.createEulaFile(m_ui.app);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		UiProcess.idle();
		assertTrue(m_ui.engine.got("init"));
		m_ui.engine.sendInitReply(WeANDSFResults.OK, first, null);
		UiProcess.idle();
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsWifiWithInternetAndTagOpensTagging() throws Exception {
		HomeScreenActivity home = home(EngineStates.wifiWithInternet("CafeNet"));
		UiProcess.shot(home, "home-wifi");
		assertEquals(home.getString(R.string.connectedTo), text(home, R.id.statusTextView));
		assertEquals("CafeNet", text(home, R.id.networkNameTextView));
		assertEquals(home.getString(R.string.tagStringNotTagged), text(home, R.id.networkStatusTextView));
		Button button = (Button) home.findViewById(R.id.connectionButton);
		assertEquals(home.getString(R.string.connectionButtonTag), button.getText().toString());

		button.performClick();
		assertTrue(m_ui.engine.got("sendInternalCmds REQUEST_LOCATION"));
		Intent tag = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(UgmDialogActivity.class.getName(), tag.getComponent().getClassName());
	}

	@Test
	public void homeShowsNoInternetAndReselectSendsIt() throws Exception {
		HomeScreenActivity home = home(EngineStates.wifiNoInternet("Lobby"));
		assertEquals(home.getString(R.string.noInternet), text(home, R.id.networkStatusTextView));
		Button button = (Button) home.findViewById(R.id.connectionButton);
		assertEquals(home.getString(R.string.connectionButtonReselect), button.getText().toString());
		button.performClick();
		assertTrue(m_ui.engine.got("turnAutoModeOn"));
		assertTrue(m_ui.engine.got("sendInternalCmds DISCONNECT"));
	}

	@Test
	public void homeShowsCellOnlyThenNoneAndTurnsWifiOn() throws Exception {
		HomeScreenActivity home = home(EngineStates.cellOnly("Carrier One"));
		assertEquals(home.getString(R.string.connectedTo), text(home, R.id.statusTextView));
		assertEquals("Carrier One", text(home, R.id.networkNameTextView));

		m_ui.engine.callback().onWiFiStateChanged(EngineStates.noneWifiOff());
		UiProcess.idle();
		UiProcess.shot(home, "home-none");
		assertEquals(home.getString(R.string.notConnected), text(home, R.id.statusTextView));
		Button button = (Button) home.findViewById(R.id.connectionButton);
		assertEquals(home.getString(R.string.connectionButtonTurnWiFiOn), button.getText().toString());
		button.performClick();
		assertTrue(m_ui.engine.got("turnWiFiOn"));
	}

	/** Opens the quit dialog from the menu, picks a choice and presses OK. */
	private void quitWith(HomeScreenActivity home, int radioId) throws Exception {
		shadowOf(home).clickMenuItem(R.id.wefiQuitMenuItem);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertNotNull(quit);
		UiProcess.shot(quit.getWindow().getDecorView(), "quit-dialog");
		for (int id : new int[] {R.id.keepRunningRadio, R.id.keepRunningAndNotifyRadio, R.id.notKeepRunningRadio,
				R.id.quitDialogOkButton, R.id.quitDialogCancelButton}) {
			TextView choice = (TextView) quit.findViewById(id);
			android.graphics.Rect shown = new android.graphics.Rect();
			assertTrue("shown whole: " + choice.getText(),
					choice.getGlobalVisibleRect(shown) && shown.height() == choice.getHeight());
			for (int line = 0; line < choice.getLineCount() - 1; line++) {
				int end = choice.getLayout().getLineEnd(line);
				assertTrue("no word is cut: " + choice.getText(), Character.isWhitespace(choice.getText().charAt(end - 1)));
			}
		}
		((RadioButton) quit.findViewById(radioId)).setChecked(true);
		quit.findViewById(R.id.quitDialogOkButton).performClick();
		UiProcess.idle();
	}

	@Test
	public void quitStopTellsTheEngineToQuitAndEndsTheProcess() throws Exception {
		HomeScreenActivity home = home(EngineStates.wifiWithInternet("CafeNet"));
		quitWith(home, R.id.notKeepRunningRadio);
		assertTrue(m_ui.engine.got("quitWeFi"));
		assertTrue(home.isFinishing());
		Thread.sleep(5500L);
		assertTrue("the process is ended 5 s later", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void quitKeepRunningChoicesKeepTheEngine() throws Exception {
		HomeScreenActivity home = home(EngineStates.wifiWithInternet("CafeNet"));
		quitWith(home, R.id.keepRunningRadio);
		assertEquals("2", SingleWeFiApp.settingChanger().getCurInetNotif());
		assertFalse(m_ui.engine.got("quitWeFi"));
		assertTrue(home.isFinishing());

		HomeScreenActivity again = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		UiProcess.idle();
		quitWith(again, R.id.keepRunningAndNotifyRadio);
		assertEquals("1", SingleWeFiApp.settingChanger().getCurInetNotif());
		assertFalse(m_ui.engine.got("quitWeFi"));
	}

	@Test
	public void settingsChangeGoesToTheEngineAndAboutShowsVersions() throws Exception {
		SingleWeFiApp.createEulaFile(m_ui.app);
		// a build that shows the sound setting (the default build hides it)
		m_ui.app.getSharedPreferences(com.bratenor.infra.WeFiUtil.getGuiPrefsFileName(), 0).edit()
				.putBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(), true).commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		UiProcess.idle();
		m_ui.engine.sendSettings(EngineStates.wifiWithInternet("CafeNet"), EngineStates.settings("2.1.0.5"));
		m_ui.engine.sendInitReply(WeANDSFResults.OK, EngineStates.wifiWithInternet("CafeNet"), null);
		UiProcess.idle();
		UiProcess.shot(settings, "settings");

		android.widget.ListView list = findList(settings);
		int sound = positionOf(list, settings.getString(R.string.soundTitle));
		boolean before = SingleWeFiApp.settingChanger().playSound();
		list.performItemClick(list.getAdapter().getView(sound, null, list), sound, sound);
		UiProcess.idle();
		assertEquals("the sound setting is changed through settingChanger()", !before,
				SingleWeFiApp.settingChanger().playSound());

		int about = positionOf(list, settings.getString(R.string.settingsAboutTitle));
		list.performItemClick(list.getAdapter().getView(about, null, list), about, about);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		UiProcess.shot(dialog.getWindow().getDecorView(), "about");
		String msg = shadowOf(dialog).getMessage().toString();
		assertTrue("a space between each label and its value: " + msg, msg.contains(": " + com.bratenor.infra.WeFiVersionManager.weFiVer())
				&& msg.contains(": " + SingleWeFiApp.settingChanger().getWefiVersion()));
		assertTrue(msg, msg.contains(settings.getString(com.bratenor.ui.base.R.string.aboutSoftwareVersion)
				+ com.bratenor.infra.WeFiVersionManager.weFiVer()));
		assertTrue(msg, msg.contains(settings.getString(com.bratenor.ui.base.R.string.aboutEngineVersion)
				+ SingleWeFiApp.settingChanger().getWefiVersion()));
		assertTrue(msg, msg.contains(settings.getString(com.bratenor.ui.base.R.string.aboutCNC) + "77"));
		assertTrue(msg, msg.contains(settings.getString(com.bratenor.ui.base.R.string.aboutCNR) + "4242"));
		assertTrue(msg, msg.contains(settings.getString(com.bratenor.ui.base.R.string.aboutPID) + "5"));
	}

	private static android.widget.ListView findList(Activity a) {
		android.view.ViewGroup content = (android.view.ViewGroup) a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof android.widget.ListView) {
				return (android.widget.ListView) content.getChildAt(i);
			}
		}
		throw new AssertionError("no settings list");
	}

	private static int positionOf(android.widget.ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(android.R.id.text1);
			if (t != null && title.equals(t.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no settings item " + title);
	}
}
