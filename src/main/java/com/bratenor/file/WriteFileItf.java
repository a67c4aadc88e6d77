package com.bratenor.file;

import java.io.IOException;

import com.bratenor.lang.WfUnknownItf;

/**
 * A platform file opened for writing.
 */
public interface WriteFileItf extends WfUnknownItf
{
	/** Opens the file for appending, creating it if missing. */
	public void Open(String fullPath) throws IOException;
	/** Opens the file empty, creating it or dropping its old content. */
	public void Replace(String fullPath) throws IOException;
	public void Write(byte[] buf, int offset, int len) throws IOException;
	public void Close() throws IOException;
}
