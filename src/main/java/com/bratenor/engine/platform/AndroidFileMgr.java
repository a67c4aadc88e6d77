package com.bratenor.engine.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.bratenor.file.FileMgrItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.WriteFileItf;

/**
 * File system access of the core on java.io. Open and Close have nothing to do: each file opened
 * through it is opened and closed on its own.
 */
class AndroidFileMgr implements FileMgrItf
{
	private static final int COPY_BUFFER_SIZE = 8 * 1024;

	@Override
	public void Open() throws IOException
	{
	}

	@Override
	public void Close()
	{
	}

	@Override
	public boolean FileExists(String fullPath)
	{
		return new File(fullPath).isFile();
	}

	@Override
	public boolean FolderExists(String fullPath)
	{
		return new File(fullPath).isDirectory();
	}

	@Override
	public void MkDir(String fullPath) throws IOException
	{
		File dir = new File(fullPath);
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new IOException("Cannot create folder " + fullPath);
	}

	@Override
	public void CopyFile(String src, String dst) throws IOException
	{
		InputStream in = new FileInputStream(src);
		try
		{
			OutputStream out = new FileOutputStream(dst, false);
			try
			{
				byte[] buf = new byte[COPY_BUFFER_SIZE];
				int n;
				while ((n = in.read(buf)) >= 0)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * A file that is not there is left as it is; one that stays there throws IOException.
	 */
	@Override
	public void DeleteFile(String fullPath) throws IOException
	{
		File file = new File(fullPath);
		if (!file.delete() && file.exists())
			throw new IOException("Cannot delete " + fullPath);
	}

	@Override
	public WriteFileItf AllocateWriteFile()
	{
		return new AndroidWriteFile();
	}

	@Override
	public ReadFileItf AllocateReadFile()
	{
		return new AndroidReadFile();
	}

	/**
	 * A file opened for writing on FileOutputStream.
	 */
	private static class AndroidWriteFile implements WriteFileItf
	{
		private OutputStream m_out;

		@Override
		public void Open(String fullPath) throws IOException
		{
			m_out = new FileOutputStream(fullPath, true);
		}

		@Override
		public void Replace(String fullPath) throws IOException
		{
			m_out = new FileOutputStream(fullPath, false);
		}

		@Override
		public void Write(byte[] buf, int offset, int len) throws IOException
		{
			if (m_out == null)
				throw new IOException("File is not open");
			m_out.write(buf, offset, len);
		}

		@Override
		public void Close() throws IOException
		{
			if (m_out != null)
			{
				OutputStream out = m_out;
				m_out = null;
				out.close();
			}
		}
	}

	/**
	 * A file opened for reading on FileInputStream.
	 */
	private static class AndroidReadFile implements ReadFileItf
	{
		private InputStream m_in;

		@Override
		public void Open(String fullPath) throws FileNotFoundException, IOException
		{
			m_in = new FileInputStream(fullPath);
		}

		@Override
		public int Read(byte[] buf, int offset, int len) throws IOException
		{
			if (m_in == null)
				throw new IOException("File is not open");
			return m_in.read(buf, offset, len);
		}

		@Override
		public void Close() throws IOException
		{
			if (m_in != null)
			{
				InputStream in = m_in;
				m_in = null;
				in.close();
			}
		}
	}
}
