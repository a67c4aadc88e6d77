/*
 * Interns strings into one growable byte buffer and hands back each string's byte offset as its
 * handle. AddString writes a string only once, as a two-byte big-endian length followed by its
 * UTF-8 bytes, and a hash map from string to offset makes a repeated add return the first offset
 * without writing again. GetStringByIndex reads the length back from an offset and decodes that
 * many bytes. GetData and GetDataLen expose the raw buffer and its used length; bytes past
 * GetDataLen are spare capacity.
 */
package com.bratenor.cache.util;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;

import java.util.HashMap;

public class WfMemoryStringMap implements WfStringMapItf
{
	private byte [] mData = null;
	private int mDataLen = 0;
	private int mDataAllocated = 0;
	private int mNumStrings = 0;
	
	private HashMap<String,Integer> mStringMap;

	public static WfMemoryStringMap Create()
	{
		return Create(512);
	}
	
	public static WfMemoryStringMap Create(int initialCapacity)
	{
		WfMemoryStringMap self = new WfMemoryStringMap();
		self.Construct(initialCapacity);
		return self;
	}
	
	private WfMemoryStringMap()
	{
	}

	private void Construct(int initialCapacity)
	{
		VerifyEnoughSpace(initialCapacity);
		mStringMap = new HashMap<String,Integer>();
	}

	@Override public int AddString(String s) throws Exception
	{
		int pos;
		Integer stringPos = mStringMap.get(s);

		if (stringPos != null)
		{
			pos = stringPos.intValue();
		}
		else
		{
			pos = mDataLen;
			WfByteArray arrayObj = WfStringUtils.GetBytes(s, "UTF-8");
			int len = arrayObj.GetLength();
			VerifyEnoughSpace(len + 2);
			
			// Caps the length at 32767 bytes so it fits the two-byte prefix with the top bit
			// clear; e.g. a 300-byte string is written as 0x01, 0x2C and then its bytes.
			if (len > 0x7fff)
			{
				throw new Exception("String too long");
			}
			
			// Two-byte big-endian length prefix followed by the UTF-8 bytes
			mData[mDataLen++] = (byte)((len & 0xff00) >>> 8);
			mData[mDataLen++] = (byte)(len & 0x00ff);
			byte[] bytes = arrayObj.GetArray();
	
			for (int i = 0; i < len; ++i)
			{
				mData[mDataLen++] = bytes[i];
			}
			
			++mNumStrings; 
			
			// The offset is recorded only after the bytes are written, so every later add of an
			// equal string returns this same offset.
			mStringMap.put(s, new Integer(pos));
		}
		
		return pos;
	}

	/**
	 * Returns the buffer itself rather than a copy, and only its first GetDataLen bytes hold
	 * strings. A later add that grows the buffer replaces the array, so an array fetched earlier
	 * will not show strings added after that.
	 */
	public byte [] GetData()
	{
		return mData;
	}

	public int GetDataLen()
	{
		return mDataLen;
	}

	@Override public String GetStringByIndex(int index) throws Exception
	{
		String s;
		
		if ((index < 0) || (index > mDataLen))
		{
			s = WfStringUtils.NullString();
		}
		else
		{
			// The index should be an offset returned by AddString, because the two bytes there are
			// read as the byte count to decode.
			int n = index;
			int len = (mData[n++] & 0xff) << 8 | (mData[n++] & 0xff);
			s = WfStringUtils.BytesToString(mData, n, len, "UTF-8");
		}
	
		return s;
	}

	@Override public int GetSize()
	{
		// Counts distinct strings only, because a repeated AddString returns early without
		// incrementing mNumStrings.
		return mNumStrings;
	}

    private void VerifyEnoughSpace(int size)
    {
        if (mDataAllocated - mDataLen < size)
        {
            // Grows by the requested size plus 512 spare bytes. For example, Create(512) starts
            // with nothing allocated, so it allocates 0 + 512 + 512 = 1024 bytes.
            int newAllocated = mDataAllocated + size + 512;
            byte[] newBuf = new byte[newAllocated];

            for (int i = 0; i < mDataLen; ++i)
            {
                newBuf[i] = mData[i];
            }
            
            mData = newBuf;
            mDataAllocated = newAllocated;
        }
    }
}
