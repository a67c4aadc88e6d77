package com.bratenor.core.opa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.cache.opa.TDelaySwitch;
import com.bratenor.cache.opa.TOpaNotifType;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.notif.TNotifType;
import com.bratenor.notif.WfNotif;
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
 * An OPA rule of the community cache (its OPA file in root/pids, listed in the cache index): when
 * its application stays in front for the minimum foreground time on the rule's network, the OPA
 * manager posts the rule's notification; on another network it posts none, and moving there
 * takes the notification away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfOpaMgrTest
{
	private static final String APP = "com.example.video";
	private static final Bssid CAFE = Bssid.FromString("00:11:22:33:44:55");
	private static final Bssid OTHER = Bssid.FromString("00:11:22:33:44:66");
	/** The OPA manager's minimum foreground time, 4 s, and some slack. */
	private static final long AFTER_MIN_FOREGROUND = 6000;

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private EngineFeed mFeed;
	private ApMgrItf mApMgr;

	@Before
	public void SetUp() throws Exception
	{
		String root = mFolder.getRoot().getPath() + File.separator;
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		WriteOpaFile(root + "pids/");
		mFeed = EngineFeed.Start(RuntimeEnvironment.getApplication(), root);
		mApMgr = CoreFactory.GetApMgr();
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>();
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, CAFE, Ssid.FromString("Cafe"), TEncMode.ENC_NONE,
				-60, false));
		scan.add(Beacon.Create(TBeaconType.WF_BEACON_INFRASTRUCTRE, OTHER, Ssid.FromString("Other"),
				TEncMode.ENC_NONE, -60, false));
		mApMgr.OnScanResults(scan);
	}

	@After
	public void TearDown()
	{
		EngineFeed.Stop();
	}

	/**
	 * One rule, as the cache reads it: the video app on the network Cafe (any operator, provider
	 * and BSSID), with a clearable notification.
	 */
	private static void WriteOpaFile(String pidsDir) throws Exception
	{
		new File(pidsDir).mkdirs();
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		fileMgr.Open();
		try
		{
			WfBinFileWriter out = WfBinFileWriter.Create(fileMgr);
			out.Replace(pidsDir + "OPA_1.bin");
			out.WriteInt32(1);
			out.WriteInt32(1);
			out.WriteUTF8("Video");
			out.WriteUTF8(APP);
			out.WriteUTF8("Cafe");
			out.WriteUTF8("/WLAN/*/*/Cafe");
			out.WriteInt32(TDelaySwitch.NTS_NO_DELAY_SWITCH.ordinal());
			out.WriteInt32(TOpaNotifType.OPT_CLEARABLE.FromEnumToInt());
			out.WriteUTF8("%A plays better on %N");
			out.WriteUTF8("Video");
			out.Close();
			out = WfBinFileWriter.Create(fileMgr);
			out.Replace(pidsDir + "cache_files.bin");
			out.WriteInt32(1);
			out.WriteUTF8("OPA_1.bin");
			out.Close();
		}
		finally
		{
			fileMgr.Close();
		}
	}

	private void ConnectTo(Bssid bssid)
	{
		AccessPointItf ap = mApMgr.GetAccessPointByBssid(bssid);
		mApMgr.InitiatingWifiConnection(ap);
		mApMgr.SetAssociateResult(ap, true);
		mApMgr.SetDhcpResult(ap, true, null, null);
	}

	/** The engine reports the application that came to the front. */
	private void InFront(String app)
	{
		mFeed.mBehaviorMgr.Notify(new ForegroundApplication(System.currentTimeMillis(), app));
	}

	/**
	 * Waits up to timeoutMs until no thread runs in the OPA manager, such as its foreground timer's
	 * check; true if none does.
	 */
	private static boolean WaitOpaMgrIdle(long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (InOpaMgr())
		{
			if (System.currentTimeMillis() >= end)
				return false;
			Thread.sleep(10);
		}
		return true;
	}

	private static boolean InOpaMgr()
	{
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(WfOpaMgr.class.getName()))
					return true;
		return false;
	}

	@Test
	public void RuleNotificationWhenItsAppStaysInFrontOnItsNetwork() throws Exception
	{
		ConnectTo(CAFE);
		InFront(APP);
		// Not before the app has stayed in front for the minimum time.
		Thread.sleep(2000);
		assertTrue(mFeed.mShown.isEmpty());
		assertTrue(mFeed.WaitShown(1, AFTER_MIN_FOREGROUND));
		WfNotif notif = mFeed.mShown.values().iterator().next();
		assertEquals("Video plays better on Cafe", notif.GetText());
		assertEquals("Video", notif.GetTitle());
		assertEquals(TNotifType.NTP_CLEARABLE, notif.GetType());
		// The manager stores the notification's id only after the display returns; a network change
		// before then finds no id to remove.
		assertTrue(WaitOpaMgrIdle(5000));

		// On another network the rule no longer holds.
		mApMgr.SetWiFiDisconnected();
		ConnectTo(OTHER);
		assertTrue(mFeed.WaitShown(0, 5000));
	}

	@Test
	public void RuleNotificationGoesWhenItsAppLeavesTheFrontAfterALeaseRenewal() throws Exception
	{
		ConnectTo(CAFE);
		InFront(APP);
		assertTrue(mFeed.WaitShown(1, AFTER_MIN_FOREGROUND));
		assertTrue(WaitOpaMgrIdle(5000));
		// The lease is renewed on the same network: the rule still holds.
		mApMgr.SetDhcpResult(mApMgr.GetAccessPointByBssid(CAFE), true, null, null);
		InFront("com.example.mail");
		assertTrue(mFeed.WaitShown(0, 5000));
	}

	@Test
	public void NoNotificationOnAnotherNetworkOrForAnAppThatLeftTheFront() throws Exception
	{
		ConnectTo(OTHER);
		InFront(APP);
		assertFalse(mFeed.WaitShown(1, AFTER_MIN_FOREGROUND));

		// On its network, the app leaves the front before the minimum time.
		InFront("com.example.mail");
		mApMgr.SetWiFiDisconnected();
		ConnectTo(CAFE);
		InFront(APP);
		Thread.sleep(1000);
		InFront("com.example.mail");
		assertFalse(mFeed.WaitShown(1, AFTER_MIN_FOREGROUND));
	}
}
