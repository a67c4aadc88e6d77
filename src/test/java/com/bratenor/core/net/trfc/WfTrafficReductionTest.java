package com.bratenor.core.net.trfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.BehaviorMgr;
import com.bratenor.conf.WfConfig;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Traffic reduction as the core factory creates it, with the limits and intervals that the server talker writes
 * to config: a day's conversations and bandwidth tests on cellular are limited, Wi-Fi is not; the behaviour
 * report goes on cellular only when the talk is for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfTrafficReductionTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private TConnType mMain = TConnType.CNT_CELL;
	private WfTrafficReduction mTr;

	@Before
	public void SetUp() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		String root = mFolder.getRoot().getPath();
		WfConfig conf = WfConfig.Create(null, root);
		conf.SetInt32("/wefi/runtime/traffic_reduction/limits", "packet_limit_cell", 2);
		conf.SetInt32("/wefi/runtime/traffic_reduction/limits", "bw_limit_cell", 1);
		conf.SetInt32("/wefi/runtime/traffic_reduction/intervals", "bw_limit_wifi", 60);
		BehaviorMgr behave = BehaviorMgr.Create(root);
		behave.SetCurrentConnectionsStatus(new WfCurrentConnectionsStatusItf()
		{
			public TConnMode GetConnMode() { return TConnMode.WCM_AUTOMATIC; }
			public boolean GetHasWiFiIpConnection() { return mMain == TConnType.CNT_WIFI; }
			public boolean GetIsCellConnected() { return mMain == TConnType.CNT_CELL; }
			public TConnType GetMainConnection() { return mMain; }
		});
		mTr = WfTrafficReduction.Create(conf, behave, CriticalLocker.Create());
	}

	@Test
	public void CellConversationsLimitedPerDay()
	{
		assertSame(mTr, WfTrafficReductionFactory.GetInstance());
		assertTrue(mTr.CanStartServerTalkerConversation(true, false, true, false));
		mTr.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_SUCCESS);
		assertTrue(mTr.LastCellServerTalkTime() > 0);
		mTr.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_FAILURE);
		assertTrue(mTr.CanStartServerTalkerConversation(true, false, true, false));
		mTr.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_SUCCESS);
		assertFalse(mTr.CanStartServerTalkerConversation(true, false, true, false));
		// not limited: talk always, unregistered, forced; refused: info missing, server delay
		assertTrue(mTr.CanStartServerTalkerConversation(true, true, true, false));
		assertTrue(mTr.CanStartServerTalkerConversation(true, false, false, false));
		assertFalse(mTr.CanStartServerTalkerConversation(false, true, false, false));
		mTr.SetForceTalk(true);
		assertTrue(mTr.CanStartServerTalkerConversation(true, false, true, true));
		mTr.SetForceTalk(false);
		assertFalse(mTr.CanStartServerTalkerConversation(true, true, false, true));

		mMain = TConnType.CNT_WIFI;
		mTr.ConnectionChange_OnConnectionChange();
		assertTrue(mTr.CanStartServerTalkerConversation(true, false, true, false));
	}

	@Test
	public void BandwidthTestsAndBehaviourReport()
	{
		assertTrue(mTr.CanTestBw(TConnType.CNT_CELL));
		assertFalse(mTr.CanTestBw(TConnType.CNT_CELL));       // one a day
		assertTrue(mTr.CanTestBw(TConnType.CNT_WIFI));
		assertFalse(mTr.CanTestBw(TConnType.CNT_WIFI));       // 60 minutes between tests

		assertFalse(mTr.CanSendBehaviorReport());
		mTr.SetIsForBehavior(true);
		assertTrue(mTr.CanSendBehaviorReport());
		mTr.SetIsForBehavior(false);
		mMain = TConnType.CNT_WIFI;
		mTr.ConnectionChange_OnConnectionChange();
		assertTrue(mTr.CanSendBehaviorReport());
		assertEquals(0, mTr.LastCellServerTalkTime());
	}
}
