/*
 * Accumulates usage for one application, identified by an integer hash. It tracks byte totals and
 * throughput from traffic samples, foreground time, and install, uninstall and upgrade counts, and
 * writes them as one binary record. OnTraffic receives current and previous cumulative readings,
 * adds their difference to the totals and feeds both readings to the ThroughputCalculator.
 * Serialize checks the remaining room against a record size that is measured once, then writes the
 * fields through WfFileFormat while mOffset tracks the write position. equals and hashCode use
 * only the app id hash, so the counters never affect lookup in hash collections.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;

public class WfUxtApp implements WfUnknownItf {

	private int mAppIdHash;
	private long mTx;
	private long mRx;
	/**
	 * Write cursor shared by the SerializeInt helpers; it is only meaningful during a
	 * serialization call.
	 */
	private int mOffset;
	private ThroughputCalculator mThroughput;
	private int mInstalls;
	private int mUninstalls;
	private int mUpgrades;
	private long mTotalForgroundMilli;
	private long mForegroundStart;

	/**
	 * Record size cached for all instances; 0 means it has not been measured yet.
	 */
	private static int mSerializationSize = 0;

	/**
	 * Create is the path that builds the ThroughputCalculator through Construct; the private
	 * constructors leave it unset.
	 */
	public static WfUxtApp Create(int appIdHash) {
		WfUxtApp self = new WfUxtApp(appIdHash);
		self.Construct();
		return self;
	}

	/**
	 * Returns null for null input. Otherwise it copies the id, totals, foreground fields and
	 * counts, and copies throughput into the fresh calculator that Create made. mOffset is not
	 * copied because it is only a transient cursor.
	 */
	public static WfUxtApp Clone(WfUxtApp other) {
		WfUxtApp app = null;
		if (other != null) {
			app = Create(other.mAppIdHash);
			app.mTx = other.mTx;
			app.mRx = other.mRx;
			app.mThroughput.Copy(other.mThroughput);
			app.mTotalForgroundMilli = other.mTotalForgroundMilli;
			app.mForegroundStart = other.mForegroundStart;

			app.mInstalls = other.mInstalls;
			app.mUninstalls = other.mUninstalls;
			app.mUpgrades = other.mUpgrades;
		}
		return app;
	}

	/**
	 * Uses the supplied calculator as-is. Foreground time and the install, uninstall and upgrade
	 * counts stay at 0.
	 */
	public static WfUxtApp CreateForTest(int appIdHash, long rx, long tx,
			ThroughputCalculator throughput) {
		WfUxtApp self = new WfUxtApp();
		self.mAppIdHash = appIdHash;
		self.mRx = rx;
		self.mTx = tx;
		self.mThroughput = throughput;
		return self;
	}

	private WfUxtApp(int appIdHash) {
		mAppIdHash = appIdHash;
	}

	private WfUxtApp() {
	}

	private void Construct() {
		mThroughput = ThroughputCalculator.Create();
	}

	public void OnTraffic(long currTime, long currRxBytes,
			long currTxBytes, long prevTime, long prevRxBytes,
			long prevTxBytes) {

		mThroughput.SetThroughput(currTime, currRxBytes, currTxBytes,
				prevTime, prevRxBytes, prevTxBytes);

		// Readings are cumulative, so only the difference is added: with prevRxBytes 1000 and
		// currRxBytes 1500, mRx grows by 500.
		mRx += (currRxBytes - prevRxBytes);
		mTx += (currTxBytes - prevTxBytes);
	}

	public final ThroughputCalculator GetThroughput() {
		return mThroughput;
	}

	public long GetRx() {
		return mRx;
	}

	public long GetTx() {
		return mTx;
	}

	public int Serialize(byte[] buf, int offset, int bufSize)
			throws IOException {
		int cbData = 0;

		SerializationSize();
		// bufSize - offset is the room left after offset. For example, bufSize 100 at offset 80
		// leaves 20, and if the record size is larger than 20 this throws before any byte is
		// written.
		if (bufSize - offset < mSerializationSize)
			throw new IOException(
					"WfUxtApp: Serialization buffer is too small");
		cbData = SerialializeWithoutCheckingSize(buf, offset, bufSize);

		return cbData;
	}

	private int SerialializeWithoutCheckingSize(byte[] buf, int offset,
			int bufSize) {
		int wAvgRx, wAvgTx;
		int maxRx, maxTx;
		mOffset = offset;
		// Throughput values are narrowed to int to fit the 32-bit fields written below.
		wAvgRx = (int) mThroughput.WAvgRxThrpt();
		wAvgTx = (int) mThroughput.WAvgTxThrpt();
		maxRx = (int) mThroughput.MaxRxThrpt();
		maxTx = (int) mThroughput.MaxTxThrpt();
		// The write order below is the record layout: id, rx, tx, average rx, average tx, max rx,
		// max tx, foreground seconds, then the three one-byte counts.
		SerializeInt32(buf, mAppIdHash);
		SerializeInt64(buf, mRx);
		SerializeInt64(buf, mTx);
		SerializeInt32(buf, wAvgRx);
		SerializeInt32(buf, wAvgTx);
		SerializeInt32(buf, maxRx);
		SerializeInt32(buf, maxTx);
		// Foreground milliseconds become whole seconds: 65,432 ms is written as 65.
		SerializeInt32(buf, (int) (mTotalForgroundMilli / 1000));
		SerializeInt8(buf, (PositiveByte(mInstalls)));
		SerializeInt8(buf, (PositiveByte(mUninstalls)));
		SerializeInt8(buf, (PositiveByte(mUpgrades)));

		// The bytes written are the cursor's final position minus the starting offset.
		return GetSerializeSize(offset);
	}

	public void SetId(int appIdHash) {
		mAppIdHash = appIdHash;
	}

	// Size of one serialized record, computed once from an empty instance
	public static int SerializationSize() {
		if (mSerializationSize == 0) {
			WfByteArray dataArrObj;
			WfUxtApp app;
			byte[] arr;
			int cbLen;
			int size;

			app = WfUxtApp.Create(0);
			dataArrObj = WfByteArray.Create(512);
			arr = dataArrObj.GetArray();
			cbLen = dataArrObj.GetLength();
			size = app.SerialializeWithoutCheckingSize(arr, 0, cbLen);
			mSerializationSize = size;
		}
		return mSerializationSize;
	}

	private int GetSerializeSize(int offset) {
		return mOffset - offset;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mAppIdHash;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WfUxtApp other = (WfUxtApp) obj;
		if (mAppIdHash != other.mAppIdHash)
			return false;
		return true;
	}

	public void OnBroughtToForeground(long now) {
		mForegroundStart = now;
	}

	public void OnSentToBackground(long now) {
		// Time is added only if a foreground start was recorded, for example start 10,000 and now
		// 13,500 adds 3,500 ms. The start is then reset to 0, so a second background event in a
		// row adds nothing.
		if (mForegroundStart > 0) {

			mTotalForgroundMilli += (now - mForegroundStart);

		}
		mForegroundStart = 0;

	}

	public void OnInstalled() {
		mInstalls++;
	}

	public void OnUninstalled() {
		mUninstalls++;
	}

	public void OnUpgraded() {
		mUpgrades++;
	}

	// Serialize to the uxt file
	private void SerializeInt8(byte[] buf, byte value) {
		buf[mOffset++] = value;
	}

	// Serialize to the uxt file
	private void SerializeInt32(byte[] buf, int value) {
		mOffset = WfFileFormat.SerializeInt32(value, buf, mOffset);
	}

	// Serialize to the uxt file
	private void SerializeInt64(byte[] buf, long value) {
		mOffset = WfFileFormat.SerializeInt64(value, buf, mOffset);
	}

	private static byte PositiveByte(int i) {
		// Clamps the count into 0..127 for the one-byte field: 200 is written as 127 and -3 as 0.
		byte b = (i < 0) ? (byte) 0 : (i > 127) ? 127 : (byte) i;
		return b;
	}

}
