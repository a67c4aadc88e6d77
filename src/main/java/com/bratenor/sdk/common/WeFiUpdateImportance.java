package com.bratenor.sdk.common;

/**
 * How a software update is offered.
 */
public enum WeFiUpdateImportance {
	UPI_MARKET;
}
