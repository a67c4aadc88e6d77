package com.bratenor.cache.opa;

/**
 * Whether an OPA rule delays the switch to its network or switches at once.
 */
public enum TDelaySwitch
{
	NTS_NO_DELAY_SWITCH,
	NTS_DELAY_SWITCH
}
