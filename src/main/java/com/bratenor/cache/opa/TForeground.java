package com.bratenor.cache.opa;

/**
 * Whether an OPA rule applies while its application is in the foreground.
 */
public enum TForeground
{
	FGD_FOREGROUND
}
