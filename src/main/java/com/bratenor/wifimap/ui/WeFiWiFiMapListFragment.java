package com.bratenor.wifimap.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;

/**
 * Shows the networks the activity already holds in a list, and starts a search only when that list
 * is empty.
 */
public class WeFiWiFiMapListFragment extends Fragment implements LocationDetectedListener
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);	

	//parent activity
	private WeFiWiFiMapActivity m_wifiMapActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LOG.d("WeFiWiFiMapListFragment.onCreateView started");

		View fragmentView = null;
		try
		{
			//Inflate the layout for this fragment
			fragmentView = inflater.inflate(R.layout.wifi_map_list_layout, container, false);
		}
		catch (Throwable e)
        {
			// On failure this returns null, so the fragment is left with no view.
			ErrorReportsMngr.errorReport(e);
        }

		return fragmentView;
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
            
            //init networks list
            initNetworksList();
            
            //set networks number text view
            setNetworksNumberTextView();
            
            //check if networks list is empty
            checkEmptyList();
        }
		catch (Throwable e)
        {
			ErrorReportsMngr.errorReport(e);
        }
	}

	/**
	 * initialize the networks list and the networks list adapter
	 */
	private void initNetworksList()
	{		
		//init networks list view
		ListView networksListView = (ListView)m_wifiMapActivity.findViewById(R.id.searchResultsListView);
		// Views are found through the activity, so this only works once the inflated layout is
		// attached, which is the case by onActivityCreated.
		networksListView.setAdapter(m_wifiMapActivity.getNetworkListAdapter());
	}

	/**
	 * Display the networks number.
	 */
	private void setNetworksNumberTextView()
	{
		//set the networks number text view
		String networksFound = String.format(getResources().getString(R.string.wifiMapListFound), m_wifiMapActivity.getWifiMapNetworksList().size()); 
		// The format string takes the network count as its one argument.
		TextView networksFoundTextView = (TextView)m_wifiMapActivity.findViewById(R.id.networksFoundNumberTextView);
		networksFoundTextView.setText(networksFound);
		
		LOG.d("WeFiwifiMapListFragment.setNetworksNumberTextView, networksFound = ", networksFound);
	}

	/**
	 * Checks if the networks list is empty and, if it is, searches for networks around the last known location.
	 */
	private void checkEmptyList()
	{
		// With nothing loaded yet, a search is started around the last known location so the list
		// is not left blank.
		if (m_wifiMapActivity.getWifiMapNetworksList().isEmpty())
		{
    		//search around the last known location
    		WeFiLocation loc = WeFiLocationDetector.getLastLocation();
    		// getLastLocation may return null; onLocationDetected then starts no search.
    		onLocationDetected(loc);
		}
	}

	@Override
    public void onLocationDetected(WeFiLocation loc)
    {
		// A null location is ignored rather than searching around a default point.
		if (loc != null)
		{
			GuiSingleWefiApp.getInstance().searchNetworksInVicinity(WeFiWiFiMapGeneral.getSearchFilter(loc.getLatitude(), loc.getLongitude()));
		}
    }
}
