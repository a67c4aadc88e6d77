package com.bratenor.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.BehaviorMgr;
import com.bratenor.behave.notif.Latency;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.opa.TDelaySwitch;
import com.bratenor.cache.opa.TOpaNotifType;
import com.bratenor.cache.opn.WfOpnFileCreator;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.WfConfig;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.srvr.HessianTestRunner;
import com.bratenor.stubs.server.HessianServerStandIn;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The server talk's BEHAVIOR and TOPOLOGY packets against the Hessian stand-in: the behaviour
 * report goes out with BEHAVIOR and leaves the report, and the community cache downloads the files
 * the TOPOLOGY answer names and loads them, giving the access points seen before their OPN details.
 */
@RunWith(HessianTestRunner.class)
// The app's own Application class (com.bratenor.wefi.WeFi) is not written yet.
@Config(application = android.app.Application.class)
public class CommunityCacheTalkTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private HessianServerStandIn mServer;
	private boolean mEngineStarted;

	@After
	public void TearDown()
	{
		if (mEngineStarted)
			EngineFeed.Stop();
		if (mServer != null)
			mServer.Stop();
	}

	@Test
	public void TalkSendsTheReportAndTheCacheDownloadsTheTopologyFiles() throws Exception
	{
		String root = mFolder.getRoot().getPath() + File.separator;
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		// A report left by the last run.
		BehaviorMgr.Create(root).Notify(new Latency(1000, TConnType.CNT_WIFI, 85));
		mServer = HessianServerStandIn.Start();
		mServer.AddCacheFile("OPA_1.bin", OpaFile("Maps", "com.maps", "Cafe", "WLAN/Op/Prov/Cafe"));
		// the OPN file names the network in its canonical form, lowercase
		WfOpnFileCreator opn = WfOpnFileCreator.Create();
		opn.AddRecord("/WLAN/Op/*/Cafe", 1, "Op", TOpnOperatorType.OPN_OPERATOR, "realmC", "Realm C",
				TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT, false, false, 0f, 0f, "");
		ByteArrayOutputStream opnBytes = new ByteArrayOutputStream();
		opn.Dump(opnBytes);
		mServer.AddCacheFile(WfOpnFileCreator.FilePrefix() + "1.bin", opnBytes.toByteArray());

		EngineFeed.Start(RuntimeEnvironment.getApplication(), root, null, mServer);
		mEngineStarted = true;

		ApMgrItf apMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString("00:11:22:33:44:55"),
				Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60, false));
		apMgr.OnScanResults(scan);
		AccessPointItf cafe = apMgr.GetAccessPoints().get(0);
		apMgr.InitiatingWifiConnection(cafe);
		apMgr.SetAssociateResult(cafe, true);
		apMgr.SetDhcpResult(cafe, true, null, null);

		CommunityCacheMgr cache = ((ApMgr) apMgr).GetCommunityCacheImpl();
		long end = System.currentTimeMillis() + 20000;
		while ((cache.GetOpaRecordsList().isEmpty() || cache.IsUpdating()
				|| apMgr.GetAccessPoints().get(0).GetOpnDetails() == null) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		List<String> calls = mServer.GetCalls();
		assertTrue("calls: " + calls, calls.indexOf("behaviorV10") > calls.indexOf("connectV10"));
		assertTrue("calls: " + calls, calls.indexOf("topologyV10") > calls.indexOf("behaviorV10"));
		assertTrue("calls: " + calls, calls.contains("GET " + HessianServerStandIn.FILES_PATH + "OPA_1.bin"));

		// The report went out whole: the old item is in it.
		byte[] report = mServer.GetReports().get(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(report));
		assertEquals(2, in.readInt());
		in.readLong();
		assertTrue(in.readInt() >= 1);

		// The downloaded file is in the cache, and loaded.
		assertTrue(new File(root + "pids/OPA_1.bin").exists());
		assertEquals(1, cache.GetOpaRecordsList().size());
		assertEquals("com.maps", cache.GetOpaRecordsList().get(0).GetAppId());
		// the access point scanned before the download got its OPN details when the cache changed
		assertEquals("realmC", apMgr.GetAccessPoints().get(0).GetOpnDetails().GetRealmId());
	}

	@Test
	public void ReportSentLeavesTheReportAndAFailedSendKeepsIt() throws Exception
	{
		String root = mFolder.getRoot().getPath() + File.separator;
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		BehaviorMgr mgr = BehaviorMgr.Create(root);
		assertNull(mgr.GetReportForSending());
		mgr.Notify(new Latency(1000, TConnType.CNT_WIFI, 85));

		assertNotNull(mgr.GetReportForSending());
		// While a send waits for its outcome, no second send or upload starts.
		assertNull(mgr.GetReportForSending());
		assertFalse(mgr.UploadReport(null));
		mgr.OnReportSent(false);
		assertTrue(mgr.HasReport());

		assertNotNull(mgr.GetReportForSending());
		// An item added during the send stays.
		mgr.Notify(new Latency(2000, TConnType.CNT_WIFI, 90));
		mgr.OnReportSent(true);
		assertTrue(mgr.HasReport());
		byte[] rest = mgr.GetReportForSending();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rest));
		in.readInt();
		in.readLong();
		assertEquals(1, in.readInt());
		mgr.OnReportSent(true);
		assertFalse(mgr.HasReport());
		assertFalse(BehaviorMgr.Create(root).HasReport());
	}

	@Test
	public void FailedDownloadIsReportedAndNotKept() throws Exception
	{
		String root = mFolder.getRoot().getPath() + File.separator;
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		CoreFactory.CreateWfConfig(root, null);
		mServer = HessianServerStandIn.Start();
		mServer.AddCacheFile("OPA_1.bin", OpaFile("Maps", "com.maps", "Cafe", "WLAN/Op/Prov/Cafe"));
		CommunityCacheMgr cache = CommunityCacheMgr.Create(root, TInitMode.INM_NORMAL, WfConfig.GetInstance(),
				new WfCacheConfigItf()
				{
					@Override
					public int GetMaxFindWifiFiles()
					{
						return 0;
					}
				});
		final List<TWfHttpResult> results = new ArrayList<TWfHttpResult>();
		final TCommCacheDownloadResult[] all = new TCommCacheDownloadResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		cache.RegisterObserver(new CommunityCacheObserverItf()
		{
			public void CommCache_OnLoadStart() {}
			public void CommCache_OnLoadComplete() {}
			public void CommCache_OnDownloadStart() {}
			public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result)
			{
				results.add(result);
			}
			public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
			{
				all[0] = result;
			}
			public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo)
			{
				done.countDown();
			}
		});
		String base = "http://" + mServer.GetHost() + ":" + mServer.GetPort() + HessianServerStandIn.FILES_PATH;
		cache.OnTopologyFiles(TConnType.CNT_WIFI, new String[] { base + "OPA_2.bin", base + "OPA_1.bin" });
		assertTrue(done.await(20, TimeUnit.SECONDS));

		assertEquals(2, results.size());
		assertTrue(results.get(0) != TWfHttpResult.WF_HTTP_OK);
		assertEquals(TWfHttpResult.WF_HTTP_OK, results.get(1));
		assertEquals(TCommCacheDownloadResult.CCDR_FAILURE, all[0]);
		assertFalse(new File(root + "pids/OPA_2.bin").exists());
		assertEquals(1, cache.GetOpaRecordsList().size());
		assertEquals(1, cache.BehaviorCacheDataProvider_GetCacheFiles("x").size());
	}

	/**
	 * An OPA file of one rule, as the cache reads it.
	 */
	private static byte[] OpaFile(String appName, String appId, String netName, String netId) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeInt(1);
		WriteUtf8(out, appName);
		WriteUtf8(out, appId);
		WriteUtf8(out, netName);
		WriteUtf8(out, netId);
		out.writeInt(TDelaySwitch.NTS_NO_DELAY_SWITCH.ordinal());
		out.writeInt(TOpaNotifType.OPT_NO_NOTIFICATION.FromEnumToInt());
		WriteUtf8(out, "text");
		WriteUtf8(out, "title");
		out.flush();
		return bytes.toByteArray();
	}

	private static void WriteUtf8(DataOutputStream out, String value) throws Exception
	{
		byte[] bytes = value.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}
}
