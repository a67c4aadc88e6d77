package com.bratenor.behave.notif;

/**
 * Operation on a custom counter: add to it, subtract from it or set it.
 */
public enum TCounterOperation
{
	CCO_INCREASE,
	CCO_DECREASE,
	CCO_SET
}
