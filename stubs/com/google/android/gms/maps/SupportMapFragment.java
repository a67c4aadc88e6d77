package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services maps (the old
 * API with getMap()), which no package registry here serves. Its view is a plain panel that shows
 * the markers of its GoogleMap around the map's camera; each view it makes gets a new map, and
 * getMap() is null until the view exists, as with the real fragment.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap m_map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapPanel panel = new MapPanel(inflater.getContext());
		m_map = new GoogleMap(panel);
		return panel;
	}

	public final GoogleMap getMap() {
		return m_map;
	}
}
