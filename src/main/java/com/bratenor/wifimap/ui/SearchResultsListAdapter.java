/*
 * Fills a list view with hotspot search results and with one or two trailing text rows that
 * setSearchResultsList appends as placeholder responses. Each network row shows a category icon,
 * name, address and distance, plus an arrow rotated toward the hotspot from the last known
 * location. getItemViewType decides by position from the end which rows are text, using
 * m_noNetworks, which is set together with the list. Tapping the arrow opens a geo: URI. If no app
 * can handle it, a dialog offers a link to the Play Store.
 */
package com.bratenor.wifimap.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenor.custom.ui.SpotImageView;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapGeneral;
import com.bratenor.wifimap.ui.util.WeFiWiFiMapNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * class SearchResultsListAdapter - populate list view container - HotSpots and suggest navigation button   
 */
public class SearchResultsListAdapter extends ArrayAdapter<WeANDSFSearchResponse> {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private Context 					 m_context;
	/**
	 * After setSearchResultsList this holds a private copy of the results followed by placeholder
	 * entries whose SSID carries the text to show.
	 */
	private List<WeANDSFSearchResponse>  m_networksList;
	/**
	 * True when the last list given was empty. In that case the last two entries are text rows
	 * instead of one.
	 */
	private boolean						 m_noNetworks = false;

	/**
	 * The view type values must lie in 0..getViewTypeCount()-1, because ListView uses them as
	 * indexes for recycling views.
	 */
	private static final int NETWORK_TYPE = 0;
	private static final int TEXT_TYPE = 1;
	/**
	 * constructor -Instantiates search results list adapter   
	 * @param context context of the application
	 * @param textViewResourceId text view resource id in UI
	 * @param networksList list of networks
	 */
	public SearchResultsListAdapter(Context context,
			int textViewResourceId, List<WeANDSFSearchResponse> networksList) {	
		// getCount and getView are overridden to read m_networksList, so the rows follow
		// setSearchResultsList rather than the list held by the superclass.
		super(context, textViewResourceId, networksList);
		m_context     = context;
		m_networksList = networksList; 
	}
	@Override
	public int getCount() {
		// The count includes the appended text rows. For example, 3 results give 4 rows.
		return m_networksList.size();
	}
	@Override
	public int getViewTypeCount() {

		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Example: 3 results give size 4, so only position 3 is TEXT. 0 results give ["no
		// hotspots", "more"], so positions 0 and 1 (size-2 and size-1) are both TEXT.
		int res = NETWORK_TYPE;
		if (m_noNetworks){
			if (position == m_networksList.size()-1 ||
					position == m_networksList.size()-2)
			{
				res = TEXT_TYPE; 
			}
		} else {
			if (position == m_networksList.size()-1 )
			{
				res = TEXT_TYPE; 
			}
		}
		return res;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// No row can be selected as a list item; taps reach only the navigation button's own
		// listener.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Text rows are placeholder responses, so the same get works for both kinds and their text
		// is read through getSSID.
		WeANDSFSearchResponse network = m_networksList.get(position);

		switch (getItemViewType(position)) {
		case NETWORK_TYPE:
			// ListView recycles views per view type, so a non-null convertView here is always an
			// inflated network row. The TextView cast in the TEXT_TYPE branch relies on the same
			// rule.
			if (v == null) {
				v = LayoutInflater.from(m_context).inflate(R.layout.wifi_map_list_item_layout,null);
			}
			SpotImageView spotImage = (SpotImageView) v.findViewById(R.id.networkIcon);
			spotImage.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(network.getCategory()),
					network.getCategory() != WeANDSFApCategories.NONE);
			((TextView) v.findViewById(R.id.networkNameTextView)).setText(network.getSSID());
			((TextView) v.findViewById(R.id.networkAddressTextView)).setText(WeFiWiFiMapNetwork.getNetworkAddress(network.getVenue()));
			((TextView) v.findViewById(R.id.networkDistanceTextView)).setText(WeFiWiFiMapGeneral
					.getDistanceString(network.getDistance()));

			ImageView navigationButton = (ImageView) v.findViewById(R.id.navigationButton);
			// The coordinates are stored as tags on the button so the single shared click listener
			// can read the tapped row's location. They are boxed as Double, which matches the
			// casts in onClick.
			navigationButton.setTag(R.id.latitudeId, network.getVenue().getLatitude());
			navigationButton.setTag(R.id.longitudeId, network.getVenue().getLongitude());
			navigationButton.setOnClickListener(m_navigationButtonOnClickListener);
			// The arrow drawable is chosen by level: an angle in [0, 360) degrees, truncated to an
			// int.
			navigationButton.setImageLevel((int) getDirectionAngle(network.getVenue().getLatitude(),network.getVenue().getLongitude() ));
			break;

		case TEXT_TYPE:
			if (v == null) {
				v = getTextItem();
			}
			((TextView) v).setText(network.getSSID());
			break;
		}

		return v;

	}

	/**
	 * set search results network list
	 * @param searchResultsList list of networks
	 */
	public void setSearchResultsList(
			List<WeANDSFSearchResponse> searchResultsList) {
		// The flag has to be taken from the incoming list before the placeholders are appended.
		m_noNetworks = (searchResultsList.size() == 0);
		// Copying keeps the appended placeholders out of the caller's list, so the same list can
		// be passed in again without its text rows being added twice.
		m_networksList = new ArrayList<WeANDSFSearchResponse>(searchResultsList);
		if (m_noNetworks) {
			// Anonymous subclasses with instance initializers set only the SSID to a localized
			// string, which makes them text-only rows.
			m_networksList.add(new WeANDSFSearchResponse(){
				{
					setSSID(m_context.getString(R.string.wifiMapListNoHotspotsAroundYou));
				}});
		}
		m_networksList.add(new WeANDSFSearchResponse(){
			{
				setSSID(m_context.getString(R.string.wifiMapListTagMore));
			}});
		// Makes the ListView query getCount and rebuild the rows from the new list.
		notifyDataSetChanged();

	}

	/**
	 * on click listener for navigation button, works when user press at the XML navigation button
	 */
	private View.OnClickListener m_navigationButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			double latitude = (Double) view.getTag(R.id.latitudeId);
			double longitude = (Double) view.getTag(R.id.longitudeId);
			// Locale.US keeps a decimal point rather than a comma in the URI. For example, 32.5
			// and 34.9 give "geo:32.500000,34.900000?z=18".
			String uri = String.format(Locale.US, "geo:%f,%f?z=18", latitude, longitude);
			try{
				m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			} catch (ActivityNotFoundException e)
			{
				LOG.w("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - no navigation application");
				// The dialog is the fallback when no installed app handles geo: URIs.
				openNoNavigationApplicatioDialog();
			}
			// The log is written whether the start succeeded or the dialog was shown.
			LOG.d("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - onClick, lat = ", latitude, "lng = ", longitude);

		}
	};


	/**
	 * get angle between current location device north and one way route line arrow as displayed in GUI
	 *
	 * @param networkLatitude the network latitude
	 * @param networkLongitude the network longitude
	 * @return direction angle between current location device north and one way route line arrow
	 */
	private double getDirectionAngle(double networkLatitude,double networkLongitude)	{
		
		double myGPSLatitude    = WeFiLocationDetector.getLastLocation().getLatitude();
		double myGPSLongitude   = WeFiLocationDetector.getLastLocation().getLongitude();

		// atan2 takes the raw degree differences, with latitude as y and longitude as x. Negating
		// the result turns the counterclockwise angle into a clockwise one measured from east. For
		// example, a hotspot due north gives atan2(+,0)=π/2, which becomes -90 and then 270, while
		// a hotspot due east gives 0.
		double radian = -Math.atan2(networkLatitude - myGPSLatitude,networkLongitude - myGPSLongitude);
		double degree = radian *  (180 / Math.PI);
		// atan2 lies in [-π, π], so a single +360 brings every negative angle into range. The
		// result is always in [0, 360).
		if(degree < 0)
		{
			degree += 360; 
		}
		return degree;
	}

	/**
	 * construct simple text in UI: no hotspots around and more... params
	 * @return text view for list item
	 */
	private TextView getTextItem() {
		// Text rows are built in code: light gray, medium text, with vertical padding of
		// activityVerticalSpace above and below.
		TextView item = new TextView(m_context);
		item.setTextColor(m_context.getResources().getColor(R.color.wefiLightGray));
		item.setTextAppearance(m_context, android.R.style.TextAppearance_Medium);
		int activityVerticalSpace = m_context.getResources().getDimensionPixelSize(R.dimen.activityVerticalSpace);
		item.setPadding(0, activityVerticalSpace, 0, activityVerticalSpace);
		return item;

	}

	/**
	 * open play store tab when there are no navigation applications
	 */
	private void openNoNavigationApplicatioDialog(){
		View noNavigationApplicationDialog = LayoutInflater.from(m_context)
				.inflate(R.layout.wifi_map_no_navigation_application_dialog_layout, null);
		AlertDialog.Builder noNavigationApplicationDialogBuilder = new AlertDialog.Builder(m_context)
		.setView(noNavigationApplicationDialog)
		.setPositiveButton(
				R.string.dialogOK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		
		// The link view inside the custom layout opens the Play Store rather than a button of the
		// dialog.
		noNavigationApplicationDialog.findViewById(R.id.androidPlayStoreLintTextView)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				try {
					// The store app is tried first through the market: scheme. If no app handles
					// it, the same collection opens on the web.
					m_context.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("market://apps/collection/topselling_free")));
				} catch (android.content.ActivityNotFoundException anfe) {
					m_context.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("http://play.google.com/store/apps/collection/topselling_free")));
				}
				
			}
		});
		AlertDialog noNavigationApplicationAlertDialog = noNavigationApplicationDialogBuilder.create();
		// Touching outside does not close the dialog, so the user dismisses it with OK or through
		// the store link.
		noNavigationApplicationAlertDialog.setCanceledOnTouchOutside(false);
		noNavigationApplicationAlertDialog.show();
	}
	
}
