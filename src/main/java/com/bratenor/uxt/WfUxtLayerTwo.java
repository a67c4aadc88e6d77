/*
 * Holds the state of one layer-two network on top of the traffic data in WfUxtTrafficSample. That
 * state is the connection type, fixed at construction, plus an identity object, five property
 * bytes, connection status, last RSSI and a score. Subclasses call the protected constructor and
 * then ConstructId, which attaches a zero-filled WfUxtNetId.
 */
package com.bratenor.uxt;

import com.bratenor.types.hes.TConnType;

public class WfUxtLayerTwo extends WfUxtTrafficSample
{
    // network property bytes; their meaning depends on the connection type
    public byte mNetProp4;
    public byte mNetProp5;
    public byte mNetProp6;
    public byte mNetProp7;
    public byte mNetProp8;
    public WfUxtNetId mNetId;
    
    public TConnType mConnType;

    public boolean mIsConnected;
    public byte mLastRssi;
    public int mScore;    
    
    protected WfUxtLayerTwo(TConnType connType)
    {
        mConnType = connType;
    }

    /**
     * Must run before toString, because mNetId stays null until this assigns it.
     */
    protected void ConstructId()
    {
        mNetId = WfUxtNetId.Create();
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("connType=");
        sb.append(mConnType);
        
        sb.append(",id=(");
        sb.append(mNetId.toString());
        sb.append(")");

        sb.append(",props=(");
        sb.append(mNetProp4);
        sb.append(",");
        sb.append(mNetProp5);
        sb.append(",");
        sb.append(mNetProp6);
        sb.append(",");
        sb.append(mNetProp7);
        sb.append(",");
        sb.append(mNetProp8);
        sb.append(")");
        
        sb.append(",connected=");
        sb.append(mIsConnected);
        
        sb.append(",rssi=");
        sb.append(mLastRssi);
        
        sb.append(",score=");
        sb.append(mScore);
        
        return sb.toString();
    }

}
