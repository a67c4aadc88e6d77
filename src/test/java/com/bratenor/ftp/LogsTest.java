package com.bratenor.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.EngineAnswersTest;
import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.log.ZipedFileLogger;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.stubs.web.WebServerStandIn;
import com.bratenor.wefi.WeFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

/**
 * Logs, scan files and error reports in the engine process (started as EngineStartTest starts
 * it): the scan files the engine writes go to the FTP server (MINA FtpServer at logs.example, which
 * the tests' hosts file points at 127.0.0.1) once Wi-Fi has Internet; the logs follow the levels
 * the client sets and go to a mail intent; error reports and venue tags reach the web servers the
 * preferences name (a WebServerStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeFi.class)
public class LogsTest {
	/** What FtpFileSender logs in with. */
	private static final String FTP_USER = "YOUR_FTP_USER";
	private static final String FTP_PASSWORD = "YOUR_FTP_PASSWORD";
	private static final String BSSID = "00:11:22:33:44:55";

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private Application m_app;
	private WeFiTestLevelClient m_client;
	private FtpServerStandIn m_ftp;
	private WebServerStandIn m_web;
	private CaptivePortalServer m_portal;

	@Before
	@After
	public void endProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	@After
	public void stopServers() {
		if (m_ftp != null)
			m_ftp.stop();
		if (m_web != null)
			m_web.stop();
		if (m_portal != null)
			m_portal.Stop();
	}

	// ---- the tests ----

	@Test
	public void scanFilesAreUploadedMirroredByFolderWhenWiFiReachesInternetAndDeletedOnceStored() throws Exception {
		m_ftp = FtpServerStandIn.start(m_tmp.newFolder("ftphome"), FTP_USER, FTP_PASSWORD);
		startEngine();
		File captiveLog = new File(WeFiUtil.getCaptiveFilesDir(m_app), "captive_1.txt");
		Files.write(captiveLog.toPath(), "portal page log".getBytes(StandardCharsets.UTF_8));
		File scanFile = engineWritesAScanFile();
		String scanText = read(scanFile);
		assertTrue(scanText, scanText.contains(BSSID + ",-55,2437,[WPA2-PSK-CCMP][ESS],HomeNet"));

		wifiReachesInternet();

		await(() -> !scanFile.exists() && !captiveLog.exists(), "the files are deleted once stored");
		File uploadedScan = new File(m_ftp.ftpDir(), "Scans/" + scanFile.getName());
		assertTrue(uploadedScan.isFile());
		assertEquals(scanText, read(uploadedScan));
		assertEquals("portal page log", read(new File(m_ftp.ftpDir(), "CaptiveBrowser/captive_1.txt")));
	}

	@Test
	public void aFailedLoginLeavesTheFilesInPlace() throws Exception {
		m_ftp = FtpServerStandIn.start(m_tmp.newFolder("ftphome"), FTP_USER, "another password");
		startEngine();
		File scanFile = engineWritesAScanFile();

		wifiReachesInternet();

		await(() -> m_ftp.failedLogins() >= 1 && m_ftp.connections() == 0, "the login fails and the client leaves");
		assertTrue(scanFile.isFile());
		String[] uploaded = m_ftp.ftpDir().list();
		assertEquals(0, uploaded.length);
	}

	@Test
	public void withTheSettingOnTheCoresLogsReachTheFtpServer() throws Exception {
		m_ftp = FtpServerStandIn.start(m_tmp.newFolder("ftphome"), FTP_USER, FTP_PASSWORD);
		startEngine();
		m_client.settingChanger().setSendCrossInternalLogs(true);
		File crossLogs = WeFiUtil.getCrossInternalLogsDir(m_app);
		await(() -> SingleWeFiApp.settingChanger().getSendCrossInternalLogs(), "the engine takes the setting");

		// the core's server talker logs a new server address
		m_client.settingChanger().setConnectivityServerUrl("127.0.0.1");
		await(() -> crossLogs.list().length == 1, "the core writes its lines");
		String name = crossLogs.list()[0];
		wifiReachesInternet();

		File uploaded = new File(m_ftp.ftpDir(), "CrossLogs/" + name);
		await(uploaded::isFile, "the core's log is uploaded");
		assertTrue(read(uploaded), read(uploaded).contains("I/ServerTalker: Default server URL changed to: "));
	}

	@Test
	public void logsAreWrittenWithTheLevelsSet() throws Exception {
		File logFile = startEngineWithFileLogsAt(Log.INFO);
		String logs = readGzip(logFile);

		assertTrue(logs, logs.contains("I/WeFiSrv") && logs.contains("FTP:: info line 1"));
		assertTrue(logs, logs.contains("W/WeFiSrv") && logs.contains("FTP:: Warning: warn line"));
		assertTrue(logs, logs.contains("E/WeFiSrv") && logs.contains("FTP:: ERROR: error line"));
		assertFalse(logs, logs.contains("debug line"));
		assertFalse(logs, logs.contains("verbose line"));
	}

	@Test
	public void turningTheLogFilesOffAndOnWritesNoLineTwice() throws Exception {
		File logFile = startEngineWithFileLogsAt(Log.INFO);
		LoggerWrapper log = LoggerWrapper.getLogger(LogSection.FTP);
		log.i("line before off");

		m_client.settingChanger().setUseZipedFileLogger(false);
		await(() -> readGzip(logFile).contains("line before off"), "turning off writes the buffered lines");
		m_client.settingChanger().setUseZipedFileLogger(true);
		await(() -> {
			for (int i = 0; i < 150; i++)
				log.i("line after on");
			return readGzip(logFile).contains("line after on");
		}, "the lines after turning on are written");

		String logs = readGzip(logFile);
		assertEquals(logs.indexOf("line before off"), logs.lastIndexOf("line before off"));
	}

	@Test
	public void theLogLevelAndTheLogFilesHoldAcrossARestart() throws Exception {
		startEngineWithFileLogsAt(Log.VERBOSE);

		// the process ends and starts again, with its files and preferences
		EngineStartTest.endProcessSingletons();
		startEngine();
		LoggerWrapper log = LoggerWrapper.getLogger(LogSection.FTP);
		for (int i = 1; i <= 200; i++)
			log.v("verbose line after restart ", i);

		assertEquals(Log.VERBOSE, LoggerWrapper.getMinLogLevel());
		File logFile = ZipedFileLogger.getCurrentLogFile();
		assertNotNull("no log file after the restart", logFile);
		assertTrue(readGzip(logFile).contains("verbose line after restart 1"));
	}

	@Test
	public void sendLogMailHandsTheLogFileToAMailIntent() throws Exception {
		File logFile = startEngineWithFileLogsAt(Log.DEBUG);

		m_client.sendLogMail();

		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(m_app).getNextStartedActivity()) != null, "an activity is started");
		Intent chooser = started[0];
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("WeFi log " + WeFiVersionManager.weFiVer(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(logFile), stream);
		assertTrue(readGzip(new File(stream.getPath())).contains("info line 1"));
	}

	@Test
	public void anErrorReportReachesTheCrashServer() throws Exception {
		m_web = WebServerStandIn.start();
		m_app = RuntimeEnvironment.getApplication();
		enginePrefs().putString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), m_web.url()).commit();
		startEngine();

		ErrorReportsMngr.errorReport(new IllegalStateException("scan list broken"), "where=", "LogsTest");
		File errorsFolder = SingleServiceContext.getInstance().getErrorReportsConfig().errorsFolder();
		assertTrue(reportSaved(errorsFolder));
		wifiReachesInternet();

		WebServerStandIn.Post[] found = new WebServerStandIn.Post[1];
		await(() -> (found[0] = postWith(m_web.posts(), "scan list broken")) != null, "the report is posted");
		WebServerStandIn.Post post = found[0];
		assertEquals("/ctlClient/index.php", post.mPath);
		assertTrue(post.mBody, post.mBody.contains("kind: error"));
		assertTrue(post.mBody, post.mBody.contains("java.lang.IllegalStateException: scan list broken"));
		assertTrue(post.mBody, post.mBody.contains("details: where=LogsTest"));
		await(() -> !reportSaved(errorsFolder), "the posted report is deleted");
	}

	@Test
	public void sendAllErrorsPostsTheSavedReports() throws Exception {
		m_web = WebServerStandIn.start();
		m_app = RuntimeEnvironment.getApplication();
		enginePrefs().putString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), m_web.url()).commit();
		startEngine();
		ErrorReportsMngr.errorReport(new IllegalStateException("scan list broken"), "where=", "LogsTest");

		m_client.sendAllErrors();

		await(() -> postWith(m_web.posts(), "scan list broken") != null, "the report is posted");
	}

	private static boolean reportSaved(File errorsFolder) throws Exception {
		for (File f : errorsFolder.listFiles())
			if (read(f).contains("scan list broken"))
				return true;
		return false;
	}

	private static WebServerStandIn.Post postWith(List<WebServerStandIn.Post> posts, String text) {
		for (WebServerStandIn.Post p : posts)
			if (p.mBody.contains(text))
				return p;
		return null;
	}

	@Test
	public void aVenueTagReachesTheWebServer() throws Exception {
		m_web = WebServerStandIn.start();
		m_app = RuntimeEnvironment.getApplication();
		enginePrefs().putString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), m_web.url()).commit();
		startEngine();
		wifiConnected();
		deviceScans();
		await(() -> !CoreFactory.GetApMgr().GetAccessPoints().isEmpty(), "the engine has the scanned AP");

		WeANDSFUgmCategory venue = new WeANDSFUgmCategory();
		venue.setCategory("Cafe Nero");
		venue.setSrcType(UgmSourceType.WEFI_VENUE);
		m_client.ugmVenueWebUpdate(new WeANDSFWifiInfoRequest("HomeNet", new byte[] {0, 0x11, 0x22, 0x33, 0x44, 0x55}),
				WeFiApAffinity.APA_WORKPLACE, venue, UgmDialogType.UGM_DIALOG_TAG);

		await(() -> m_web.posts().size() == 1, "the tag is posted");
		WebServerStandIn.Post post = m_web.posts().get(0);
		assertEquals("/ugm/venue", post.mPath);
		assertTrue(post.mBody, post.mBody.contains("ssid=HomeNet"));
		assertTrue(post.mBody, post.mBody.contains("bssid=" + java.net.URLEncoder.encode(BSSID, "UTF-8")));
		assertTrue(post.mBody, post.mBody.contains("affinity=APA_WORKPLACE"));
		assertTrue(post.mBody, post.mBody.contains("venue=Cafe+Nero"));
		assertTrue(post.mBody, post.mBody.contains("venueSrc=WEFI_VENUE"));
		assertTrue(post.mBody, post.mBody.contains("dialog=UGM_DIALOG_TAG"));

		// the user clears the tag
		m_client.ugmVenueWebUpdate(new WeANDSFWifiInfoRequest("HomeNet", new byte[] {0, 0x11, 0x22, 0x33, 0x44, 0x55}),
				WeFiApAffinity.APA_NONE, null, UgmDialogType.UGM_DIALOG_TAG);
		await(() -> m_web.posts().size() == 2, "the cleared tag is posted");
		assertTrue(m_web.posts().get(1).mBody, m_web.posts().get(1).mBody.contains("affinity=APA_NONE&venue=&"));
	}

	@Test
	public void aVenueTagWhosePostFailedIsPostedAgainOnTheNextJoin() throws Exception {
		m_web = WebServerStandIn.start();
		m_app = RuntimeEnvironment.getApplication();
		enginePrefs().putString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), m_web.url()).commit();
		startEngine();
		wifiConnected();
		deviceScans();
		await(() -> !CoreFactory.GetApMgr().GetAccessPoints().isEmpty(), "the engine has the scanned AP");
		m_web.setFailing(true);

		m_client.ugmVenueWebUpdate(new WeANDSFWifiInfoRequest("HomeNet", new byte[] {0, 0x11, 0x22, 0x33, 0x44, 0x55}),
				WeFiApAffinity.APA_HOME_OR_FRIEND, null, UgmDialogType.UGM_DIALOG_TAG);
		await(() -> m_web.failed() == 1, "the post gets 500");
		m_web.setFailing(false);
		WifiManager wm = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance());
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(m_web.posts().isEmpty());
		wifiConnected();
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));

		await(() -> m_web.posts().size() == 1, "the tag is posted again");
		assertTrue(m_web.posts().get(0).mBody, m_web.posts().get(0).mBody.contains("affinity=APA_HOME_OR_FRIEND"));
	}

	// ---- the engine process and the device ----

	private void startEngine() throws Exception {
		m_app = RuntimeEnvironment.getApplication();
		SingleWeFiApp.createEulaFile(m_app);
		m_portal = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, "alice", "s3cret");
		EngineAnswersTest.verificationSiteIs(m_portal.VerificationUrl());
		EngineStartTest.InitReply reply = EngineStartTest.startEngineAndInitClient();
		assertEquals(WeANDSFResults.OK, reply.result);
		m_client = reply.client;
	}

	private android.content.SharedPreferences.Editor enginePrefs() {
		return m_app.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE).edit();
	}

	/**
	 * Starts the engine on a device with a mounted card that has room; the client turns the log files on
	 * and sets the level; then lines of each level are logged, enough for the logger to write its
	 * file. Returns the log file.
	 */
	private File startEngineWithFileLogsAt(int level) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		startEngine();
		m_client.settingChanger().setUseZipedFileLogger(true);
		m_client.settingChanger().setMinLogLevel(level);
		await(() -> LoggerWrapper.getMinLogLevel() == level, "the engine takes the level");
		LoggerWrapper log = LoggerWrapper.getLogger(LogSection.FTP);
		log.v("verbose line");
		log.d("debug line");
		log.w("warn line");
		log.e("error line");
		for (int i = 1; i <= 200; i++)
			log.i("info line ", i);
		File logFile = ZipedFileLogger.getCurrentLogFile();
		assertNotNull(logFile);
		assertTrue(logFile.getPath(), logFile.getPath().startsWith(
				new File(Environment.getExternalStorageDirectory(), "wefi/WeFiLogs").getPath()));
		return logFile;
	}

	/** The device is on Wi-Fi: associated with HomeNet, the network of its profile, with an address. */
	private void wifiConnected() throws Exception {
		WifiManager wm = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (wm.getConfiguredNetworks().isEmpty()) {
			WifiConfiguration home = new WifiConfiguration();
			home.SSID = "\"HomeNet\"";
			home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			home.preSharedKey = "\"home-pass\"";
			wm.addNetwork(home);
		}
		shadowOf(info).setNetworkId(wm.getConfiguredNetworks().get(0).networkId);
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 0, 7}));
		shadowOf(wm).setConnectionInfo(info);
	}

	/** A fresh, accurate fix, then the device reports a scan that holds HomeNet. */
	private void deviceScans() {
		LocationManager lm = (LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(32.0853);
		loc.setLongitude(34.7818);
		loc.setAccuracy(20);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		ScanResult res = new ScanResult();
		res.SSID = "HomeNet";
		res.BSSID = BSSID;
		res.level = -55;
		res.frequency = 2437;
		res.capabilities = "[WPA2-PSK-CCMP][ESS]";
		WifiManager wm = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(Collections.singletonList(res));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * With a log level below 5 (the client sets it), a scan with a fresh fix makes the engine write
	 * a scan file; returns it.
	 */
	private File engineWritesAScanFile() throws Exception {
		m_client.settingChanger().setMinLogLevel(Log.DEBUG);
		await(() -> LoggerWrapper.getMinLogLevel() == Log.DEBUG, "the engine takes the level");
		wifiConnected();
		deviceScans();
		File scans = WeFiUtil.getScansDir(m_app);
		await(() -> scans.list().length == 1 && scans.listFiles()[0].length() > 0, "the engine writes a scan file");
		return scans.listFiles()[0];
	}

	/**
	 * The device reports its connection to HomeNet: the engine verifies internet through the
	 * portal stand-in's open site and raises Internet to its listeners.
	 */
	private void wifiReachesInternet() throws Exception {
		wifiConnected();
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		await(() -> EngineContext.extendedState().getWiFiState() == WeFiWiFiState.INTERNET, "the engine finds internet");
	}

	// ---- helpers ----

	private static void await(Callable<Boolean> cond, String what) throws Exception {
		for (int i = 0; i < 500; i++) {
			if (cond.call())
				return;
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting until " + what);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static String readGzip(File f) throws Exception {
		try (InputStream in = new GZIPInputStream(new FileInputStream(f))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
			return out.toString("UTF-8");
		}
	}
}
