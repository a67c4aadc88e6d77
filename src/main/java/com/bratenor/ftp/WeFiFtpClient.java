package com.bratenor.ftp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public interface WeFiFtpClient
{
	/**
	 * Opens a connection to the given remote host. Before any
	 * other commands are sent, a connection must be established.
	 */
	public void connect(InetAddress host) throws SocketException, IOException;

	/**
	 * Login to the FTP server using the provided username and password.
	 * 
	 * @param userName The username to login under.
	 * @param password The password to use.
	 * @return True if successfully completed, false if not.
	 * @exception IOException If an I/O error occurs while either sending a
	 *    command to the server or receiving a reply from the server.
	 */
	public boolean login(String userName, String password) throws IOException;
	
	/**
	 * Change the current working directory of the FTP session.
	 * 
	 * @param path  The new current working directory.
	 * @return True if successfully completed, false if not.
	 * @exception IOException  If an I/O error occurs while either sending a
	 *    command to the server or receiving a reply from the server.
	 */
	public boolean changeWorkingDirectory(String path) throws IOException;

	/**
	* Returns true if the client is connected to a server, false if
	* not.
	*
	* @return true if the client is connected to a server, otherwise false
	*/
	public boolean isConnected();
	
	/**
	 * Logout of the FTP server.
	 * 
	 * @return True if successfully completed, false if not.
	 * @exception IOException  If an I/O error occurs while either sending a
	 *     command to the server or receiving a reply from the server.
	 */
	public boolean logout() throws IOException;
	
	/**
	 * Disconnect from the remote FTP server.
	 * 
	 * @exception IOException  If an I/O error occurs while disconnecting.
	 */
	public void disconnect() throws IOException;
	
	/**
	 * Creates a new subdirectory on the FTP server in the current directory (if a relative pathname is given) or where
	 * specified (if an absolute pathname is given).
	 * 
	 * @param fileName  The pathname of the directory to create.
	 * @return True if successfully completed, false if not.
	 * @exception IOException  If an I/O error occurs while either sending a
	 *     command to the server or receiving a reply from the server.
	*/
	public boolean makeDirectory(String fileName) throws IOException;

	/**
	 * Change to the parent directory of the current working directory.
	 * 
	 * @return True if successfully completed, false if not.
	 * @exception IOException  If an I/O error occurs while either sending a
	 *     command to the server or receiving a reply from the server.
	 */
	public boolean changeToParentDirectory() throws IOException;
	
	/**
	 * Get the server reply.
	 * 
	 * @return the String representation of the server reply.
	 */
 	public String getReplyString();
	
 	/**
	 * Set the client side data connection mode to local passive mode.
	 */
 	public void enterLocalPassiveMode();
   /**
    * Stores a file on the server using the supplied name and input stream. <p>
    * 
    * @param remote  The name to give the remote file.
    * @param local   The BufferedInputStream from which the remote file should be retrieved.
    * @return True if successfully completed, false if not.
    * @exception IOException  If an I/O error occurs while either sending a
    *     command to the server or receiving a reply from the server.
    */
   public boolean storeFile(String remote, BufferedInputStream local) throws IOException;
   
   /**
	* Sets the file type to be transferred to binary.
	* @return True if successfully completed, false if not.
	* @exception IOException  If an I/O error occurs while either sending a
	*     command to the server or receiving a reply from the server.
	*/
 	public boolean setFileType()throws IOException;
}
