/*
 * Start-up notification tagged EWeFiStart. It holds the WiFi state, the connected WiFi network's
 * cnr, BSSID and SSID, and the initial connection mode. It also records whether cell and WiMAX
 * were already connected, traffic for all three link types, and the profile status. Set copies
 * incoming traffic into the instance's own Traffic objects and stores duplicates of the BSSID and
 * SSID. The Traffic getters hand out new Traffic instances built from the stored ones, not the
 * stored objects.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.Traffic;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TProfileStatus;

public class WeFiStart extends BaseNotif
{
	private TWiFiState mWiFiState = TWiFiState.EWiFiOff;
	/**
	 * All three Traffic fields are created once and never reassigned; Set only copies values into
	 * them through SafeCopy.
	 */
	private Traffic mWifiTraffic = new Traffic();
    private long mCnr = 0;
    private Bssid mBssid = null;
    private Ssid mSsid = null;
    private TConnMode mInitialMode = TConnMode.WCM_AUTOMATIC;
    private boolean mCellAlreadyConnected = false;
    private boolean mWimaxAlreadyConnected = false;
    private Traffic mCellTraffic = new Traffic();
    private Traffic mWimaxTraffic = new Traffic();
    private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;

    public WeFiStart(long localTimeMsSince1970, TWiFiState wifiState, Traffic wifiTraffic, long wifiConnectedCnr, 
            Bssid wifiConnectedBssid, Ssid wifiConnectedSsid, TConnMode initialMode, 
            boolean cellAlreadyConnected, boolean wimaxAlreadyConnected,
            Traffic cellTraffic, Traffic wimaxTraffic,
            TProfileStatus profileStatus)
    {
        super(TCode.EWeFiStart);
        Set(localTimeMsSince1970, wifiState, wifiTraffic, wifiConnectedCnr, wifiConnectedBssid, wifiConnectedSsid, 
            initialMode, cellAlreadyConnected, wimaxAlreadyConnected,
            cellTraffic, wimaxTraffic, profileStatus);
    }

    /**
     * Leaves every field at its default (EWiFiOff, cnr 0, null BSSID and SSID, WCM_AUTOMATIC,
     * PFS_UNKNOWN) until Set is called.
     */
    public WeFiStart()
    {
        super(TCode.EWeFiStart);
    }

    public void Set(long localTimeMsSince1970, TWiFiState wifiState, Traffic wifiTraffic, long wifiConnectedCnr, Bssid wifiConnectedBssid, 
               Ssid wifiConnectedSsid, TConnMode initialMode, 
                boolean cellAlreadyConnected, boolean wimaxAlreadyConnected,
                Traffic cellTraffic, Traffic wimaxTraffic,
                TProfileStatus profileStatus)
    {
        super.DoSet(localTimeMsSince1970);
        mWiFiState = wifiState;  
        mCnr = wifiConnectedCnr; 
        mInitialMode = initialMode;
        mCellAlreadyConnected = cellAlreadyConnected;
        mWimaxAlreadyConnected = wimaxAlreadyConnected;
        mProfileStatus = profileStatus;
        // Copying into the existing objects keeps the caller's Traffic arguments separate from the
        // stored ones, and the stored references stay the same for the instance's whole life.
        mWifiTraffic.SafeCopy(wifiTraffic);
        mCellTraffic.SafeCopy(cellTraffic);
        mWimaxTraffic.SafeCopy(wimaxTraffic);
        // A null BSSID or SSID is stored as null rather than duplicated, since calling Duplicate
        // on null would throw; the getters can therefore return null.
        if (null == wifiConnectedBssid)
        {
            mBssid = null;
        }
        else
        {
            mBssid = wifiConnectedBssid.Duplicate();
        }
        if (null == wifiConnectedSsid)
        {
            mSsid = null;
        }
        else
        {
            mSsid = wifiConnectedSsid.Duplicate();
        }            
    }
    
    public TWiFiState WiFiState()
    {
        return mWiFiState;
    }

    /**
     * Only EWiFiConnected and EWiFiConnectedExternally count as connected; every other state,
     * EWiFiOff included, gives false.
     */
    public boolean IsWiFiConnected()
    {
    	boolean isConnected;
    	switch(mWiFiState)
    	{
    		case EWiFiConnected:
    		case EWiFiConnectedExternally:
    			isConnected = true;
    			break;
    		default:
    			isConnected = false;
    			break;
    	}
    	
    	return isConnected;
    }
    
    /**
     * Each call builds a fresh Traffic from the stored one, so two calls return two distinct
     * objects.
     */
    final public Traffic WiFiTraffic()
    {
        return new Traffic(mWifiTraffic);
    }
    
    public long WiFiConnectedCnr()
    {
        return mCnr;
    }
    
    /**
     * Returns the stored duplicate itself, not a new copy as the Traffic getters do, so it may be
     * null.
     */
    public Bssid WiFiConnectedBssid()
    {
        return mBssid;
    }
    
    public Ssid WiFiConnectedSsid()
    {
        return mSsid;
    }
    
    public boolean CellAlreadyConnected()
    {
        return mCellAlreadyConnected;
    }

    public boolean WimaxAlreadyConnected()
    {
        return mWimaxAlreadyConnected;
    }
    
    final public Traffic CellTraffic()
    {
        return new Traffic(mCellTraffic);
    }

    final public Traffic WimaxTraffic()
    {
        return new Traffic(mWimaxTraffic);
    }

    public TConnMode InitialMode()
    {
        return mInitialMode;
    }
    
    public TProfileStatus GetProfileStatus()
    {
    	return mProfileStatus;
    }
    
}
