package com.bratenor.file;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.bratenor.lang.WfUnknownItf;

/**
 * A platform file opened for reading.
 */
public interface ReadFileItf extends WfUnknownItf
{
	/** Throws FileNotFoundException if the file does not exist. */
	public void Open(String fullPath) throws FileNotFoundException, IOException;
	/** Reads up to len bytes into buf at offset; returns the number read, or -1 at end of file. */
	public int Read(byte[] buf, int offset, int len) throws IOException;
	public void Close() throws IOException;
}
