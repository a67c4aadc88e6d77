package com.bratenor.core.net.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.Traffic;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * The network tests on a Wi-Fi connection with internet: the latency test connects to port 80 of
 * cdn-test.example (the test hosts file points it at 127.0.0.1, where nothing listens on port 80),
 * every result is bad, and after the third one the connected access point is marked degraded and
 * a scan is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfNetworkTestMgrTest
{
	private static final Bssid CAFE = Bssid.FromString("00:11:22:33:44:55");

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private CaptivePortalServer mSite;
	private EngineFeed mFeed;

	@Before
	public void SetUp() throws Exception
	{
		mSite = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, null, null);
		mFeed = EngineFeed.Start(RuntimeEnvironment.getApplication(), mFolder.getRoot().getPath() + File.separator,
				mSite.VerificationUrl());
	}

	@After
	public void TearDown()
	{
		EngineFeed.Stop();
		mSite.Stop();
	}

	@Test
	public void ThreeBadLatencyResultsMarkTheApDegraded() throws Exception
	{
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, CAFE, Ssid.FromString("Cafe"), TEncMode.ENC_NONE,
				-60, false));
		apMgr.OnScanResults(scan);
		AccessPointItf cafe = apMgr.GetAccessPointByBssid(CAFE);
		apMgr.InitiatingWifiConnection(cafe);
		apMgr.SetAssociateResult(cafe, true);
		int scans = mFeed.mScans;
		// a quiet link, as the engine's samples show it
		WiFiTraffic(0, 0);
		WiFiTraffic(1000, 100);
		apMgr.SetDhcpResult(cafe, true, null, null);

		long end = System.currentTimeMillis() + 20000;
		synchronized (mFeed)
		{
			while (mFeed.mLatencies.size() < 3 && System.currentTimeMillis() < end)
				mFeed.wait(100);
			assertEquals("latencies: " + mFeed.mLatencies, 3, mFeed.mLatencies.size());
			for (long latency : mFeed.mLatencies)
				assertEquals(-1L, latency);
		}
		end = System.currentTimeMillis() + 5000;
		while (mFeed.mScans == scans && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("a scan after the third bad result", mFeed.mScans > scans);
		// The mark is already there: ApMgr takes it once.
		assertFalse(((ApMgrInternalItf) apMgr).SetDegradedService(CAFE, true));
		AccessPointItf connected = apMgr.GetConnectedAccessPoint();
		assertEquals(connected.GetWiFiQuality() / 2, connected.GetPriorityGrade());
	}

	@Test
	public void BusyWiFiLinkHasNoLatencyTest() throws Exception
	{
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, CAFE, Ssid.FromString("Cafe"), TEncMode.ENC_NONE,
				-60, false));
		apMgr.OnScanResults(scan);
		AccessPointItf cafe = apMgr.GetAccessPointByBssid(CAFE);
		apMgr.InitiatingWifiConnection(cafe);
		apMgr.SetAssociateResult(cafe, true);
		// 1 MB in a second: far above the receive threshold
		WiFiTraffic(0, 0);
		WiFiTraffic(1000, 1000000);
		apMgr.SetDhcpResult(cafe, true, null, null);

		Thread.sleep(5000);
		synchronized (mFeed)
		{
			assertEquals("latencies: " + mFeed.mLatencies, 0, mFeed.mLatencies.size());
		}
	}

	private void WiFiTraffic(long time, long rx)
	{
		Traffic traffic = new Traffic();
		traffic.mRx = rx;
		mFeed.mBehaviorMgr.OnWiFiTraffic(time, traffic);
	}
}
