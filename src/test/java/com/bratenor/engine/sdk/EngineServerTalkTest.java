package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.cache.opn.WfOpnFileCreator;
import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.net.WfFloodgate;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.SoftwareUpdateNotificationIntenExecuter;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.srvr.HessianTestRunner;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.stubs.server.HessianServerStandIn;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.ui.base.dialog.AcceptTermSaveOpnDialogActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.types.hes.TConnType;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import wefi.cl.BaseSession;
import wefi.cl.WifiSession;

/**
 * The engine process's first talk with the server, against the Hessian server's stand-in that
 * the default server config points at: the device registers and gets its id; a newer version the
 * server offers is downloaded and shown as ready to install; the floodgate counts the talk's bytes; the Wi-Fi sessions go with the
 * behaviour report; an operator's network that the talk brings reaches the client as one; a talk
 * that failed is made again once the detection finds internet; a location fix marks the Wi-Fi tile cache.
 */
@RunWith(HessianTestRunner.class)
@Config(application = WeFi.class)
public class EngineServerTalkTest {

	private HessianServerStandIn m_server;
	/** The client talkUntil bound. */
	private EngineStartTest.InitReply m_reply;

	@Before
	public void start() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_server = HessianServerStandIn.Start();
	}

	@After
	public void end() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_server.Stop();
	}

	@Test
	public void theFirstServerTalkRegistersTheDevice() throws Exception {
		talkUntil("registerV10", true);
		// the register answer's server id is new to the engine: its app info is sent again and the
		// next talk registers again, after which the device has its id
		long end = System.currentTimeMillis() + 20000;
		while ((EngineContext.extendedState().getWeFiDeviceId() == 0
				|| Collections.frequency(m_server.GetCalls(), "registerV10") < 2) && System.currentTimeMillis() < end) {
			m_reply.client.ForceServerTalk();
			ShadowLooper.idleMainLooper();
			Thread.sleep(500);
		}
		assertEquals("stand-in", serverId());
		assertTrue(EngineContext.extendedState().getWeFiDeviceId() != 0);
		assertEquals(2, Collections.frequency(m_server.GetCalls(), "registerV10"));
	}

	private static String serverId() {
		return ((EnginePrefs) EnginePrefs.getInstance()).getWfServerId();
	}

	@Test
	public void anOperatorsNetworkReachesTheClientAsOpnAndItsAcceptTermsPopupOpens() throws Exception {
		// the operator's file the server hands out names the café's network; its realm asks the
		// user to accept terms, with no automatic sign-in
		WfOpnFileCreator opn = WfOpnFileCreator.Create();
		opn.AddRecord("/WLAN/Op/*/Cafe", 1, "Op", TOpnOperatorType.OPN_OPERATOR, "cafeTerms", "Cafe terms",
				TAutoSignInProtocol.SIP_WISPR, false, TWpaAuthType.WAT_DONT_CONNECT, false, true, 0f, 0f, "");
		ByteArrayOutputStream opnBytes = new ByteArrayOutputStream();
		opn.Dump(opnBytes);
		m_server.AddCacheFile(WfOpnFileCreator.FilePrefix() + "1.bin", opnBytes.toByteArray());
		// the talk's topology answer brings the file, which the cache loads
		Application app = talkUntil("GET " + HessianServerStandIn.FILES_PATH + WfOpnFileCreator.FilePrefix() + "1.bin", true);
		for (int i = 0; i < 250 && CoreFactory.GetApMgr().GetConnectedAccessPoint().GetOpnDetails() == null; i++) {
			Thread.sleep(20);
		}
		// the user approves the networks that ask to accept terms
		CoreFactory.GetConfig().SetInt32("/wefi/preferences", "user_approval_for_accept_terms", 1);

		// the device leaves the network and joins it again
		leave(m_reply);
		join(m_reply, "Cafe", "00:11:22:33:44:01", false);

		Intent popup = null;
		for (int i = 0; i < 300 && popup == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			popup = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("no accept-terms popup", popup);
		assertEquals(AcceptTermSaveOpnDialogActivity.class.getName(), popup.getComponent().getClassName());
		// the client gets the network as the operator's
		WeFiAPInfo active = null;
		for (int i = 0; i < 300 && active == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			for (WeFiBasicState state : m_reply.wifiStates) {
				WeFiAPInfo ap = ((WeFiExtendedState) state).getActiveAP();
				active = ap != null && ap.getIsOpn() ? ap : active;
			}
		}
		assertNotNull("no operator's network reached the client", active);
		assertTrue(active.getIsAcceptTermsOpn());
		assertEquals("cafeTerms", active.getOpnInfo().getRealmInfo().getRealmId());
	}

	@Test
	public void onTheUsersOwnUntaggedNetworkWithInternetTheUgmPopupOpensOnceTheServerTalked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiConfiguration own = new WifiConfiguration();
		own.SSID = "\"Cafe\"";
		own.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(own);
		CaptivePortalServer site = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, null, null);
		try {
			EngineAnswersTest.verificationSiteIs(site.VerificationUrl());

			talkUntil("topologyV10", false);

			Intent popup = null;
			for (int i = 0; i < 500 && popup == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
				popup = shadowOf(app).getNextStartedActivity();
			}
			assertNotNull("no UGM popup", popup);
			assertEquals(UgmDialogActivity.class.getName(), popup.getComponent().getClassName());
		} finally {
			site.Stop();
		}
	}

	@Test
	public void aNewerVersionTheServerOffersIsDownloadedAndItsNotificationOpensTheInstaller() throws Exception {
		byte[] apk = new byte[300000];
		new Random(7).nextBytes(apk);
		m_server.OfferVersion("9.1.0.7", apk, md5(apk));
		Application app = talkUntil("connectV10", false);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(nm).getNotification(2) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Notification n = shadowOf(nm).getNotification(2);
		assertNotNull(n);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		String path = tap.getStringExtra("softwareUpdatePath");
		assertTrue(path, path.endsWith("/9.1.0.7.apk"));
		assertEquals(md5(apk), md5(Files.readAllBytes(new File(path).toPath())));

		Robolectric.buildActivity(SoftwareUpdateNotificationIntenExecuter.class, tap).setup();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(path)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aDownloadWhoseMd5DiffersShowsNothing() throws Exception {
		byte[] apk = "a newer build".getBytes(StandardCharsets.UTF_8);
		m_server.OfferVersion("9.1.0.7", apk, md5("another build".getBytes(StandardCharsets.UTF_8)));
		Application app = talkUntil("GET " + HessianServerStandIn.UPDATE_PATH + "9.1.0.7.apk", false);

		File file = new File(CoreFactory.GetWeFiRootDir(), "update/9.1.0.7.apk");
		long end = System.currentTimeMillis() + 5000;
		while (file.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		assertFalse(file.exists());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(2));
	}

	/** The device's network location is at 32.08, 34.78, and the client asks the engine for a fix. */
	private static void locationFix(EngineStartTest.InitReply reply) throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.08);
		fix.setLongitude(34.78);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		reply.client.sendInternalCmds(WeFiInternalCmds.REQUEST_LOCATION);
	}

	@Test
	public void aLocationFixReachesTheCoreAndTheServerTalkCarriesIt() throws Exception {
		talkUntil("topologyV10", true);
		locationFix(m_reply);
		long end = System.currentTimeMillis() + 20000;
		while (m_server.GetTopologyLocations().isEmpty() && System.currentTimeMillis() < end) {
			m_reply.client.ForceServerTalk();
			ShadowLooper.idleMainLooper();
			Thread.sleep(500);
		}

		assertTrue("calls: " + m_server.GetCalls(), !m_server.GetTopologyLocations().isEmpty());
		double[] loc = m_server.GetTopologyLocations().get(0);
		assertEquals(32.08, loc[0], 1e-4);
		assertEquals(34.78, loc[1], 1e-4);
	}

	@Test
	public void aLocationFixOnANetworkWithInternetMarksTheTileCacheWhichARestartKeeps() throws Exception {
		CaptivePortalServer site = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, null, null);
		File file;
		try {
			EngineAnswersTest.verificationSiteIs(site.VerificationUrl());
			EngineStartTest.InitReply reply = startEngine("127.0.0.1", 9);
			join(reply, "Cafe", "00:11:22:33:44:01", true);
			EngineAnswersTest.awaitLastState(reply, WeFiWiFiState.INTERNET);

			locationFix(reply);
			file = new File(CoreFactory.GetWeFiRootDir(), "wifi_tile_cache.bin");
			EngineAnswersTest.await(() -> file.length() > 8, "the marked tiles in " + file);
		} finally {
			site.Stop();
		}

		// the engine starts again, with its files; the cache reads the file back
		EngineStartTest.endProcessSingletons();
		startEngine("127.0.0.1", 9);
		WfWiFiTileLocalCache cache = WfWiFiTileLocalCache.Create(file.getPath(), 500);
		assertTrue(cache.IsWiFiPotential(WfCoordinates.Create(32.08, 34.78), 30));
		assertFalse(cache.IsWiFiPotential(WfCoordinates.Create(32.2, 34.78), 30));
	}

	@Test
	public void afterAFailedTalkTheInternetTheDetectionFindsStartsATalkAtOnce() throws Exception {
		CaptivePortalServer site = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, null, null);
		try {
			EngineAnswersTest.verificationSiteIs(site.VerificationUrl());
			// the server is not reachable yet: the talk of the connection fails
			EngineStartTest.InitReply reply = startEngine("127.0.0.1", 9);
			join(reply, "Cafe", "00:11:22:33:44:01", true);
			EngineAnswersTest.awaitLastState(reply, WeFiWiFiState.INTERNET);
			EngineAnswersTest.await(() -> EngineContext.extendedState().getServerState() == WeFiServerState.LAST_PACKET_FAILED
					&& !CoreFactory.GetServerTalker().IsCurrentlyTalking(), "the failed talk");

			// the server is reachable now; the config tells the talker of the port later, and its
			// observers in the order they came: once this one hears of it, the talker has it
			String serverPath = WfConfStr.mGeneralPath + "/" + WfConfStr.default_server;
			AtomicBoolean portTaken = new AtomicBoolean();
			CoreFactory.GetConfig().AddObserver(serverPath, new WfConfigObserverItf() {
				@Override
				public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) {
				}

				@Override
				public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
					portTaken.set(true);
				}

				@Override
				public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) {
				}
			});
			CoreFactory.GetConfig().SetInt32(serverPath, WfConfStr.port, m_server.GetPort());
			EngineAnswersTest.await(portTaken::get, "the talker to take the new port");
			// and the detection the client asks for finds internet
			reply.client.sendInternalCmds(WeFiInternalCmds.DO_INTERNET_TEST);
			EngineAnswersTest.await(() -> m_server.GetCalls().contains("accessV10"), "the talk, at once");
		} finally {
			site.Stop();
		}
	}

	@Test
	public void aFloodgateLimitBelowOneServerTalkClosesIt() throws Exception {
		EngineStartTest.InitReply reply = startEngineWithTheStandIn();
		// the server's Wi-Fi download limit, less than the answer to one packet
		CoreFactory.GetConfig().SetInt64(WfFloodgate.CONFIG_PATH + "/wifi", WfFloodgate.DOWNLOAD_LIMIT, 100);
		join(reply, "Cafe", "00:11:22:33:44:01", true);

		long end = System.currentTimeMillis() + 20000;
		while (!m_server.GetCalls().contains("accessV10") && System.currentTimeMillis() < end) {
			reply.client.ForceServerTalk();
			ShadowLooper.idleMainLooper();
			Thread.sleep(500);
		}
		for (int i = 0; i < 6; i++) {
			reply.client.ForceServerTalk();
			ShadowLooper.idleMainLooper();
			Thread.sleep(500);
		}
		// the access answer closed the floodgate: no packet follows it
		assertEquals(Arrays.asList("accessV10"), m_server.GetCalls());
		assertTrue(CoreFactory.IsFloodgateClosed(TConnType.CNT_WIFI));
	}

	@Test
	public void wiFiSessionsGoWithTheBehaviourReportAndOutliveARestart() throws Exception {
		// no server answers while the device uses two networks
		EngineStartTest.InitReply reply = startEngine("127.0.0.1", 9);
		wifiCounters(1000, 100);
		join(reply, "Cafe", "00:11:22:33:44:01", true);
		wifiCounters(1000 + 30000, 100 + 3000);
		Thread.sleep(2500); // the engine samples the counters once a second
		leave(reply);
		wifiCounters(200000, 20000);
		join(reply, "Lounge", "00:11:22:33:44:02", true);
		wifiCounters(200000 + 80000, 20000 + 8000);
		Thread.sleep(2500);
		leave(reply);

		// the engine stops, starts again with the server there, and the device joins a network
		EngineStartTest.endProcessSingletons();
		reply = startEngineWithTheStandIn();
		join(reply, "Cafe", "00:11:22:33:44:01", true);

		// a Wi-Fi session names its network by BSSID
		Map<String, String> networks = new HashMap<String, String>();
		networks.put(Arrays.toString(new byte[] { 0x00, 0x11, 0x22, 0x33, 0x44, 0x01 }), "Cafe");
		networks.put(Arrays.toString(new byte[] { 0x00, 0x11, 0x22, 0x33, 0x44, 0x02 }), "Lounge");
		Map<String, WifiSession> sessions = new HashMap<String, WifiSession>();
		long end = System.currentTimeMillis() + 20000;
		while (sessions.size() < 2 && System.currentTimeMillis() < end) {
			reply.client.ForceServerTalk();
			ShadowLooper.idleMainLooper();
			Thread.sleep(500);
			sessions.clear();
			for (BaseSession session : m_server.GetSessions()) {
				if (session instanceof WifiSession) {
					String ssid = networks.get(Arrays.toString(((WifiSession) session).getBssid()));
					assertNull("two sessions of " + ssid, sessions.put(ssid, (WifiSession) session));
				}
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("Cafe", "Lounge")), sessions.keySet());
		assertEquals(30000, sessions.get("Cafe").getRx());
		assertEquals(3000, sessions.get("Cafe").getTx());
		assertEquals(80000, sessions.get("Lounge").getRx());
		assertEquals(8000, sessions.get("Lounge").getTx());
		for (WifiSession session : sessions.values()) {
			assertTrue("duration " + session.getDuration(), session.getDuration() >= 2500 && session.getDuration() < 60000);
		}
	}

	@Test
	public void onCellDataTheCoreTalksOnTheDevicesCellAndTheCellAndWiFiSignalsFollowTheDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("310410");
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		GsmCellLocation location = new GsmCellLocation();
		location.setLacAndCid(7021, 118203);
		shadowOf(tm).setCellLocation(location);
		lteSignal(tm, -85);
		EngineStartTest.InitReply reply = startEngineWithTheStandIn();

		// data comes up on LTE, as Android tells its listener; Wi-Fi is not connected
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		shadowOf(tm).getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED,
				TelephonyManager.NETWORK_TYPE_LTE);
		WfCellItf cell = CoreFactory.GetCellMgr().GetConnectedCell();
		assertEquals(TCellTech.CTC_GSM, cell.GetTech());
		assertEquals(Arrays.asList(310410, 7021, 118203), Arrays.asList(cell.GetGsmPlmn(), cell.GetGsmLac(), cell.GetGsmCid()));
		// the talker may hear of the stand-in's address after the connection's talk
		forceTalksUntil(reply, "accessV10");
		WfCellDataSupplierItf cells = (WfCellDataSupplierItf) CoreFactory.GetCellMgr();
		assertEquals(4, cells.GetCellQuality());
		lteSignal(tm, -110);
		assertEquals(1, cells.GetCellQuality());

		// on Wi-Fi, the signal the device reads after the scan reaches the core and the state
		join(reply, "Cafe", "00:11:22:33:44:01", true);
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -58));
		ShadowLooper.idleMainLooper();
		assertEquals(-58, CoreFactory.GetApMgr().GetConnectedAccessPoint().GetRssi_dBm());
		assertEquals(-58, EngineContext.extendedState().getActiveAP().getRssi());
	}

	/** The device's LTE signal, as Android gives it to the engine's listener. */
	private static void lteSignal(TelephonyManager tm, int rsrp) {
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())).build());
	}

	private static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	/**
	 * Starts the engine process, joins an open network, the one the client asks for or else the one
	 * the engine picks in automatic mode, and forces server talks until the stand-in got the given
	 * call.
	 */
	private Application talkUntil(String call, boolean userConnects) throws Exception {
		EngineStartTest.InitReply reply = m_reply = startEngineWithTheStandIn();
		join(reply, "Cafe", "00:11:22:33:44:01", userConnects);
		forceTalksUntil(reply, call);
		return RuntimeEnvironment.getApplication();
	}

	/** Forces server talks until the stand-in got the given call. */
	private void forceTalksUntil(EngineStartTest.InitReply reply, String call) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!m_server.GetCalls().contains(call) && System.currentTimeMillis() < end) {
			// the talk the client forces; refused while a talk of the connection runs
			reply.client.ForceServerTalk();
			ShadowLooper.idleMainLooper();
			Thread.sleep(500);
		}
		assertTrue("calls: " + m_server.GetCalls(), m_server.GetCalls().contains(call));
	}

	/** The engine process, started with the EULA accepted and the stand-in as its default server. */
	private EngineStartTest.InitReply startEngineWithTheStandIn() throws Exception {
		return startEngine(m_server.GetHost(), m_server.GetPort());
	}

	/** The engine process, started with the EULA accepted and that default server. */
	private static EngineStartTest.InitReply startEngine(String host, int port) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SingleWeFiApp.createEulaFile(app);
		// the id a device has; Robolectric's device has none
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		EngineStartTest.InitReply reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, reply.result);
		String serverPath = WfConfStr.mGeneralPath + "/" + WfConfStr.default_server;
		CoreFactory.GetConfig().SetString(serverPath, WfConfStr.host, host);
		CoreFactory.GetConfig().SetInt32(serverPath, WfConfStr.port, port);
		return reply;
	}

	/**
	 * The device scans only this open network and joins it: the one the client asks for or else the
	 * one the engine picks in automatic mode.
	 */
	private static void join(EngineStartTest.InitReply reply, String ssid, String bssid, boolean userConnects)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(EngineCommandsTest.scanResult(ssid, bssid, "[ESS]", -50)));
		int states = reply.wifiStates.size();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		WeFiAPInfo ap = null;
		for (int i = 0; i < 200 && ap == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			ap = EngineAnswersTest.visible(reply, states, ssid);
		}
		assertNotNull(ssid + " not in the scan", ap);
		if (userConnects) {
			reply.client.connect(ap);
		}
		WifiConfiguration conf = null;
		for (int i = 0; i < 200 && conf == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			conf = EngineAnswersTest.profile(wifi, ssid);
		}
		assertNotNull(conf);
		countersFromTrafficStats();
		EngineAnswersTest.deviceIsOn(ssid, bssid, conf.networkId, SupplicantState.COMPLETED);
		waitForLastState(reply, WeFiWiFiState.CHECKING_INTERNET, WeFiWiFiState.INTERNET, WeFiWiFiState.NO_INTERNET);
	}

	/** The device leaves its network. */
	private static void leave(EngineStartTest.InitReply reply) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		waitForLastState(reply, WeFiWiFiState.IDLE);
	}

	/** Runs the main looper until the engine's last state is one of the given ones. */
	private static void waitForLastState(EngineStartTest.InitReply reply, WeFiWiFiState... wanted) throws Exception {
		List<WeFiWiFiState> states = Arrays.asList(wanted);
		WeFiWiFiState last = null;
		for (int i = 0; i < 300 && !states.contains(last); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			int n = reply.wifiStates.size();
			last = n > 0 ? reply.wifiStates.get(n - 1).getWiFiState() : null;
		}
		assertTrue("last state " + last, states.contains(last));
	}

	/**
	 * The host's network interfaces are none of the device's: the device's connectivity manager
	 * (which Robolectric's WifiManager.connect sets) has no Wi-Fi network info, so the engine reads
	 * the Wi-Fi counters from TrafficStats, and no interface name found before stays.
	 */
	private static void countersFromTrafficStats() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Field names = Class.forName("com.bratenor.engine.statistics.NetworkInterfaceFinder")
				.getDeclaredField("m_interfaceNames");
		names.setAccessible(true);
		((Map<?, ?>) names.get(null)).clear();
	}

	/** The device's Wi-Fi byte counters (all traffic, none of it mobile). */
	private static void wifiCounters(int rx, int tx) {
		ShadowTrafficStats.setMobileRxBytes(0);
		ShadowTrafficStats.setMobileTxBytes(0);
		ShadowTrafficStats.setTotalRxBytes(rx);
		ShadowTrafficStats.setTotalTxBytes(tx);
	}

	@Test
	public void theTalksProgressAndTheCommunityCachesDownloadsReachTheClient() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SingleWeFiApp.createEulaFile(app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		m_server.AddCacheFile("OPA_1.bin", new byte[] { 1, 2, 3 });
		CaptivePortalServer portal = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, "alice", "s3cret");
		try {
			// the server and the verification site the device's config names before the engine starts
			EngineAnswersTest.verificationSiteIs(portal.VerificationUrl());
			String serverPath = WfConfStr.mGeneralPath + "/" + WfConfStr.default_server;
			CoreFactory.GetConfig().SetString(serverPath, WfConfStr.host, m_server.GetHost());
			CoreFactory.GetConfig().SetInt32(serverPath, WfConfStr.port, m_server.GetPort());
			EngineStartTest.InitReply reply = EngineStartTest.startEngineAndInitClient();
			assertEquals(WeANDSFResults.OK, reply.result);

			EngineAnswersTest.userConnects(reply, "Cafe", "00:11:22:33:44:01", "[ESS]");

			long end = System.currentTimeMillis() + 30000;
			while (!cacheStates(reply).contains(CommCacheState.DOWNLOAD_COMPLETE) && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			assertEquals(Arrays.asList(CommCacheState.DOWNLOAD_START, CommCacheState.DOWNLOAD_COMPLETE), cacheStates(reply));
			Object[] downloaded = EngineAnswersTest.calls(reply, "OnCommCacheFileDownloaded").get(0);
			assertEquals("OPA_1.bin", downloaded[0]);
			assertTrue(new File((String) downloaded[1]).isFile());
			// the reports the server got, each once and in order, then the success (the final result,
			// when reported, follows at the last step)
			EngineAnswersTest.await(() -> serverStates(reply).contains(WeFiServerState.CONVERSATION_SUCCEEDED), "the talk's end");
			List<WeFiServerState> steps = new ArrayList<WeFiServerState>();
			for (String call : m_server.GetCalls()) {
				if (call.equals("behaviorV10") || call.equals("topologyV10")) {
					steps.add(call.equals("behaviorV10") ? WeFiServerState.SEND_BEHAVIOR : WeFiServerState.SEND_TOPOLOGY);
				}
			}
			steps.add(WeFiServerState.CONVERSATION_SUCCEEDED);
			List<WeFiServerState> states = serverStates(reply);
			assertEquals(steps, states.subList(0, states.indexOf(WeFiServerState.CONVERSATION_SUCCEEDED) + 1));
		} finally {
			portal.Stop();
		}
	}

	/** The server states the client heard, but NONE (the steps before the behaviour report). */
	private static List<WeFiServerState> serverStates(EngineStartTest.InitReply reply) {
		List<WeFiServerState> states = new ArrayList<WeFiServerState>();
		for (Object[] args : EngineAnswersTest.calls(reply, "OnServerStateChanged")) {
			WeFiServerState state = ((WeFiExtendedState) args[0]).getServerState();
			if (state != WeFiServerState.NONE) {
				states.add(state);
			}
		}
		return states;
	}

	private static List<CommCacheState> cacheStates(EngineStartTest.InitReply reply) {
		List<CommCacheState> states = new ArrayList<CommCacheState>();
		for (Object[] args : EngineAnswersTest.calls(reply, "OnCommCacheStateChanged")) {
			states.add((CommCacheState) args[0]);
		}
		return states;
	}
}
