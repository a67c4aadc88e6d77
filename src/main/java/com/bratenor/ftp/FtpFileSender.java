/*
 * Uploads a given array of local files and folders to one fixed FTP host and directory as a
 * low-priority pooled task, and does nothing unless Wi-Fi reports connected. doFtpTask connects
 * the shared client, logs in and enters the directory. handleFilesList then walks the entries
 * depth first, mirroring folders on the server and uploading and deleting each file through
 * sendFile. Wi-Fi is checked again before each entry and each upload, so a dropped link stops the
 * walk and leaves unsent files on disk for a later run.
 */
package com.bratenor.ftp;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsObjectsItf;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;

class FtpFileSender extends WeFiRunnable
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FTP);

	private static final String HOST = "logs.example";
	private static final String USER_NAME = "YOUR_FTP_USER";
	private static final String PASSWORD = "YOUR_FTP_PASSWORD";
	private static final String PATH = "ftp";
	
	private File[] m_FilesToCopy;

	public FtpFileSender(File[] FilesToCopy)
	{
		super(PoolExecutor.LOW_PRIORITY, "WeFiFtpClient");
		m_FilesToCopy = FilesToCopy;
	}

	@Override
	public void onRun() throws Exception
	{
		if(isWiFiConnected())
		{
			doFtpTask();
		}
	}

	/**
	 * Errors are logged and swallowed, and the walk's result is ignored. The finally block logs
	 * out and disconnects the shared client whenever it is still connected.
	 */
	private void doFtpTask()
	{
		LOG.d("Starting FTP task");
		
		WeFiFtpClient ftpClient = null;
		
		try
		{
			if(false == isWiFiConnected())
			{
				return;
			}
			
			ftpClient = WeFiFtpClientImpl.getInstance();
			
			ftpClient.connect(InetAddress.getByName(HOST));
			
			//try to login to ftp site and change working directory	
			if (ftpClient.login(USER_NAME, PASSWORD))
			{
				if (ftpClient.changeWorkingDirectory(PATH))
				{
					handleFilesList(ftpClient,m_FilesToCopy);
				}
			}

		}
		catch (Throwable t)
		{
			LOG.e("ftp login failed: ", t);
		}
		finally
		{
			//logging off the ftp
			try
			{
				if(ftpClient != null && ftpClient.isConnected())
				{
					ftpClient.logout();
					ftpClient.disconnect();
				}
			}
			catch(Throwable t)
			{
				LOG.e("ftp logout failed: ", t);
			}
		}
	}
	
	/**
	 * recursive method recieves list of files or folders.
	 * handles folder >>> create folder in server and calls recursively.
	 * handles file >>> send the file. if the file sent delete the file.
	 * @param ftpClient - the connected ftp client
	 * @param FilesToCopy - list of files to send
	 * @throws IOException
	 */
	private boolean handleFilesList(WeFiFtpClient ftpClient, File[] FilesToCopy) throws IOException
	{
		// Returns false if Wi-Fi or the connection is already lost, or if a remote folder cannot
		// be entered or created. A drop noticed inside the loop only breaks, and the method still
		// returns true.
		if(!isWiFiConnected() || !ftpClient.isConnected())
		{
			return false;
		}
		for (File file : FilesToCopy)
		{
			if(!isWiFiConnected() || !ftpClient.isConnected())
			{
				break;
			}
			
			String fileName = file.getName();
			if (file.isDirectory())
			{
				try
				{
					// For a local folder "a" holding "x.log", this sends CWD a, or else MKD a then
					// CWD a, and the recursion below then stores x.log inside it.
					if (false == ftpClient.changeWorkingDirectory(fileName))
					{
						if (!ftpClient.makeDirectory(fileName))
						{
							LOG.e("FtpClient makeDirectory failed - ", fileName);
							return false;
						}
						
						if(!ftpClient.changeWorkingDirectory(fileName))
						{
							LOG.e("FtpClient changeWorkingDir failed - ", fileName);
							return false;
						}
					}
				}
				catch (Throwable t)
				{
					LOG.e("Ftp change dir:", t.getMessage(), "; directory name:", fileName);
					return false;
				}
				
				LOG.d("FTP: handling folder ", fileName);
				
				// recursive call
				File[] subFiles = file.listFiles();
				
				// An empty or unlistable folder is still created on the server before the client
				// leaves it again.
				if (subFiles != null && subFiles.length > 0)
				{
					if(!handleFilesList(ftpClient, subFiles))
					{
						return false;
					}
				}
				// Returns to the parent remote directory so later siblings land beside the folder.
				// Its result is ignored, and the early false returns above skip this step.
				ftpClient.changeToParentDirectory();
			}
			else
			{
				// send the file
				if (sendFile(ftpClient,file))
				{
					// delete the file or add to shutdown hook
					if (file.delete())
					{
						LOG.d("WeFiFtpClient: file deleted --> ", file.getName());
					}
					else
					{
						// If deletion fails now, removal is put off until JVM exit. A file that
						// failed to upload stays on disk for the next run.
						file.deleteOnExit();
					}
				}
			}
		}
		return true;
	}

	private boolean sendFile(WeFiFtpClient ftpClient, File file)
	{
		// prepare the file name and path
		String ftpFileName = file.getName();
		String fileAbsolutePath = file.getAbsolutePath();
		return sendFile(ftpClient, fileAbsolutePath, ftpFileName);
	}

	private boolean sendFile(WeFiFtpClient ftpClient, String filePath, String ftpFileName)
	{
		boolean result;
		BufferedInputStream buffIn = null;
		
		result = false;
		try
		{
			if (false  == isWiFiConnected())
			{
				return false;
			}
			
			String reply = ftpClient.getReplyString();
			// Uploads only if the shared client's last reply carries FTP code 250 (file action
			// completed) or 226 (transfer complete), such as the reply from a preceding CWD or
			// store.
			if (reply == null || !(reply.contains("250") || reply.contains("226")))
			{
				LOG.e("Failed uploading file: ", ftpFileName, ", reply is: ", reply);
				
				return false;
			}

			// Binary type and passive mode are set again before every file. Any exception leaves
			// result false, and the stream is still closed below.
			ftpClient.setFileType();
			
			buffIn = new BufferedInputStream(new FileInputStream(filePath));
			ftpClient.enterLocalPassiveMode();
			result = ftpClient.storeFile(ftpFileName, buffIn);
			LOG.d("Uploaded file: ", ftpFileName, ", reply=", reply);
		}
		catch (Throwable t)
		{
			LOG.e("Ftp send file:", t.getMessage());
		}
		finally
		{
			try
			{
				if (buffIn != null)
				{
					buffIn.close();
				}
			}
			catch (Throwable t)
			{
				LOG.e("failed to close buffIn: ", t);
			}
		}
		
		return result;
	}
	
	private boolean isWiFiConnected()
	{
		WiFiState wifiState;
		
		// A missing factory or missing Wi-Fi commands object counts as disconnected.
		wifiState = WiFiState.DISCONNECTED;
		final OsObjectsItf osObjects = OsObjects.factory();
		if (osObjects != null)
		{
			WiFiCommands wifiCommands = osObjects.wifiCmds();
			if (wifiCommands != null)
			{
				wifiState = wifiCommands.getWiFiState();
			}
		}
		
		return (WiFiState.CONNECTED == wifiState);
	}
}
