package com.bratenor.file;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.bratenor.enc.WfEncGlobals;

/**
 * Reads an encrypted text file written by WfTextFileWriter, line by line, decrypting each line
 * through the WfEncGlobals factory.
 */
public class WfTextFileReader {
	private WfBinFileReader	mReader;

	public static WfTextFileReader CreateEncrypted(FileMgrItf fileMgr)
	{
		WfTextFileReader ret = new WfTextFileReader();
		ret.Construct(fileMgr);
		return ret;
	}

	private WfTextFileReader()
	{
	}

	private void Construct(FileMgrItf fileMgr)
	{
		mReader = WfBinFileReader.Create(fileMgr);
	}

	/**
	 * Throws FileNotFoundException if the file does not exist.
	 */
	public void Open(String fullPath) throws IOException
	{
		mReader.Open(fullPath);
	}

	/**
	 * Returns the next line, or null at the end of the file.
	 */
	public String ReadLine() throws IOException
	{
		byte[] record = mReader.ReadRecord();
		if (record == null){
			return null;
		}
		byte[] plain = WfEncGlobals.GetFactory().Decrypt(record);
		return new String(plain, StandardCharsets.UTF_8);
	}

	public void Close() throws IOException
	{
		mReader.Close();
	}
}
