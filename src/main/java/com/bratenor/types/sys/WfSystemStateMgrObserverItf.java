package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBatteryChargingState;

/**
 * Observer of the system state manager: one callback per kind of device state change. The card
 * state callbacks also carry the card's received and transmitted byte counters at the change.
 */
public interface WfSystemStateMgrObserverItf extends WfUnknownItf
{
	void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value);

	void SystemStateMgr_OnNewPowerSupply(TPowerSupply value);

	void SystemStateMgr_OnNewScreenState(TScreenState value);

	void SystemStateMgr_OnNewScreenLock(TScreenLock value);

	void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx);

	void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx);

	//* Battery charge in percent.
	void SystemStateMgr_OnBatteryChargeRate(int percent);

	void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value);

	void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value);
}
