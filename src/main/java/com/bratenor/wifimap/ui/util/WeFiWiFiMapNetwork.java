/*
 * Translates ANDSF access-point categories into display categories and renders each category as an
 * icon made of a category image over a coloured square, for network lists and map markers.
 * getSpotCategory is the hub: getCategoryIcon and getCategoryBitmapDescriptor both use it to pick
 * the foreground drawable, and getPublicCategoriesIcons calls getCategoryBitmapDescriptor once per
 * category to build a lookup table for markers. getNetworkAddress separately turns a venue into a
 * one-line address for marker snippets. No state is shared between calls; every method is static
 * and works only on its arguments and the context's resources.
 */
package com.bratenor.wifimap.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.bratenor.custom.ui.type.SpotCategory;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.wifimap.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains all methods that related to networks.
 */
public class WeFiWiFiMapNetwork 
{

	/**
	 * Gets the corresponding {@link SpotCategory} from 
	 * {@link WeANDSFApCategories}
	 * 
	 * @param weAndsfCategory 
	 *            {@link WeANDSFApCategories} ANDSF Category
	 */
	public static SpotCategory getSpotCategory(WeANDSFApCategories weAndsfCategory) 
	{
		SpotCategory category;
		
		// Switching on an enum dereferences it, so a null category throws NullPointerException
		// here rather than reaching the NONE default.
		switch (weAndsfCategory) 
		{
    		case RESTAURANT:
    			category = SpotCategory.RESTAURANT;
    			break;

        	case TRANSPORTATION:
        		category = SpotCategory.TRANSPORTATION;
        		break;

        	case LIBRARY:
        		category = SpotCategory.LIBRARY;
        		break;

        	case HOTEL:
        		category = SpotCategory.HOTEL;
        		break;

        	case COFFEESHOP:
        		category = SpotCategory.COFFEESHOP;
        		break;

        	case OTHER:
        		category = SpotCategory.OTHER;
        		break;

        	case EDUCATION:
        		category = SpotCategory.EDUCATION;
        		break;

        	case AIRPORT:
        		category = SpotCategory.AIRPORT;
        		break;

        	case ENTERTAINMENT:
        		category = SpotCategory.ENTERTAINMENT;
        		break;

        	case SHOP:
        		category = SpotCategory.SHOP;
        		break;

        	case MEDICAL:
        		category = SpotCategory.MEDICAL;
        		break;

        	case TOURIST:
        		category = SpotCategory.TOURIST;
        		break;

        	case BIZ_CENTER:
        		category = SpotCategory.BIZ_CENTER;
        		break;

        	case WEFI_PREMIUM:
        		category = SpotCategory.WEFI_PREMIUM;
        		break;

        	case MUNICIPAL:
        		category = SpotCategory.MUNICIPAL;
        		break;

        	case PORTABLE:
        		category = SpotCategory.PORTABLE;
        		break;

        	case RESIDENTIAL_SHARED:
        		category = SpotCategory.RESIDENTIAL_SHARED;
        		break;

        	case WORKPLACE_SHARED:
        		category = SpotCategory.WORKPLACE_SHARED;
        		break;

        	case ONBOARD:
        		category = SpotCategory.ONBOARD;
        		break;

        	// Any constant without its own case, including NONE, falls back to SpotCategory.NONE,
        	// so each input yields a non-null SpotCategory.
        	default:
        		category = SpotCategory.NONE;
        		break;
		}

		return category;
	}

	/**
	 * Gets the network address from a {@link WeANDSFVenue}
	 * 
	 * @param weAndsfVenue
	 *            {@link WeANDSFVenue} of a {@link WeANDSFSearchResponse}
	 * @return network address 
	 */
	public static String getNetworkAddress(WeANDSFVenue weAndsfVenue) 
	{
		// Starting from an empty string lets the street part be optional; for example street "Main
		// St" and city "Springfield" give "Main St, Springfield", while an empty or null street
		// gives just "Springfield".
		String address = "";

		//add street name
		if (!TextUtils.isEmpty(weAndsfVenue.getStreet()))
		{
			address += weAndsfVenue.getStreet() + ", ";
		}
		
		//add city name
		address += weAndsfVenue.getCity();

		return address;
	}

	/**
	 * Build the category icon of the network: the category drawable over a blue
	 * background for networks with a category, or over a green background otherwise.
	 * 
	 * @param context
	 *            context used to load the drawables
	 * @param network
	 *            the WiFi network
	 * @return bitmap of the network category icon
	 */
	public static Bitmap getCategoryIcon(Context context, WeANDSFSearchResponse network) 
	{		
		boolean accessType;
		// Only a category of exactly NONE counts as having no category; every other constant,
		// OTHER included, selects the blue background.
		if (network.getCategory() != WeANDSFApCategories.NONE)
		{
			accessType = true;	
		}
		else
		{
			accessType = false;
		}
		
		int backgroundDrawableId = (accessType ? R.drawable.blue_background : R.drawable.green_background);
		
		Resources res = context.getResources();
		
		// Index 0 is drawn first by LayerDrawable, so the background sits under the category image
		// that is drawn on top of it.
		Drawable[] layers = new Drawable[2];
		layers[0] = res.getDrawable(backgroundDrawableId);
		layers[1] = res.getDrawable(getSpotCategory(network.getCategory()).getCategoryDrawableId());
		LayerDrawable categoryIcon = new LayerDrawable(layers);
		
		// LayerDrawable reports the largest intrinsic size among its layers, so the bitmap is just
		// big enough for the bigger of the two drawables.
		Bitmap bitmap = Bitmap.createBitmap(categoryIcon.getIntrinsicWidth(), categoryIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); 
		// A drawable draws into its bounds, which start empty; without this call nothing would be
		// painted and the bitmap would stay transparent.
		categoryIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		categoryIcon.draw(canvas);
		
		return bitmap;
	}

	/**
	 * Renders every marker icon once so map code can reuse the descriptors by category instead of
	 * rebuilding a bitmap per network.
	 */
	public static Map<WeANDSFApCategories, BitmapDescriptor> getPublicCategoriesIcons(Context context)
	{
		Map<WeANDSFApCategories, BitmapDescriptor> categoriesIcones = new HashMap<WeANDSFApCategories, BitmapDescriptor>();
		
		// Twenty categories are registered, one entry each; a category not put here makes get
		// return null for it.
		categoriesIcones.put(WeANDSFApCategories.NONE, getCategoryBitmapDescriptor(context, WeANDSFApCategories.NONE));
		categoriesIcones.put(WeANDSFApCategories.RESTAURANT, getCategoryBitmapDescriptor(context, WeANDSFApCategories.RESTAURANT));
		categoriesIcones.put(WeANDSFApCategories.TRANSPORTATION, getCategoryBitmapDescriptor(context, WeANDSFApCategories.TRANSPORTATION));
		categoriesIcones.put(WeANDSFApCategories.LIBRARY, getCategoryBitmapDescriptor(context, WeANDSFApCategories.LIBRARY));
		categoriesIcones.put(WeANDSFApCategories.HOTEL, getCategoryBitmapDescriptor(context, WeANDSFApCategories.HOTEL));
		categoriesIcones.put(WeANDSFApCategories.COFFEESHOP, getCategoryBitmapDescriptor(context, WeANDSFApCategories.COFFEESHOP));
		categoriesIcones.put(WeANDSFApCategories.OTHER, getCategoryBitmapDescriptor(context, WeANDSFApCategories.OTHER));
		categoriesIcones.put(WeANDSFApCategories.EDUCATION, getCategoryBitmapDescriptor(context, WeANDSFApCategories.EDUCATION));
		categoriesIcones.put(WeANDSFApCategories.AIRPORT, getCategoryBitmapDescriptor(context, WeANDSFApCategories.AIRPORT));
		categoriesIcones.put(WeANDSFApCategories.ENTERTAINMENT, getCategoryBitmapDescriptor(context, WeANDSFApCategories.ENTERTAINMENT));
		categoriesIcones.put(WeANDSFApCategories.SHOP, getCategoryBitmapDescriptor(context, WeANDSFApCategories.SHOP));
		categoriesIcones.put(WeANDSFApCategories.MEDICAL, getCategoryBitmapDescriptor(context, WeANDSFApCategories.MEDICAL));
		categoriesIcones.put(WeANDSFApCategories.TOURIST, getCategoryBitmapDescriptor(context, WeANDSFApCategories.TOURIST));
		categoriesIcones.put(WeANDSFApCategories.BIZ_CENTER, getCategoryBitmapDescriptor(context, WeANDSFApCategories.BIZ_CENTER));
		categoriesIcones.put(WeANDSFApCategories.WEFI_PREMIUM, getCategoryBitmapDescriptor(context, WeANDSFApCategories.WEFI_PREMIUM));
		categoriesIcones.put(WeANDSFApCategories.MUNICIPAL, getCategoryBitmapDescriptor(context, WeANDSFApCategories.MUNICIPAL));
		categoriesIcones.put(WeANDSFApCategories.PORTABLE, getCategoryBitmapDescriptor(context, WeANDSFApCategories.PORTABLE));
		categoriesIcones.put(WeANDSFApCategories.RESIDENTIAL_SHARED, getCategoryBitmapDescriptor(context, WeANDSFApCategories.RESIDENTIAL_SHARED));
		categoriesIcones.put(WeANDSFApCategories.WORKPLACE_SHARED, getCategoryBitmapDescriptor(context, WeANDSFApCategories.WORKPLACE_SHARED));
		categoriesIcones.put(WeANDSFApCategories.ONBOARD, getCategoryBitmapDescriptor(context, WeANDSFApCategories.ONBOARD));
		
		return categoriesIcones;
	}
	
	private static BitmapDescriptor getCategoryBitmapDescriptor(Context context, WeANDSFApCategories category)
	{
		// Unlike getCategoryIcon, markers always use the blue background, even for NONE.
		int backgroundDrawableId = R.drawable.blue_background;
		
		Resources res = context.getResources();
		
		Drawable[] layers = new Drawable[2];
		layers[0] = res.getDrawable(backgroundDrawableId);
		layers[1] = res.getDrawable(getSpotCategory(category).getCategoryDrawableId());
		LayerDrawable categoryIcon = new LayerDrawable(layers);
		
		Bitmap bitmap = Bitmap.createBitmap(categoryIcon.getIntrinsicWidth(), categoryIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); 
		categoryIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		categoryIcon.draw(canvas);

		// Wraps the finished bitmap in a descriptor that map markers accept as their icon.
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
}
