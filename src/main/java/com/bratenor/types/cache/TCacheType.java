package com.bratenor.types.cache;

/**
 * Kind of community cache an access point's data can come from (see AccessPointItf.IsFromCache).
 */
public enum TCacheType
{
	;
}
