package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Part of the stand-in for Google Play services maps (no counterpart in the real library): the
 * plain panel that is SupportMapFragment's view. It draws no tiles; each marker is shown as its
 * icon with its title and snippet under it, placed by Web Mercator projection around the camera's
 * target at the camera's zoom, with the marker's anchor on its place.
 */
final class MapPanel extends ViewGroup {
	private static final int TILE_SIZE_DP = 256;

	private CameraPosition m_camera;
	private List<MarkerOptions> m_markers;

	MapPanel(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
	}

	/** Shows these markers around this camera. */
	void show(List<MarkerOptions> markers, CameraPosition camera) {
		m_markers = markers;
		m_camera = camera;
		removeAllViews();
		for (MarkerOptions marker : markers) {
			addView(markerView(marker));
		}
		requestLayout();
	}

	private View markerView(MarkerOptions marker) {
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(getContext());
		if (marker.getIcon() != null) {
			icon.setImageBitmap(marker.getIcon().getBitmap());
		}
		view.addView(icon);
		view.addView(label(marker.getTitle(), 12));
		view.addView(label(marker.getSnippet(), 10));
		return view;
	}

	private TextView label(String text, int sizeSp) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(Color.BLACK);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		return label;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(unspecified, unspecified);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double worldSize = TILE_SIZE_DP * getResources().getDisplayMetrics().density * Math.pow(2, m_camera.zoom);
		double centreX = mercatorX(m_camera.target.longitude, worldSize);
		double centreY = mercatorY(m_camera.target.latitude, worldSize);
		for (int i = 0; i < getChildCount(); i++) {
			MarkerOptions marker = m_markers.get(i);
			View view = getChildAt(i);
			View icon = ((ViewGroup) view).getChildAt(0);
			int x = (int) Math.round((r - l) / 2.0 + mercatorX(marker.getPosition().longitude, worldSize) - centreX);
			int y = (int) Math.round((b - t) / 2.0 + mercatorY(marker.getPosition().latitude, worldSize) - centreY);
			int left = x - (view.getMeasuredWidth() - icon.getMeasuredWidth()) / 2
					- Math.round(marker.getAnchorU() * icon.getMeasuredWidth());
			int top = y - Math.round(marker.getAnchorV() * icon.getMeasuredHeight());
			view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
		}
	}

	private static double mercatorX(double longitude, double worldSize) {
		return (longitude + 180) / 360 * worldSize;
	}

	private static double mercatorY(double latitude, double worldSize) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
