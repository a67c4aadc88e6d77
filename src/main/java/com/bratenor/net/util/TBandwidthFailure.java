package com.bratenor.net.util;

/**
 * Why a WfBandwidthFinder measurement failed.
 */
public enum TBandwidthFailure {
	BWF_BAD_URL,
	BWF_CANNOT_RESOLVE_HOST,
	BWF_CONNECTION_CLOSED_BY_PEER,
	BWF_CONNECTION_REFUSED,
	BWF_UNKNOWN_ERROR,
	/** The body ended before the measurement duration was over. */
	BWF_NOT_ENOUGH_DATA,
	BWF_TIMEOUT,
	/** The server answered with a code that is neither success nor redirection. */
	BWF_URL_UNAVAILABLE,
	/** The main connection is not (or no longer) the one to measure. */
	BWF_WRONG_CONN_TYPE
}
