package com.bratenor.cache.findwifi;

/**
 * Order of offline results before they are cut to the search limit: nearest first, or spread
 * evenly over the area.
 */
public enum TPlaceSearchOrderBy
{
	PSO_BY_DISTANCE,
	PSO_EVENLY_SPREAD;
}
