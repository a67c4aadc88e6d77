package com.bratenor.sdk.common;

import java.util.Locale;

/**
 * The venue category of an access point or of a network found by a search.
 */
public enum WeANDSFApCategories {
	NONE,
	AIRPORT,
	BIZ_CENTER,
	COFFEESHOP,
	EDUCATION,
	ENTERTAINMENT,
	HOTEL,
	LIBRARY,
	MEDICAL,
	MUNICIPAL,
	ONBOARD,
	OTHER,
	PORTABLE,
	RESIDENTIAL_SHARED,
	RESTAURANT,
	SHOP,
	TOURIST,
	TRANSPORTATION,
	WEFI_PREMIUM,
	WORKPLACE_SHARED,
	NOT_SUPPORTED;

	/** @return the name for logs and lists, e.g. "Biz center" for BIZ_CENTER */
	public String getDisplayName() {
		String name = name().replace('_', ' ').toLowerCase(Locale.US);
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** @return a WeFi-sourced UGM category holding this category, for tagging a network with it */
	public WeANDSFUgmCategory toWeANDSFUgmCategory() {
		WeANDSFUgmCategory ugmCategory = new WeANDSFUgmCategory();
		ugmCategory.setSrcType(UgmSourceType.WEFI_VENUE);
		ugmCategory.setCategory(name());
		return ugmCategory;
	}
}
