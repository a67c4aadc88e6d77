package com.bratenor.infra.os.factories;

import android.net.NetworkInfo;

import com.bratenor.sdk.common.WeFiDataConnectionType;

/**
 * The connectivity manager calls the engine makes.
 */
public interface ConnectivityMngrItf {
	public NetworkInfo getActiveNetworkInfo();

	/**
	 * The network of that kind, null when the device has none.
	 */
	public NetworkInfo getNetworkInfo(WeFiDataConnectionType type);

	public NetworkInfo[] getAllNetworkInfo();
}
