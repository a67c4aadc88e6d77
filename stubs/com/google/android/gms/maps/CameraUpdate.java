package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services maps, which no
 * package registry here serves: a camera move made by CameraUpdateFactory, to a new target, a new
 * zoom or both; what it leaves out stays as it was.
 */
public final class CameraUpdate {
	private final LatLng m_target;
	private final Float m_zoom;

	CameraUpdate(LatLng target, Float zoom) {
		m_target = target;
		m_zoom = zoom;
	}

	/** The camera after this move from the given one. */
	CameraPosition applyTo(CameraPosition camera) {
		return CameraPosition.fromLatLngZoom(m_target != null ? m_target : camera.target,
				m_zoom != null ? m_zoom : camera.zoom);
	}
}
