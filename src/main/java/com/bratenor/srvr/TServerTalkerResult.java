package com.bratenor.srvr;

/**
 * Final result of ServerTalker's talking, reported through ServerTalker_OnFinalResult: talking
 * was cancelled, or stopped on an internal error.
 */
public enum TServerTalkerResult
{
	STR_CANCELLED,
	STR_INTERNAL_ERROR;
}
