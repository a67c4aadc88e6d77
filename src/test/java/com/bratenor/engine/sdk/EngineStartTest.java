package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.find.online.WfFindWifiOnline;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.PopupMan;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.log.ZipedFileLogger;
import com.bratenor.sdk.client.IWeFiTestLevelObserver;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.GuiTalker;
import com.bratenor.ui.main.settings.TempSettingPrefs;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * The engine process under Robolectric, as Android starts it: the Application's engine branch
 * (the process is named "...:wefiservice"), the real SdkService, and a real WeFiTestLevelClient
 * bound to the binder its onBind returns. The gates of SingleServiceContext decide the init
 * answer: the EULA (accepted the way the EULA screen's Accept does it), and the carrier list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class EngineStartTest {

	/** What the client's observer got: the init result and the state that came with it. */
	public static final class InitReply {
		public WeANDSFResults result;
		public WeFiBasicState state;
		public String desc;
		/** The client, bound and initialised, for the jobs that follow the init. */
		public WeFiTestLevelClient client;
		/** The states the engine sent with onWiFiStateChanged, in order. */
		public final java.util.List<WeFiBasicState> wifiStates = new java.util.concurrent.CopyOnWriteArrayList<WeFiBasicState>();
		/** The places of each search answer the client got, in order. */
		public final java.util.List<java.util.List<?>> searchResponses = new java.util.concurrent.CopyOnWriteArrayList<java.util.List<?>>();
		/** Every call the observer got, in order: its name, then its arguments. */
		public final java.util.List<Object[]> calls = new java.util.concurrent.CopyOnWriteArrayList<Object[]>();
	}

	/**
	 * Runs the engine process: names this process the engine's, runs the Application's onCreate
	 * again so it takes the engine branch, builds the service, hands its binder to the bind of
	 * the service's action, inits a WeFiTestLevelClient and waits for its onInitReply.
	 */
	public static InitReply startEngineAndInitClient() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName() + ":wefiservice", Process.myPid(), null);
		shadowOf(am).setProcesses(Collections.singletonList(proc));
		app.onCreate();

		ServiceController<SdkService> ctrl = Robolectric.buildService(SdkService.class).create();
		String action = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
		Intent bindIntent = new Intent(action).setPackage(app.getPackageName());
		IBinder binder = ctrl.get().onBind(bindIntent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
				new ComponentName(app, SdkService.class), binder);

		final InitReply reply = new InitReply();
		IWeFiTestLevelObserver obsrvr = (IWeFiTestLevelObserver) Proxy.newProxyInstance(
				EngineStartTest.class.getClassLoader(), new Class<?>[] { IWeFiTestLevelObserver.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						reply.calls.add(new Object[] { m.getName(), args });
						if (m.getName().equals("onInitReply")) {
							reply.result = (WeANDSFResults) args[0];
							reply.state = (WeFiBasicState) args[1];
							reply.desc = (String) args[2];
						} else if (m.getName().equals("onWiFiStateChanged")) {
							reply.wifiStates.add((WeFiBasicState) args[0]);
						} else if (m.getName().equals("onSearchResponse")) {
							reply.searchResponses.add((java.util.List<?>) args[0]);
						}
						return null;
					}
				});
		WeFiTestLevelClient client = new WeFiTestLevelClient();
		client.setServiceName(action);
		client.init(app, null, obsrvr);
		reply.client = client;
		for (int i = 0; i < 100 && reply.result == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return reply;
	}

	/**
	 * One JVM holds one process: each test's process starts, and leaves, without the singletons
	 * of another (the app and its setting changer, the engine, its preferences and config, its
	 * upgrade manager, the build's defaults, the notifications and popups managers, the UI's preferences, talker, GUI
	 * init listener and last location, the find-Wi-Fi url, and the core). UI-process tests call it too.
	 */
	@Before
	@After
	public void endProcess() throws Exception {
		endProcessSingletons();
	}

	public static void endProcessSingletons() throws Exception {
		// NotifMan's class builds its notifications on the app, and the UI's preferences and talker
		// are made on it: they go while the app is there (without an app, none was made since the
		// last reset)
		if (SingleWeFiApp.getInstance() != null) {
			for (Class<?> c : new Class<?>[] { NotifMan.class, GuiPrefs.class, TempSettingPrefs.class, GuiTalker.class }) {
				endSingleton(c);
			}
		}
		for (Class<?> c : new Class<?>[] { SingleWeFiApp.class, EngineContext.class, EnginePrefs.class,
				Class.forName("com.bratenor.engine.logic.CrossConfig"), WeFiPrefsDefaults.class, PopupMan.class,
				UpgradeManager.class }) {
			endSingleton(c);
		}
		// the process's setting changer: the engine's, or the UI client's in the UI process
		Field changer = SingleWeFiApp.class.getDeclaredField("m_settingChanger");
		changer.setAccessible(true);
		changer.set(null, null);
		// what the UI process set once: its GUI init listener, and the last location it knew
		setStatic(GuiSingleWefiApp.class, "s_guiInitListener", null);
		setStatic(WeFiLocationDetector.class, "s_lastLocation", null);
		// the find-Wi-Fi server url the core read once
		setStatic(WfFindWifiOnline.class, "mUrl", null);
		CoreFactory.Destroy();
		// the logs: the level a new process reads from the defaults, and no log folder or file yet
		LoggerWrapper.setMinLogLevel(WeFiPrefsDefaults.getInstance().engine_getMinimumLogLevel());
		for (Field f : ZipedFileLogger.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == File.class) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** Drops c's instance: a static field that holds one (typed as c or as an interface of c). */
	private static void endSingleton(Class<?> c) throws Exception {
		for (Field f : c.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
					&& f.getType().isAssignableFrom(c)) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void withEulaAcceptedTheEngineStartsAndTheClientGetsOkAndTheState() throws Exception {
		SingleWeFiApp.createEulaFile(RuntimeEnvironment.getApplication());

		InitReply reply = startEngineAndInitClient();

		assertEquals(WeANDSFResults.OK, reply.result);
		assertNotNull(reply.state);
		assertTrue(SingleServiceContext.getInstance().cmds().isInitialized());
		assertNotNull(CoreFactory.GetApMgr());
	}

	@Test
	public void withoutEulaInitEndsInEulaNotAccepted() throws Exception {
		InitReply reply = startEngineAndInitClient();

		assertEquals(WeANDSFResults.EULA_NOT_ACCEPTED, reply.result);
		assertEquals(WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA, SingleServiceContext.getInstance().getInitFailReason());
	}

	@Test
	public void aCarrierOutsideTheAllowedListEndsInItsFailure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SingleWeFiApp.createEulaFile(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperatorName("OtherCarrier");
		// the build's carrier list, as a build sets it
		app.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE).edit()
				.putString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), "Cricket,AT&T").commit();

		InitReply reply = startEngineAndInitClient();

		assertEquals(WeANDSFResults.INIT_FAILED_NOT_ALLOWED_BY_CARRIER, reply.result);
		assertEquals(EnginePrefs.getInstance().getMarketReferenceUrl(), reply.desc);
	}

	/** Installs a second app that holds this app's engine service, installed before this app. */
	public static void installEngineAppBeforeThisOne(String pkg) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		ShadowPackageManager spm = shadowOf(pm);
		PackageInfo other = new PackageInfo();
		other.packageName = pkg;
		other.firstInstallTime = pm.getPackageInfo(app.getPackageName(), 0).firstInstallTime - 60000;
		spm.installPackage(other);
		ComponentName ours = new ComponentName(app, SdkService.class);
		ComponentName theirs = new ComponentName(pkg, SdkService.class.getName());
		spm.addServiceIfNotPresent(theirs);
		for (IntentFilter f : spm.getIntentFiltersForService(ours)) {
			spm.addIntentFilterForService(theirs, f);
		}
	}

	@Test
	public void anotherAppWithTheSameServiceInstalledFirstIsTheMasterAndThisInitFails() throws Exception {
		SingleWeFiApp.createEulaFile(RuntimeEnvironment.getApplication());
		installEngineAppBeforeThisOne("com.example.otherwefi");

		InitReply reply = startEngineAndInitClient();

		assertEquals(WeANDSFResults.INIT_FAILED_NOT_MASTER_WEFI_APP, reply.result);
	}

	@Test
	public void theAcceptedEulaVersionAndTheEndOfTheFirstRunHoldAcrossARestart() throws Exception {
		SingleWeFiApp.createEulaFile(RuntimeEnvironment.getApplication());
		assertEquals(WeANDSFResults.OK, startEngineAndInitClient().result);

		// the process ends and starts again, with its files and preferences
		endProcessSingletons();
		assertEquals(WeANDSFResults.OK, startEngineAndInitClient().result);

		assertEquals(WeFiVersionManager.getEULAVersion(), EnginePrefs.getInstance().EulaVersion());
		assertFalse(EnginePrefs.getInstance().getFirstRunAfterInstall());
	}
}
