package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services maps,
 * which no package registry here serves: a marker's icon. It holds the bitmap, which the stand-in
 * map's panel draws.
 */
public final class BitmapDescriptor {
	private final Bitmap m_bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		m_bitmap = bitmap;
	}

	/** The icon's bitmap (the stand-in panel's own accessor; the real class keeps it hidden). */
	public Bitmap getBitmap() {
		return m_bitmap;
	}
}
