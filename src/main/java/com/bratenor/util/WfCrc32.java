package com.bratenor.util;

import java.util.zip.CRC32;

/**
 * CRC-32 (the zip polynomial) of the bytes passed to update, in the order given.
 */
public class WfCrc32
{
	private final CRC32 mCrc = new CRC32();

	public static WfCrc32 Create()
	{
		return new WfCrc32();
	}

	private WfCrc32()
	{
	}

	public void update(byte[] buf, int offset, int len)
	{
		mCrc.update(buf, offset, len);
	}

	/**
	 * The CRC of all bytes so far, in the low 32 bits.
	 */
	public long getValue()
	{
		return mCrc.getValue();
	}
}
