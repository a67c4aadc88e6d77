package com.bratenor.ftp;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * Stand-in for the FTP server of FtpFileSender (Apache MINA FtpServer): it listens on 127.0.0.1 at
 * FTP's port 21, where FtpFileSender connects (the tests' hosts file points logs.example there),
 * passive data connections on any free port. One user may log in and write under its home folder,
 * which holds the "ftp" folder FtpFileSender changes to.
 */
final class FtpServerStandIn {
	static final int PORT = 21;

	private final FtpServer m_server;
	private final File m_ftpDir;

	private FtpServerStandIn(FtpServer server, File ftpDir) {
		m_server = server;
		m_ftpDir = ftpDir;
	}

	/** Starts the server with one user, whose home is home (its "ftp" folder is made). */
	static FtpServerStandIn start(File home, String user, String password) throws Exception {
		File ftpDir = new File(home, "ftp");
		ftpDir.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(PORT);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		data.setPassiveExternalAddress("127.0.0.1");
		data.setPassivePorts("0");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		serverFactory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser ftpUser = new BaseUser();
		ftpUser.setName(user);
		ftpUser.setPassword(password);
		ftpUser.setHomeDirectory(home.getAbsolutePath());
		ftpUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(ftpUser);
		serverFactory.setUserManager(users);
		FtpServer server = serverFactory.createServer();
		server.start();
		return new FtpServerStandIn(server, ftpDir);
	}

	/** The folder that FtpFileSender uploads into. */
	File ftpDir() {
		return m_ftpDir;
	}

	/** Logins refused so far. */
	int failedLogins() {
		return ((DefaultFtpServer) m_server).getServerContext().getFtpStatistics().getTotalFailedLoginNumber();
	}

	/** Clients connected now. */
	int connections() {
		return ((DefaultFtpServer) m_server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
	}

	void stop() {
		m_server.stop();
	}
}
