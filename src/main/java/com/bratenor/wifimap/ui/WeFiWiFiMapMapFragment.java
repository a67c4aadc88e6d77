package com.bratenor.wifimap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapNetwork;

import java.util.List;
import java.util.Map;

/**
 * Shows the networks as markers on a Google map and searches again each time the camera moves.
 */
public class WeFiWiFiMapMapFragment extends SupportMapFragment
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	//constants
	private static final float MIN_ZOOM_LEVEL = 13;

	private WeFiWiFiMapActivity m_wifiMapActivity;

	//google map data
	private GoogleMap m_map;
	private float m_mapZoomLevel = 16;
	private WeFiLocation m_mapLocation;
	private Map<WeANDSFApCategories, BitmapDescriptor> m_categories;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LOG.d("WeFiWiFiMapMapFragment.onCreateView started");
		View v = super.onCreateView(inflater, container, savedInstanceState);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		LOG.d("WeFiWiFiMapListActivity.onActivityCreated started");

		try
        {
			//get parent activity
			m_wifiMapActivity = (WeFiWiFiMapActivity)getActivity();
            
            // Taken from the activity only the first time; later it is the object that camera
            // changes update in place.
            if (m_mapLocation == null)
            {
            	m_mapLocation = m_wifiMapActivity.getLocation();
            }
            
            // Icons for all categories are rendered once and reused for every marker.
            if (m_categories == null)
        	{
        		m_categories = WeFiWiFiMapNetwork.getPublicCategoriesIcons(m_wifiMapActivity);
        	}
            
            //init the google map
            setMap();
            
            //add networks to the google map
            addNetworks(m_wifiMapActivity.getWifiMapNetworksList());
        }
		catch (Throwable e)
        {
			ErrorReportsMngr.errorReport(e);
        }
	}

	/**
	 * Move the google map to the current location.
	 * @param loc the current location.
	 */
	void onLocationDetected(final WeFiLocation loc)
	{
		//move the google map to the current location
		m_wifiMapActivity.runOnUiThread(new Runnable()
		{
			// Google Maps calls must run on the main thread. This needs m_map, so it only works
			// after onActivityCreated.
			@Override
			public void run()
			{
				//move the google map to the current location
				m_map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
			}
		});
	}

	void updateWifiMap(List<WeANDSFSearchResponse> networks)
	{
		// Markers are added on top of the ones already on the map; nothing is cleared here.
		addNetworks(networks);
	}

	/**
	 * Create the google maps.
	 */
	private void setMap()
	{
		//get map
		m_map = getMap();
		
		//enable my location
		m_map.setMyLocationEnabled(true);
		
		//set the map type
		m_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		//an update when the user drags the map
		m_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
		{
			@Override
			public void onCameraChange(CameraPosition position)
			{
				//update the map location data
				LatLng location = position.target;
				m_mapLocation.setLatitude(location.latitude);
				m_mapLocation.setLongitude(location.longitude);
				// The zoom is kept so the last zoom can be restored when the map is set up again.
				m_mapZoomLevel = position.zoom;
				
				//set min zoom level is 13
				if (m_mapZoomLevel < MIN_ZOOM_LEVEL)
				{
					// Zooming out past 13 is undone, e.g. a pinch to 11 is moved back to 13.
					m_map.moveCamera(CameraUpdateFactory.zoomTo(MIN_ZOOM_LEVEL));
				}
				
				//search for new networks
				GuiSingleWefiApp.getInstance().searchNetworksInVicinity(WeFiWiFiMapGeneral.getSearchFilter(location.latitude, location.longitude));
			}
		});
		
		//move the map to the current location
		m_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(m_mapLocation.getLatitude(), m_mapLocation.getLongitude()), m_mapZoomLevel));
	}

	/**
	 * Add the networks to the google map.
	 * @param networks - the networks to add to the google map.
	 */
	private void addNetworks(List<WeANDSFSearchResponse> networks)
	{
		for (WeANDSFSearchResponse network : networks)
		{
			// The icon comes from the category map and the 0.5/0.5 anchor puts the icon's centre
			// on the venue point.
			m_map.addMarker(new MarkerOptions()
	            .title(network.getSSID())
	            .snippet(WeFiWiFiMapNetwork.getNetworkAddress(network.getVenue()))
	            .icon(m_categories.get(network.getCategory()))
	            .position(new LatLng(network.getVenue().getLatitude(), network.getVenue().getLongitude()))
	            .anchor(0.5f, 0.5f));
		}
	}
}
