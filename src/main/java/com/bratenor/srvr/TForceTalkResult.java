package com.bratenor.srvr;

/**
 * Answer of ServerTalkerItf.ForceTalking: started, no connection to talk over, a talk or a cache
 * update already in progress, or the talk failed to start.
 */
public enum TForceTalkResult
{
	FTR_OK,
	FTR_NO_CONNECTION,
	FTR_ALREADY_IN_PROGRESS,
	FTR_GENERAL_ERROR;
}
