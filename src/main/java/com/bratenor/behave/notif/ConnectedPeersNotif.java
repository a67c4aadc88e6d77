package com.bratenor.behave.notif;

import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;

import java.util.ArrayList;

/**
 * Result of the connected-peers test: the peers seen on the local network, or a failure of the test. Stamped with
 * the local time it is made at.
 */
public class ConnectedPeersNotif extends BaseNotif
{
	private boolean mIsError;
	private ArrayList<Bssid> mPeers;

	public ConnectedPeersNotif(boolean isError, ArrayList<Bssid> peers)
	{
		super(TCode.EConnectedPeers);
		super.DoSet(TimeGlobals.GetFactory().LocalTime());
		mIsError = isError;
		mPeers = peers;
	}

	public boolean IsError()
	{
		return mIsError;
	}

	/**
	 * The peers found; may be null when the test failed.
	 */
	public ArrayList<Bssid> Peers()
	{
		return mPeers;
	}
}
