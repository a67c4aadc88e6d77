package com.bratenor.core.impl;

import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;

/**
 * Tells every registered module that the connection, or the credentials of the current one,
 * changed. It is itself a notifier, so the managers that see the change just call it.
 */
public class WfConnectionChangeBroadcaster implements WfConnectionChangeNotifierItf
{
	private static final String mModule = "ConnChangeBroadcaster";
	private final ArrayList<WfConnectionChangeNotifierItf> mNotifiers = new ArrayList<WfConnectionChangeNotifierItf>();

	public static WfConnectionChangeBroadcaster Create()
	{
		return new WfConnectionChangeBroadcaster();
	}

	private WfConnectionChangeBroadcaster()
	{
	}

	public synchronized void Register(WfConnectionChangeNotifierItf notifier)
	{
		if (!mNotifiers.contains(notifier))
			mNotifiers.add(notifier);
	}

	private synchronized ArrayList<WfConnectionChangeNotifierItf> Notifiers()
	{
		return new ArrayList<WfConnectionChangeNotifierItf>(mNotifiers);
	}

	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Connection change");
		// Outside the lock: a notifier may call back into the core.
		for (WfConnectionChangeNotifierItf n : Notifiers())
			n.ConnectionChange_OnConnectionChange();
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Credentials change");
		for (WfConnectionChangeNotifierItf n : Notifiers())
			n.ConnectionChange_OnCredentialsChanged();
	}
}
