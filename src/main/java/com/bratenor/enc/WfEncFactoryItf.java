package com.bratenor.enc;

import java.io.IOException;

import com.bratenor.lang.WfUnknownItf;

/**
 * Platform encryption of data at rest. Decrypt(Encrypt(data)) gives data back.
 */
public interface WfEncFactoryItf extends WfUnknownItf
{
	public byte[] Encrypt(byte[] plain) throws IOException;
	public byte[] Decrypt(byte[] encrypted) throws IOException;
}
