package com.bratenor.core.loc;

import java.util.Comparator;

/**
 * An ordering of Wi-Fi tiles (the tile cache sorts them by it before trimming).
 */
public interface WfWiFiTileComparator extends Comparator<WfWiFiTile>
{
}
