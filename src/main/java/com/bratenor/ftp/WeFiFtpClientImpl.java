/*
 * Adapts the WeFiFtpClient calls to one Apache Commons Net FTPClient, forwarding each call and
 * logging its arguments and result. getInstance creates a single instance lazily, so every caller
 * shares one FTPClient with its connection, working directory and last reply. setFileType always
 * asks for binary transfer. storeFile returns false without contacting the server when given a
 * null stream.
 */
package com.bratenor.ftp;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * This class wraps the FTPClient from org.apache.commons.net.ftp.
 */
class WeFiFtpClientImpl implements WeFiFtpClient
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FTP);
	
	private FTPClient m_ftpClient = null;
	
	/**
	 * Created on the first getInstance call and never cleared, so later upload tasks reuse the
	 * same FTPClient after a disconnect.
	 */
	private static WeFiFtpClient s_instance = null;
	
	private WeFiFtpClientImpl()
	{
		LOG.d("WeFiFtpClientImpl: create new instance");
		m_ftpClient = new FTPClient();
	}
	
	public static WeFiFtpClient getInstance()
	{
		if (null == s_instance)
		{
			s_instance = new WeFiFtpClientImpl();
		}
		
		return s_instance;
	}

	@Override
	public void connect(InetAddress host) throws SocketException,IOException
	{
		LOG.d("WeFiFtpClientImpl: connect to host=", host);
		m_ftpClient.connect(host);
	}

	@Override
	public boolean login(String userName, String password) throws IOException
	{
		boolean result;
		// Only the user name and the result are logged; the password never is.
		result = m_ftpClient.login(userName, password);
		LOG.d("WeFiFtpClientImpl: in login, userName=", userName, ", result=", result);
		
		return result;
	}

	@Override
	public boolean changeWorkingDirectory(String path) throws IOException
	{
		boolean result;
		result = m_ftpClient.changeWorkingDirectory(path);
		LOG.d("WeFiFtpClientImpl: in changeWorkingDirectory, path=", path, ", result=", result);
		
		return result;
	}

	@Override
	public boolean isConnected()
	{
		boolean result;
		result = m_ftpClient.isConnected();
		return result;
	}

	@Override
	public boolean logout() throws IOException
	{
		boolean result;
		result = m_ftpClient.logout();
		LOG.d("WeFiFtpClientImpl: in logout, result=", result);
		
		return result;
	}

	@Override
	public void disconnect() throws IOException
	{
		// Commons Net disconnect only closes the socket, which is why FtpFileSender calls logout
		// first to send QUIT.
		m_ftpClient.disconnect();
		LOG.d("WeFiFtpClientImpl: in disconnect");
	}

	@Override
	public boolean makeDirectory(String fileName) throws IOException
	{
		boolean result;
		result = m_ftpClient.makeDirectory(fileName);
		LOG.d("WeFiFtpClientImpl: in makeDirectory, fileName=", fileName, ", result=", result);
		
		return result;
	}

	@Override
	public boolean changeToParentDirectory() throws IOException
	{
		boolean result;
		result = m_ftpClient.changeToParentDirectory();
		LOG.d("WeFiFtpClientImpl: in changeToParentDirectory, result=", result);
		
		return result;
	}

	@Override
	public String getReplyString()
	{
		String result;
		// Commons Net returns the full text of the reply to the last command. FtpFileSender scans
		// that text for code 250 or 226 before each upload.
		result = m_ftpClient.getReplyString();
		LOG.v("WeFiFtpClientImpl: in getReplyString, result=", result);
		
		return result;
	}

	@Override
	public void enterLocalPassiveMode()
	{
		m_ftpClient.enterLocalPassiveMode();
		LOG.v("WeFiFtpClientImpl: in enterLocalPassiveMode");
	}

	@Override
	public boolean storeFile(String ftpFileName, BufferedInputStream buffIn)
			throws IOException
	{
		boolean result;
		result = false;
		// A null stream skips the transfer and yields false, which is logged like any other
		// result.
		if (null != buffIn)
		{
			result = m_ftpClient.storeFile(ftpFileName, buffIn);
		}
		LOG.d("WeFiFtpClientImpl: in storeFile, ftpFileName=", ftpFileName, ", buffIn=", buffIn, ", result=", result);

		return result;
	}

	@Override
	public boolean setFileType() throws IOException
	{
		boolean result;
		// Binary type sends file bytes unchanged, without line-ending conversion.
		result = m_ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		LOG.v("WeFiFtpClientImpl: in setFileType, result=", result);
		
		return result;
	}
}
