package com.bratenor.custom.ui.type;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.ui.spotslist.view.CategoryImages;

/**
 * The category icon of a spot shown in a list or on the map. Each category stands for the venue
 * category of the same name, and its drawable is that category's list icon in CategoryImages, so
 * the one category-to-icon table serves the spots list and the map alike.
 */
public enum SpotCategory {
	NONE(WeANDSFApCategories.NONE),
	RESTAURANT(WeANDSFApCategories.RESTAURANT),
	TRANSPORTATION(WeANDSFApCategories.TRANSPORTATION),
	LIBRARY(WeANDSFApCategories.LIBRARY),
	HOTEL(WeANDSFApCategories.HOTEL),
	COFFEESHOP(WeANDSFApCategories.COFFEESHOP),
	OTHER(WeANDSFApCategories.OTHER),
	EDUCATION(WeANDSFApCategories.EDUCATION),
	AIRPORT(WeANDSFApCategories.AIRPORT),
	ENTERTAINMENT(WeANDSFApCategories.ENTERTAINMENT),
	SHOP(WeANDSFApCategories.SHOP),
	MEDICAL(WeANDSFApCategories.MEDICAL),
	TOURIST(WeANDSFApCategories.TOURIST),
	BIZ_CENTER(WeANDSFApCategories.BIZ_CENTER),
	WEFI_PREMIUM(WeANDSFApCategories.WEFI_PREMIUM),
	MUNICIPAL(WeANDSFApCategories.MUNICIPAL),
	PORTABLE(WeANDSFApCategories.PORTABLE),
	RESIDENTIAL_SHARED(WeANDSFApCategories.RESIDENTIAL_SHARED),
	WORKPLACE_SHARED(WeANDSFApCategories.WORKPLACE_SHARED),
	ONBOARD(WeANDSFApCategories.ONBOARD);

	private final WeANDSFApCategories m_apCategory;

	SpotCategory(WeANDSFApCategories apCategory) {
		m_apCategory = apCategory;
	}

	/** @return the drawable id of this category's icon */
	public int getCategoryDrawableId() {
		return CategoryImages.get(m_apCategory).getListDrawableId();
	}
}
