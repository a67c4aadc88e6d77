package com.bratenor.core.opn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cache.opn.WfOpnFileCreator;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.core.ApMgrItf;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.xcpt.WfException;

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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * OPN realm credentials through the core's realm manager: the realms come from the OPN file of the
 * community cache, saved credentials are kept encrypted in root/realms.bin and read back after a
 * restart, a realm flagged for wrong credentials stays flagged after a restart until new
 * credentials are saved, and credentials must come as user and password together. A network of a
 * realm logs in to its WISPr portal with the realm's credentials, and a password the portal
 * refused is not posted again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfOpnRealmCredsTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private String mRoot;
	private CaptivePortalServer mPortal;

	/**
	 * The community cache's OPN file, as the server sends it, made in dir and taken into the core's
	 * root: realmA signs in to SsidA by WISPr, realmH to Harbor-Lounge.
	 */
	public static void UpgradeOpnFile(String root, File dir) throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		WfOpnFileCreator creator = WfOpnFileCreator.Create();
		creator.AddRecord("/WLAN/OperA/*/SsidA", 11, "Operator A", TOpnOperatorType.OPN_OPERATOR,
				"realmA", "Realm A", TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT,
				false, false, 0f, 0f, "");
		creator.AddRecord("/WLAN/Harbor/*/Harbor-Lounge", 12, "Harbor", TOpnOperatorType.OPN_OPERATOR,
				"realmH", "Harbor", TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT,
				false, false, 0f, 0f, "");
		creator.Validate();
		File opn = new File(dir, WfOpnFileCreator.FilePrefix() + "1.bin");
		try (FileOutputStream out = new FileOutputStream(opn))
		{
			creator.Dump(out);
		}
		CoreFactory.UpgradeOpnFile(root, opn.getPath());
	}

	@Before
	public void SetUp() throws Exception
	{
		mRoot = mFolder.newFolder("wefi").getPath() + File.separator;
		UpgradeOpnFile(mRoot, mFolder.getRoot());
		// the hotspot's WISPr portal, which takes alice's password, is the verification site
		mPortal = CaptivePortalServer.Start(CaptivePortalServer.Mode.WISPR, "alice", "s3cret");
		Start();
	}

	@After
	public void TearDown()
	{
		EngineFeed.Stop();
		mPortal.Stop();
	}

	private void Start() throws Exception
	{
		EngineFeed.Start(RuntimeEnvironment.getApplication(), mRoot, mPortal.VerificationUrl());
		// The realm list follows the community cache, which may load after Create.
		long end = System.currentTimeMillis() + 10000;
		while (Realms().GetRealm("realmA") == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertNotNull("realm from the OPN file", Realms().GetRealm("realmA"));
	}

	private void Restart() throws Exception
	{
		EngineFeed.Stop();
		Start();
	}

	private static WfOpnRealmMgrItf Realms()
	{
		return CoreFactory.GetOpnRealmMgr();
	}

	@Test
	public void SavedCredentialsAreReadBackAfterARestart() throws Exception
	{
		assertFalse(Realms().GetRealm("realmA").HasCredentials());
		Realms().SetRealmCredentials("realmA", "alice", "s3cret-pass");
		WfOpnRealmCredsItf creds = Realms().GetRealm("realmA").GetCredentials();
		assertEquals("alice", creds.Username());
		assertEquals("s3cret-pass", creds.Password());

		byte[] file = Files.readAllBytes(new File(mRoot + "realms.bin").toPath());
		assertFalse("realms.bin is encrypted", new String(file, StandardCharsets.ISO_8859_1).contains("s3cret-pass"));

		Restart();
		WfOpnRealmItf realm = Realms().GetRealm("realmA");
		assertTrue(realm.HasCredentials());
		assertEquals("alice", realm.GetCredentials().Username());
		assertEquals("s3cret-pass", realm.GetCredentials().Password());
		assertFalse(realm.IsWrongCredentials());
	}

	@Test
	public void WrongCredentialsStayFlaggedUntilNewOnesAreSaved() throws Exception
	{
		Realms().SetRealmCredentials("realmA", "alice", "old-pass");
		// The login observer the AP manager is given is the realm manager itself.
		WfOpnRealmLoginObserverItf login = (WfOpnRealmLoginObserverItf) Realms();
		login.OpnRealmLogin_OnWrongCredentials("realmA", true);
		assertTrue(Realms().GetRealm("realmA").IsWrongCredentials());

		Restart();
		assertTrue(Realms().GetRealm("realmA").IsWrongCredentials());

		Realms().SetRealmCredentials("realmA", "alice", "new-pass");
		assertFalse(Realms().GetRealm("realmA").IsWrongCredentials());
		Restart();
		assertFalse(Realms().GetRealm("realmA").IsWrongCredentials());
		assertEquals("new-pass", Realms().GetRealm("realmA").GetCredentials().Password());
	}

	@Test
	public void HarborLoungeLogsInWithItsRealmsCredentials() throws Exception
	{
		Realms().SetRealmCredentials("realmH", "alice", "s3cret");

		ConnectTo("Harbor-Lounge");

		assertEquals("realmH", CoreFactory.GetApMgr().GetConnectedAccessPoint().GetOpnDetails().GetRealmId());
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, WaitForDetection(TServiceDetectorResult.WF_SERVICE_INTERNET));
		assertTrue(mPortal.IsLoggedIn());
	}

	@Test
	public void ARejectedPasswordIsNotPostedAgain() throws Exception
	{
		Realms().SetRealmCredentials("realmH", "alice", "wrong");
		ConnectTo("Harbor-Lounge");
		WaitForDetection(TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED);
		assertTrue(Realms().GetRealm("realmH").IsWrongCredentials());

		// the next detection of the connection finds the portal again, and posts nothing
		CoreFactory.StartServiceDetection();
		long end = System.currentTimeMillis() + 10000;
		while (Collections.frequency(mPortal.Requests(), "GET /test.html") < 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Thread.sleep(1000);
		assertEquals(2, Collections.frequency(mPortal.Requests(), "GET /test.html"));
		assertEquals(1, Collections.frequency(mPortal.Requests(), "POST /wispr/login"));
		assertFalse(mPortal.IsLoggedIn());
	}

	/** The engine reports a scan with the network, then the connection steps to it. */
	private static void ConnectTo(String ssid)
	{
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, Bssid.FromString("00:11:22:33:44:77"),
				Ssid.FromString(ssid), TEncMode.ENC_NONE, -60, false));
		apMgr.OnScanResults(scan);
		AccessPointItf ap = apMgr.GetAccessPoints().get(0);
		apMgr.InitiatingWifiConnection(ap);
		apMgr.SetAssociateResult(ap, true);
		apMgr.SetDhcpResult(ap, true, null, null);
	}

	/** Waits up to 10 s for the connection's detection result to be wanted; gives the last one. */
	private static TServiceDetectorResult WaitForDetection(TServiceDetectorResult wanted) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (CoreFactory.GetApMgr().GetConnectedAccessPoint().GetLastServiceDetectorResult() != wanted
				&& System.currentTimeMillis() < end)
			Thread.sleep(20);
		return CoreFactory.GetApMgr().GetConnectedAccessPoint().GetLastServiceDetectorResult();
	}

	@Test
	public void EmptyCredentialsClearTheSavedOnes() throws Exception
	{
		Realms().SetRealmCredentials("realmA", "alice", "pass");
		Realms().SetRealmCredentials("realmA", "", "");
		Restart();
		assertNull(Realms().GetRealm("realmA").GetCredentials());
	}

	@Test
	public void UserWithoutPasswordOrUnknownRealmIsRefused() throws Exception
	{
		try
		{
			Realms().SetRealmCredentials("realmA", "alice", "");
			fail("user without password");
		}
		catch (WfException e)
		{
			// expected
		}
		try
		{
			Realms().SetRealmCredentials("no-such-realm", "alice", "pass");
			fail("unknown realm");
		}
		catch (WfException e)
		{
			// expected
		}
		assertFalse(Realms().GetRealm("realmA").HasCredentials());
	}
}
