package com.bratenor.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.sys.EngineFeed;
import com.bratenor.srvr.HessianTestRunner;
import com.bratenor.stubs.server.HessianServerStandIn;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * CoreFactory.Create with the engine's platform factories builds every manager, and the first
 * server talk, started by the first Wi-Fi connection, runs against the Hessian server stand-in.
 */
@RunWith(HessianTestRunner.class)
// The app's own Application class (com.bratenor.wefi.WeFi) is not written yet.
@Config(application = android.app.Application.class)
public class CoreFactoryTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private HessianServerStandIn mServer;

	@Before
	public void SetUp() throws Exception
	{
		mServer = HessianServerStandIn.Start();
		EngineFeed.Start(RuntimeEnvironment.getApplication(), mFolder.getRoot().getPath() + File.separator, null, mServer);
	}

	@After
	public void TearDown()
	{
		EngineFeed.Stop();
		mServer.Stop();
	}

	@Test
	public void CreateBuildsEveryManagerAndTheFirstTalkReachesTheServer() throws Exception
	{
		assertNotNull(CoreFactory.GetApMgr());
		assertSame(CoreFactory.GetApMgr(), CoreFactory.GetProfileMgr());
		assertSame(CoreFactory.GetApMgr(), CoreFactory.GetConnPicker());
		assertNotNull(CoreFactory.GetCellMgr());
		assertNotNull(CoreFactory.GetWimaxMgr());
		assertNotNull(CoreFactory.GetLocationMgr());
		assertNotNull(CoreFactory.GetSystemStateMgr());
		assertNotNull(CoreFactory.GetOpnRealmMgr());
		assertNotNull(CoreFactory.GetVolatileParams());
		assertNotNull(CoreFactory.GetServerTalker());
		assertNotNull(CoreFactory.GetWiFiControllerData());
		assertTrue(CoreFactory.GetVolatileParams().GetCnc() == 0);

		// The engine reports a scan, then the connection steps to one of its networks.
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString("00:11:22:33:44:55"),
				Ssid.FromString("Cafe"), TEncMode.ENC_NONE, -60, false));
		apMgr.OnScanResults(scan);
		AccessPointItf cafe = apMgr.GetAccessPoints().get(0);
		apMgr.InitiatingWifiConnection(cafe);
		apMgr.SetAssociateResult(cafe, true);
		apMgr.SetDhcpResult(cafe, true, null, null);

		long end = System.currentTimeMillis() + 20000;
		while (!mServer.GetCalls().contains("connectV10") && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue("calls: " + mServer.GetCalls(), mServer.GetCalls().contains("accessV10"));
		assertTrue("calls: " + mServer.GetCalls(), mServer.GetCalls().contains("registerV10"));
		assertTrue("calls: " + mServer.GetCalls(), mServer.GetCalls().contains("connectV10"));
		// REGISTER's CNC is kept; CONNECT's CNR lands on the connected access point.
		assertTrue(CoreFactory.GetVolatileParams().GetCnc() != 0);
		end = System.currentTimeMillis() + 5000;
		while (apMgr.GetConnectedAccessPoint().GetCnr() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(apMgr.GetConnectedAccessPoint().GetCnr() != 0);
	}
}
