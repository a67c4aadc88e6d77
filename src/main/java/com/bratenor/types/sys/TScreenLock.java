package com.bratenor.types.sys;

/**
 * Whether the device's screen is locked.
 */
public enum TScreenLock
{
	SLK_SCREEN_UNLOCKED;
}
