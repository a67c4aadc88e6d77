package com.bratenor.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a binary file: big-endian numbers, and strings as a 32-bit byte count (-1 for null)
 * followed by the UTF-8 bytes. The output is held in memory and written to the platform file on
 * Close. WfBinFileReader reads the same format.
 */
public class WfBinFileWriter {
	private FileMgrItf				mFileMgr;
	private WriteFileItf			mFile;
	private ByteArrayOutputStream	mBuffer;
	private byte[]					mScratch;

	public static WfBinFileWriter Create(FileMgrItf fileMgr)
	{
		WfBinFileWriter ret = new WfBinFileWriter();
		ret.Construct(fileMgr);
		return ret;
	}

	private WfBinFileWriter()
	{
	}

	private void Construct(FileMgrItf fileMgr)
	{
		mFileMgr = fileMgr;
		mBuffer = new ByteArrayOutputStream();
		mScratch = new byte[8];
	}

	/**
	 * Opens the file empty, creating it if missing.
	 */
	public void Replace(String fullPath) throws IOException
	{
		WriteFileItf file = mFileMgr.AllocateWriteFile();
		file.Replace(fullPath);
		mFile = file;
		mBuffer.reset();
	}

	public void Write(byte[] buf, int offset, int len) throws IOException
	{
		CheckOpen();
		mBuffer.write(buf, offset, len);
	}

	public void WriteInt8(byte value) throws IOException
	{
		Write(mScratch, 0, WfFileFormat.SerializeInt8(value, mScratch, 0));
	}

	public void WriteInt32(int value) throws IOException
	{
		Write(mScratch, 0, WfFileFormat.SerializeInt32(value, mScratch, 0));
	}

	public void WriteInt64(long value) throws IOException
	{
		Write(mScratch, 0, WfFileFormat.SerializeInt64(value, mScratch, 0));
	}

	public void WriteUTF8(String value) throws IOException
	{
		if (value == null){
			WriteInt32(-1);
			return;
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		WriteInt32(bytes.length);
		Write(bytes, 0, bytes.length);
	}

	/**
	 * Writes the held output to the file and closes it.
	 */
	public void Close() throws IOException
	{
		if (mFile == null){
			return;
		}
		WriteFileItf file = mFile;
		mFile = null;
		try{
			byte[] bytes = mBuffer.toByteArray();
			mBuffer.reset();
			file.Write(bytes, 0, bytes.length);
		}finally{
			file.Close();
		}
	}

	private void CheckOpen() throws IOException
	{
		if (mFile == null){
			throw new IOException("File is not open");
		}
	}
}
