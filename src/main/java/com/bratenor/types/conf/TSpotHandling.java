package com.bratenor.types.conf;

/**
 * How the user answered a disclaimer shown for a spot (premium or non-public), see
 * AccessPointItf.GetPremiumDisclaimerStatus.
 */
public enum TSpotHandling
{
	;
}
