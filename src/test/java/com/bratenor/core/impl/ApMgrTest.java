package com.bratenor.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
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
 * The AP manager as CoreFactory.Create makes it (automatic mode), fed with scans as the engine
 * feeds them: it keeps the access points and proposes the best allowed one, never a blacklisted
 * one, nor a network it has no way into.
 */
@RunWith(RobolectricTestRunner.class)
// The app's own Application class (com.bratenor.wefi.WeFi) is not written yet.
@Config(application = android.app.Application.class)
public class ApMgrTest
{
	private static final Bssid OPEN_WEAK = Bssid.FromString("00:11:22:33:44:01");
	private static final Bssid PROFILE_STRONG = Bssid.FromString("00:11:22:33:44:02");
	private static final Bssid LOCKED_STRONGEST = Bssid.FromString("00:11:22:33:44:03");

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private CaptivePortalServer mSite;
	private EngineFeed mFeed;
	private ApMgrItf mApMgr;

	@Before
	public void SetUp() throws Exception
	{
		// The verification site, where the service detector finds internet on a connection.
		mSite = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, null, null);
		mFeed = EngineFeed.Start(RuntimeEnvironment.getApplication(), mFolder.getRoot().getPath() + File.separator,
				mSite.VerificationUrl());
		mApMgr = CoreFactory.GetApMgr();
	}

	@After
	public void TearDown()
	{
		EngineFeed.Stop();
		mSite.Stop();
	}

	private static BeaconItf Beacon(Bssid bssid, String ssid, TEncMode enc, int rssi, boolean hasProfile)
	{
		return Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, bssid, Ssid.FromString(ssid), enc, rssi, hasProfile);
	}

	/** Open at -80 dBm, a profile at -55, and a locked network without a profile at -45. */
	private void Scan()
	{
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon(OPEN_WEAK, "Cafe", TEncMode.ENC_NONE, -80, false));
		scan.add(Beacon(PROFILE_STRONG, "Home", TEncMode.ENC_WPA2, -55, true));
		scan.add(Beacon(LOCKED_STRONGEST, "Neighbour", TEncMode.ENC_WPA2, -45, false));
		mApMgr.OnScanResults(scan);
	}

	/** The BSSID the picker proposed after the last scan, or null. */
	private Bssid Candidate()
	{
		Bssid candidate = null;
		for (AccessPointItf ap : mApMgr.GetAccessPoints())
		{
			if (ap.IsConnectionCandidate())
			{
				assertNull("one candidate only", candidate);
				candidate = ap.GetBssid();
			}
		}
		return candidate;
	}

	@Test
	public void ScanReachesApMgrAndTheBestAllowedIsPicked()
	{
		Scan();

		assertEquals(3, mApMgr.GetAccessPoints().size());
		AccessPointItf home = mApMgr.GetAccessPointByBssid(PROFILE_STRONG);
		assertEquals("Home", home.GetSsid().toString());
		assertTrue(home.HasProfile());
		assertTrue(home.GetSharedOpaque() != null && home.GetBssidSpecificOpaque() != null);
		// The strongest has no profile and is locked: no way in.
		assertEquals(PROFILE_STRONG, Candidate());
	}

	@Test
	public void BlacklistedIsNeverPicked()
	{
		Scan();
		assertTrue(mApMgr.SetUserPreference(PROFILE_STRONG, TUserPreference.UPRF_BLACKLIST));
		Scan();
		assertEquals(OPEN_WEAK, Candidate());

		// An affinity does not lift a blacklist.
		assertTrue(mApMgr.SetAffinity(OPEN_WEAK, TAffinity.APA_HOME_OR_FRIEND));
		assertTrue(mApMgr.SetUserPreference(OPEN_WEAK, TUserPreference.UPRF_BLACKLIST));
		Scan();
		assertNull(Candidate());

		assertFalse(mApMgr.SetUserPreference(Bssid.FromString("00:11:22:33:44:99"), TUserPreference.UPRF_BLACKLIST));
	}

	@Test
	public void AffinityComesBeforeSignal()
	{
		Scan();
		assertTrue(mApMgr.SetAffinity(OPEN_WEAK, TAffinity.APA_WORKPLACE));
		Scan();
		assertEquals(OPEN_WEAK, Candidate());
	}

	@Test
	public void DegradedServiceLosesToAHealthyOne()
	{
		ApMgrInternalItf internal = (ApMgrInternalItf) mApMgr;
		Scan();
		assertTrue(internal.SetDegradedService(PROFILE_STRONG, true));
		// The mark is taken once; unknown access points are refused.
		assertFalse(internal.SetDegradedService(PROFILE_STRONG, true));
		assertFalse(internal.SetDegradedService(Bssid.FromString("00:11:22:33:44:99"), true));
		Scan();
		assertEquals(OPEN_WEAK, Candidate());

		assertTrue(internal.SetDegradedService(PROFILE_STRONG, false));
		Scan();
		assertEquals(PROFILE_STRONG, Candidate());
	}

	@Test
	public void ConnectedToTheBestProposesNothingAndDisconnectAsksForAScan() throws Exception
	{
		ApMgrInternalItf internal = (ApMgrInternalItf) mApMgr;
		Scan();
		AccessPointItf home = mApMgr.GetAccessPointByBssid(PROFILE_STRONG);
		mApMgr.InitiatingWifiConnection(home);
		mApMgr.SetAssociateResult(home, true);
		mApMgr.SetDhcpResult(home, true, null, null);
		assertTrue(internal.HasWiFiIpConnection());
		assertEquals(PROFILE_STRONG, mApMgr.GetConnectedAccessPoint().GetBssid());
		assertEquals("Home", internal instanceof ApMgr ? ((ApMgr) internal).GetSsidString() : null);
		// The service detector finds internet on it (without, another network would be proposed).
		long end = System.currentTimeMillis() + 10000;
		while (mApMgr.GetConnectedAccessPoint().GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_INTERNET
				&& System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mApMgr.GetConnectedAccessPoint().GetLastServiceDetectorResult());

		Scan();
		assertNull(Candidate());

		int scans = mFeed.mScans;
		mApMgr.SetWiFiDisconnected();
		assertFalse(internal.HasWiFiIpConnection());
		assertNull(mApMgr.GetConnectedAccessPoint());
		assertEquals(scans + 1, mFeed.mScans);
	}
}
