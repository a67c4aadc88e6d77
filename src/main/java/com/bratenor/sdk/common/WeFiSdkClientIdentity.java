package com.bratenor.sdk.common;

/**
 * Identifies one client of the engine service.
 */
public class WeFiSdkClientIdentity {
}
