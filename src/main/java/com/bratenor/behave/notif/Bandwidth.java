/*
 * Bandwidth notification tagged EBandwidth that holds a connection type, a TBandwidthType and a
 * rate; Set renews the base time and all three fields, so an instance can be reused.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

public class Bandwidth extends BaseNotif
{
    private int mBitsPerSecond;
    private TConnType mConnType = TConnType.CNT_NONE;
    private TBandwidthType mBandwidthType = TBandwidthType.BTP_ACTIVE;
    /**
     * Negative sentinels that may appear in BitsPerSecond in place of a real rate; Set stores any
     * value as given, without checking it.
     */
    public static final int BW_GENERAL_ERROR = -2;
    public static final int BW_TRAFFIC_REDUCTION = -3;
    
    public Bandwidth(long time, TConnType connType, TBandwidthType btype, int bitsPerSecond)
    {
        super(TCode.EBandwidth);
        Set(time, connType, btype, bitsPerSecond);
    }

    public void Set(long time, TConnType connType, TBandwidthType btype, int bitsPerSecond)
    {
        super.DoSet(time);
        mConnType = connType;
        mBandwidthType = btype;
        mBitsPerSecond = bitsPerSecond;
    }
    
    public int BitsPerSecond()
    {
        return mBitsPerSecond;
    }

    public TConnType ConnType()
    {
        return mConnType;
    }
    
    public TBandwidthType GetBandwidthType()
    {
    	return mBandwidthType;
    }
}
