package com.bratenor.custom.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratenor.custom.ui.type.SpotCategory;
import com.bratenor.wifimap.ui.R;

/**
 * The icon of a spot in a list row: its category's drawable over a blue background for a spot with
 * a category (a venue the server knows), or over a green one otherwise, as the map's icons are
 * built.
 */
public class SpotImageView extends ImageView {

	public SpotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the category's icon.
	 * @param category the spot's category
	 * @param accessType true for a spot with a category (blue background), false otherwise (green)
	 */
	public void setCategoryImage(SpotCategory category, boolean accessType) {
		Drawable[] layers = new Drawable[2];
		layers[0] = getResources().getDrawable(accessType ? R.drawable.blue_background : R.drawable.green_background);
		layers[1] = getResources().getDrawable(category.getCategoryDrawableId());
		setImageDrawable(new LayerDrawable(layers));
	}
}
