package com.bratenor.file;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.bratenor.enc.WfEncGlobals;

/**
 * Writes an encrypted text file line by line. Each line is encrypted on its own through the
 * WfEncGlobals factory and stored as a 32-bit big-endian length followed by the encrypted UTF-8
 * bytes. Lines go to the platform file at once. WfTextFileReader reads the same format.
 */
public class WfTextFileWriter {
	private FileMgrItf		mFileMgr;
	private WriteFileItf	mFile;

	public static WfTextFileWriter CreateEncrypted(FileMgrItf fileMgr)
	{
		WfTextFileWriter ret = new WfTextFileWriter();
		ret.Construct(fileMgr);
		return ret;
	}

	private WfTextFileWriter()
	{
	}

	private void Construct(FileMgrItf fileMgr)
	{
		mFileMgr = fileMgr;
	}

	/**
	 * Opens the file empty, creating it if missing.
	 */
	public void Replace(String fullPath) throws IOException
	{
		WriteFileItf file = mFileMgr.AllocateWriteFile();
		file.Replace(fullPath);
		mFile = file;
	}

	/**
	 * A null line is written empty: the credentials of a realm may have no username or password.
	 */
	public void WriteLine(String line) throws IOException
	{
		if (mFile == null){
			throw new IOException("File is not open");
		}
		byte[] enc = WfEncGlobals.GetFactory().Encrypt((line == null ? "" : line).getBytes(StandardCharsets.UTF_8));
		byte[] record = new byte[4 + enc.length];
		int offset = WfFileFormat.SerializeInt32(enc.length, record, 0);
		System.arraycopy(enc, 0, record, offset, enc.length);
		mFile.Write(record, 0, record.length);
	}

	public void Close() throws IOException
	{
		if (mFile == null){
			return;
		}
		WriteFileItf file = mFile;
		mFile = null;
		file.Close();
	}
}
