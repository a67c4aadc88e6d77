package com.bratenor.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.cache.opa.TDelaySwitch;
import com.bratenor.cache.opa.TOpaNotifType;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.EngineAnswersTest;
import com.bratenor.engine.sdk.EngineCommandsTest;
import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.ui.EngineStates;
import com.bratenor.ui.base.dialog.AcceptTermSaveOpnDialogActivity;
import com.bratenor.ui.base.dialog.SpocPopupWindowActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.wefi.WeFi;
import com.bratenor.wefi.sound.SoundMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The engine process with the listeners that WeFiServiceInitListener registers (NotifMan,
 * PopupMan, SoundMan): engine events turn into status notifications, popups and sounds. Reaching
 * internet comes from the engine itself (the device joins an open network whose verification site
 * answers); the states that need more than the engine gives yet are raised through its events
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class NotificationsEngineTest {

	/** A build whose defaults turn the notification states on (NotifMan's map of state keys). */
	static class NotifStatesOn extends WeFiPrefsDefaults {
		@Override
		public boolean engine_getGenerateNotifStates() {
			return true;
		}
	}

	private Application m_app;
	private CaptivePortalServer m_portal;
	private EngineStartTest.InitReply m_reply;

	/**
	 * Starts the engine process as EngineStartTest does, with the portal stand-in's open site as the
	 * verification site, and waits until the client's init is answered.
	 */
	private void startEngine(boolean notifStates) throws Exception {
		startEngine(notifStates, CaptivePortalServer.Mode.OPEN);
	}

	/** The same, the portal stand-in playing the given kind of network. */
	private void startEngine(boolean notifStates, CaptivePortalServer.Mode network) throws Exception {
		if (notifStates)
			setStatic(WeFiPrefsDefaults.class, "m_singelton", new NotifStatesOn());
		m_app = RuntimeEnvironment.getApplication();
		SingleWeFiApp.createEulaFile(m_app);
		m_portal = CaptivePortalServer.Start(network, "alice", "s3cret");
		EngineAnswersTest.verificationSiteIs(m_portal.VerificationUrl());
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, m_reply.result);
	}

	@After
	public void stopPortal() {
		if (m_portal != null)
			m_portal.Stop();
	}

	/** The device joins an open network whose site answers: the engine raises INTERNET. */
	private void wifiReachesInternet() throws Exception {
		EngineAnswersTest.userConnects(m_reply, "HomeNet", "00:11:22:33:44:55", "[ESS]");
		EngineAnswersTest.awaitLastState(m_reply, WeFiWiFiState.INTERNET);
	}

	/** The engine's events listener, through which the engine raises each event to the registered listeners. */
	private static WeFiEventsLstnr events() {
		return (WeFiEventsLstnr) SingleServiceContext.getInstance().engineEvntsLstnr();
	}

	/** One JVM holds one process: each test's engine process starts and ends without another's singletons. */
	@Before
	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	// ---- states as the engine reports them ----

	static WeFiAPInfo ap(String ssid, boolean captive, WeFiApAffinity affinity, WeANDSFInternetStatus inet) {
		Parcel p = Parcel.obtain();
		p.writeString(ssid);
		p.writeByteArray(new byte[] {0, 17, 34, 51, 68, 85});
		p.writeInt(-1);               // encryption
		p.writeInt(-60);              // rssi
		p.writeInt(80);               // quality
		p.writeParcelable(null, 0);   // eap config
		p.writeInt(1);                // connected
		p.writeInt(1);                // has profile
		p.writeInt(WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI.ordinal());
		p.writeInt(captive ? 1 : 0);  // captive portal
		p.writeInt(0);                // open captive
		p.writeInt(ord(inet));
		p.writeInt(ord(inet));
		p.writeInt(0);                // opn
		p.writeInt(0);                // accept terms opn
		p.writeInt(0);                // wispr
		p.writeParcelable(null, 0);   // opn info
		p.writeInt(WeANDSFApCategories.NONE.ordinal());
		p.writeInt(ord(affinity));
		p.writeInt(WeFiUgmStatus.UGMS_ALLOWED.ordinal());
		p.writeInt(-1);               // user preference
		p.writeLong(4242L);
		p.writeInt(0);
		p.setDataPosition(0);
		WeFiAPInfo ap = WeFiAPInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return ap;
	}

	static WeFiExtendedState state(WeFiWiFiState wifi, WeFiAPInfo activeAp, WeANDSFInternetStatus inet,
			WeFiCellDataState cell, WeFiWiFiAvailabilities avl, WeFiAPInfo recommended) {
		Parcel a = Parcel.obtain();
		a.writeInt(ord(avl));
		a.writeParcelable(recommended, 0);
		a.setDataPosition(0);
		WeFiWiFiAvailability availability = WeFiWiFiAvailability.CREATOR.createFromParcel(a);
		a.recycle();
		Parcel p = Parcel.obtain();
		p.writeInt(ord(wifi));
		p.writeInt(WeFiConnectionModeType.AUTO_ON_SCRN_ON.ordinal());
		p.writeParcelable(activeAp, 0);
		p.writeTypedArray(activeAp == null ? new WeFiAPInfo[0] : new WeFiAPInfo[] {activeAp}, 0);
		p.writeInt(ord(inet));
		p.writeParcelable(availability, 0);
		p.writeInt(WeFiServerState.CONVERSATION_SUCCEEDED.ordinal());
		p.writeInt(0);
		p.writeInt(ord(cell));
		p.writeParcelable(null, 0);   // active cell
		p.writeParcelable(null, 0);   // WiMAX
		p.writeParcelable(null, 0);   // location
		p.writeParcelable(null, 0);   // opa notification
		p.writeInt(0);
		p.writeInt(0);
		p.writeLong(0L);
		p.writeLong(77L);
		p.writeInt(5);
		p.setDataPosition(0);
		WeFiExtendedState s = WeFiExtendedState.CREATOR.createFromParcel(p);
		p.recycle();
		return s;
	}

	private static int ord(Enum<?> e) {
		return e == null ? -1 : e.ordinal();
	}

	private Notification posted(int id) {
		NotificationManager nm = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	private static Intent tapIntent(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	// ---- jobs ----

	@Test
	public void withNotificationStatesOnAChangeOfWiFiAndCellStatePostsTheNotificationItsKeyNames() throws Exception {
		startEngine(true);
		SingleWeFiApp.settingChanger().setWfAutomaticWiFiOnEnabled(true);
		WeFiAPInfo cafe = ap("CafeNet", true, WeFiApAffinity.APA_NONE, WeANDSFInternetStatus.WF_CAPTIVE);

		events().onWiFiStateChanged(state(WeFiWiFiState.SEARCHING, null, null, WeFiCellDataState.CONNECTED,
				WeFiWiFiAvailabilities.CAPTIVE, cafe));
		Notification n = posted(1);
		assertNotNull(n);
		assertEquals("CafeNet Wi-Fi available", shadowOf(n).getContentTitle().toString());
		assertEquals(WeFiNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED.getValue(),
				tapIntent(n).getIntExtra(NotificationExecuter.NOTIFICATION_TYPE_EXTRA_KEY, -1));

		// the cell drops: the key now names the not-connected captive state
		events().onCellDataStateChanged(state(WeFiWiFiState.SEARCHING, null, null, WeFiCellDataState.DISCONNECTED,
				WeFiWiFiAvailabilities.CAPTIVE, cafe));
		n = posted(1);
		Intent tap = tapIntent(n);
		assertEquals(NotificationIntentExecuter.class.getName(), tap.getComponent().getClassName());
		assertEquals(WeFiNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED.getValue(),
				tap.getIntExtra(NotificationExecuter.NOTIFICATION_TYPE_EXTRA_KEY, -1));
		assertEquals(WeFiNotifActionType.ACTION_CONNECT_CAPTIVE.getValue(),
				tap.getIntExtra(NotificationExecuter.NOTIFICATION_ACTION_EXTRA_KEY, -1));
	}

	@Test
	public void withAutomaticWiFiOffTheWakeUpOffStateIsPosted() throws Exception {
		startEngine(true);
		SingleWeFiApp.settingChanger().setWfAutomaticWiFiOnEnabled(false);

		events().onWiFiStateChanged(state(WeFiWiFiState.IDLE, null, null, WeFiCellDataState.CONNECTED,
				WeFiWiFiAvailabilities.NONE, null));

		Notification n = posted(1);
		assertEquals(m_app.getString(R.string.wakeUpWifiIsDisabledNotifTitle), shadowOf(n).getContentTitle().toString());
		assertEquals(WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED.getValue(),
				tapIntent(n).getIntExtra(NotificationExecuter.NOTIFICATION_TYPE_EXTRA_KEY, -1));
	}

	@Test
	public void withNotificationStatesOffNoStatusNotificationIsPosted() throws Exception {
		startEngine(false);
		events().onWiFiStateChanged(state(WeFiWiFiState.SEARCHING, null, null, WeFiCellDataState.CONNECTED,
				WeFiWiFiAvailabilities.CAPTIVE, null));
		assertNull(posted(1));
	}

	@Test
	public void aSoftwareUpdateReadyPostsItsNotification() throws Exception {
		startEngine(false);

		events().onSoftwareUpdateReady("/sdcard/update/wefi.apk", null, 200L, "t", "d", 1000);

		Notification n = posted(2);
		assertNotNull(n);
		assertEquals(m_app.getString(R.string.notificationUpdateTitle), shadowOf(n).getContentTitle().toString());
		assertTrue(shadowOf(n).getContentText().toString().contains(m_app.getString(com.bratenor.cricket.pro.R.string.config_app_name)));
		Intent tap = tapIntent(n);
		assertEquals(SoftwareUpdateNotificationIntenExecuter.class.getName(), tap.getComponent().getClassName());
		assertEquals("/sdcard/update/wefi.apk", tap.getStringExtra("softwareUpdatePath"));
	}

	@Test
	public void aMarketUpdatePostsTheStoreNotification() throws Exception {
		startEngine(false);

		events().onSoftwareUpdateReady("com.bratenor.wefi", WeFiUpdateImportance.UPI_MARKET, 200L, "t", "d", 0);

		Intent tap = tapIntent(posted(2));
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertTrue(tap.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void anUntaggedNetworkWithInternetOpensTheUgmPopupOnce() throws Exception {
		startEngine(false);
		WeFiExtendedState home = state(WeFiWiFiState.INTERNET,
				ap("HomeNet", false, WeFiApAffinity.APA_NONE, WeANDSFInternetStatus.WF_INTERNET_VERIFIED),
				WeANDSFInternetStatus.WF_INTERNET_VERIFIED, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE, null);

		events().onWiFiStateChanged(home);
		Intent popup = shadowOf(m_app).getNextStartedActivity();
		assertNotNull(popup);
		assertEquals(UgmDialogActivity.class.getName(), popup.getComponent().getClassName());

		// it went into ugmIgnore.txt: no second popup
		events().onWiFiStateChanged(home);
		assertNull(shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void aNetworkInUgmIgnoreOpensNoPopup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File home = new File(com.bratenor.infra.WeFiUtil.getHomeDir(app));
		home.mkdirs();
		try (FileWriter w = new FileWriter(new File(home, "ugmIgnore.txt"))) {
			w.write("HomeNet\n");
		}
		startEngine(false);

		events().onWiFiStateChanged(state(WeFiWiFiState.INTERNET,
				ap("HomeNet", false, WeFiApAffinity.APA_NONE, WeANDSFInternetStatus.WF_INTERNET_VERIFIED),
				WeANDSFInternetStatus.WF_INTERNET_VERIFIED, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE, null));

		assertNull(shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void anAcceptTermsHotspotWithoutAutoLoginOpensTheSaveDialogOnce() throws Exception {
		startEngine(false);
		WeFiExtendedState hotspot = state(WeFiWiFiState.INTERNET, EngineStates.ap("CityFree", 4244L, WeFiUgmStatus.UGMS_ALLOWED,
				WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE, WeANDSFInternetStatus.WF_INTERNET_VERIFIED, EngineStates.acceptTerms("r7")),
				WeANDSFInternetStatus.WF_INTERNET_VERIFIED, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE, null);
		hotspot.setUserApprovalForAcceptTerms(true);

		events().onWiFiStateChanged(hotspot);
		Intent popup = shadowOf(m_app).getNextStartedActivity();
		assertNotNull(popup);
		assertEquals(AcceptTermSaveOpnDialogActivity.class.getName(), popup.getComponent().getClassName());
		events().onWiFiStateChanged(hotspot);
		assertNull("once while the same network stays", shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void spocAvailabilityOpensItsPopup() throws Exception {
		startEngine(false);

		events().onScanReceived(state(WeFiWiFiState.IDLE, null, null, WeFiCellDataState.DISCONNECTED,
				WeFiWiFiAvailabilities.SPOC, null));

		Intent popup = shadowOf(m_app).getNextStartedActivity();
		assertNotNull(popup);
		assertEquals(SpocPopupWindowActivity.class.getName(), popup.getComponent().getClassName());
		assertFalse(popup.getBooleanExtra(m_app.getString(com.bratenor.ui.base.R.string.ExtraForNotifIntent), true));
	}

	@Test
	public void eachJoinThatReachesInternetPlaysTheConnectSoundOnceWhenTheSoundSettingIsOn() throws Exception {
		startEngine(false);
		SingleWeFiApp.settingChanger().setPlaySound(true);

		wifiReachesInternet();
		// the device leaves and joins again: its CONNECTED event already reports INTERNET
		deviceLeavesAndScans("HomeNet", "00:11:22:33:44:55");
		EngineAnswersTest.awaitLastState(m_reply, WeFiWiFiState.IDLE);
		int from = m_reply.wifiStates.size();
		wifiReachesInternet();
		// the client has the detection's result too: after CHECKING_INTERNET, or as INTERNET again
		await(() -> {
			List<WeFiWiFiState> heard = new ArrayList<WeFiWiFiState>();
			for (WeFiBasicState state : m_reply.wifiStates.subList(from, m_reply.wifiStates.size()))
				heard.add(state.getWiFiState());
			return heard.contains(WeFiWiFiState.CHECKING_INTERNET) || Collections.frequency(heard, WeFiWiFiState.INTERNET) == 2;
		}, "the detection's result");

		assertEquals(2, shadowOf(soundPool()).getResourcePlaybacks(com.bratenor.cricket.pro.R.raw.connect_sound).size());
	}

	@Test
	public void reachingInternetPlaysNothingWhenTheSoundSettingIsOff() throws Exception {
		startEngine(false);
		SingleWeFiApp.settingChanger().setPlaySound(false);

		wifiReachesInternet();

		assertFalse(shadowOf(soundPool()).wasResourcePlayed(com.bratenor.cricket.pro.R.raw.connect_sound));
	}

	// ---- OPA rules ----

	/**
	 * The community cache's OPA file in the engine's core folder (pids/, listed in the cache's
	 * index), as the server hands it out: per rule the app's name and id, the network's name and
	 * canonical id (a Wi-Fi network of that name, or the rule's sixth field), no delay switch, a
	 * clearable notification with its text and title.
	 */
	private void writeOpaFile(String[]... rules) throws Exception {
		File pids = new File(WeFiUtil.getInternalCrossPlatformStorageLocation(RuntimeEnvironment.getApplication()), "pids");
		pids.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(pids, "OPA_1.bin")))) {
			out.writeInt(1);
			out.writeInt(rules.length);
			for (String[] rule : rules) {
				for (String field : new String[] {rule[0], rule[1], rule[2], rule.length > 5 ? rule[5] : "/WLAN/*/*/" + rule[2]})
					writeUtf8(out, field);
				out.writeInt(TDelaySwitch.NTS_NO_DELAY_SWITCH.ordinal());
				out.writeInt(TOpaNotifType.OPT_CLEARABLE.FromEnumToInt());
				writeUtf8(out, rule[3]);
				writeUtf8(out, rule[4]);
			}
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(pids, "cache_files.bin")))) {
			out.writeInt(1);
			writeUtf8(out, "OPA_1.bin");
		}
	}

	private static void writeUtf8(DataOutputStream out, String value) throws Exception {
		byte[] bytes = value.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	/** The device joins the open network: its profile, its connection info and the network-state broadcast. */
	private void deviceConnects(String ssid, String bssid) throws Exception {
		WifiManager wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + ssid + "\"";
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		EngineAnswersTest.deviceIsOn(ssid, bssid, wifi.addNetwork(conf), SupplicantState.COMPLETED);
		ShadowLooper.idleMainLooper();
	}

	/** The app's activity is on top of the device's running task. */
	private void inFront(String app) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, app + ".MainActivity");
		shadowOf((ActivityManager) m_app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Waits up to timeoutMs until the status notification's title is the given one (or not, with shown false). */
	private boolean waitTitle(String title, boolean shown, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			ShadowLooper.idleMainLooper();
			Notification n = posted(1);
			boolean has = n != null && title.equals(String.valueOf(shadowOf(n).getContentTitle()));
			if (has == shown)
				return true;
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	@Test
	public void anOpaRulesNotificationShowsWhileItsAppIsInFrontOnItsNetworkAndTheClientsClearRemovesIt() throws Exception {
		writeOpaFile(new String[] {"Video", "com.example.video", "Cafe", "%A plays better on %N", "Video tip"},
				new String[] {"Maps", "com.example.maps", "Home", "%A needs %N", "Maps tip"});
		startEngine(true);
		deviceConnects("Cafe", "00:11:22:33:44:01");

		// the other rule's app, on a network that is not its rule's: no notification of its rule
		inFront("com.example.maps");
		assertFalse(waitTitle("Maps tip", true, 6000));

		// the rule's app, once it stayed in front for the rule's minimum time
		inFront("com.example.video");
		assertTrue(waitTitle("Video tip", true, 8000));
		assertEquals("Video plays better on Cafe", shadowOf(posted(1)).getContentText().toString());

		m_reply.client.sendInternalCmds(WeFiInternalCmds.NOTIFY_NOTIF_CLEARED);
		assertTrue(waitTitle("Video tip", false, 3000));
	}

	@Test
	public void theCoreFollowsTheDevicesMovesBetweenCellsAndAnOpaRuleForTheNewCellApplies() throws Exception {
		writeOpaFile(new String[] {"Video", "com.example.video", "Cell 2", "%A plays better on %N", "Video tip",
				"/3GPP/GSM/26201/4410/90322"});
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("26201");
		cellMovesTo(tm, 4410, 90321);
		deviceOnCell();
		startEngine(true);
		shadowOf(tm).getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED,
				TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(90321, CoreFactory.GetCellMgr().GetConnectedCell().GetGsmCid());

		// a move within LTE, then the rule's app comes to the front
		cellMovesTo(tm, 4410, 90322);
		assertEquals(90322, CoreFactory.GetCellMgr().GetConnectedCell().GetGsmCid());
		inFront("com.example.video");
		assertTrue(waitTitle("Video tip", true, 8000));

		cellMovesTo(tm, 4411, 90322);
		assertEquals(4411, CoreFactory.GetCellMgr().GetConnectedCell().GetGsmLac());
		assertEquals(TCellNetworkType.CNT_HOME_NETWORK, CoreFactory.GetCellMgr().GetConnectedCell().GetNetworkType());
		shadowOf(tm).setIsNetworkRoaming(true);
		ServiceState roaming = new ServiceState();
		roaming.setRoaming(true);
		shadowOf(tm).setServiceState(roaming);
		assertNull(CoreFactory.GetCellMgr().GetConnectedCell().GetNetworkType());
	}

	/** The device's cell location, as Android reports an LTE cell (the TAC as the LAC). */
	private static void cellMovesTo(TelephonyManager tm, int lac, int cid) {
		GsmCellLocation location = new GsmCellLocation();
		location.setLacAndCid(lac, cid);
		shadowOf(tm).setCellLocation(location);
	}

	/** The SoundPool of the SoundMan that WeFiServiceInitListener registered on the engine. */
	@SuppressWarnings("unchecked")
	private static SoundPool soundPool() throws Exception {
		Object handler = SingleServiceContext.getInstance().engineEvntsLstnr();
		Field lf = handler.getClass().getDeclaredField("m_lstnrs");
		lf.setAccessible(true);
		for (Object l : (List<Object>) lf.get(handler)) {
			if (l instanceof SoundMan) {
				Field sm = SoundMan.class.getDeclaredField("m_soundMan");
				sm.setAccessible(true);
				Object mgr = sm.get(l);
				Field pool = mgr.getClass().getDeclaredField("m_pool");
				pool.setAccessible(true);
				return (SoundPool) pool.get(mgr);
			}
		}
		throw new AssertionError("no SoundMan registered on the engine");
	}

	// ---- from the engine's start, the device as Android gives it ----

	/** The device has cellular data, and Wi-Fi on without a network, as Android gives them. */
	private static void deviceOnCell() {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
		shadowOf(wm).setConnectionInfo(info);
	}

	private static void await(Callable<Boolean> cond, String what) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (cond.call())
				return;
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private String postedTitle() {
		Notification n = posted(1);
		return n == null ? null : shadowOf(n).getContentTitle().toString();
	}

	@Test
	public void theAutomaticWiFiRequestTurnsItOnAndTheWakeUpOffNotificationGoes() throws Exception {
		deviceOnCell();
		startEngine(true);
		String wakeUpOff = m_app.getString(R.string.wakeUpWifiIsDisabledNotifTitle);

		m_reply.client.settingChanger().setWfAutomaticWiFiOnEnabled(false);
		await(() -> wakeUpOff.equals(postedTitle()), "the wake-up-off notification");
		// the service in the foreground shows that one notification
		assertEquals(1, shadowOf(SdkService.getInstance()).getLastForegroundNotificationId());

		// the tap's request, as NotificationIntentExecuter sends it
		m_reply.client.settingChanger().setLastBatteryOptRequestedByApi(BatteryOptimizationStatus.ENABLE);
		await(() -> !wakeUpOff.equals(postedTitle()), "another notification");
		assertTrue(SingleWeFiApp.settingChanger().getWfAutomaticWiFiOnEnabled());
	}

	@Test
	public void onCellWithAnOpenNetworkScannedTheOpenWiFiNotificationNamesIt() throws Exception {
		deviceOnCell();
		startEngine(true);
		m_reply.client.settingChanger().setWfAutomaticWiFiOnEnabled(true);
		// only public open networks are approved
		m_reply.client.settingChanger().setWfApproveOpenNetworksEnabled(false);

		shadowOf((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
				Collections.singletonList(EngineCommandsTest.scanResult("Cafe", "00:11:22:33:44:01", "[ESS]", -50)));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		await(() -> m_app.getString(R.string.openWiFiNotifTitle).equals(postedTitle()), "the open Wi-Fi notification");
		assertEquals("Cafe", shadowOf(posted(1)).getContentText().toString());
	}

	/** The device's Wi-Fi has no network any more, then it scans ssid (open). */
	private void deviceLeavesAndScans(String ssid, String bssid) {
		deviceOnCell();
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
				Collections.singletonList(EngineCommandsTest.scanResult(ssid, bssid, "[ESS]", -50)));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	@Test
	public void onCellAfterACaptiveNetworkTheCaptiveNotificationNamesIt() throws Exception {
		deviceOnCell();
		startEngine(true, CaptivePortalServer.Mode.HTML_LOGIN);
		EngineAnswersTest.userConnects(m_reply, "CafeNet", "00:11:22:33:44:02", "[ESS]");
		EngineAnswersTest.awaitLastState(m_reply, WeFiWiFiState.NO_INTERNET);

		deviceLeavesAndScans("CafeNet", "00:11:22:33:44:02");

		await(() -> "CafeNet Wi-Fi available".equals(postedTitle()), "the captive network's notification");
		assertEquals(m_app.getString(R.string.connect2cpNotifContent), shadowOf(posted(1)).getContentText().toString());
	}

	@Test
	public void onCellAfterAnOperatorsNetworkRefusedItsCredentialsTheirNotificationNamesIt() throws Exception {
		deviceOnCell();
		EngineAnswersTest.opnRealmForSsidA();
		startEngine(true, CaptivePortalServer.Mode.WISPR);
		m_reply.client.saveRealmCredentials("realmA", "alice", "wrong", false);
		EngineAnswersTest.userConnects(m_reply, "SsidA", "00:11:22:33:44:03", "[ESS]");
		EngineAnswersTest.awaitLastState(m_reply, WeFiWiFiState.NO_INTERNET);

		deviceLeavesAndScans("SsidA", "00:11:22:33:44:03");

		await(() -> m_app.getString(R.string.opnWrongCredsNotifTitle).equals(postedTitle()), "the wrong credentials' notification");
		assertEquals("Select to update SsidA credentials", shadowOf(posted(1)).getContentText().toString());
	}
}
