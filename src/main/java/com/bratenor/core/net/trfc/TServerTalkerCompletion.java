package com.bratenor.core.net.trfc;

/**
 * How a server talker conversation ended, as the server talker tells traffic reduction.
 */
public enum TServerTalkerCompletion
{
	STC_SUCCESS,
	STC_FAILURE
}
