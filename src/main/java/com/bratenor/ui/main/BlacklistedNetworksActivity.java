/*
 * Lists the user's blacklisted networks in case-insensitive SSID order, with a remove button on
 * each row. onCreate asks for the preference list, builds the list view, the empty-list message
 * and the header in code, and shows a waiting dialog. The reply comes back through
 * onPreferncesListUpdate, which keeps only blacklisted spots, switches between the list and the
 * message, hands the sorted list to the adapter and dismisses the dialog. onResume and onDestroy
 * take the activity out of WeFiActivity's stopped-activity registry, and onStop puts it back in.
 */
package com.bratenor.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.WeFiBaseActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlacklistedNetworksActivity extends WeFiBaseActivity
{
	private TextView m_noBlacklistedNetworksTextView;
	private ListView m_blackedNetworksListView;
	private BlacklistedNetworksAdapter m_blackedNetworksListViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// This only sends the request. The result is handled later in onPreferncesListUpdate,
			// which depends on the views and adapter created by the next calls.
			refreshBlackedList();
			setBlacklistedNetworksListView();
			setNoBlacklistedNetworksTextView();
			addHeader();
			
			// display the wait ring cursor
			LoaderDialog.showWaitingDialog(this);
		}
		catch (Exception e)
		{
	       ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The activity is taken out of the registry when it comes to the foreground, and again in
		// onDestroy, so a destroyed activity is not left registered.
		WeFiActivity.removeWeFiStoppedActivity(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		WeFiActivity.addWeFiStoppedActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		WeFiActivity.removeWeFiStoppedActivity(this);
	}
	
	@Override
	public WeFiActivityType getActivityType()
	{
		return null;
	}

	public void refreshBlackedList()
	{
		GuiSingleWefiApp.getInstance().cmds().getPreferncesList();
	}
	
	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList)
	{
		try
		{
			super.onPreferncesListUpdate(wefiPrefList);
			
			LOG.d("BlacklistedNetworksActivity.onPreferncesListUpdate - wefiPrefList size = ", wefiPrefList.size());
			
			// compare between all the spots and create a list of only the blacklisted one
			List<WeFiSpotPreference> blacklistedList = new ArrayList<WeFiSpotPreference>();
			// Spots with any other preference are dropped, so the adapter never receives them.
			for(WeFiSpotPreference spot: wefiPrefList)
			{
				if(spot.getUserPreference().equals(WeFiUserPreference.UPRF_BLACKLIST))
				{
					blacklistedList.add(spot);
				}
			}
			
			// in case the list is empty - display message "No blacklisted networks"
			if(blacklistedList.isEmpty() == true)
			{
				// When nothing is blacklisted, the adapter is not updated and only the list is
				// hidden. The full-screen message takes its place.
				m_noBlacklistedNetworksTextView.setVisibility(View.VISIBLE);
				m_blackedNetworksListView.setVisibility(View.GONE);
				
				LOG.d("BlacklistedNetworksActivity.onPreferncesListUpdate - empty blacklisted list");
			}
			else
			{
				m_noBlacklistedNetworksTextView.setVisibility(View.GONE);
				m_blackedNetworksListView.setVisibility(View.VISIBLE);
				
				LOG.d("BlacklistedNetworksActivity.onPreferncesListUpdate - blacklistedList size = ", blacklistedList.size());

				// sort list alphabetically
				Collections.sort(blacklistedList, new Comparator<WeFiSpotPreference>()
				{
					@Override
					public int compare(WeFiSpotPreference spot1, WeFiSpotPreference spot2) // case-insensitive order by SSID
					{
						String str1 = spot1.getSsid();
						String str2 = spot2.getSsid();
						return str1.compareToIgnoreCase(str2);
					}
				});
				
				// push new list to adapter
				m_blackedNetworksListViewAdapter.setBlacklistedNetworksList(blacklistedList);
			}
			
			// remove the wait ring cursor
			LoaderDialog.dismissWaitingDialog();
		}
		catch (Exception e)
		{
	       ErrorReportsMngr.errorReport(e);
		}
	}

	
	private void setBlacklistedNetworksListView()
	{
		// create list view instance
		m_blackedNetworksListView = new ListView(this);

		// create an adapter for the networks spot items
		m_blackedNetworksListViewAdapter = new BlacklistedNetworksAdapter(this, android.R.id.text1, new ArrayList<WeFiSpotPreference>());

		m_blackedNetworksListView.setAdapter(m_blackedNetworksListViewAdapter);
		
		// The padding on top only, set from a dimension resource, keeps the first row away from
		// the content placed above it.
		m_blackedNetworksListView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.activityLargeVerticalSpace), 0, 0); 

		// add it to the activity layout
		addContentView(m_blackedNetworksListView,  new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void setNoBlacklistedNetworksTextView()
	{
		m_noBlacklistedNetworksTextView = new TextView(this);
		
		// The message starts hidden. Only onPreferncesListUpdate makes it visible, and only when
		// the filtered list is empty.
		m_noBlacklistedNetworksTextView.setVisibility(View.GONE);
		m_noBlacklistedNetworksTextView.setText(R.string.noBlacklistedNetworks);
		m_noBlacklistedNetworksTextView.setTextColor(getResources().getColor(R.color.wefiBlue));
		m_noBlacklistedNetworksTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		m_noBlacklistedNetworksTextView.setGravity(Gravity.CENTER);

		addContentView(m_noBlacklistedNetworksTextView,  new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	private void addHeader()
	{
		TextView headerTextView = new TextView(this);
		headerTextView.setText(R.string.blacklistedNetworksStr);
		headerTextView.setTextColor(getResources().getColor(R.color.wefiDarkGray));
		headerTextView.setGravity(Gravity.CENTER);
		
		addContentView(headerTextView,  new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * ListAdapter class for the blacklisted networks<br>
	 * The list is pushed to the adapter by the activity</br>
	 * Each item shows the network name and a button that removes it from the blacklist</br>
	 */
	private class BlacklistedNetworksAdapter extends ArrayAdapter<WeFiSpotPreference>
	{
		/**
		 * The adapter keeps its own reference to the list because setBlacklistedNetworksList
		 * replaces the list without touching ArrayAdapter's internal one. That is why getCount
		 * reads this field.
		 */
		private List<WeFiSpotPreference> m_blacklistedNetworks;
		
		public BlacklistedNetworksAdapter(Context context, int textViewResourceId,
				List<WeFiSpotPreference> blacklistedNetworks)
		{
			super(context, textViewResourceId, blacklistedNetworks);
			
			m_blacklistedNetworks = blacklistedNetworks;
		}

		@Override
		public int getCount()
		{
			return m_blacklistedNetworks.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled row may still hold text and a listener from another position. Both are
			// set again on every call, so each row always reflects the current position.
			View networkView = convertView;

			// assigning the view
			if (networkView == null)
			{
		        // inflate view according to the blacklisted network item layout
		        LayoutInflater inflaterService = LayoutInflater.from(BlacklistedNetworksActivity.this);
				networkView = inflaterService.inflate(R.layout.blacklisted_network_item_layout, null);
			}

			// set the network name
			final TextView blacklistedNetworkNameTextView = (TextView) networkView.findViewById(R.id.blacklistedNetworkTextView);
			blacklistedNetworkNameTextView.setText(m_blacklistedNetworks.get(position).getSsid());
			
			// set the onClickListener of the button
			Button removeBlacklistedNetworkButton = (Button) networkView.findViewById(R.id.removeBlaclistedNetrworkButton);
			// The listener holds the WeFiSpotPreference object at this position, not the position
			// number, so a click acts on that spot.
			removeBlacklistedNetworkButton.setOnClickListener(new RemoveBlacklistedButtonOnClickListener(m_blacklistedNetworks.get(position)));
			
			return networkView;
		}
		
		// push again the whole list from the activity class
		private void setBlacklistedNetworksList(List<WeFiSpotPreference> blackedlistedNetworks)
		{
			m_blacklistedNetworks = blackedlistedNetworks;
			// This makes the ListView ask again for getCount and getView, so rows are rebuilt from
			// the new list.
			notifyDataSetChanged();
		}

		private class RemoveBlacklistedButtonOnClickListener implements OnClickListener
		{
			private WeFiSpotPreference m_spotPreference;
			
			public RemoveBlacklistedButtonOnClickListener(WeFiSpotPreference spotPreference)
			{
				m_spotPreference = spotPreference;
			}

			@Override
			public void onClick(View v)
			{
				// change the network preference to none
				m_spotPreference.setUserPreference(WeFiUserPreference.UPRF_NONE);
				GuiSingleWefiApp.getInstance().setUserPreference(m_spotPreference);
				
				// display the wait ring cursor
				LoaderDialog.showWaitingDialog(BlacklistedNetworksActivity.this);
				
				LOG.d("BlacklistedNetworksActivity.BlacklistedNetworksAdapter.RemoveBlacklistedButtonOnClickListener.onClick - clicked for ", m_spotPreference.getSsid());
			}
		}
	}
}
