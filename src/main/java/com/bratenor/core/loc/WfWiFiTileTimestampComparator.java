/*
 * Orders tiles by timestamp, earliest first, so sorting a tile list with it puts the oldest tiles
 * at the front.
 */
package com.bratenor.core.loc;

public class WfWiFiTileTimestampComparator implements WfWiFiTileComparator
{
  public static WfWiFiTileTimestampComparator Create()
  {
    final WfWiFiTileTimestampComparator self = new WfWiFiTileTimestampComparator();
    return self;
  }

  private WfWiFiTileTimestampComparator()
  {
  }
  
  @Override
  public int compare(WfWiFiTile tile1, WfWiFiTile tile2)
  {
    final long diff = tile1.GetTimestamp() - tile2.GetTimestamp();
    // Maps the long difference to -1, 0 or 1, because casting it straight to int could drop high
    // bits and flip its sign.
    return (diff > 0)?1:((diff < 0)?-1:0);
  }

}
