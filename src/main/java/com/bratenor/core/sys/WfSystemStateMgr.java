package com.bratenor.core.sys;

import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.ArrayList;

/**
 * The system state manager: holds the latest device state, starting from the values given at
 * Create. The platform feeds each change by calling the observer callbacks on the manager itself;
 * it keeps the new value and passes the change on to its observers (outside its lock). A value that
 * did not change is not passed on, but card state reports always are, since they carry the card's
 * byte counters.
 */
public class WfSystemStateMgr implements WfSystemStateMgrItf, WfSystemStateMgrObserverItf
{
	private static final String mModule = "SystemStateMgr";
	private final ArrayList<WfSystemStateMgrObserverItf> mObservers = new ArrayList<WfSystemStateMgrObserverItf>();
	private TDeviceOperationMode mDeviceOperationMode;
	private TPowerSupply mPowerSupply;
	private TScreenState mScreenState;
	private TScreenLock mScreenLock;
	private TWiFiCardState mWiFiCardState;
	private TCellCardState mCellCardState;
	private TBatteryChargingState mBatteryChargingState;
	private int mBatteryChargePercent;
	private TMobileHotspotState mMobileHotspotState;

	/**
	 * @param systemRequestProvider the platform's request provider; the state comes in through the
	 *                              callbacks, so the manager asks it nothing
	 */
	public static WfSystemStateMgr Create(WfSystemRequestProviderItf systemRequestProvider,
			TDeviceOperationMode deviceOperationMode, TPowerSupply powerSupply, TScreenState screenState,
			TScreenLock screenLock, TWiFiCardState wifiCardState, TCellCardState cellCardState,
			TBatteryChargingState batteryChargingState, int batteryChargingPercent)
	{
		WfSystemStateMgr self = new WfSystemStateMgr();
		self.mDeviceOperationMode = deviceOperationMode;
		self.mPowerSupply = powerSupply;
		self.mScreenState = screenState;
		self.mScreenLock = screenLock;
		self.mWiFiCardState = wifiCardState;
		self.mCellCardState = cellCardState;
		self.mBatteryChargingState = batteryChargingState;
		self.mBatteryChargePercent = batteryChargingPercent;
		return self;
	}

	private WfSystemStateMgr()
	{
	}

	@Override
	public synchronized TScreenState GetScreenState()
	{
		return mScreenState;
	}

	@Override
	public synchronized TScreenLock GetScreenLock()
	{
		return mScreenLock;
	}

	@Override
	public synchronized TBatteryChargingState GetBatteryCharge()
	{
		return mBatteryChargingState;
	}

	@Override
	public synchronized int GetBatteryChargePercent()
	{
		return mBatteryChargePercent;
	}

	@Override
	public synchronized TMobileHotspotState GetMobileHotspotState()
	{
		return mMobileHotspotState;
	}

	@Override
	public void AddObserver(WfSystemStateMgrObserverItf observer)
	{
		synchronized (mObservers)
		{
			if (!mObservers.contains(observer))
			{
				mObservers.add(observer);
			}
		}
	}

	@Override
	public void RemoveObserver(WfSystemStateMgrObserverItf observer)
	{
		synchronized (mObservers)
		{
			mObservers.remove(observer);
		}
	}

	@Override
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value)
	{
		synchronized (this)
		{
			if (mDeviceOperationMode == value)
				return;
			mDeviceOperationMode = value;
		}
		for (WfSystemStateMgrObserverItf o : Observers("device operation mode", value))
			o.SystemStateMgr_OnNewDeviceOperatorMode(value);
	}

	@Override
	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value)
	{
		synchronized (this)
		{
			if (mPowerSupply == value)
				return;
			mPowerSupply = value;
		}
		for (WfSystemStateMgrObserverItf o : Observers("power supply", value))
			o.SystemStateMgr_OnNewPowerSupply(value);
	}

	@Override
	public void SystemStateMgr_OnNewScreenState(TScreenState value)
	{
		synchronized (this)
		{
			if (mScreenState == value)
				return;
			mScreenState = value;
		}
		for (WfSystemStateMgrObserverItf o : Observers("screen state", value))
			o.SystemStateMgr_OnNewScreenState(value);
	}

	@Override
	public void SystemStateMgr_OnNewScreenLock(TScreenLock value)
	{
		synchronized (this)
		{
			if (mScreenLock == value)
				return;
			mScreenLock = value;
		}
		for (WfSystemStateMgrObserverItf o : Observers("screen lock", value))
			o.SystemStateMgr_OnNewScreenLock(value);
	}

	@Override
	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx)
	{
		synchronized (this)
		{
			mWiFiCardState = state;
		}
		for (WfSystemStateMgrObserverItf o : Observers("Wi-Fi card state", state))
			o.SystemStateMgr_OnNewWiFiCardState(state, rx, tx);
	}

	@Override
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx)
	{
		synchronized (this)
		{
			mCellCardState = state;
		}
		for (WfSystemStateMgrObserverItf o : Observers("cell card state", state))
			o.SystemStateMgr_OnNewCellCardState(state, rx, tx);
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeRate(int percent)
	{
		synchronized (this)
		{
			if (mBatteryChargePercent == percent)
				return;
			mBatteryChargePercent = percent;
		}
		for (WfSystemStateMgrObserverItf o : Observers("battery percent", percent))
			o.SystemStateMgr_OnBatteryChargeRate(percent);
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value)
	{
		synchronized (this)
		{
			if (mBatteryChargingState == value)
				return;
			mBatteryChargingState = value;
		}
		for (WfSystemStateMgrObserverItf o : Observers("battery charge state", value))
			o.SystemStateMgr_OnBatteryChargeState(value);
	}

	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value)
	{
		synchronized (this)
		{
			if (mMobileHotspotState == value)
				return;
			mMobileHotspotState = value;
		}
		for (WfSystemStateMgrObserverItf o : Observers("mobile hotspot state", value))
			o.SystemStateMgr_OnMobileHotspotState(value);
	}

	/**
	 * Logs the change and returns a copy of the observer list to call outside the locks.
	 */
	private ArrayList<WfSystemStateMgrObserverItf> Observers(String what, Object value)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, "New " + what + ": " + value);
		}
		synchronized (mObservers)
		{
			return new ArrayList<WfSystemStateMgrObserverItf>(mObservers);
		}
	}
}
