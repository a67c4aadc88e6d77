/*
 * Names the cached file kinds, with PFT_UNKNOWN standing for any type not among the others.
 */
package com.bratenor.cache.type;

public enum TPidFileType
{
	PFT_PUBLIC_ENCRYPTED,
	PFT_QUALITY_ENCRYPTED,
	PFT_PROVISIONING,
	PFT_OPN,
	PFT_FIND_WIFI,
	PFT_OPA,
	PFT_UNKNOWN;			// unknown type
};
