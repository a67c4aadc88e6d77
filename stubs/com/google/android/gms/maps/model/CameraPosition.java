package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.CameraPosition of Google Play services maps, which
 * no package registry here serves: where the map's camera points (target) and its zoom level.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom);
	}
}
