package com.bratenor.behave.notif;

/**
 * Kind of change of an installed application (ApplicationChange).
 */
public enum TAppChange
{
	APC_INSTALL
}
