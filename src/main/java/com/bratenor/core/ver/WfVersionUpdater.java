package com.bratenor.core.ver;

import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.xcpt.WfException;

/**
 * The start-up version check of the core factory. A new version would be offered by the server in
 * the connect response (wefi.cl.Update), but that offer carries no fields in this tree and nothing
 * keeps one, so at start there is never a pending version to announce through
 * ServerTalker_OnNewVersionAvailable; the check only logs that.
 */
public class WfVersionUpdater
{
	private static final String mModule = "VersionUpdater";

	public static WfVersionUpdater Create(ServerTalkerObserverItf serverTalkerObserver,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException
	{
		if (serverTalkerObserver == null)
		{
			throw new WfException("Version updater needs the server talker observer");
		}
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, "No new version offered");
		}
		return new WfVersionUpdater();
	}

	private WfVersionUpdater()
	{
	}
}
