/*
 * Holds the state of one connection that the network tests read and update. Create builds the
 * object with its id, type and mode, then resolves the host right away through the given resolver.
 * It stores the address or, if resolution fails, the resolver's last error text. SetForCell and
 * SetForWifi later overwrite the mode and force the connection type, and each fills only the
 * fields for its own kind. Callers read and write the public flags directly, and UpCast turns a
 * generic context handle back into this type, as the latency test does.
 */
package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

public class WfConnectionContext implements WfUnknownItf
{	
	// public members.
	public boolean mLatencyDone = false;
	public boolean mPeersDone   = false;
	public boolean mBwDone      = false;
	public int     mBadLatencyCount       = 0;
	public boolean mGoodServiceFound      = false;	
	public boolean mDegradedServiceFound  = false;
	public boolean mRxAvgAllowsReselection = false;
	/**
	 * These three cell flags have no initializer, so they stay false until SetForCell runs;
	 * SetForWifi never changes them.
	 */
	public boolean mCellConnected;
	public boolean mStayingOnCell;
	public boolean mHomeNetwork;
	/**
	 * A null address means resolution failed; the latency test then logs mResolverErr and reports
	 * -1 without opening a connection.
	 */
	public WfHostAddressItf mAddress    = null;
	public String mResolverErr;	
	public boolean mServerTalkerInProgress;		
	public TTestType mNextTest          = TTestType.TST_NONE;
	/**
	 * Stays null until SetForWifi runs.
	 */
	public Bssid     mConnectedBssid;
	public boolean   mInternetFoundWifi;	
	public boolean   mIsUpdatingCommCache;
	public TConnType mConnType          = TConnType.CNT_NONE;
	public TConnMode mConnMode          = TConnMode.WCM_AUTOMATIC;
	// members.
	private int mConnectionId;
	
	/*****************************************************************************
	 * Create.
	 *****************************************************************************/
	public static WfConnectionContext Create (
		int	_connectionId,
		TConnType _connType,
		TConnMode _connMode,
		WfNameResolverItf _nameResolver, 
		String _hostToResolve
    ) 
	{
		// The constructor sets only id, type and mode; Construct must follow, so Create returns
		// only after the resolver call has returned.
		WfConnectionContext theObject = new WfConnectionContext (_connectionId, _connType, _connMode);
		// first and second phase construction.
		theObject.Construct (_nameResolver, _hostToResolve);
		// done.
		return theObject;
	}
	
	/*****************************************************************************
	 * Construct.
	 *****************************************************************************/
	private void Construct (
		WfNameResolverItf _nameResolver, 
		String _hostToResolve
	)
	{
        // resolve, and memorize results.
        mAddress = _nameResolver.GetHostAddressByName (_hostToResolve);
        // only if this failed, keep the error string.
        if (mAddress == null)
        {
        	// On success mResolverErr stays null, so it only has meaning while mAddress is null.
        	mResolverErr = _nameResolver.GetLastErrorString ();
        }		
	}

	/*****************************************************************************
	 * SetForCell.
	 *****************************************************************************/
	public void SetForCell (
		boolean _cellConnected, 
		boolean _stayingOnCell,
		boolean _homeNetwork,
		boolean _serverTalkerInProgress,
		TConnMode _connMode,
		boolean _rxAvgAllowsReselection
	)
	{
	   	mCellConnected         = _cellConnected; 
    	mStayingOnCell         = _stayingOnCell; 
    	mHomeNetwork           = _homeNetwork;
    	mServerTalkerInProgress= _serverTalkerInProgress;
    	mConnMode              = _connMode;
    	// The type becomes CNT_CELL whatever type Create was given, and the Wi-Fi fields from an
    	// earlier SetForWifi are left unchanged.
    	mConnType              = TConnType.CNT_CELL;
    	mRxAvgAllowsReselection= _rxAvgAllowsReselection;
	}
	
	/*****************************************************************************
	 * SetForWifi.
	 *****************************************************************************/
	public void SetForWifi (	
		boolean _serverTalkerInProgress,
		boolean _internetFoundWifi,
		boolean _updatingCommCache,
		TConnMode _connMode,
		Bssid _connectedBssid,
		boolean _rxAvgAllowsReselection
	)
	{
		// copy parameters.
		mServerTalkerInProgress   = _serverTalkerInProgress;
		mInternetFoundWifi        = _internetFoundWifi;
		mIsUpdatingCommCache      = _updatingCommCache;
		mConnMode                 = _connMode;
		mConnectedBssid           = _connectedBssid;
	    // The type becomes CNT_WIFI whatever type Create was given, and the cell flags from an
	    // earlier SetForCell are left unchanged.
	    mConnType                 = TConnType.CNT_WIFI;
	    mRxAvgAllowsReselection   = _rxAvgAllowsReselection;
	}
	
	/*****************************************************************************
	 * Constructor.
	 *****************************************************************************/	
	private WfConnectionContext (
		int _connectionId, 
		TConnType _connType,
		TConnMode _connMode
	)
	{
		mConnectionId = _connectionId;
		// These assignments replace the field initializers CNT_NONE and WCM_AUTOMATIC, which run
		// first.
		mConnType     = _connType; 
		mConnMode     = _connMode;
	}
	/***************************************************************************
	 * GetId.
	 ***************************************************************************/
	public int GetId ( ) { return mConnectionId; }
	/*****************************************************************************
	 * UpCast.
	 *****************************************************************************/
	public static WfConnectionContext UpCast (WfUnknownItf _context)
	{
		// A context of any other WfUnknownItf class throws ClassCastException here, while null
		// passes through as null.
		return (WfConnectionContext)_context;
	}
}
