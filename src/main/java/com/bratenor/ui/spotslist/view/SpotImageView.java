package com.bratenor.ui.spotslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;

/**
 * The icon of an access point row: its venue category's list icon (CategoryImages), the Wi-Fi
 * sign when it has no category.
 */
public class SpotImageView extends ImageView {

	public SpotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNewSpotImage(WeFiAPInfo apInfo) {
		WeANDSFApCategories category = apInfo.getCategory();
		if (category == null) {
			category = WeANDSFApCategories.NONE;
		}
		setImageResource(CategoryImages.get(category).getListDrawableId());
	}
}
