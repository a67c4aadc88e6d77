package com.bratenor.file;

import java.io.IOException;

import com.bratenor.lang.WfUnknownItf;

/**
 * Platform file system access. Open before use and Close afterwards; paths are full paths.
 */
public interface FileMgrItf extends WfUnknownItf
{
	public void Open() throws IOException;
	public void Close();

	public boolean FileExists(String fullPath);
	public boolean FolderExists(String fullPath);

	/** Creates the folder, with any missing parents. */
	public void MkDir(String fullPath) throws IOException;
	/** Copies src over dst, replacing dst if it exists. */
	public void CopyFile(String src, String dst) throws IOException;
	public void DeleteFile(String fullPath) throws IOException;

	public WriteFileItf AllocateWriteFile();
	public ReadFileItf AllocateReadFile();
}
