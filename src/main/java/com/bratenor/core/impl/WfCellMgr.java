package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;

import java.util.ArrayList;

/**
 * The cell manager: the serving cell and the cell data connection as the platform reports them
 * (SetCell, SetCellConnected, SetDecidedToStayConnected). A change of the connection goes to the
 * observers and to the connection change broadcaster. It supplies the serving cell and its quality
 * to the behaviour measurements.
 */
public class WfCellMgr implements WfCellMgrItf, WfCellDataSupplierItf
{
	private static final String mModule = "CellMgr";
	private final ArrayList<WfCellMgrObserverItf> mObservers = new ArrayList<WfCellMgrObserverItf>();
	private WfConnectionChangeBroadcaster mBroadcaster;
	private WfCellItf mCell;
	private boolean mConnected = false;
	private boolean mDecidedToStayConnected = false;

	/**
	 * @param behaviorMgr the behaviour manager; it reads the cell through the supplier view, so the
	 *                    manager tells it nothing
	 */
	public static WfCellMgr Create(BehaviorMgrItf behaviorMgr)
	{
		return new WfCellMgr();
	}

	private WfCellMgr()
	{
	}

	public void AddObserver(WfCellMgrObserverItf observer)
	{
		synchronized (mObservers)
		{
			if (!mObservers.contains(observer))
			{
				mObservers.add(observer);
			}
		}
	}

	public synchronized void SetConnectionChangeBroadcaster(WfConnectionChangeBroadcaster broadcaster)
	{
		mBroadcaster = broadcaster;
	}

	/**
	 * The serving cell, or null when there is none.
	 */
	public synchronized void SetCell(WfCellItf cell)
	{
		mCell = cell;
	}

	/**
	 * The cell data connection came up or went down. Observers and the broadcaster hear of a change
	 * only. A lost connection also ends a decision to stay on the cell.
	 */
	public void SetCellConnected(boolean connected)
	{
		WfConnectionChangeBroadcaster broadcaster;
		synchronized (this)
		{
			if (mConnected == connected)
			{
				return;
			}
			mConnected = connected;
			if (!connected)
			{
				mDecidedToStayConnected = false;
			}
			broadcaster = mBroadcaster;
		}
		if (WfLog.mLevel >= 3)
		{
			WfLog.Info(mModule, "Cell " + (connected ? "connected" : "disconnected"));
		}
		ArrayList<WfCellMgrObserverItf> observers;
		synchronized (mObservers)
		{
			observers = new ArrayList<WfCellMgrObserverItf>(mObservers);
		}
		for (WfCellMgrObserverItf observer : observers)
		{
			observer.CellMgr_OnCellConnectionChange(connected);
		}
		if (broadcaster != null)
		{
			broadcaster.ConnectionChange_OnConnectionChange();
		}
	}

	/**
	 * The platform decided to keep the device on the cell connection.
	 */
	public synchronized void SetDecidedToStayConnected(boolean decided)
	{
		mDecidedToStayConnected = decided;
	}

	@Override
	public synchronized boolean IsCellConnected()
	{
		return mConnected;
	}

	/**
	 * The serving cell while the cell data connection is up, else null.
	 */
	@Override
	public synchronized WfCellItf GetConnectedCell()
	{
		return mConnected ? mCell : null;
	}

	@Override
	public synchronized WfCellItf GetCellData()
	{
		return mCell;
	}

	@Override
	public synchronized boolean IsDecidedToStayConnected()
	{
		return mDecidedToStayConnected;
	}

	/**
	 * Grade 0 (no cell) to 4 of the serving cell's signal, on the GSM signal-strength steps
	 * (ASU 12, 8 and 5, i.e. -89, -97 and -103 dBm).
	 */
	@Override
	public synchronized int GetCellQuality()
	{
		if (mCell == null)
		{
			return 0;
		}
		int rssi = mCell.GetRssi_dBm();
		if (rssi >= -89)
		{
			return 4;
		}
		if (rssi >= -97)
		{
			return 3;
		}
		if (rssi >= -103)
		{
			return 2;
		}
		return 1;
	}
}
