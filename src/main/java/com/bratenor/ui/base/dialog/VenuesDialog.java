package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.bratenor.ui.base.dialog.listener.OnVenueChosenListener;
import com.bratenor.ui.base.event.GuiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The venues near a location, for tagging a network as public: while shown it asks the engine for
 * the networks in the vicinity (searchNetworksInVicinity) and lists the venues of the answer with
 * their distance. A venue, "not listed" or Skip closes it and tells its listener.
 */
public class VenuesDialog extends Dialog implements SkippableDialog, GuiListener {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
	private static final int SEARCH_RADIUS_METERS = 500;
	private static final int MAX_RESULTS = 20;
	/** Venues nearer than this show as "within 25 meters". */
	private static final int NEAR_METERS = 25;

	private final WeFiLocation m_location;
	private OnSkipListener m_skipListener;
	private OnVenueChosenListener m_venueChosenListener;
	private ArrayAdapter<WeANDSFSearchResponse> m_adapter;

	public VenuesDialog(Activity activity, WeFiLocation location) {
		super(activity);
		m_location = location;
	}

	@Override
	public void setOnSkipListener(OnSkipListener skipListener) {
		m_skipListener = skipListener;
	}

	public void setOnVenueChosen(OnVenueChosenListener venueChosenListener) {
		m_venueChosenListener = venueChosenListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ugmVenuesTitle);

		ListView list = new ListView(getContext());
		View notListed = getLayoutInflater().inflate(R.layout.ugm_venue_not_listed, list, false);
		list.addFooterView(notListed);
		m_adapter = new ArrayAdapter<WeANDSFSearchResponse>(getContext(), 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.ugm_venue_list_item, parent, false);
				WeANDSFSearchResponse place = getItem(position);
				((TextView) row.findViewById(R.id.venue_name)).setText(place.getSSID());
				((TextView) row.findViewById(R.id.venue_proximity)).setText(proximityText(place.getDistance()));
				return row;
			}
		};
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (position < m_adapter.getCount()) {
					m_venueChosenListener.onVenueChosen(toVenue(m_adapter.getItem(position)));
				} else {
					m_venueChosenListener.onVenueNotListedChosen();
				}
			}
		});

		Button skip = new Button(getContext());
		skip.setText(R.string.ugmDialogSkip);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (m_skipListener != null) {
					m_skipListener.onSkip();
				}
			}
		});

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(skip);
		setContentView(content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
		WeANDSFLocation focus = new WeANDSFLocation();
		focus.setLatitude(m_location.getLatitude());
		focus.setLongitude(m_location.getLongitude());
		WeANDSFSearchFilter filter = new WeANDSFSearchFilter();
		filter.setFocusLocation(focus);
		filter.setSearchRadius(SEARCH_RADIUS_METERS);
		filter.setMaxResults(MAX_RESULTS);
		filter.setIncludeCaptive(true);
		filter.setIncludeSecure(true);
		GuiSingleWefiApp.getInstance().searchNetworksInVicinity(filter);
	}

	@Override
	protected void onStop() {
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().unregisterActivity(this);
		super.onStop();
	}

	private String proximityText(double meters) {
		if (meters < NEAR_METERS) {
			return getContext().getString(R.string.ugm25meters);
		}
		return Math.round(meters) + " " + getContext().getString(R.string.ugmMeters);
	}

	/**
	 * The picked place as the venue item that goes to the engine with the tag.
	 */
	private static Venue toVenue(WeANDSFSearchResponse place) {
		JSONObject item = new JSONObject();
		try {
			item.put("name", place.getSSID());
			if (place.getCategory() != null) {
				item.put("category", place.getCategory().name());
			}
			WeANDSFVenue venue = place.getVenue();
			item.put("lat", venue.getLatitude());
			item.put("lng", venue.getLongitude());
			item.put("street", venue.getStreet());
			item.put("city", venue.getCity());
			item.put("distance", place.getDistance());
		} catch (JSONException e) {
			LOG.e("VenuesDialog.toVenue: ", e);
		}
		return new Venue(item.toString());
	}

	/** The places of the answer that have a venue. */
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> searchResponseList) {
		m_adapter.clear();
		if (searchResponseList != null) {
			for (WeANDSFSearchResponse place : searchResponseList) {
				if (place.getVenue() != null) {
					m_adapter.add(place);
				}
			}
		}
		LOG.d("VenuesDialog.onSearchResponse: venues=", m_adapter.getCount());
	}

	// The other engine events do not concern the venues list.
	@Override public void scanUpdated(WeFiExtendedState wefiState) {}
	@Override public void onGetSessionsList(String sessions) {}
	@Override public void quit() {}
	@Override public void serverStateChanged(WeFiExtendedState wefiState) {}
	@Override public void init(WeFiExtendedState wefiState) {}
	@Override public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) {}
	@Override public void onUGMUpdateFinished(WeFiExtendedState wefiState) {}
	@Override public void connectionModeChanged(WeFiExtendedState wefiState) {}
	@Override public void wifiStateChanged(WeFiExtendedState wefiState) {}
	@Override public void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data) {}
	@Override public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {}
	@Override public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {}
	@Override public void onPreferncesListUpdate(List<WeFiSpotPreference> prefList) {}
	@Override public void onGetWeFiTechState(String wefiTechState) {}
	@Override public void onGetFileList(List<String> files) {}
	@Override public void onGetProfilesList(List<WeFiDetailedWiFiConf> weFiDetailedWiFiConfList) {}
}
