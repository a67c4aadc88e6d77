package com.bratenor.types.core;

/**
 * Status of user-generated marking (UGM) for an access point (see AccessPointItf.GetUgmStatus).
 */
public enum TUgmStatus
{
	;
}
