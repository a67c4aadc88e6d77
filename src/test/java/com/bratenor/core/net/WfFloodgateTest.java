package com.bratenor.core.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.behave.BehaviorMgr;
import com.bratenor.conf.WfConfig;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.types.hes.TConnType;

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
 * The floodgate as the core factory sets it up (WfFloodgate.Create(root, conf, behave), WfNetGlobals.SetFloodgate):
 * it closes a connection type once the server's limit is passed, the floodgated clients then refuse, the other
 * connection type stays open, the behaviour manager hears the limit approach, and the closed state survives a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfFloodgateTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private String mRoot;
	private WfConfig mConfig;

	private static class NoReceiver implements WfHttpDataReceiverItf
	{
		public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context) { }
		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int code, String url, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) { }
	}

	@Before
	public void SetUp() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		mRoot = mFolder.getRoot().getPath();
		mConfig = WfConfig.Create(null, mRoot);
		mConfig.SetInt64(WfFloodgate.CONFIG_PATH + "/cell", WfFloodgate.DOWNLOAD_LIMIT, 1000);
		mConfig.SetInt64(WfFloodgate.CONFIG_PATH + "/cell", WfFloodgate.UPLOAD_LIMIT, 500);
	}

	@After
	public void TearDown()
	{
		WfNetGlobals.SetFloodgate(null);
	}

	@Test
	public void ClosesPastTheLimitAndClientsRefuse() throws Exception
	{
		BehaviorMgr behave = BehaviorMgr.Create(mRoot);
		WfFloodgate floodgate = WfFloodgate.Create(mRoot, mConfig, behave);
		WfNetGlobals.SetFloodgate(floodgate);

		floodgate.OnDownloadedBytes(TConnType.CNT_CELL, 600);
		assertFalse(floodgate.IsDownloadClosed(TConnType.CNT_CELL));
		assertFalse(behave.HasReport());
		floodgate.OnDownloadedBytes(TConnType.CNT_CELL, 350);   // 95%: approaching
		assertTrue(behave.HasReport());
		assertFalse(floodgate.IsDownloadClosed(TConnType.CNT_CELL));
		floodgate.OnDownloadedBytes(TConnType.CNT_CELL, 100);
		assertTrue(floodgate.IsDownloadClosed(TConnType.CNT_CELL));
		assertFalse(floodgate.IsUploadClosed(TConnType.CNT_CELL));

		try
		{
			WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT)
					.IssueHttpGet("http://127.0.0.1:9/", new NoReceiver(), 1000, null, null);
			fail("a closed floodgate must refuse");
		}
		catch (WfFloodgateException e)
		{
			// refused
		}

		// Wi-Fi has no limit in config
		floodgate.OnDownloadedBytes(TConnType.CNT_WIFI, 1000000);
		assertFalse(floodgate.IsDownloadClosed(TConnType.CNT_WIFI));

		WfFloodgate restarted = WfFloodgate.Create(mRoot, mConfig, behave);
		assertTrue(restarted.IsDownloadClosed(TConnType.CNT_CELL));
	}

	@Test
	public void UploadLimitClosesUploadOnly() throws Exception
	{
		WfFloodgate floodgate = WfFloodgate.Create(mRoot, mConfig, BehaviorMgr.Create(mRoot));
		floodgate.OnUploadedBytes(TConnType.CNT_CELL, 501);
		assertTrue(floodgate.IsUploadClosed(TConnType.CNT_CELL));
		assertFalse(floodgate.IsDownloadClosed(TConnType.CNT_CELL));
	}
}
