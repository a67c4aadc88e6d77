package com.bratenor.srvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfBandwidthProbeData;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.stubs.server.HessianServerStandIn;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ServerTalker, as CoreFactory.Create makes it, talking to the Hessian server stand-in over a Wi-Fi
 * connection: the whole conversation, a second one with the CNC kept, a server change, and an
 * unreachable server.
 */
@RunWith(HessianTestRunner.class)
// The app's own Application class (com.bratenor.wefi.WeFi) is not written yet.
@Config(application = android.app.Application.class)
public class ServerTalkerTest
{
	private static final long WAIT_MILLI = 20000;

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private HessianServerStandIn mServer;
	private EngineFeed mFeed;

	@Before
	public void SetUp() throws Exception
	{
		mServer = HessianServerStandIn.Start();
	}

	@After
	public void TearDown()
	{
		if (mFeed != null)
			EngineFeed.Stop();
		mServer.Stop();
	}

	@Test
	public void ConversationStoresTheCncAndTheNextOneSkipsRegister() throws Exception
	{
		StartCore(mServer);
		ConnectWiFi();
		assertTrue(mFeed.WaitCount(mFeed.mProgress, TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED, 1, WAIT_MILLI));
		assertEquals(Arrays.asList("accessV10", "registerV10", "connectV10", "topologyV10"), mServer.GetCalls());
		long cnc = StoredCnc();
		assertTrue(cnc != 0);

		assertEquals(TForceTalkResult.FTR_OK, CoreFactory.GetServerTalker().ForceTalking(null));
		assertTrue(mFeed.WaitCount(mFeed.mProgress, TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED, 2, WAIT_MILLI));
		assertEquals(Arrays.asList("accessV10", "connectV10", "topologyV10"), CallsFrom(4));
		assertEquals(cnc, StoredCnc());
	}

	@Test
	public void AnotherServerHostInTheAccessAnswerResetsTheCnc() throws Exception
	{
		StartCore(mServer);
		ConnectWiFi();
		assertTrue(mFeed.WaitCount(mFeed.mProgress, TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED, 1, WAIT_MILLI));
		assertTrue(StoredCnc() != 0);

		// Same machine under another name: a server change to ServerTalker, which registers again.
		mServer.SetAccessHost("localhost");
		assertEquals(TForceTalkResult.FTR_OK, CoreFactory.GetServerTalker().ForceTalking(null));
		assertTrue(mFeed.WaitCount(mFeed.mProgress, TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED, 2, WAIT_MILLI));
		assertEquals(Arrays.asList("accessV10", "registerV10", "connectV10", "topologyV10"), CallsFrom(4));
		assertTrue(StoredCnc() != 0);
		assertTrue(WfConfig.GetInstance().GetString("/wefi/runtime/server_talk", "last_server", "")
				.startsWith("localhost/"));
	}

	@Test
	public void TheConnectAnswersSitesBandwidthUrlAndDormantTimeReachTheirReaders() throws Exception
	{
		mServer.SetDormantSuspensionTime(3600 * 1000L);
		// a fresh install: no runtime config, so no verification site before the talk
		StartCore(mServer);
		ConnectWiFi();
		assertTrue(mFeed.WaitCount(mFeed.mProgress, TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED, 1, WAIT_MILLI));

		// a detection of the connection finds internet through the site the server gave
		long end = System.currentTimeMillis() + WAIT_MILLI;
		while (LastDetection() != TServiceDetectorResult.WF_SERVICE_INTERNET && System.currentTimeMillis() < end)
		{
			CoreFactory.StartServiceDetection();
			Thread.sleep(200);
		}
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, LastDetection());
		assertEquals(mServer.BaseUrl() + HessianServerStandIn.BANDWIDTH_PATH, WfBandwidthProbeData.Create(null, null).GetUrl());
		assertEquals(1, WfConfig.GetInstance().GetInt32("/wefi/runtime/dormant", "is_dormant", 0));
		long until = WfConfig.GetInstance().GetInt64("/wefi/runtime/dormant", "until", -1L);
		assertEquals(System.currentTimeMillis() / 1000 + 3600, until, 60);
	}

	private static TServiceDetectorResult LastDetection()
	{
		return CoreFactory.GetApMgr().GetConnectedAccessPoint().GetLastServiceDetectorResult();
	}

	@Test
	public void UnreachableServerEndsTheTalkWithAFailedPacket() throws Exception
	{
		// EngineFeed's default server is a closed local port.
		StartCore(null);
		ConnectWiFi();
		assertTrue(mFeed.WaitCount(mFeed.mResults, TServerTalkerResult.STR_CANCELLED, 1, WAIT_MILLI));
		synchronized (mFeed)
		{
			assertEquals(Arrays.asList(TServerTalkerProgress.STP_SEND_ACCESS,
					TServerTalkerProgress.STP_LAST_PACKET_FAILED), mFeed.mProgress);
			assertEquals(Arrays.asList(TServerTalkerResult.STR_CANCELLED), mFeed.mResults);
		}
		assertFalse(CoreFactory.GetServerTalker().IsCurrentlyTalking());
		assertEquals(0, StoredCnc());
		assertTrue(mServer.GetCalls().isEmpty());
	}

	/**
	 * Starts the core with server (null: EngineFeed's closed local port) as the default server, set
	 * before CoreFactory.Create so that ServerTalker's first talk already goes to it.
	 */
	private void StartCore(HessianServerStandIn server) throws Exception
	{
		mFeed = EngineFeed.Start(RuntimeEnvironment.getApplication(), mFolder.getRoot().getPath() + File.separator,
				null, server);
	}

	/** The engine reports a scan, then the connection steps to its network, which starts the talk. */
	private static void ConnectWiFi()
	{
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString("00:11:22:33:44:55"),
				Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60, false));
		apMgr.OnScanResults(scan);
		AccessPointItf cafe = apMgr.GetAccessPoints().get(0);
		apMgr.InitiatingWifiConnection(cafe);
		apMgr.SetAssociateResult(cafe, true);
		apMgr.SetDhcpResult(cafe, true, null, null);
	}

	/** The CNC kept in the confidential config. */
	private static long StoredCnc()
	{
		return WfConfig.GetInstance().GetInt64(WfConfStr.mWeFiParamsPath, WfConfStr.cnc, 0L);
	}

	private List<String> CallsFrom(int index)
	{
		List<String> calls = mServer.GetCalls();
		return calls.subList(Math.min(index, calls.size()), calls.size());
	}
}
