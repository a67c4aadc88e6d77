package com.bratenor.behave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.conf.WfConfig;
import com.bratenor.core.net.WfFileUpload;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.stubs.web.WebServerStandIn;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TServerTalkStatus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The behaviour manager with the engine's platform factories and the real file upload: events go to the report
 * file and come back after a restart; the report is uploaded to the address in config and then emptied; the
 * almost-full and max-items rules; a failed upload keeps the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BehaviorMgrTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private WebServerStandIn mServer;
	private String mRoot;

	/** The connection status that ApMgr gives in the engine: here always on Wi-Fi. */
	private static class OnWiFi implements WfCurrentConnectionsStatusItf
	{
		public TConnMode GetConnMode() { return TConnMode.WCM_AUTOMATIC; }
		public boolean GetHasWiFiIpConnection() { return true; }
		public boolean GetIsCellConnected() { return false; }
		public TConnType GetMainConnection() { return TConnType.CNT_WIFI; }
	}

	@Before
	public void SetUp() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		mRoot = mFolder.getRoot().getPath();
		WfConfig conf = WfConfig.Create(null, mRoot);
		mServer = WebServerStandIn.start();
		conf.SetString("/wefi/runtime/uxt", "host", "127.0.0.1");
		conf.SetInt32("/wefi/runtime/uxt", "port", mServer.port());
		conf.SetString("/wefi/runtime/uxt", "path", "/upload");
	}

	@After
	public void TearDown()
	{
		mServer.stop();
	}

	private BehaviorMgr CreateMgr()
	{
		BehaviorMgr mgr = BehaviorMgr.Create(mRoot);
		mgr.SetFileUploadProvider(WfFileUpload.Create());
		mgr.SetCurrentConnectionsStatus(new OnWiFi());
		return mgr;
	}

	private static boolean Upload(BehaviorMgr mgr) throws Exception
	{
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicBoolean ok = new AtomicBoolean();
		assertTrue(mgr.UploadReport(new BehaviorFileUploadStatusItf()
		{
			public void BehaviorFileUploadStatus_OnComplete(String filePath, boolean success)
			{
				ok.set(success);
				done.countDown();
			}
		}));
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return ok.get();
	}

	@Test
	public void EventsSurviveRestartAndAreUploadedThenEmptied() throws Exception
	{
		BehaviorMgr mgr = CreateMgr();
		assertFalse(mgr.HasReport());
		mgr.Notify(new WeFiVersionUpdate(1000, 0x0001000200030004L));
		mgr.Notify(new ServerTalkStatus(2000, TServerTalkStatus.STS_CONNECT_RECEIVED));
		mgr.Notify(new Latency(3000, TConnType.CNT_WIFI, 85));

		BehaviorMgr restarted = CreateMgr();
		assertTrue(restarted.HasReport());
		assertTrue(Upload(restarted));

		List<WebServerStandIn.Post> uploads = mServer.posts();
		assertEquals(1, uploads.size());
		assertEquals("/upload/behavior", uploads.get(0).mPath);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(uploads.get(0).mBytes));
		assertEquals(2, in.readInt());        // file version
		in.readLong();                        // WeFi version
		assertEquals(3, in.readInt());        // items
		assertEquals(com.bratenor.behave.notif.TCode.EWeFiVersionUpdate.ordinal(), in.readInt());
		assertEquals(1000, in.readLong());
		assertEquals(1, in.readInt());
		assertEquals(0x0001000200030004L, in.readLong());

		assertFalse(restarted.HasReport());
		assertFalse(CreateMgr().HasReport());
	}

	@Test
	public void FailedUploadKeepsTheReport() throws Exception
	{
		mServer.setFailing(true);
		BehaviorMgr mgr = CreateMgr();
		mgr.Notify(new Latency(3000, TConnType.CNT_CELL, 300));
		assertFalse(Upload(mgr));
		assertTrue(mgr.HasReport());
		assertTrue(CreateMgr().HasReport());
	}

	@Test
	public void AlmostFullAtItsPercentAndOldestDroppedAtMax() throws Exception
	{
		BehaviorMgr mgr = CreateMgr();
		mgr.SetMaxItems(10);
		mgr.SetAlmostFullPercent(50);
		final int[] added = new int[1];
		mgr.SetObserver(new BehaviorMgrObserverItf()
		{
			public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress) { added[0]++; }
			public void BehaviorMgr_OnForegroundChange(long timestamp, String name) { }
		});
		mgr.Activate();
		for (int i = 0; i < 4; i++)
			mgr.Notify(new Latency(i, TConnType.CNT_WIFI, i));
		assertFalse(mgr.IsAlmostFull());
		mgr.Notify(new Latency(4, TConnType.CNT_WIFI, 4));
		assertTrue(mgr.IsAlmostFull());
		assertEquals(5, added[0]);

		for (int i = 5; i < 12; i++)
			mgr.Notify(new Latency(i, TConnType.CNT_WIFI, i));
		assertTrue(Upload(mgr));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(mServer.posts().get(0).mBytes));
		in.readInt();
		in.readLong();
		assertEquals(10, in.readInt());
		in.readInt();
		assertEquals(2, in.readLong());       // items 0 and 1 were dropped
	}

	@Test
	public void DisabledLocallyIgnoresEvents() throws Exception
	{
		BehaviorMgr mgr = CreateMgr();
		mgr.SetEnabledLocally(false);
		mgr.Notify(new Latency(1, TConnType.CNT_WIFI, 1));
		assertFalse(mgr.HasReport());
		assertFalse(mgr.UploadReport(null));
	}

	@Test(expected = com.bratenor.xcpt.WfException.class)
	public void PercentAboveHundredIsRefused() throws Exception
	{
		CreateMgr().SetAlmostFullPercent(101);
	}
}
