/*
 * Serves as a WfUxtItf whose every callback does nothing. Connectivity, traffic, app lifecycle,
 * latency and polling events are all dropped, and the only two methods that return a value both
 * answer 0. The constructor is private, so instances come only from Create. Since the class holds
 * no state, calls can arrive in any order and any number of times with no effect.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;

import java.util.ArrayList;

public class WfNoUxt implements WfUxtItf {

	/**
	 * Each call makes a new object even though instances carry no state, so instances cannot be
	 * told apart by anything but identity.
	 */
	public static WfNoUxt Create() {
		WfNoUxt self = new WfNoUxt();
		return self;
	}

	private WfNoUxt() {
	}

	@Override
	public void OnUeidAvailabilityChance() {
	}

	@Override
	public void OnWifiConnected(AccessPointItf accessPoint, long rxBytes,
			long txBytes, long timestamp) {
	}

	@Override
	public void OnWifiRssiChanged(long timestamp, byte rssi) {
	}

	@Override
	public void OnWifiDisconnected(long timestamp) {
	}

	@Override
	public void OnWifiTraffic(long rxBytes, long txBytes, long timestamp) {
	}

	@Override
	public void OnCellConnected(WfCellItf cellData, int score, long rx,
			long tx, long timestamp) {
	}

	@Override
	public void OnCellRssiChanged(long timestamp, byte rssi) {
	}

	@Override
	public void OnConfigParamsChange() {
	}

	/**
	 * Returns 0 whatever the operation or delta, so a caller that reads the result back sees 0
	 * rather than an accumulated counter value.
	 */
	@Override
	public long OnCustomCounterOperation(long now, String apiKey,
			String counter, TCounterOperation operation, long delta) {
		long value = 0;
		return value;
	}

	@Override
	public void OnCellTechChange(WfCellItf cellData, int score, long rx,
			long tx, long timestamp) {
	}

	@Override
	public void OnCellDisconnected(long timestamp) {
	}

	@Override
	public void OnCellTraffic(long rxBytes, long txBytes, long timestamp) {
	}

	@Override
	public void OnApplicationTraffic(long timestamp,
			ArrayList<ApplicationTraffic> trafficList) {

	}

	@Override
	public void OnForegroundReport(long now, String foregroundApp) {

	}

	@Override
	public void OnAppInstalled(long now, String appName) {

	}

	@Override
	public void OnAppUninstalled(long now, String appName) {

	}

	@Override
	public void OnAppUpgraded(long now, String appName) {

	}

	@Override
	public void OnLatency(long time, TConnType connType, long latency) {
	}

	@Override
	public void OnWifiConnectionFailure(long timestamp, AccessPointItf accessPoint) {

	}

	@Override
	public void OnTimePolling() {
	}

	/**
	 * The device-id hash is reported as 0 on every call.
	 */
	@Override
	public int UeidHash() {
		return 0;
	}

	/**
	 * Activation and deactivation change nothing, so there is no active or inactive state to check
	 * before other callbacks.
	 */
	@Override
	public void Activate_CALLSBACK() {

	}

	@Override
	public void Deactivate() {

	}
}
