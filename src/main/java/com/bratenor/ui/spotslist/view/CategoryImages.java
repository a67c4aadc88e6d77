/*
 * Ties each SDK access-point category to two drawable resource ids, one for notifications and one
 * for list rows, held as constants of this enum. A static block runs once when the enum class
 * loads and indexes every constant by its category in a HashMap, so get resolves a category with
 * one lookup. Categories absent from that map fall back to NONE and log a warning. Several
 * constants share drawables (PORTABLE and ONBOARD reuse the transportation notification icon,
 * WORKPLACE_SHARED reuses the business icons), so a drawable id does not identify a single
 * category.
 */
package com.bratenor.ui.spotslist.view;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.ui.spotlist.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Map {@link WeANDSFApCategories} to icons ids
 */
public enum CategoryImages
{
    // Image resources placed under res/drawables
    NONE (WeANDSFApCategories.NONE,					R.drawable.ic_stat_notify_unknown, 	R.drawable.ic_spot_image_wifi_sign),
    RESTAURANT			(WeANDSFApCategories.RESTAURANT, 		R.drawable.ic_stat_notify_resturant, 	R.drawable.ic_list_restaurant),
    TRANSPORTATION		(WeANDSFApCategories.TRANSPORTATION, 	R.drawable.ic_stat_notify_transportation, R.drawable.ic_list_transportation),
    LIBRARY				(WeANDSFApCategories.LIBRARY, 			R.drawable.ic_stat_notify_library, 	R.drawable.ic_list_library),
    HOTEL				(WeANDSFApCategories.HOTEL, 			R.drawable.ic_stat_notify_hotel, 		R.drawable.ic_list_hotel),
    COFFEESHOP			(WeANDSFApCategories.COFFEESHOP, 		R.drawable.ic_stat_notify_caffe, 		R.drawable.ic_list_coffee),
    OTHER				(WeANDSFApCategories.OTHER, 			R.drawable.ic_stat_notify_other, 		R.drawable.ic_list_other),
    EDUCATION			(WeANDSFApCategories.EDUCATION, 		R.drawable.ic_stat_notify_education, 	R.drawable.ic_list_education),
    AIRPORT				(WeANDSFApCategories.AIRPORT, 			R.drawable.ic_stat_notify_airport, 	R.drawable.ic_list_airport),
    ENTERTAINMENT		(WeANDSFApCategories.ENTERTAINMENT, 	R.drawable.ic_stat_notify_entertainment, R.drawable.ic_list_entertainment),
    SHOP				(WeANDSFApCategories.SHOP, 				R.drawable.ic_stat_notify_shop, 		R.drawable.ic_list_shopping),
    MEDICAL				(WeANDSFApCategories.MEDICAL, 			R.drawable.ic_stat_notify_medical, 	R.drawable.ic_list_medical),
    TOURIST				(WeANDSFApCategories.TOURIST, 			R.drawable.ic_stat_notify_tourist, 	R.drawable.ic_list_tourist),
    BIZ_CENTER			(WeANDSFApCategories.BIZ_CENTER, 		R.drawable.ic_stat_notify_biz, 		R.drawable.ic_list_biz),
    WEFI_PREMIUM		(WeANDSFApCategories.WEFI_PREMIUM, 	R.drawable.ic_stat_notify_other, 		R.drawable.ic_list_other),
    MUNICIPAL			(WeANDSFApCategories.MUNICIPAL, 		R.drawable.ic_stat_notify_municipal, 	R.drawable.ic_list_municipal),
    PORTABLE			(WeANDSFApCategories.PORTABLE, 		R.drawable.ic_stat_notify_transportation, 		R.drawable.ic_list_transportation),
    RESIDENTIAL_SHARED	(WeANDSFApCategories.RESIDENTIAL_SHARED, 		R.drawable.ic_stat_notify_res_share, 		R.drawable.ic_list_res_share),
    WORKPLACE_SHARED	(WeANDSFApCategories.WORKPLACE_SHARED, 		R.drawable.ic_stat_notify_biz, 		R.drawable.ic_list_biz),
    ONBOARD	(WeANDSFApCategories.ONBOARD, 		R.drawable.ic_stat_notify_transportation, 		R.drawable.ic_list_onboard)
    ;

    /**
     * Shared logger for the Gui section, used by get to report categories that have no constant.
     */
    protected final static LoggerWrapper	LOG = LoggerWrapper.getLogger (LogSection.Gui);
    // Create map of category to image
    private static final Map<WeANDSFApCategories, CategoryImages> s_lookup = new HashMap <WeANDSFApCategories, CategoryImages>();

    /**
     * Enum constants are created before later static initializers run, and s_lookup is declared
     * above this block, so the map exists and EnumSet.allOf sees every constant here. If two
     * constants carried the same category, the later one in declaration order would overwrite the
     * earlier entry.
     */
    static
    {
        // For each category add a mapping to the map
        // Later, when looking for an image of a category, a simple map get is done, instead of looping
        // on all the values of categories.
        for (CategoryImages c : EnumSet.allOf (CategoryImages.class))
            s_lookup.put (c.getCategory(), c);
    }

    // Map given enum WeANDSFApCategories to a Java object
    public static CategoryImages get (WeANDSFApCategories category)
    {
        // Yields null for any category that no constant was built with.
        CategoryImages catImage = s_lookup.get (category);

        // A miss resolves to NONE, so the caller gets the unknown-notification and wifi-sign icons
        // rather than null.
        if (catImage == null)
        {
            // If not exist return a default image
            catImage = NONE;
            LOG.w ("There is no image for category ", category.getDisplayName());
        }

        return catImage;
    }

    private final WeANDSFApCategories   m_category;
    private final int                   m_notifDrawableId;
    private final int                   m_listDrawableId;


    /**
     * Arguments are in the order category, notification drawable, list drawable, and the three
     * getters below return them unchanged.
     */
    CategoryImages(WeANDSFApCategories category, int notifDrawableId, int listDrawableId)
    {
        m_category = category;
        m_notifDrawableId = notifDrawableId;
        m_listDrawableId = listDrawableId;
    }

    public WeANDSFApCategories getCategory(){
        return m_category;
    }

    public int getNotifDrawableId(){
        return m_notifDrawableId;
    }

    public int getListDrawableId(){
        return m_listDrawableId;
    };

}
