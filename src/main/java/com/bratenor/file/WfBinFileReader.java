package com.bratenor.file;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a binary file written by WfBinFileWriter: big-endian numbers, and strings as a 32-bit
 * byte count (-1 for null) followed by the UTF-8 bytes. Reading past the end throws EOFException.
 */
public class WfBinFileReader {
	private static final int	BUF_SIZE = 4096;

	private FileMgrItf		mFileMgr;
	private ReadFileItf		mFile;
	private byte[]			mBuf;
	private int				mPos;
	private int				mLen;

	public static WfBinFileReader Create(FileMgrItf fileMgr)
	{
		WfBinFileReader ret = new WfBinFileReader();
		ret.Construct(fileMgr);
		return ret;
	}

	private WfBinFileReader()
	{
	}

	private void Construct(FileMgrItf fileMgr)
	{
		mFileMgr = fileMgr;
		mBuf = new byte[BUF_SIZE];
	}

	/**
	 * Throws FileNotFoundException if the file does not exist.
	 */
	public void Open(String fullPath) throws IOException
	{
		ReadFileItf file = mFileMgr.AllocateReadFile();
		file.Open(fullPath);
		mFile = file;
		mPos = 0;
		mLen = 0;
	}

	public byte ReadInt8() throws IOException
	{
		if (!Fill()){
			throw new EOFException();
		}
		return mBuf[mPos++];
	}

	public int ReadInt32() throws IOException
	{
		int value = 0;
		for (int i = 0; i < 4; ++i){
			value = (value << 8) | (ReadInt8() & 0xFF);
		}
		return value;
	}

	public long ReadInt64() throws IOException
	{
		long high = ReadInt32() & 0xFFFFFFFFL;
		long low = ReadInt32() & 0xFFFFFFFFL;
		return (high << 32) | low;
	}

	public String ReadUTF8() throws IOException
	{
		int len = ReadInt32();
		if (len == -1){
			return null;
		}
		return new String(ReadBytes(len), StandardCharsets.UTF_8);
	}

	public void Close() throws IOException
	{
		if (mFile == null){
			return;
		}
		ReadFileItf file = mFile;
		mFile = null;
		file.Close();
	}

	/**
	 * Reads one record (a 32-bit byte count, then the bytes). Returns null at the end of the file;
	 * a record cut short throws EOFException.
	 */
	byte[] ReadRecord() throws IOException
	{
		if (!Fill()){
			return null;
		}
		return ReadBytes(ReadInt32());
	}

	private byte[] ReadBytes(int len) throws IOException
	{
		if (len < 0){
			throw new IOException("Corrupted file: negative length " + len);
		}
		byte[] ret = new byte[len];
		int done = 0;
		while (done < len){
			if (!Fill()){
				throw new EOFException();
			}
			int n = Math.min(len - done, mLen - mPos);
			System.arraycopy(mBuf, mPos, ret, done, n);
			mPos += n;
			done += n;
		}
		return ret;
	}

	/**
	 * Makes sure at least one byte is buffered. Returns false at the end of the file.
	 */
	private boolean Fill() throws IOException
	{
		if (mFile == null){
			throw new IOException("File is not open");
		}
		while (mPos >= mLen){
			int n = mFile.Read(mBuf, 0, mBuf.length);
			if (n < 0){
				return false;
			}
			mPos = 0;
			mLen = n;
		}
		return true;
	}
}
