package com.bratenor.notif;

import java.util.ArrayList;
import java.util.HashMap;

import com.bratenor.logger.WfLog;

/**
 * Keeps the notifications that are shown and passes each addition and removal to the displayer.
 * Thread-safe; the displayer is called outside the lock.
 */
public class WfNotifMgr implements WfNotifMgrItf
{
	private static final String mModule = "NotifMgr";

	private WfNotifDisplayerItf mDisplayer;
	private final HashMap<Integer, WfNotif> mNotifs = new HashMap<Integer, WfNotif>();
	private int mLastId = 0;

	public static WfNotifMgr Create(WfNotifDisplayerItf displayer)
	{
		WfNotifMgr mgr = new WfNotifMgr();
		mgr.Construct(displayer);
		return mgr;
	}

	private WfNotifMgr()
	{
	}

	private void Construct(WfNotifDisplayerItf displayer)
	{
		mDisplayer = displayer;
	}

	@Override
	public int AddNotification(WfNotif notif)
	{
		int id;
		synchronized (this)
		{
			id = ++mLastId;
			mNotifs.put(id, notif);
		}
		if (WfLog.mLevel >= WfLog.TRC_DBG)
		{
			WfLog.Debug(mModule, "Adding notification " + id + ": " + notif.GetTitle());
		}
		mDisplayer.DisplayNotification(id, notif);
		return id;
	}

	@Override
	public void RemoveNotification(int id)
	{
		WfNotif removed;
		synchronized (this)
		{
			removed = mNotifs.remove(id);
		}
		if (removed == null)
		{
			return;
		}
		if (WfLog.mLevel >= WfLog.TRC_DBG)
		{
			WfLog.Debug(mModule, "Removing notification " + id);
		}
		mDisplayer.RemoveNotification(id);
	}

	@Override
	public void ClearNotifications()
	{
		ArrayList<Integer> ids;
		synchronized (this)
		{
			ids = new ArrayList<Integer>(mNotifs.keySet());
		}
		for (int id : ids)
		{
			RemoveNotification(id);
		}
	}

	@Override
	public synchronized boolean ContainsNotification(int id)
	{
		return mNotifs.containsKey(id);
	}
}
