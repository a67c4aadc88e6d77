package com.bratenor.file;

import java.nio.charset.StandardCharsets;

/**
 * Serialization of numbers and strings into byte buffers, as the binary files store them. Numbers
 * are big-endian. Each method returns the offset just past what it wrote.
 */
public class WfFileFormat {

	public static int SerializeInt8(byte value, byte[] buf, int offset)
	{
		buf[offset] = value;
		return offset + 1;
	}

	public static int SerializeInt16(short value, byte[] buf, int offset)
	{
		buf[offset]     = (byte) (value >>> 8);
		buf[offset + 1] = (byte) value;
		return offset + 2;
	}

	public static int SerializeInt32(int value, byte[] buf, int offset)
	{
		buf[offset]     = (byte) (value >>> 24);
		buf[offset + 1] = (byte) (value >>> 16);
		buf[offset + 2] = (byte) (value >>> 8);
		buf[offset + 3] = (byte) value;
		return offset + 4;
	}

	public static int SerializeInt64(long value, byte[] buf, int offset)
	{
		offset = SerializeInt32((int) (value >>> 32), buf, offset);
		return SerializeInt32((int) value, buf, offset);
	}

	/**
	 * Writes the raw UTF-8 bytes of s, no length. At most maxBytes are written: a longer string is
	 * cut after the last whole character that fits.
	 */
	public static int SerializeUTF8(String s, byte[] buf, int offset, int maxBytes)
	{
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		int len = bytes.length;
		if (len > maxBytes){
			len = maxBytes;
			// Step back over continuation bytes (10xxxxxx) to the start of the cut character
			while (len > 0 && (bytes[len] & 0xC0) == 0x80){
				--len;
			}
		}
		System.arraycopy(bytes, 0, buf, offset, len);
		return offset + len;
	}
}
