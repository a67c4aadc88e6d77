package com.bratenor.hessian;

import com.bratenor.xcpt.WfException;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hashes of device ids before they go into a server packet, so the server never sees the
 * ids themselves. The hash is the digest of the id's UTF-8 bytes as lowercase hex.
 */
public class WfPacketFieldHash
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private WfPacketFieldHash() {}

	/**
	 * SHA-1 of a unique client id (40 hex digits).
	 * @throws WfException when id is null or the digest is not available
	 */
	public static String ClientUniqueIdHash(String id) throws WfException
	{
		return Hash("SHA-1", id);
	}

	/**
	 * MD5 of an IMEI (32 hex digits), so it differs from the unique id hash of the same id.
	 * @throws WfException when imei is null or the digest is not available
	 */
	public static String ImeiHash(String imei) throws Exception
	{
		return Hash("MD5", imei);
	}

	private static String Hash(String algorithm, String value) throws WfException
	{
		if (value == null)
		{
			throw new WfException("No id to hash");
		}
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new WfException("No " + algorithm + " digest: " + e.getMessage());
		}
		byte[] hash = digest.digest(value.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (int i = 0; i < hash.length; ++i)
		{
			int b = hash[i] & 0xff;
			if (b < 0x10)
				sb.append('0');
			sb.append(Integer.toHexString(b));
		}
		return sb.toString();
	}
}
