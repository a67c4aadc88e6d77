package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services maps (the old API with
 * OnCameraChangeListener), which no package registry here serves. It keeps the markers added and
 * the camera, shows them on its SupportMapFragment's panel, and after each camera move calls the
 * camera-change listener on the main thread, as the real map does once the move is drawn.
 * There are no tiles, no location layer and one map type.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** Told the camera's new position after each move. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final MapPanel m_panel;
	private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
	private final List<MarkerOptions> m_markers = new ArrayList<MarkerOptions>();
	// The real map's first camera: the whole world around 0,0.
	private CameraPosition m_camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	private OnCameraChangeListener m_cameraChangeListener;

	GoogleMap(MapPanel panel) {
		m_panel = panel;
		m_panel.show(m_markers, m_camera);
	}

	/** The panel has no location layer, so there is nothing to turn on. */
	public final void setMyLocationEnabled(boolean enabled) {
	}

	/** The panel draws one plain map type. */
	public final void setMapType(int type) {
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		m_cameraChangeListener = listener;
	}

	public final void moveCamera(CameraUpdate update) {
		final CameraPosition camera = update.applyTo(m_camera);
		m_camera = camera;
		m_panel.show(m_markers, camera);
		m_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (m_cameraChangeListener != null) {
					m_cameraChangeListener.onCameraChange(camera);
				}
			}
		});
	}

	/** Adds a marker (the real method returns a Marker handle, which the app never uses). */
	public final void addMarker(MarkerOptions options) {
		m_markers.add(options);
		m_panel.show(m_markers, m_camera);
	}
}
