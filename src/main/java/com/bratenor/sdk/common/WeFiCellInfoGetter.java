package com.bratenor.sdk.common;

/**
 * Reads the present cellular network data of the device.
 */
public interface WeFiCellInfoGetter {

	/** @return the name of the operator of the network the phone is on now */
	String getCurrentNetworkOperatorName();
}
