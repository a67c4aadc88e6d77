/*
 * Accumulates statistics for one identified network and writes them as a fixed-layout binary
 * record. Create builds the object, then Construct allocates its throughput calculator, its
 * per-app map and a reusable lookup key. Event methods for connection changes, traffic, latency,
 * failures, RSSI and app events then update running totals, and Serialize writes those totals at a
 * caller-given offset. Identity is the four net-id fields only, so an instance keeps working as a
 * hash key while its counters change. SerializationSize measures the record once, using a dummy
 * instance, and caches the length in a static field shared by all instances.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.WfHashMapIterator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WfUxtNetwork implements WfUnknownItf
{
    private static final String module = "UXT";
    
    public static WfUxtNetwork Create(TConnType connType, byte initialRssi, byte netId0, int netId1, int netId2, int netId3, byte netProp4, byte netProp5, byte netProp6, byte netProp7, byte netProp8)
    {
        WfUxtNetwork self = new WfUxtNetwork(connType, initialRssi, netId0, netId1, netId2, netId3, netProp4, netProp5, netProp6, netProp7, netProp8);
        self.Construct();
        return self;
    }
    
    /**
     * Returns null for null; otherwise returns a new instance with the same type, identity,
     * properties and counters. The RSSI of 0 passed to Create is overwritten right after. Apps are
     * deep-copied through WfUxtApp.Clone, and throughput is copied into the clone's own
     * calculator. Later events on either instance therefore leave the other's apps and calculator
     * untouched.
     */
    public static WfUxtNetwork Clone(WfUxtNetwork other)
    {
        WfUxtNetwork clone;
        if(other == null)
        {
            clone = null;
        }
        else
        {
            clone = Create(other.mConnType, (byte)0, other.mNetId0, other.mNetId1, other.mNetId2, other.mNetId3, other.mNetProp4, other.mNetProp5, other.mNetProp6, other.mNetProp7, other.mNetProp8);
            clone.mAvgRssi = other.mAvgRssi;
            clone.mRx = other.mRx;
            clone.mTx = other.mTx;
            clone.mConnectedTimestamp = other.mConnectedTimestamp;
            clone.mTotalMilliConnected = other.mTotalMilliConnected;
            clone.mLatencySum = other.mLatencySum;
            clone.mNumLatency = other.mNumLatency;
            clone.mConnectFailures = other.mConnectFailures;

            // copy the applications
            CopyApps(other.mApps, clone.mApps);

            // copy throughput
            ThroughputCalculator otherThroughput = other.mThroughput;
            ThroughputCalculator cloneThroughput = clone.mThroughput;
            cloneThroughput.Copy(otherThroughput);
        }
        return clone;
    }

    /**
     * Skips Construct, so the given calculator is used as is and the app map and lookup key stay
     * null; only members that leave the app map alone can be used on the result. Seconds are
     * multiplied by 1000L, so the product is a long: 90 becomes 90000 ms.
     */
    public static WfUxtNetwork CreateForTest(TConnType connType, byte initialRssi, byte netId0, int netId1, int netId2, int netId3, byte netProp4, byte netProp5, byte netProp6, byte netProp7, byte netProp8,
            long rx, long tx, ThroughputCalculator throughput, int TotalSecondsConnected)
    {
        WfUxtNetwork self = new WfUxtNetwork(connType, initialRssi, netId0, netId1, netId2, netId3, netProp4, netProp5, netProp6, netProp7, netProp8);
        self.mThroughput = throughput;
        self.mRx = rx;
        self.mTx = tx;
        self.mTotalMilliConnected = TotalSecondsConnected*1000L;
        
        return self;
    }
    
    // this number represents the weight of the current avg value
    // in calculating the mAvgRssi field.
    private static final double AVG_FACTOR = 0.9; 
    
    // dynamic fields
    private byte mAvgRssi;
    private ThroughputCalculator mThroughput;
    private long mRx;
    private long mTx;
    /**
     * Start of the current connection in ms; 0 also means not connected for IsConnected and
     * OnDisconnected.
     */
    private long mConnectedTimestamp;
    private long mTotalMilliConnected;
    /**
     * Maps each app to itself, so a stored app can be found with any equal key (see
     * GetOrCreateApp).
     */
    private HashMap<WfUxtApp, WfUxtApp> mApps;
    private long mLatencySum;
    private int mNumLatency;
    private int mConnectFailures;

    // network identity
    private TConnType mConnType;
    private byte mNetId0;
    private int mNetId1;
    private int mNetId2;
    private int mNetId3;
    
    // network properties
    private byte mNetProp4;
    private byte mNetProp5;
    private byte mNetProp6;
    private byte mNetProp7;
    private byte mNetProp8;
    
    /**
     * Reusable probe key for app lookups; GetOrCreateApp overwrites its id on every call.
     */
    private WfUxtApp mAppKey;

    /**
     * Write cursor shared by the SerializeIntN helpers during one serialization; its value between
     * calls has no meaning.
     */
    private int mOffset;

    /**
     * Cached record length, 0 until SerializationSize first runs; it is static, so there is one
     * value for every instance.
     */
    private static int mSerializationSize = 0;


    private WfUxtNetwork(TConnType connType, byte initialRssi, byte netId0, int netId1, int netId2, int netId3, byte netProp4, byte netProp5, byte netProp6, byte netProp7, byte netProp8)
    {
        mConnType = connType;
        mAvgRssi = initialRssi;
        mNetId0 = netId0;
        mNetId1 = netId1;
        mNetId2 = netId2;
        mNetId3 = netId3;
        mNetProp4 = netProp4;
        mNetProp5 = netProp5;
        mNetProp6 = netProp6;
        mNetProp7 = netProp7;
        mNetProp8 = netProp8;
    }

    private void Construct()
    {
        mThroughput = ThroughputCalculator.Create();
        mApps = new HashMap<WfUxtApp,WfUxtApp>();
        mAppKey = WfUxtApp.Create(0);
    }

    /**
     * Uses only the four id fields, matching equals. Changing them through SetId while the
     * instance is a key in a hash map leaves it filed under its old hash.
     */
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + mNetId0;
        result = prime * result + mNetId1;
        result = prime * result + mNetId2;
        result = prime * result + mNetId3;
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
        WfUxtNetwork other = (WfUxtNetwork) obj;
        if (mNetId0 != other.mNetId0)
            return false;
        if (mNetId1 != other.mNetId1)
            return false;
        if (mNetId2 != other.mNetId2)
            return false;
        if (mNetId3 != other.mNetId3)
            return false;
        return true;
    }

    public TConnType GetConnType()
    {
        return mConnType;
    }

    public void SetAvgRssi(byte avgRssi)
    {
        mAvgRssi = avgRssi;
    }
    
    /**
     * A second call without a disconnect in between overwrites the start time, so the time before
     * that call is never added to the total.
     */
    public void OnConnected(long timestamp)
    {
        if(WfLog.mLevel >= 5)
        {
            WfLog.Noise(module, new StringBuilder("Net connected. start=").append(timestamp).append(",total=").append(mTotalMilliConnected).append(", net=").append(this.toString()));
        }
        mConnectedTimestamp = timestamp;
    }
    
    public void OnDisconnected(long timestamp)
    {
        if(WfLog.mLevel >= 5)
        {
            WfLog.Noise(module, new StringBuilder("Net disconnected. start=").append(mConnectedTimestamp).append(",end=").append(timestamp).append(", net=").append(this.toString()));
        }
        // Adds the connected span only when a start is recorded. For example, connecting at 10000
        // and disconnecting at 25000 adds 15000 ms. A second disconnect adds nothing, because the
        // start was reset to 0.
        if(mConnectedTimestamp > 0)
        {
            mTotalMilliConnected += (timestamp - mConnectedTimestamp);
            mConnectedTimestamp = 0;
        }
        if(WfLog.mLevel >= 5)
        {
            WfLog.Noise(module, new StringBuilder("total=").append(mTotalMilliConnected));
        }
    }
    
    public boolean IsConnected()
    {
        return mConnectedTimestamp > 0;
    }
    
    /**
     * Takes two readings of the rx and tx counters. The calculator gets both readings, and the
     * totals grow by their difference: prevRx 1000 and currRx 1500 add 500 to mRx. Differences are
     * added as given, whatever their sign.
     */
    public void OnTraffic(long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
    {
        mThroughput.SetThroughput(currTime, currRx, currTx, prevTime, prevRx, prevTx);
        mRx += currRx - prevRx;
        mTx += currTx - prevTx;
    }

    public final ThroughputCalculator GetThroughput()
    {
        return mThroughput;
    }

    public long GetRx()
    {
        return mRx;
    }
    
    public long GetTx()
    {
        return mTx;
    }
    
    public void SetId(byte netId0, int netId1, int netId2, int netId3)
    {
        mNetId0 = netId0;
        mNetId1 = netId1;
        mNetId2 = netId2;
        mNetId3 = netId3;
    }

    public void OnLatency(long latency)
    {
        mLatencySum += latency;
        mNumLatency++;
    }

    public void OnConnectionFailure()
    {
        mConnectFailures++;
    }

    public int Serialize(byte[] buf, int offset, int size) throws IOException
    {
        SerializationSize(); // serialization of a dummy instance initializes the serialization size of all instances 

        // size is the end of the buffer, not the room left in it, so the room is size minus
        // offset, compared against the cached record length.
        if((size - offset) < mSerializationSize)
        {
            throw new IOException("WfUxtNetwork: Serialization buffer is too small");
        }

        return SerialializeWithoutCheckingSize(buf, offset, size);
    }

    private int SerialializeWithoutCheckingSize(byte[] buf, int offset, int size)
    {
        // Each SerializeIntN helper writes at mOffset and advances it, so the order of the calls
        // below is the record layout and the return value is the number of bytes written.
        mOffset = offset;
        
        // convert throughput to integers
        final int avgRx = (int) mThroughput.WAvgRxThrpt();
        final int avgTx = (int) mThroughput.WAvgTxThrpt();
        final int maxRx = (int) mThroughput.MaxRxThrpt();
        final int maxTx = (int) mThroughput.MaxTxThrpt();
        final int numApps = mApps.size();
        
        SerializeInt8(buf, mNetId0);
        SerializeInt32(buf, mNetId1);
        SerializeInt32(buf, mNetId2);
        SerializeInt32(buf, mNetId3);
        SerializeInt8(buf, mNetProp4);
        SerializeInt8(buf, mNetProp5);
        SerializeInt8(buf, mNetProp6);
        SerializeInt8(buf, mNetProp7);
        SerializeInt8(buf, mNetProp8);
        SerializeInt64(buf, mRx);
        SerializeInt64(buf, mTx);
        SerializeInt32(buf, avgRx);
        SerializeInt32(buf, avgTx);
        SerializeInt32(buf, maxRx);
        SerializeInt32(buf, maxTx);
        SerializeInt8(buf, mAvgRssi);
        // A constant zero byte that holds its place in the layout right after the average RSSI.
        SerializeInt8(buf, (byte)0);
        SerializeInt32(buf, TotalConnectedSeconds());
        SerializeInt32(buf, AverageLatency());
        // Failure and app counts are clamped into 0..127 so each fits one non-negative byte; for
        // example, 300 apps are written as 127.
        SerializeInt8(buf, PositiveByte(mConnectFailures));
        SerializeInt8(buf, PositiveByte(numApps));

        return (mOffset - offset);
    }

    /**
     * Computed once: a dummy CNT_NONE network is serialized into a 512-byte scratch array, and the
     * number of bytes written becomes the cached size. This relies on the record length not
     * depending on field values.
     */
    public static int SerializationSize()
    {
        if(mSerializationSize == 0)
        {
            WfUxtNetwork network = WfUxtNetwork.Create(TConnType.CNT_NONE, (byte) 0, (byte) 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            
            // scratch buffer large enough to hold one serialized record
            WfByteArray arrObj = WfByteArray.Create(512);
            byte[] arr = arrObj.GetArray();
            final int len = arrObj.GetLength();
            int size = network.SerialializeWithoutCheckingSize(arr, 0, len);
            
            mSerializationSize = size;
        }

        return mSerializationSize;
    }

    public HashMap<WfUxtApp, WfUxtApp> GetApps()
    {
        return mApps;
    }

    /**
     * Clears only the per-app entries; the network's own counters are unaffected.
     */
    public void ResetApps()
    {
        mApps.clear();
    }

    public void OnAppSample(int appIdHash, long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
    {
        WfUxtApp app = GetOrCreateApp(appIdHash);
        
        app.OnTraffic(currTime, currRx, currTx, prevTime, prevRx, prevTx);
    }

    public void OnBroughtToForeground(long timestamp, int appIdHash)
    {
        WfUxtApp app = GetOrCreateApp(appIdHash);
        app.OnBroughtToForeground(timestamp);
    }
    
    public void OnSentToBackground(long timestamp, int appIdHash)
    {
        WfUxtApp app = GetOrCreateApp(appIdHash);
        app.OnSentToBackground(timestamp);
    }

    public void OnAppInstalled(int appIdHash)
    {
        WfUxtApp app = GetOrCreateApp(appIdHash);
        app.OnInstalled();
    }
    
    public void OnAppUninstalled(int appIdHash)
    {
        WfUxtApp app = GetOrCreateApp(appIdHash);
        app.OnUninstalled();
    }
    
    public void OnAppUpgraded(int appIdHash)
    {
        WfUxtApp app = GetOrCreateApp(appIdHash);
        app.OnUpgraded();
    }

    /**
     * Stores the given app under itself, replacing any equal app that is already present.
     */
    public void DebugOnly_AddApplication(WfUxtApp app)
    {
        mApps.put(app, app);
    }
    
    /////////////////////////////////
    // private code
    /////////////////////////////////

    private WfUxtApp GetOrCreateApp(int appIdHash)
    {
        // Setting the id on the shared key means a lookup creates no object; the map matches the
        // key to a stored app through WfUxtApp's equals and hashCode. A missing app is created and
        // stored under itself, so the first event for a new hash adds one entry.
        mAppKey.SetId(appIdHash);
        WfUxtApp app = mApps.get(mAppKey);
        if(app == null)
        {
            app = WfUxtApp.Create(appIdHash);
            mApps.put(app, app);
        }
        return app;
    }

    private void SerializeInt64(byte[] buf, long value)
    {
        // The format helper returns the offset just past the written value, and that offset
        // becomes the new cursor.
        mOffset = WfFileFormat.SerializeInt64(value, buf, mOffset);
    }

    private void SerializeInt32(byte[] buf, int value)
    {
        mOffset = WfFileFormat.SerializeInt32(value, buf, mOffset);
    }

    private void SerializeInt8(byte[] buf, byte value)
    {
        buf[mOffset++] = value;
    }

    private int TotalConnectedSeconds()
    {
        // Truncates partial seconds: 15999 ms gives 15.
        return (int)(mTotalMilliConnected / 1000);
    }
    
    public void UpdateRssi(byte rssi)
    {
        // Exponential smoothing that gives the old average a weight of 0.9. An average of -60 and
        // a sample of -70 give -54 + -7 = -61, and the double result is truncated toward zero when
        // cast to byte.
        mAvgRssi = (byte) ((AVG_FACTOR * mAvgRssi) + ((1.0 - AVG_FACTOR) * rssi));
    }

    private int AverageLatency()
    {
        // Integer mean of the latency values passed in; 0 when there are no samples, and a sum of
        // 250 over 3 samples gives 83.
        return mNumLatency == 0 ? 0 : (int)(mLatencySum / mNumLatency);
    }

    private static void CopyApps(HashMap<WfUxtApp, WfUxtApp> from, HashMap<WfUxtApp, WfUxtApp> to)
    {
        // Only keys are read: each stored app is cloned and stored under itself in the target map.
        WfHashMapIterator<WfUxtApp, WfUxtApp> iter = new WfHashMapIterator<WfUxtApp, WfUxtApp>(from);
        while(iter.hasNext())
        {
            Map.Entry<WfUxtApp, WfUxtApp> entry = iter.next();
            WfUxtApp item = entry.getKey();
            item = WfUxtApp.Clone(item);
            to.put(item, item);
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("");
        sb.append("(");
        sb.append(mNetId0);
        sb.append(",");
        sb.append(mNetId1);
        sb.append(",");
        sb.append(mNetId2);
        sb.append(",");
        sb.append(mNetId3);
        sb.append(")-(");
        sb.append(mNetProp4);
        sb.append(",");
        sb.append(mNetProp5);
        sb.append(",");
        sb.append(mNetProp6);
        sb.append(",");
        sb.append(mNetProp7);
        sb.append(",");
        sb.append(mNetProp8);
        sb.append("), ");
        sb.append("rssi=");
        sb.append(mAvgRssi);
        sb.append(",conn=");
        sb.append(TotalConnectedSeconds());
        sb.append(",rx=");
        sb.append(mRx);
        sb.append(",tx=");
        sb.append(mTx);
        sb.append(",latency=");
        sb.append(AverageLatency());
        sb.append("(");
        sb.append(mNumLatency);
        sb.append(")");
        sb.append(",fail=");
        sb.append(mConnectFailures);
        return sb.toString();
    }
    
    // clamps an int to the range 0..127
    private static byte PositiveByte(int intVal)
    {
        // For example, -5 gives 0, 300 gives 127, and 42 stays 42.
        byte b;
        if(intVal < 0)
        {
            b = 0;
        }
        else if(intVal > 127)
        {
            b = 127;
        }
        else
        {
            b = (byte)intVal;
        }
        return b;
    }
}
