/*
 * Collects report data for one grid cell, identified by a latitude index and a longitude index.
 * The data covers location-accuracy statistics, screen-on, screen-off and user-present durations,
 * throughput, per-network state and named custom counters. OnEntry opens the timing intervals and
 * OnExit closes them into running totals, while OnScreenState and OnScreenLock split them in
 * between. Network events find or create a WfUxtNetwork in a self-keyed map and then re-pick the
 * active network, and app events go only to that active network. SerializeNonDynamicData writes a
 * fixed-size summary whose length SerializationSize computes once and caches.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that represents UXT report data of an area etc. 
 *
 */
public class WfUxtPixel implements WfUnknownItf 
{
	/**
	 * Sentinel for mAccuracyAvgDebug: while the field holds this value, serialization writes the
	 * computed average instead of an injected one.
	 */
	private static final int USE_REAL_VALUE = -99999999;
	private static final String module = "UXT";
	
//	Mandatory fields
	private int mLatIndex; 
	private int mLonIndex;

	/**
	 * Set only by DebugOnly_SetLocAccuracyAndScreenTime; it replaces the serialized average when
	 * it differs from USE_REAL_VALUE.
	 */
	private int mAccuracyAvgDebug = USE_REAL_VALUE;
	private int mAccuracySamples = 0;
	private long mAccuracyTotal = 0;
	/**
	 * Starts far above any real reading, so the first OnAccuracyMeters sample always becomes the
	 * best.
	 */
	private int mAccuracyBest = 2000000000;
	/**
	 * Starts at -1, so the first non-negative sample always becomes the worse.
	 */
	private int mAccuracyWorse = -1;
	private long mTotalScreenOnMillis = 0;
	private long mTotalScreenOffMillis = 0;
	private long mEntryTimestamp = 0;
	private long mDurationMillis = 0;
	/**
	 * The on, off and present timestamps hold 0 when their interval is not running; a positive
	 * value marks the start of an open interval.
	 */
	private long mScreenOnTimestamp;
	private long mScreenOffTimestamp;
	private boolean mIsScreenUnlocked = false;
	private long mUserPresentTimestamp;
	private long mTotalUserPresentMillis = 0;
	private ThroughputCalculator mThroughput;
	/**
	 * Each map stores every entry as both key and value, so a lookup with an equal probe object
	 * returns the stored instance that holds the state.
	 */
	private HashMap<WfUxtNetwork,WfUxtNetwork> mNetworks;
	private HashMap<WfUxtCustomCounter,WfUxtCustomCounter> mCustomCounters;
	private WfUxtNetwork mActiveNetwork;

	/**
	 * Reusable probe objects: their ids are overwritten before each map lookup, so no new key is
	 * allocated per lookup.
	 */
	private WfUxtCustomCounter mCustomCounterKey;
	private WfUxtNetwork mNetworkKey;

	// Write position used while serializing
	private int mOffset;
	
//	================ Static constructors ===========================
	
	public static WfUxtPixel Create(int latIndex, int lonIndex)
	{
		// Construction runs in two steps; the private constructor sets only the indices, and
		// Construct allocates the maps, the throughput calculator and the probes.
		WfUxtPixel tmp = new WfUxtPixel(latIndex, lonIndex);
		tmp.Construct();
		return tmp;
	}

	public static WfUxtPixel Clone(WfUxtPixel other)
	{
		WfUxtPixel tmp = null;
		if(other != null)
		{
			tmp = Create(other.mLatIndex, other.mLonIndex);
			// Counters and networks are cloned one by one, so the copy shares no mutable entry
			// objects with the source.
			tmp.mThroughput.Copy(other.mThroughput);
			
			CopyCustomCounters(other.mCustomCounters, tmp.mCustomCounters);
			CopyNetworks(other.mNetworks, tmp.mNetworks);
			// Taken from tmp.mNetworks, so this is the same object as the equal entry in
			// tmp.mNetworks.
			tmp.mActiveNetwork = other.mActiveNetwork == null ? null : tmp.mNetworks.get(other.mActiveNetwork);
			
			tmp.mAccuracyAvgDebug = other.mAccuracyAvgDebug;
			tmp.mAccuracySamples = other.mAccuracySamples;
			tmp.mAccuracyTotal = other.mAccuracyTotal;
			tmp.mAccuracyBest = other.mAccuracyBest;
			tmp.mAccuracyWorse = other.mAccuracyWorse;
			tmp.mScreenOnTimestamp = other.mScreenOnTimestamp;
			tmp.mTotalScreenOnMillis = other.mTotalScreenOnMillis;
			tmp.mScreenOffTimestamp = other.mScreenOffTimestamp;
			tmp.mTotalScreenOffMillis = other.mTotalScreenOffMillis;
			tmp.mEntryTimestamp = other.mEntryTimestamp;
			tmp.mDurationMillis = other.mDurationMillis;
			tmp.mIsScreenUnlocked = other.mIsScreenUnlocked;
			tmp.mUserPresentTimestamp = other.mUserPresentTimestamp;
			tmp.mTotalUserPresentMillis = other.mTotalUserPresentMillis;
		}
		return tmp;
	}

	private static void CopyNetworks(HashMap<WfUxtNetwork, WfUxtNetwork> from, 
			HashMap<WfUxtNetwork,WfUxtNetwork> to)
	{
		WfHashMapIterator<WfUxtNetwork, WfUxtNetwork> iter = new WfHashMapIterator<WfUxtNetwork, WfUxtNetwork>(from);
		while(iter.hasNext())
		{
			Map.Entry<WfUxtNetwork, WfUxtNetwork> entry = iter.next();
			WfUxtNetwork net = entry.getKey();
			// The clone is stored as both key and value, which keeps the self-keyed map
			// convention.
			net = WfUxtNetwork.Clone(net);
			to.put(net, net);
		}
	}

	private static void CopyCustomCounters(HashMap<WfUxtCustomCounter, WfUxtCustomCounter> from, 
			HashMap<WfUxtCustomCounter, WfUxtCustomCounter> to)
	{
		WfHashMapIterator<WfUxtCustomCounter, WfUxtCustomCounter> iter = 
				new WfHashMapIterator<WfUxtCustomCounter, WfUxtCustomCounter>(from);
		while(iter.hasNext())
		{
			Map.Entry<WfUxtCustomCounter, WfUxtCustomCounter> entry = iter.next();
			WfUxtCustomCounter counter = entry.getKey();
			counter = WfUxtCustomCounter.Clone(counter);
			to.put(counter, counter);
		}
	}

//	================ Public ========================================

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Equality and hash use only the two indices. For example, lat 2 and lon 3 give
		// 31*(31+2)+3 = 1026.
		result = prime * result + mLatIndex;
		result = prime * result + mLonIndex;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WfUxtPixel other = (WfUxtPixel) obj;
		if (mLatIndex != other.mLatIndex)
			return false;
		if (mLonIndex != other.mLonIndex)
			return false;
		
		return true;
	}
	
	/**
	 * Changing the indices changes hashCode and equals, so this must not be called while the pixel
	 * is a key in a hash container.
	 */
	public void SetIndices(int latIndex, int lonIndex)
	{
		mLatIndex = latIndex;
		mLonIndex = lonIndex;
	}
	
	public int GetLatIndex()
	{
		return mLatIndex;
	}

	public int GetLonIndex()
	{
		return mLonIndex;
	}

    public void OnAccuracyMeters(int accuracyMeters) 
    {
		// Keeps a count and a sum instead of a running mean, so the average stays exact until
		// integer division in GetAccuracyAverage. For example, samples 10 and 25 give a total of
		// 35 over 2, which averages to 17.
		++mAccuracySamples;
    	mAccuracyTotal += accuracyMeters;
    	if(accuracyMeters < mAccuracyBest)
    	{
    		mAccuracyBest = accuracyMeters;
    	}
    	if(accuracyMeters > mAccuracyWorse)
    	{
    		mAccuracyWorse = accuracyMeters;
    	}
    	
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, PixelLog(new StringBuilder().append("accuracy ")
					.append(accuracyMeters)
					.append(", avg:").append(GetAccuracyAverage())
					.append("=").append(mAccuracyTotal)
					.append("/").append(mAccuracySamples)
					.append(", best:").append(mAccuracyBest)
					.append(", worse:").append(mAccuracyWorse)));
		}
    }

    /**
     * Ignores both arguments; speed and bearing are not recorded.
     */
    public void OnSpeed(float speed, float bearing)
    {
    }

    public int GetAccuracyBest() 
    {
    	return mAccuracyBest;
	}

    public int GetAccuracyWorse() 
    {
    	return mAccuracyWorse;
	}

    public int GetAccuracyAverage() 
    {
    	// Truncating long division. It requires at least one recorded sample, because zero samples
    	// make it throw ArithmeticException.
    	return (int)(mAccuracyTotal / mAccuracySamples);
	}

    public void OnNetworkConnected(long timestamp, WfUxtLayerTwo layerTwo) 
    {
    	// Finds the network by the layer's id and creates it on first sight, then re-picks the
    	// active network because connection state changed.
    	WfUxtNetwork network = GetOrCreateNetwork(layerTwo);
    	network.OnConnected(timestamp);
    	DecideActiveNetwork();
    	
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, PixelLog(new StringBuilder().append("net connected ").append(network.toString())));
		}
    }


    public void OnNetworkDisconnected(long timestamp, WfUxtLayerTwo layerTwo) 
    {
    	WfUxtNetwork network = GetOrCreateNetwork(layerTwo);
    	network.OnDisconnected(timestamp);
    	DecideActiveNetwork();

		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, PixelLog(new StringBuilder().append("net disconnected ").append(network.toString())));
		}
    }

	private void DecideActiveNetwork()
	{
		// The choice is rebuilt from scratch over all connected networks. Clearing first means
		// that with no connected network the pixel has no active network.
		mActiveNetwork = null;
		WfHashMapIterator<WfUxtNetwork, WfUxtNetwork> iter = new WfHashMapIterator<WfUxtNetwork, WfUxtNetwork>(mNetworks);
		while(iter.hasNext())
		{
			Map.Entry<WfUxtNetwork, WfUxtNetwork> entry = iter.next();
			WfUxtNetwork network = entry.getKey();
			if(network.IsConnected())
			{
				// With the ranking in ComesBeforeActive, wifi always replaces the current pick,
				// and cell replaces anything but wifi. So if cell is visited before wifi, or wifi
				// before cell, the result is wifi either way. Among several networks of the same
				// type, HashMap iteration order decides which one wins.
				if(ComesBeforeActive(network))
				{
					mActiveNetwork = network;
				}
			}
		}
	}

	private boolean ComesBeforeActive(WfUxtNetwork network)
	{
		TConnType networkConnType = network.GetConnType();
		// With no active network, the comparison acts as if the current pick had type CNT_NONE, so
		// a cell network is accepted.
		TConnType activeNetworkConnType = TConnType.CNT_NONE;
		boolean comesBefore = true;
		if(mActiveNetwork != null)
		{
			activeNetworkConnType = mActiveNetwork.GetConnType();
		}
		switch(networkConnType)
		{
		case CNT_WIFI:
			comesBefore = true;
			break;
			
		case CNT_CELL:
			comesBefore = activeNetworkConnType != TConnType.CNT_WIFI;  
			break;

		case CNT_NONE:
			comesBefore = false;
			break;
			
		default:
		{  
			// Any other type is reported and never chosen.
			CreateUnknownPriorityCrashReport(networkConnType);
			comesBefore = false;
			break;  
		}
		}
		return comesBefore;
	}

		private static void CreateUnknownPriorityCrashReport(TConnType networkConnType)
		{
			try
			{
				// Throws and catches at once, so the crash report gets a Throwable with a stack
				// trace pointing here.
				throw new WfException("Bad connection type");  
			}
			catch(Throwable e)
			{
				WfLog.CreateCrashReport(
						TCrashReportType.CRT_DEVELOPER, 
						"Connection type is unknown for UXT prioritization", 
						e, 
						"connType=" + networkConnType);;			
			}
		}

	public void OnTraffic(WfUxtLayerTwo layerTwo, long currTime, long currRx, long currTx) 
    {
		// Pixel-wide throughput is fed with the current counters and the previous sample stored on
		// the layer, and the same deltas then go to the matching network.
		mThroughput.SetThroughput(currTime, currRx, currTx, layerTwo.mTrafficTimestamp, layerTwo.mLastRx, layerTwo.mLastTx);
		
    	WfUxtNetwork network = GetOrCreateNetwork(layerTwo);
    	network.OnTraffic(currTime, currRx, currTx, layerTwo.mTrafficTimestamp, layerTwo.mLastRx, layerTwo.mLastTx);
    }

    public void OnRssiChange(byte rssi, byte netId0, int netId1, int netId2, int netId3)
    {
    	// Only networks already known are updated; an RSSI for an unknown id creates nothing and
    	// is only logged.
    	WfUxtNetwork network = GetNetwork(netId0, netId1, netId2, netId3);
    	if(network != null)
    	{
    		network.UpdateRssi(rssi);
    	}
    	else
    	{
    		if(WfLog.mLevel >= 2)
    		{
    			WfLog.Warn(module, new StringBuilder("Got RSSI change on a network that was not reported as connected: ").
    					append(netId0).append(",").
    					append(netId1).append(",").
    					append(netId2).append(",").
    					append(netId3));
    		}
    	}
	}

	public long OnCustomCounterOperation(String organization, String name, TCounterOperation operation, long value) 
	{
		// The first operation on an organization and name pair creates the counter at 0.
		WfUxtCustomCounter counter = GetOrCreateCounter(organization, name);
		long localValue = 0;
		switch(operation)
		{
		case CCO_INCREASE:
			counter.Add(value);
			break;

		case CCO_DECREASE:
			counter.Subtruct(value);
			break;
			
		case CCO_SET:
			counter.Set(value);
			break;
			
		// An unsupported operation leaves the value unchanged, but the counter still exists and
		// its current value is returned.
		default:
			if(WfLog.mLevel >= 1)
			{
				WfLog.Err(module, new StringBuilder("Unsupported counter operation: ").append(operation));
			}
			break;
		}
		localValue = counter.GetValue();
		return localValue;
	}

	public void OnAppSample
	(
		int uidHash, 
		long currentTimeMillis, 
		long currentRxBytes, 
		long currentTxBytes,
	    long prevTimeMillis, 
	    long prevRxBytes, 
	    long prevTxBytes
	)
	{
		// App samples are credited only to the active network; with none active, they are dropped.
		if(mActiveNetwork != null)
		{
			mActiveNetwork.OnAppSample(uidHash, 
							currentTimeMillis, 
							currentRxBytes, 
							currentTxBytes,
							prevTimeMillis, 
							prevRxBytes, 
							prevTxBytes);
		}
	}

    public int SerializeNonDynamicData(byte[] buf, int offset, int maxSize) throws IOException
    {
    	int totalSize = SerializationSize();
    	// maxSize is treated as the end of the usable range, so the space left is maxSize -
    	// offset. The method returns the number of bytes written.
    	if(maxSize - offset < totalSize)
    	{
    		throw new IOException("WfUxtPixel: Serialization buffer is too small");
    	}
    	
    	return SerialializeWithoutCheckingSize(buf,offset,maxSize);
    }

    public void OnEntry
	(
		long timestamp, 
		TScreenState screenState, 
		TScreenLock screenLock, 
		boolean hasForegroundApplication, 
		int foregroundApplicationHash
	)
    {
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, PixelLog(new StringBuilder().append("entry").
					append(" ").append(screenState).
					append(",").append(screenLock).
					append(",hasFore=").append(hasForegroundApplication).
					append(",fore=").append(foregroundApplicationHash)));
		}
    	// Network choice is cleared on entry and is picked again on the next connect or disconnect
    	// event.
    	mActiveNetwork = null;
    	
    	// Intervals are timed with Now(); the timestamp argument is used only for the foreground
    	// forwarding below.
    	long now = Now();
    	mEntryTimestamp = now;
    	mIsScreenUnlocked = (screenLock == TScreenLock.SLK_SCREEN_UNLOCKED);

    	// A user-present interval opens only if the screen is on and unlocked; otherwise its
    	// timestamp is 0, so OnExit adds nothing for it.
    	if(screenState == TScreenState.SST_SCREEN_ON)
    	{
        	mScreenOnTimestamp = now;
        	mScreenOffTimestamp = 0;
			if(mIsScreenUnlocked)
			{
				mUserPresentTimestamp = now;
			}
			else
			{
				mUserPresentTimestamp = 0;
			}
    	}
    	else
    	{
        	mScreenOnTimestamp = 0;
        	mScreenOffTimestamp = now;
        	mUserPresentTimestamp = 0;
    	}
    	
    	if(hasForegroundApplication)
    	{
    		OnBroughtToForeground(timestamp, foregroundApplicationHash);
    	}
    }
    
    public void OnExit
	(
		long timestamp, 
		boolean hasForegroundApplication, 
		int foregroundApplicationHash
	)
    {
    	long now = Now();
    	
    	mActiveNetwork = null;
    	// Each open interval is added to its total and then zeroed, so a second OnExit adds
    	// nothing. For example, entry at 10,000 ms with the screen on and unlocked, then exit at
    	// 70,000 ms, adds 60,000 ms to the duration, screen-on and user-present totals.
    	if(mEntryTimestamp > 0)
    	{
    		mDurationMillis += now - mEntryTimestamp;
    		mEntryTimestamp = 0;
    	}
    	if(mScreenOnTimestamp > 0)
    	{
    		mTotalScreenOnMillis += now - mScreenOnTimestamp;
			mScreenOnTimestamp = 0;
			if(mIsScreenUnlocked)
			{
				mTotalUserPresentMillis += now - mUserPresentTimestamp;
				mUserPresentTimestamp = 0;
			}
    	}
    	if(mScreenOffTimestamp > 0)
    	{
    		mTotalScreenOffMillis += Now() - mScreenOffTimestamp;
			mScreenOffTimestamp = 0;
    	}
    	// Catches a present interval still open after the screen-on block; that block zeroes the
    	// timestamp when it handles it, so no time is counted twice.
    	if(mUserPresentTimestamp > 0)
    	{
    		mTotalUserPresentMillis += Now() - mUserPresentTimestamp;
    		mUserPresentTimestamp = 0;
    	}
    	
    	if(hasForegroundApplication)
    	{
    		OnSentToBackground(timestamp, foregroundApplicationHash);
    	}
    	
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, PixelLog(new StringBuilder().append("exit").
					append(", on=").append(mTotalScreenOnMillis).
					append(", off=").append(mTotalScreenOffMillis).
					append(", present=").append(mTotalUserPresentMillis)));
		}
    }

	public void OnScreenState(TScreenState screenState)
	{
    	long now = Now();
		// Turning on closes the off interval started at mScreenOffTimestamp and opens an on
		// interval, plus a present interval if unlocked.
		if(screenState == TScreenState.SST_SCREEN_ON)
		{
			mScreenOnTimestamp = now;
			mTotalScreenOffMillis += now - mScreenOffTimestamp;
			mScreenOffTimestamp = 0;
			if(mIsScreenUnlocked)
			{
				mUserPresentTimestamp = now;
			}
			else
			{
				mUserPresentTimestamp = 0;
			}
		}
		else
		{
			mScreenOffTimestamp = now;
		
			// Only an open on interval is closed; present time is added only when unlocked,
			// matching how it was opened.
			if(mScreenOnTimestamp > 0)
			{
				mTotalScreenOnMillis += now - mScreenOnTimestamp;
				mScreenOnTimestamp = 0;
				if(mIsScreenUnlocked)
				{
					mTotalUserPresentMillis += now - mUserPresentTimestamp;
					mUserPresentTimestamp = 0;
				}
			}
		}
    	
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, PixelLog(new StringBuilder().append("screen state").
					append(" ").append(screenState).
					append(", on=").append(mTotalScreenOnMillis).
					append(", off=").append(mTotalScreenOffMillis).
					append(", present=").append(mTotalUserPresentMillis)));
		}
	}

	public void OnScreenLock(TScreenLock screenLock)
	{
    	long now = Now();
    	mIsScreenUnlocked = (screenLock == TScreenLock.SLK_SCREEN_UNLOCKED);
    	// A positive screen-on timestamp is the only sign that the screen is currently on.
    	boolean isScreenOn = mScreenOnTimestamp > 0;
		if(mIsScreenUnlocked)
		{
			if(isScreenOn)
			{
				mUserPresentTimestamp = now;
			}
			else
			{
				mUserPresentTimestamp = 0;
			}
		}
		else
		{
			// Locking closes any present interval running while the screen is on. The timestamp is
			// zeroed in every case, so later exits add nothing.
			if(isScreenOn)
			{
				mTotalUserPresentMillis += now - mUserPresentTimestamp;
			}
			mUserPresentTimestamp = 0;
		}
		
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, PixelLog(new StringBuilder().append("screen lock").
					append(" ").append(screenLock).
					append(", present=").append(mTotalUserPresentMillis)));
		}
    }

	/**
	 * The foreground, background and install notices all reach only the active network and are
	 * ignored when there is none.
	 */
	public void OnBroughtToForeground(long timestamp, int uidHash)
	{
		if(mActiveNetwork != null)
		{
			mActiveNetwork.OnBroughtToForeground(timestamp, uidHash);
		}
	}

	public void OnSentToBackground(long timestamp, int uidHash)
	{
		if(mActiveNetwork != null)
		{
			mActiveNetwork.OnSentToBackground(timestamp, uidHash);
		}
	}

	public void OnAppInstalled(int uidHash)
	{
		if(mActiveNetwork != null)
		{
			mActiveNetwork.OnAppInstalled(uidHash);
		}
	}

	public void OnAppUninstalled(int uidHash)
	{
		if(mActiveNetwork != null)
		{
			mActiveNetwork.OnAppUninstalled(uidHash);
		}
	}

	public void OnAppUpgraded(int uidHash)
	{
		if(mActiveNetwork != null)
		{
			mActiveNetwork.OnAppUpgraded(uidHash);
		}
	}

	public void OnLatency(long ms, WfUxtLayerTwo layerTwo)
	{
		// Latency and failures are recorded per network, and an unseen network is created for
		// them.
		WfUxtNetwork network = GetOrCreateNetwork(layerTwo);
		network.OnLatency(ms);
	}

	public void OnConnectionFailure(WfUxtLayerTwo layerTwo)
	{
		WfUxtNetwork network = GetOrCreateNetwork(layerTwo);
		network.OnConnectionFailure();
	}

//	================ Private ========================================
	
	private WfUxtPixel(int latIndex, int lonIndex)
	{
		mLatIndex = latIndex;
		mLonIndex = lonIndex;
	}
	
	private void Construct()
	{
		mCustomCounters = new HashMap<WfUxtCustomCounter,WfUxtCustomCounter>();
		mNetworks = new HashMap<WfUxtNetwork,WfUxtNetwork>();
		mThroughput = ThroughputCalculator.Create();
		mCustomCounterKey = WfUxtCustomCounter.Create("", "", 0);
		// Probe with placeholder ids; GetNetwork overwrites them before every lookup.
		mNetworkKey = WfUxtNetwork.Create(TConnType.CNT_NONE, (byte)0, (byte)0, 0, 0, 0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0);
		
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, PixelLog("Constructed"));
		}
	}
	
	private WfUxtNetwork GetOrCreateNetwork(WfUxtLayerTwo layerTwo)
	{
    	byte rssi0 = layerTwo.mLastRssi;
    	WfUxtNetId netId = layerTwo.mNetId;
    	TConnType connType = layerTwo.mConnType;
    	byte netId0 = netId.mNetId0; 
    	int netId1 = netId.mNetId1;
    	int netId2 = netId.mNetId2; 
    	int netId3 = netId.mNetId3;
    	
    	// Lookup goes through the shared probe; a new network takes its type, RSSI and properties
    	// from the layer.
    	WfUxtNetwork net = GetNetwork(netId0, netId1, netId2, netId3);
    	if(net == null)
    	{
    		net = WfUxtNetwork.Create(
    				connType, 
    				rssi0, 
    				netId0, 
    				netId1, 
    				netId2, 
    				netId3, 
    				layerTwo.mNetProp4,
    				layerTwo.mNetProp5,
    				layerTwo.mNetProp6, 
    				layerTwo.mNetProp7, 
    				layerTwo.mNetProp8
    				);
    		mNetworks.put(net,net);
    	}
    	return net;
	}

	private WfUxtNetwork GetNetwork(byte netId0, int netId1,int netId2, int netId3)
	{
		// Overwrites the probe's ids and then fetches the stored network equal to it, or null.
		mNetworkKey.SetId(netId0, netId1, netId2, netId3);
		WfUxtNetwork tmp = mNetworks.get(mNetworkKey);
		return tmp;
	}
	
	private WfUxtCustomCounter GetOrCreateCounter(String organization, String name)
	{
		mCustomCounterKey.SetId(organization,name);
		WfUxtCustomCounter tmp = mCustomCounters.get(mCustomCounterKey);
		if(tmp == null)
		{
			tmp = WfUxtCustomCounter.Create(organization, name, 0);
			mCustomCounters.put(tmp, tmp);
		}
		return tmp;
	}

	private int SerialializeWithoutCheckingSize(byte[] buf, int offset, int maxSize)
	{
		mOffset = offset;
    	// Durations are written in whole seconds with truncation, so 1,999 ms becomes 1.
    	long duration = mDurationMillis / 1000;
    	int avgRxThroughput = (int)mThroughput.WAvgRxThrpt();
    	int avgTxThroughput = (int)mThroughput.WAvgTxThrpt();
    	int maxRxThroughput = (int)mThroughput.MaxRxThrpt();
    	int maxTxThroughput = (int)mThroughput.MaxTxThrpt();
		// Uses the real average unless a debug value was injected; this needs at least one
		// accuracy sample, or the division throws.
		int accuracyAvg = mAccuracyAvgDebug == USE_REAL_VALUE? GetAccuracyAverage() : mAccuracyAvgDebug;
    	int numCustomCounters = mCustomCounters.size();
    	int numNetworks = mNetworks.size();
    	
    	// The output is thirteen SerializeInt32 values followed by two single bytes. The counter
    	// and network entries themselves are not written here; only their counts are.
    	SerializeInt32(buf, mLatIndex);
    	SerializeInt32(buf, mLonIndex);
		SerializeInt32(buf, mAccuracyBest);
		SerializeInt32(buf, mAccuracyWorse);
		SerializeInt32(buf, accuracyAvg);
		SerializeInt32(buf, avgRxThroughput);
		SerializeInt32(buf, avgTxThroughput);
		SerializeInt32(buf, maxRxThroughput);
		SerializeInt32(buf, maxTxThroughput);
		SerializeInt32(buf, (int)(mTotalScreenOnMillis/1000));
		SerializeInt32(buf, (int)(mTotalUserPresentMillis/1000));
		SerializeInt32(buf, (int)(mTotalScreenOffMillis/1000));
		SerializeInt32(buf, (int)(duration));
		// The byte cast keeps only the low 8 bits of each count; for example, 300 is written as
		// 44.
		SerializeInt8(buf, (byte)numCustomCounters);
		SerializeInt8(buf, (byte)numNetworks);
		return mOffset - offset;
	}

	/**
	 * Used Only for internal UXT Testing 
	 * Replace the accuracy.min, accuracy.avg, accuracy.max and screen.on, screen.off, user.present durations
	 * in the pixel entry with artificial values. 
	 * @param minLocationAccuracy
	 * @param maxLocationAccuracy
	 * @param avgLocationAccuracy
	 * @param screenOnMillis
	 * @param screenOffMillis
	 * @param userPresentMillis
	 */
	public void DebugOnly_SetLocAccuracyAndScreenTime(
			int minLocationAccuracy,
			int maxLocationAccuracy,
			int avgLocationAccuracy,			
			long screenOnMillis,
			long screenOffMillis,
			long userPresentMillis
			)
	{
		mAccuracyBest = maxLocationAccuracy;
		mAccuracyWorse = minLocationAccuracy;
		// Once this is set, serialization writes this average instead of the computed one.
		mAccuracyAvgDebug = avgLocationAccuracy;
		mTotalScreenOnMillis = screenOnMillis;
		mTotalScreenOffMillis = screenOffMillis;
		mTotalUserPresentMillis = userPresentMillis;
	}

	/**
	 * Cache for the fixed summary size; 0 means it has not been computed yet.
	 */
	private static int mSerializationSize = 0; 
	public static int SerializationSize()
	{
		if(mSerializationSize == 0)
		{
			WfUxtPixel item = WfUxtPixel.Create(0, 0);
			// One sample is recorded so the accuracy average divides by 1 instead of 0 while the
			// dummy pixel is serialized.
			item.OnAccuracyMeters(0);
			WfByteArray tmpBuffer = WfByteArray.Create(512);
			byte[] buf = tmpBuffer.GetArray();
			int size = tmpBuffer.GetLength();
			// The layout is fixed-width, so serializing one dummy pixel into a 512-byte scratch
			// array gives the size for every pixel.
			mSerializationSize = item.SerialializeWithoutCheckingSize(buf, 0, size);
		}
		return mSerializationSize;
	}

	/**
	 * Used Only for internal UXT Testing 
	 * Add a counter to the pixel
	 * @param counter
	 */
	public void DebugOnly_AddCustomCounter(WfUxtCustomCounter counter)
	{
		mCustomCounters.put(counter, counter);
	}
	
	public void DebugOnly_SetThroughput(ThroughputCalculator throughput)
	{
		mThroughput = throughput;
	}

	public void DebugOnly_AddNetwork(WfUxtNetwork network)
	{
		mNetworks.put(network, network);
	}
	
	/**
	 * Returns the live map, so changes made by callers alter this pixel's state directly.
	 */
	public HashMap<WfUxtCustomCounter, WfUxtCustomCounter> GetCustomCounters()
	{
		return mCustomCounters;
	}
	
	public HashMap<WfUxtNetwork,WfUxtNetwork> GetNetworks()
	{
		return mNetworks;
	}
	
	private void SerializeInt32(byte[] buf, int value)
	{
		// The write position is carried in mOffset between calls, so fields land one after another
		// in call order.
		mOffset = WfFileFormat.SerializeInt32(value, buf, mOffset);
	}
	
	private void SerializeInt8(byte[] buf, byte value)
	{
		// Writes one byte and advances the shared write position by one.
		buf[mOffset++] = value;
	}
	
	private String PixelLog(StringBuilder sb)
	{
		return PixelLog(sb.toString());
	}
	
	private String PixelLog(String s)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Pixel Report ");
		// Prefixes each log line with the indices, so messages from different pixels can be told
		// apart.
		sb.append(mLatIndex).append(",").append(mLonIndex).append(": ");
		sb.append(s);
		return sb.toString();
	}
	
	private static long Now()
	{
		// The time source comes from the global time factory, and all interval arithmetic in this
		// class uses it.
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
	
	public void SetNetworksCandidates(ArrayList<WfUxtNetwork> networkCandidates)
	{
		int num = networkCandidates.size();
		for(int i = 0; i < num; ++i)
		{
			WfUxtNetwork candidate = networkCandidates.get(i);
			SetSingleNetworkCandidate(candidate);
		}
	}

	public void SetSingleNetworkCandidate(WfUxtNetwork networkCandidate)
	{
		// An equal network already stored is kept with its accumulated state, and the candidate is
		// not added.
		if(mNetworks.containsKey(networkCandidate) == false)
		{
			mNetworks.put(networkCandidate, networkCandidate);
		}
	}

}
