package com.bratenor.engine.platform;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.xcpt.WfException;

/**
 * Lists the peers on the current networks from the kernel's ARP table (/proc/net/arp): the MAC of
 * each complete entry. Runs on a worker thread; a table that cannot be read is reported as the error
 * text with an empty list. Newer Android versions refuse apps that file, which then ends that way.
 */
class AndroidConnectedPeers implements WfConnectedPeersItf
{
	static final String ARP_TABLE = "/proc/net/arp";
	/** The ATF_COM flag of an ARP entry: the MAC is known. */
	private static final int ATF_COM = 0x2;

	private final WfConnectedPeersObserverItf m_observer;
	private volatile boolean m_cancelled;

	AndroidConnectedPeers(WfConnectedPeersObserverItf observer)
	{
		m_observer = observer;
	}

	@Override
	public void StartAsyncConnectedPeersTest(final WfUnknownItf context) throws WfException
	{
		try
		{
			PlatformThreads.WORKERS.execute(new Runnable()
			{
				@Override
				public void run()
				{
					runTest(context);
				}
			});
		}
		catch (Throwable t)
		{
			throw new WfException("Connected peers test could not be started: " + t);
		}
	}

	@Override
	public void Cancel()
	{
		m_cancelled = true;
	}

	private void runTest(WfUnknownItf context)
	{
		ArrayList<Bssid> peers = new ArrayList<Bssid>();
		String error = null;
		try
		{
			readArpTable(peers);
		}
		catch (IOException e)
		{
			peers.clear();
			error = "Cannot read " + ARP_TABLE + ": " + e.getMessage();
		}
		if (!m_cancelled)
			m_observer.ConnectedPeers_OnConnectedPeersResults(context, peers, error);
	}

	/**
	 * Lines after the header read "IP address, HW type, Flags, HW address, Mask, Device", e.g.
	 * "192.168.1.1  0x1  0x2  00:11:22:33:44:55  *  wlan0".
	 */
	private static void readArpTable(ArrayList<Bssid> peers) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE));
		try
		{
			String line = reader.readLine();
			while ((line = reader.readLine()) != null)
			{
				String[] fields = line.trim().split("\\s+");
				if (fields.length < 4)
					continue;
				int flags;
				try
				{
					flags = Integer.decode(fields[2]);
				}
				catch (NumberFormatException e)
				{
					continue;
				}
				if ((flags & ATF_COM) == 0)
					continue;
				Bssid mac = Bssid.FromString(fields[3]);
				if (mac != null && !peers.contains(mac))
					peers.add(mac);
			}
		}
		finally
		{
			reader.close();
		}
	}
}
