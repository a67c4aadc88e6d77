/*
 * Holds one counter value keyed by hashes of an API key and a counter name, and writes it as a
 * binary record of the two int hashes followed by the long value. Set, Add and Subtruct change the
 * value in place, and Add and Subtruct return the new total. equals and hashCode compare only the
 * pair of hashes, so two counters with the same key and name match whatever their values.
 * Serialization works as in WfUxtApp: a cached record size guards the buffer check, and mOffset is
 * the write cursor.
 */
package com.bratenor.uxt;

import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;

public class WfUxtCustomCounter implements WfUnknownItf {

	/**
	 * Only hashes are kept, so toString and the serialized record show hash numbers, not the
	 * original strings.
	 */
	private int mApiKeyHash;
	private int mNameHash;
	private long mValue;
	private int mOffset;

	private static int mSerializationSize = 0;

	public static WfUxtCustomCounter Create(String apiKey,
			String counterName, long value) {
		WfUxtCustomCounter self = new WfUxtCustomCounter(apiKey, counterName,
				value);
		return self;
	}

	/**
	 * Returns null for null input. Otherwise it copies the stored hashes and value directly,
	 * without hashing any strings again.
	 */
	public static WfUxtCustomCounter Clone(WfUxtCustomCounter other) {
		WfUxtCustomCounter counter = null;
		if (other != null) {
			counter = new WfUxtCustomCounter();
			counter.mApiKeyHash = other.mApiKeyHash;
			counter.mNameHash = other.mNameHash;
			counter.mValue = other.mValue;
		}
		return counter;
	}

	private WfUxtCustomCounter(String apiKey, String counterName, long value) {
		SetId(apiKey, counterName);
		mValue = value;
	}

	private WfUxtCustomCounter() {
	}

	public void SetId(String apiKey, String counterName) {

		mApiKeyHash = WfUxtUtils.Hash(apiKey);
		mNameHash = WfUxtUtils.Hash(counterName);
	}

	public void Set(long value) {
		mValue = value;
	}

	/**
	 * The total is unbounded in either direction: starting at 10, Add(5) returns 15 and then
	 * Subtruct(20) returns -5.
	 */
	public long Add(long value) {
		mValue += value;
		return mValue;
	}

	public long Subtruct(long value) {
		mValue -= value;
		return mValue;
	}

	public long GetValue() {
		return mValue;
	}

	public int Serialize(byte[] buf, int offset, int bufSize)
			throws IOException {
		int cbData = 0;

		SerializationSize();
		// Throws when the room after offset is smaller than the record size, before anything is
		// written.
		if (bufSize - offset < mSerializationSize)
			throw new IOException(
					"WfUxtCustomCounter: Serialization buffer is too small");
		cbData = SerialializeWithoutCheckingSize(buf, offset, bufSize);

		return cbData;
	}

	private int SerialializeWithoutCheckingSize(byte[] buf, int offset,
			int bufSize) {

		mOffset = offset;
		// The record layout is the API-key hash, then the name hash, then the value.
		SerializeInt32(buf, mApiKeyHash);
		SerializeInt32(buf, mNameHash);
		SerializeInt64(buf, mValue);
		return GetSerializeSize(offset);
	}

	// Size of one serialized record, computed once from an empty instance
	public static int SerializationSize() {
		if (mSerializationSize == 0) {
			WfByteArray dataArrObj;
			WfUxtCustomCounter app;
			byte[] arr;
			int cbLen;
			int size;

			app = WfUxtCustomCounter.Create("", "", 0);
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
		result = prime * result + mApiKeyHash;
		result = prime * result + mNameHash;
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
		WfUxtCustomCounter other = (WfUxtCustomCounter) obj;
		if (mApiKeyHash != other.mApiKeyHash)
			return false;
		if (mNameHash != other.mNameHash)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("key=");
		sb.append(mApiKeyHash);
		sb.append(",name=");
		sb.append(mNameHash);
		sb.append(",value=");
		sb.append(mValue);
		return sb.toString();
	}

	// Serialize to the uxt file
	private void SerializeInt32(byte[] buf, int value) {
		mOffset = WfFileFormat.SerializeInt32(value, buf, mOffset);
	}

	// Serialize to the uxt file
	private void SerializeInt64(byte[] buf, long value) {
		mOffset = WfFileFormat.SerializeInt64(value, buf, mOffset);
	}

}
