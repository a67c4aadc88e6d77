package com.bratenor.sdk.common;

/**
 * The kind of a hotspot (OPN) realm: one that needs credentials or one that needs the terms
 * accepted.
 */
public enum WeFiOpnRealmType {
	CREDENTIALS,
	ACCEPT_TERMS;
}
