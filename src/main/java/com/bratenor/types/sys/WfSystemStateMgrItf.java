package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBatteryChargingState;

/**
 * The system state manager: the latest device state (screen, battery, hotspot) and the
 * observers told of each change.
 */
public interface WfSystemStateMgrItf extends WfUnknownItf
{
	TScreenState GetScreenState();

	TScreenLock GetScreenLock();

	TBatteryChargingState GetBatteryCharge();

	//* Battery charge in percent.
	int GetBatteryChargePercent();

	TMobileHotspotState GetMobileHotspotState();

	void AddObserver(WfSystemStateMgrObserverItf observer);

	void RemoveObserver(WfSystemStateMgrObserverItf observer);
}
