package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services maps, which
 * no package registry here serves: a marker's place, texts, icon and anchor (the point of the icon,
 * as fractions of its width and height, that sits on the place). The getters are the real class's
 * and are what the stand-in panel draws from.
 */
public final class MarkerOptions {
	private LatLng m_position;
	private String m_title;
	private String m_snippet;
	private BitmapDescriptor m_icon;
	private float m_anchorU = 0.5f;
	private float m_anchorV = 1.0f;

	public MarkerOptions position(LatLng position) {
		m_position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		m_title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		m_snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m_icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		m_anchorU = u;
		m_anchorV = v;
		return this;
	}

	public LatLng getPosition() {
		return m_position;
	}

	public String getTitle() {
		return m_title;
	}

	public String getSnippet() {
		return m_snippet;
	}

	public BitmapDescriptor getIcon() {
		return m_icon;
	}

	public float getAnchorU() {
		return m_anchorU;
	}

	public float getAnchorV() {
		return m_anchorV;
	}
}
