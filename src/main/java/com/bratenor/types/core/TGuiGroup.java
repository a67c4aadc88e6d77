package com.bratenor.types.core;

/**
 * Group an access point is listed under in the user interface (see AccessPointItf.GetGuiGroup).
 */
public enum TGuiGroup
{
	;
}
