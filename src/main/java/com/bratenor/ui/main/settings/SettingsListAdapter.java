/*
 * Draws a settings list of mixed row types, each type with its own layout, and lets EXTENDED rows
 * expand or collapse in place. The adapter edits the list passed to its constructor directly, so
 * callers holding that list see rows inserted and removed. getItemViewType and getItemLayout both
 * key off the item's Type, which keeps recycled views matched to their layout.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bratenor.ui.main.R;

import java.util.List;

class SettingsListAdapter extends ArrayAdapter<SettingsListItem>{
	
	private Context m_context;
	private List<SettingsListItem> m_settingsList;
	
	
	public SettingsListAdapter(Context context, int textViewResourceId, List<SettingsListItem> objects) {
		super(context, textViewResourceId, objects);
		m_context = context;
		m_settingsList = objects;
	}

	@Override
	public int getCount() {
		return m_settingsList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Type values 0 to 3 serve as view type indices, which must stay below this count of 4.
		return SettingsListItem.Type.TYPES_NUM.value;
	}

	@Override 
	public int getItemViewType(int position) {
		return m_settingsList.get(position).type.value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsListItem item = m_settingsList.get(position);
		View currentView = convertView; 
		// A recycled view always comes from a row of the same view type, so it already has the
		// right layout.
		if(currentView == null ) {
			currentView = LayoutInflater.from(m_context).inflate(getItemLayout(position), null);
		}
		
		if(!item.type.equals(SettingsListItem.Type.SEPARATOR)){
			// Resetting to transparent clears a blue or gray background left from the row this
			// view last showed.
			currentView.setBackgroundColor(m_context.getResources().getColor(android.R.color.transparent));
			((TextView)currentView.findViewById(android.R.id.text1)).setText(item.title);
			((TextView)currentView.findViewById(android.R.id.text2)).setText(item.summary);
		}
		
		if (!isEnabled(position)){
			currentView.setBackgroundColor(Color.DKGRAY);
		}
		
		switch(SettingsListItem.Type.getType(getItemViewType(position))){
			case CHECK_BOX:
				CheckedTextView checkedTxt = (CheckedTextView)currentView.findViewById(android.R.id.text1);
				// value must be a non-null Boolean for check-box rows, as it must for EXTENDED
				// rows below.
				checkedTxt.setChecked((Boolean)item.value);
				break;
			case EXTENDED:
				// An expanded EXTENDED row is painted blue, which overrides the dark gray of a
				// disabled row.
				if((Boolean)item.value){
					currentView.setBackgroundColor(m_context.getResources().getColor(R.color.wefiBlue));
				}
				break;
			default:
				break;
		}
			
		return currentView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return m_settingsList.get(position).enabled;
	}
	
	public void extendedItemClicked(SettingsListItem item){
		if(!item.type.equals(SettingsListItem.Type.EXTENDED)){
			return;
		}
		
		// The new state is the opposite of the stored one.
		boolean select = false;
		if(!(Boolean)item.value){
			select = true;
		}
		
		// indexOf matches by identity, since SettingsListItem does not override equals.
		int extendedItemIndex = m_settingsList.indexOf(item);
		int extendedItemsNum = item.extendedItems.size();
		item.value = select;
		
		if(!select){
			// removes the extended items and the separator that follows them
			while(extendedItemsNum-- >= 0){
				m_settingsList.remove(extendedItemIndex+1);
			}
		} else {
			for(SettingsListItem settingsItem : item.extendedItems){
				// Example: an item at index 3 with two children puts them at 4 and 5, and the
				// separator then goes to 6.
				m_settingsList.add(++extendedItemIndex, settingsItem);
			}
			m_settingsList.add(extendedItemIndex+1, new SettingsListItem(){{type = SettingsListItem.Type.SEPARATOR;}});
		}
		notifyDataSetChanged();
	}
	
	private int getItemLayout(int position){
		int layoutResource = 0;
		switch(SettingsListItem.Type.getType(getItemViewType(position))){
			case CHECK_BOX:
				layoutResource = R.layout.wefi_settings_simple_list_item_multiple_choice;	
				break;
			case SEPARATOR:
				layoutResource = R.layout.wefi_settings_list_item_separator;
				break;
			default:
				// SIMPLE and EXTENDED rows share the two-line platform layout.
				layoutResource = android.R.layout.simple_list_item_2;
				break;
		}
		return layoutResource;
	}
}
