package com.bratenor.infra.location;

import com.bratenor.sdk.common.WeFiLocation;

/**
 * Receives the locations that a WeFiLocationDetector detects.
 */
public interface LocationDetectedListener {
	public void onLocationDetected(WeFiLocation location);
}
