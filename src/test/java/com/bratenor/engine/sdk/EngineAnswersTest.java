package com.bratenor.engine.sdk;

import static org.junit.Assert.assertEquals;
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

import com.bratenor.conf.WfConfStr;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.opn.WfOpnRealmCredsTest;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.client.IWeFiTestLevelObserver;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.stubs.portal.CaptivePortalServer;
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

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * What the engine owes its clients, in the engine process started as EngineStartTest starts it,
 * with Robolectric's WifiManager as the device and the captive portal stand-in as the
 * verification site of the core's config: the service detection's result after a connect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class EngineAnswersTest {

	static final String BSSID = "00:11:22:33:44:01";

	private Application m_app;
	private WifiManager m_wifi;
	private CaptivePortalServer m_portal;
	private EngineStartTest.InitReply m_reply;

	@Before
	public void newProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
		m_app = RuntimeEnvironment.getApplication();
		m_wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		SingleWeFiApp.createEulaFile(m_app);
	}

	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
		if (m_portal != null) {
			m_portal.Stop();
		}
	}

	/**
	 * The core's config names url as its verification site (whose page answers
	 * CaptivePortalServer.EXPECTED_BODY), as it is on the device before the engine starts.
	 */
	public static void verificationSiteIs(String url) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PlatformFactories.setCoreFactories(app);
		CoreFactory.CreateWfConfig(WeFiUtil.getInternalCrossPlatformStorageLocation(app), null);
		String site = WfConfStr.mRuntimePath + "/" + WfConfStr.sites + "/0";
		CoreFactory.GetConfig().SetString(site, WfConfStr.name, "stand-in");
		CoreFactory.GetConfig().SetString(site, WfConfStr.url, url);
		CoreFactory.GetConfig().SetString(site, WfConfStr.body, CaptivePortalServer.EXPECTED_BODY);
	}

	private void startEngineBehind(CaptivePortalServer.Mode mode) throws Exception {
		m_portal = CaptivePortalServer.Start(mode, "alice", "s3cret");
		verificationSiteIs(m_portal.VerificationUrl());
		m_reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, m_reply.result);
	}

	/**
	 * The device scans the network, the client connects to it, and the device joins it with an
	 * address, as Android reports it.
	 */
	public static void userConnects(EngineStartTest.InitReply reply, String ssid, String bssid, String caps)
			throws Exception {
		deviceIsOn(ssid, bssid, userAsksFor(reply, ssid, bssid, caps).networkId, SupplicantState.COMPLETED);
	}

	/** The device scans the network and the client connects to it; returns the profile made for it. */
	static WifiConfiguration userAsksFor(EngineStartTest.InitReply reply, String ssid, String bssid, String caps)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		int states = reply.wifiStates.size();
		shadowOf(wifi).setScanResults(Collections.singletonList(EngineCommandsTest.scanResult(ssid, bssid, caps, -50)));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		WeFiAPInfo[] ap = new WeFiAPInfo[1];
		await(() -> (ap[0] = visible(reply, states, ssid)) != null, "the scan's state");
		reply.client.connect(ap[0]);
		WifiConfiguration[] conf = new WifiConfiguration[1];
		await(() -> (conf[0] = profile(wifi, ssid)) != null, "a profile of " + ssid);
		return conf[0];
	}

	/** The device's supplicant is in that state on the network, with an address once COMPLETED. */
	public static void deviceIsOn(String ssid, String bssid, int netId, SupplicantState supState) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(netId);
		shadowOf(info).setSupplicantState(supState);
		if (supState == SupplicantState.COMPLETED) {
			shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	/** The AP of that SSID in a scan's state that the client got from the state at index from on. */
	static WeFiAPInfo visible(EngineStartTest.InitReply reply, int from, String ssid) {
		for (int i = from; i < reply.wifiStates.size(); i++) {
			WeFiAPInfo[] aps = ((WeFiExtendedState) reply.wifiStates.get(i)).getVisibleAPList();
			for (int j = 0; aps != null && j < aps.length; j++) {
				if (ssid.equals(aps[j].getSSID())) {
					return aps[j];
				}
			}
		}
		return null;
	}

	static WifiConfiguration profile(WifiManager wifi, String ssid) {
		for (WifiConfiguration conf : wifi.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(conf.SSID)) {
				return conf;
			}
		}
		return null;
	}

	static WeFiExtendedState last(EngineStartTest.InitReply reply) {
		return (WeFiExtendedState) reply.wifiStates.get(reply.wifiStates.size() - 1);
	}

	/** Runs the main looper until the engine's last state to the client is the wanted one. */
	public static WeFiExtendedState awaitLastState(EngineStartTest.InitReply reply, WeFiWiFiState wanted)
			throws Exception {
		await(() -> !reply.wifiStates.isEmpty() && last(reply).getWiFiState() == wanted, "the state " + wanted);
		return last(reply);
	}

	public static void await(Callable<Boolean> cond, String what) throws Exception {
		for (int i = 0; i < 1000; i++) {
			if (cond.call()) {
				return;
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private int verifications() {
		return Collections.frequency(m_portal.Requests(), "GET /test.html");
	}

	// ---- the service detection's result ----

	@Test
	public void onAnOpenNetworkWhoseSiteAnswersTheClientReadsInternetAndDoInternetTestAnswers() throws Exception {
		startEngineBehind(CaptivePortalServer.Mode.OPEN);
		userConnects(m_reply, "Cafe", BSSID, "[ESS]");

		WeFiExtendedState state = awaitLastState(m_reply, WeFiWiFiState.INTERNET);
		assertEquals(WeANDSFInternetStatus.WF_INTERNET_VERIFIED, state.getInetRes());
		assertEquals("Cafe", state.getActiveAP().getSSID());
		// the detection's log is in the core's data folder
		assertTrue(new File(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), "svcdtct.log").isFile());

		// the site stops answering: the test the client asks for finds no internet
		m_portal.Stop();
		m_reply.client.sendInternalCmds(WeFiInternalCmds.DO_INTERNET_TEST);
		state = awaitLastState(m_reply, WeFiWiFiState.NO_INTERNET);
		assertEquals(WeANDSFInternetStatus.WF_NO_INTERNET, state.getInetRes());
	}

	@Test
	public void behindACaptivePortalTheClientReadsNoInternetAndForceWisprLoginTriesAgain() throws Exception {
		startEngineBehind(CaptivePortalServer.Mode.HTML_LOGIN);
		userConnects(m_reply, "Cafe", BSSID, "[ESS]");

		WeFiExtendedState state = awaitLastState(m_reply, WeFiWiFiState.NO_INTERNET);
		assertEquals(WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS, state.getInetRes());

		int verified = verifications();
		m_reply.client.sendInternalCmds(WeFiInternalCmds.FORCE_WISPR_LOGIN);
		await(() -> verifications() > verified, "the login tried again");
	}

	/**
	 * The community cache's OPN file, as the server sends it: realmA signs in to SsidA by WISPr,
	 * realmH to Harbor-Lounge.
	 */
	public static void opnRealmForSsidA() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WfOpnRealmCredsTest.UpgradeOpnFile(WeFiUtil.getInternalCrossPlatformStorageLocation(app) + File.separator,
				app.getCacheDir());
	}

	@Test
	public void aRejectedWisprLoginReachesTheClientAsWrongCredentials() throws Exception {
		opnRealmForSsidA();
		startEngineBehind(CaptivePortalServer.Mode.WISPR);
		await(() -> CoreFactory.GetOpnRealmMgr().GetRealm("realmA") != null, "the realm of the OPN file");
		m_reply.client.saveRealmCredentials("realmA", "alice", "wrong-pass", true);
		await(() -> CoreFactory.GetOpnRealmMgr().GetRealm("realmA").HasCredentials(), "the saved credentials");

		userConnects(m_reply, "SsidA", BSSID, "[ESS]");

		WeFiExtendedState state = awaitLastState(m_reply, WeFiWiFiState.NO_INTERNET);
		assertEquals(WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS, state.getInetRes());
		assertTrue(m_portal.Requests().contains("POST /wispr/login"));
	}

	@Test
	public void aRealmSavedWithoutUserOrPasswordKeepsItsAutoLoginAndTheOtherRealmsCredentialsAfterARestart()
			throws Exception {
		opnRealmForSsidA();
		m_reply = EngineStartTest.startEngineAndInitClient();
		await(() -> CoreFactory.GetOpnRealmMgr().GetRealm("realmH") != null, "the realms of the OPN file");
		// the accept-terms popup's Yes, then the user's account on another realm
		m_reply.client.saveRealmCredentials("realmA", null, null, true);
		m_reply.client.saveRealmCredentials("realmH", "alice", "s3cret", false);
		await(() -> CoreFactory.GetOpnRealmMgr().GetRealm("realmH").HasCredentials(), "the saved credentials");

		EngineStartTest.endProcessSingletons();
		m_reply = EngineStartTest.startEngineAndInitClient();
		await(() -> CoreFactory.GetOpnRealmMgr().GetRealm("realmH") != null, "the realms of the OPN file");
		m_reply.client.sendInternalCmds(WeFiInternalCmds.REQUEST_REALM_LIST);
		await(() -> !calls(m_reply, "OnRealmListUpdate").isEmpty(), "the realm list");
		java.util.List<?> realms = (java.util.List<?>) calls(m_reply, "OnRealmListUpdate").get(0)[0];
		WeFiOpnRealmInfo realmA = (WeFiOpnRealmInfo) realms.get(0);
		WeFiOpnRealmInfo realmH = (WeFiOpnRealmInfo) realms.get(1);
		assertTrue(realmA.autoLogin() && realmA.hasCorrectCredentials());
		assertEquals("alice", realmH.getUserName());
		assertEquals("s3cret", realmH.getPassword());
	}

	/** The arguments of each observer call of that name, in order. */
	public static java.util.List<Object[]> calls(EngineStartTest.InitReply reply, String name) {
		java.util.List<Object[]> found = new java.util.ArrayList<Object[]>();
		for (Object[] call : reply.calls) {
			if (name.equals(call[0])) {
				found.add((Object[]) call[1]);
			}
		}
		return found;
	}

	private static boolean modeSent(EngineStartTest.InitReply reply, WeFiConnectionModeType mode) {
		for (Object[] args : calls(reply, "onWeFiAutoModeChanged")) {
			if (((WeFiBasicState) args[0]).getConnectionMode() == mode) {
				return true;
			}
		}
		return false;
	}

	// ---- a user connect ----

	@Test
	public void whileJoiningAnotherNetworkTheStateNamesTheNetworkBeingJoined() throws Exception {
		m_reply = EngineStartTest.startEngineAndInitClient();
		userConnects(m_reply, "Home", "00:11:22:33:44:02", "[ESS]");
		await(() -> last(m_reply).getActiveAP() != null && "Home".equals(last(m_reply).getActiveAP().getSSID())
				&& last(m_reply).getWiFiState() != WeFiWiFiState.ASSOCIATING, "the device on Home");

		WifiConfiguration cafe = userAsksFor(m_reply, "Cafe", BSSID, "[ESS]");
		deviceIsOn("Cafe", BSSID, cafe.networkId, SupplicantState.ASSOCIATING);

		assertEquals("Cafe", awaitLastState(m_reply, WeFiWiFiState.ASSOCIATING).getActiveAP().getSSID());
	}

	// ---- mode changes ----

	@Test
	public void aModeChangeReachesTheClientsTheListenersAndTheCore() throws Exception {
		m_reply = EngineStartTest.startEngineAndInitClient();
		java.util.List<WeFiConnectionModeType> heard = new java.util.concurrent.CopyOnWriteArrayList<WeFiConnectionModeType>();
		SingleServiceContext.getInstance().engineEvntsLstnr().add((WeFiEventsLstnr) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { WeFiEventsLstnr.class }, (proxy, m, args) -> {
					if (m.getName().equals("onConnectionModeChanged")) {
						heard.add(((WeFiExtendedState) args[0]).getConnectionMode());
					}
					return m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? proxy == args[0] : null;
				}));

		m_reply.client.turnAutoModeOff();
		await(() -> modeSent(m_reply, WeFiConnectionModeType.MONITOR), "the monitor mode to the client");
		assertEquals(WeFiConnectionModeType.MONITOR, heard.get(heard.size() - 1));
		assertEquals(TConnMode.WCM_MONITOR_MODE, ((ApMgr) CoreFactory.GetApMgr()).GetConnectionMode());

		// the user's own connect: the foreign mode, which the core takes as manual
		userConnects(m_reply, "Cafe", BSSID, "[ESS]");
		await(() -> modeSent(m_reply, WeFiConnectionModeType.FOREIGN), "the foreign mode to the client");
		assertEquals(WeFiConnectionModeType.FOREIGN, heard.get(heard.size() - 1));
		assertEquals(TConnMode.WCM_MANUAL, ((ApMgr) CoreFactory.GetApMgr()).GetConnectionMode());
	}

	// ---- the lists the client asks for ----

	@Test
	public void eachListTheClientAsksForIsAnswered() throws Exception {
		opnRealmForSsidA();
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"Home\"";
		saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		m_wifi.addNetwork(saved);
		m_reply = EngineStartTest.startEngineAndInitClient();
		await(() -> CoreFactory.GetOpnRealmMgr().GetRealm("realmA") != null, "the realm of the OPN file");

		m_reply.client.sendInternalCmds(WeFiInternalCmds.REQUEST_REALM_LIST);
		await(() -> !calls(m_reply, "OnRealmListUpdate").isEmpty(), "the realm list");
		java.util.List<?> realms = (java.util.List<?>) calls(m_reply, "OnRealmListUpdate").get(0)[0];
		assertEquals("realmA", ((WeFiOpnRealmInfo) realms.get(0)).getRealmId());

		m_reply.client.sendInternalCmds(WeFiInternalCmds.GET_PROFILE_LIST);
		await(() -> !calls(m_reply, "onGetprofileList").isEmpty(), "the profile list");
		WeFiWifiConfiguration profiles = (WeFiWifiConfiguration) calls(m_reply, "onGetprofileList").get(0)[0];
		assertEquals(m_wifi.getConfiguredNetworks().size(), profiles.getProfiles().size());

		ScanResult cafe = new ScanResult();
		cafe.SSID = "Cafe";
		cafe.BSSID = BSSID;
		cafe.capabilities = "[ESS]";
		shadowOf(m_wifi).setScanResults(Collections.singletonList(cafe));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		await(() -> !CoreFactory.GetApMgr().GetAccessPoints().isEmpty(), "the scan in the core");
		m_reply.client.setUserPreference(new WeFiSpotPreference("Cafe", WeFiUserPreference.UPRF_BLACKLIST));
		await(() -> CoreFactory.GetApMgr().GetAccessPoints().get(0).GetUserPreference() == TUserPreference.UPRF_BLACKLIST,
				"the blacklist in the core");
		m_reply.client.sendInternalCmds(WeFiInternalCmds.GET_PREFERENCE_LIST);
		await(() -> !calls(m_reply, "OnPrefListUpdate").isEmpty(), "the preference list");
		WeFiSpotPreference pref = (WeFiSpotPreference) ((java.util.List<?>) calls(m_reply, "OnPrefListUpdate").get(0)[0]).get(0);
		assertEquals("Cafe", pref.getSsid());
		assertEquals(WeFiUserPreference.UPRF_BLACKLIST, pref.getUserPreference());
	}

	// ---- the settings ----

	@Test
	public void aSettingChangedByOneClientReachesAnother() throws Exception {
		m_reply = EngineStartTest.startEngineAndInitClient();
		java.util.List<WeFiSettingsData> settings = new java.util.concurrent.CopyOnWriteArrayList<WeFiSettingsData>();
		WeFiTestLevelClient second = new WeFiTestLevelClient();
		second.setServiceName(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName());
		second.init(m_app, null, (IWeFiTestLevelObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWeFiTestLevelObserver.class }, (proxy, m, args) -> {
					if (m.getName().equals("OnSettingsChanged")) {
						settings.add((WeFiSettingsData) args[2]);
					}
					return null;
				}));
		await(() -> settings.size() == 1, "the second client's init");
		int changed = settings.get(0).getWfShowOpenNetworkNotif() == 0 ? 1 : 0;

		m_reply.client.settingChanger().setWfShowOpenNetworkNotif(changed);

		await(() -> settings.size() == 2, "the change on the second client");
		assertEquals(changed, settings.get(1).getWfShowOpenNetworkNotif());
		assertEquals(changed, second.settingChanger().getWfShowOpenNetworkNotif());

		// back to the build's notification settings
		m_reply.client.sendInternalCmds(WeFiInternalCmds.SET_DEFAULT_NOTIF_SETTINGS);
		await(() -> settings.size() == 3, "the defaults on the second client");
		assertEquals(WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification(),
				settings.get(2).getWfShowOpenNetworkNotif());
	}
}
