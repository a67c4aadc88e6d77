/*
 * Turns an options Menu into a list adapter so its items can be shown in a custom list. Each row
 * is drawn from the options_menu_item layout with the item's icon and title on a translucent black
 * background.
 */
package com.bratenor.ui.main.homescreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenor.ui.main.R;

import java.util.ArrayList;

public class HomeScreenOptionsMenuAdapter extends ArrayAdapter<MenuItem> {
	
	public HomeScreenOptionsMenuAdapter(Context context, int layoutId, int textViewResourceId, ArrayList<MenuItem> list){
		super(context, layoutId, textViewResourceId, list);
	}
	
	public static HomeScreenOptionsMenuAdapter createFromMenu(Context context, Menu menu){
		// Only visible items are copied, in menu order; the capacity is just the full menu size.
		// For example, a five-item menu with one hidden item yields four rows.
		ArrayList<MenuItem> items = new ArrayList<MenuItem>(menu.size());
		for(int i=0;i<menu.size();i++){
			if(menu.getItem(i).isVisible()){
				items.add(menu.getItem(i));
			}
		}
		
		return new HomeScreenOptionsMenuAdapter(context, R.layout.options_menu_item, R.id.menuItemTxt, items);	
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		// The base adapter inflates or recycles the row and sets menuItemTxt; the steps below then
		// set the background, icon and text on it.
		View menuItemView = super.getView(position, convertView, parent);
		MenuItem item = getItem(position);
		
		// set the list item's background color
		menuItemView.setBackgroundColor(getContext().getResources().getColor(R.color.wefiA0TransparentBlack));
		
		// set the icon of the menu item
		Drawable drawable = item.getIcon();
		ImageView menuImg = (ImageView)menuItemView.findViewById(R.id.menuItemImg);
		menuImg.setImageDrawable(drawable);
		
		// set the text of the menu item
		TextView menuText = (TextView)menuItemView.findViewById(R.id.menuItemTxt);
		menuText.setText(item.toString());
		
		return menuItemView;
	}
}
