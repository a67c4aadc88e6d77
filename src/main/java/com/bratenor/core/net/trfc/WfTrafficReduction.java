package com.bratenor.core.net.trfc;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Traffic reduction from the limits and intervals the server sets (config /wefi/runtime/traffic_reduction):
 * limits {packet_limit_cell, packet_limit_wifi} are the server conversations allowed a day on that connection,
 * {bw_limit_cell, bw_limit_wifi} the bandwidth tests allowed a day; intervals {bw_limit_cell, bw_limit_wifi} the
 * minutes that must pass between two bandwidth tests. A value of 0 or less sets no limit. The connection type is
 * the behaviour manager's main connection, read again on each connection change. A forced talk, an unregistered
 * client and talk-always are not limited; the behaviour report goes on cellular only in a forced talk or a talk
 * started for it.
 */
public class WfTrafficReduction implements WfTrafficReductionItf, WfConnectionChangeNotifierItf
{
	private static final String mModule = "TrafficReduction";
	private static final String LIMITS_PATH = "/wefi/runtime/traffic_reduction/limits";
	private static final String INTERVALS_PATH = "/wefi/runtime/traffic_reduction/intervals";
	private static final long PERIOD_MS = 24 * 60 * 60 * 1000L;

	/**
	 * Counts of one connection type within the current day.
	 */
	private static class Counts
	{
		long mPeriodStart = -1;
		int mConversations;
		int mBwTests;
		long mLastBwTest;
	}

	private WfConfigItf mConfig;
	private BehaviorMgrItf mBehaviorMgr;
	private CriticalLocker mLocker;
	private TConnType mConnType = TConnType.CNT_NONE;
	private boolean mForceTalk;
	private boolean mIsForBehavior;
	private long mLastCellTalk;
	private Counts mCellCounts = new Counts();
	private Counts mWiFiCounts = new Counts();

	public static WfTrafficReduction Create(WfConfigItf config, BehaviorMgrItf behaviorMgr, CriticalLocker locker)
			throws WfException
	{
		WfTrafficReduction self = new WfTrafficReduction();
		self.Construct(config, behaviorMgr, locker);
		WfTrafficReductionFactory.SetInstance(self);
		return self;
	}

	private WfTrafficReduction()
	{
	}

	private void Construct(WfConfigItf config, BehaviorMgrItf behaviorMgr, CriticalLocker locker) throws WfException
	{
		if (config == null || behaviorMgr == null || locker == null)
			throw new WfException("Traffic reduction needs config, behaviour manager and locker");
		mConfig = config;
		mBehaviorMgr = behaviorMgr;
		mLocker = locker;
		mConnType = behaviorMgr.GetMainConnection();
	}

	@Override
	public boolean CanStartServerTalkerConversation(boolean infoInitialized, boolean talkAlways, boolean isRegistered,
			boolean delayIsOn)
	{
		boolean can;
		String why;
		synchronized (mLocker)
		{
			if (!infoInitialized)
			{
				can = false;
				why = "info not initialized";
			}
			else if (mForceTalk)
			{
				can = true;
				why = "forced";
			}
			else if (delayIsOn)
			{
				can = false;
				why = "server delay";
			}
			else if (!isRegistered || talkAlways)
			{
				can = true;
				why = isRegistered ? "talk always" : "not registered";
			}
			else
			{
				Counts counts = CurrentCounts(mConnType, Now());
				int limit = Limit(LIMITS_PATH, "packet_limit_", mConnType);
				can = counts == null || limit <= 0 || counts.mConversations < limit;
				why = "conversations " + (counts == null ? 0 : counts.mConversations) + ", limit " + limit;
			}
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Can start server talk: " + can + " (" + why + ")");
		return can;
	}

	@Override
	public boolean CanSendBehaviorReport()
	{
		synchronized (mLocker)
		{
			return mForceTalk || mIsForBehavior || mConnType != TConnType.CNT_CELL;
		}
	}

	@Override
	public boolean CanTestBw(TConnType connType)
	{
		long now = Now();
		synchronized (mLocker)
		{
			Counts counts = CurrentCounts(connType, now);
			if (counts == null)
				return true;
			int limit = Limit(LIMITS_PATH, "bw_limit_", connType);
			if (limit > 0 && counts.mBwTests >= limit)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug(mModule, "Bandwidth test refused: " + counts.mBwTests + " tests, limit " + limit);
				return false;
			}
			int intervalMinutes = Limit(INTERVALS_PATH, "bw_limit_", connType);
			if (intervalMinutes > 0 && counts.mLastBwTest > 0 && now - counts.mLastBwTest < intervalMinutes * 60 * 1000L)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug(mModule, "Bandwidth test refused: less than " + intervalMinutes + " minutes since the last");
				return false;
			}
			counts.mBwTests++;
			counts.mLastBwTest = now;
			return true;
		}
	}

	@Override
	public void SetForceTalk(boolean forceTalk)
	{
		synchronized (mLocker)
		{
			mForceTalk = forceTalk;
		}
	}

	@Override
	public void SetIsForBehavior(boolean isForBehavior)
	{
		synchronized (mLocker)
		{
			mIsForBehavior = isForBehavior;
		}
	}

	@Override
	public void ServerTalkerConversationCompleted(TServerTalkerCompletion completion)
	{
		if (completion != TServerTalkerCompletion.STC_SUCCESS)
			return;
		long now = Now();
		synchronized (mLocker)
		{
			Counts counts = CurrentCounts(mConnType, now);
			if (counts != null)
				counts.mConversations++;
			if (mConnType == TConnType.CNT_CELL)
				mLastCellTalk = now;
		}
	}

	@Override
	public long LastCellServerTalkTime()
	{
		synchronized (mLocker)
		{
			return mLastCellTalk;
		}
	}

	// WfConnectionChangeNotifierItf

	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		TConnType connType = mBehaviorMgr.GetMainConnection();
		synchronized (mLocker)
		{
			mConnType = connType;
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Connection type: " + connType);
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
	}

	// Privates

	private static long Now()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}

	/**
	 * The day's counts of a limited connection type (cellular or Wi-Fi), null for the others.
	 */
	private Counts CurrentCounts(TConnType connType, long now)
	{
		Counts counts;
		if (connType == TConnType.CNT_CELL)
			counts = mCellCounts;
		else if (connType == TConnType.CNT_WIFI)
			counts = mWiFiCounts;
		else
			return null;
		if (counts.mPeriodStart < 0 || now - counts.mPeriodStart >= PERIOD_MS || now < counts.mPeriodStart)
		{
			counts.mPeriodStart = now;
			counts.mConversations = 0;
			counts.mBwTests = 0;
		}
		return counts;
	}

	private int Limit(String path, String prefix, TConnType connType)
	{
		String name = prefix + (connType == TConnType.CNT_CELL ? "cell" : "wifi");
		return mConfig.GetInt32(path, name, 0);
	}
}
