package com.bratenor.engine.platform;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import android.system.ErrnoException;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.xcpt.WfException;

/**
 * A TCP socket of the core on java.net.Socket. StartAsynchronously gives the observer a thread of the
 * socket's own, where Connect blocks. GetLastError is the errno of the last failure where the system
 * gives one, -1 otherwise, 0 after a success.
 */
class AndroidSocket implements WfSocketItf
{
	private final WfSocketObserverItf m_observer;
	private Socket m_socket;
	private int m_lastError;
	private String m_lastErrorString;

	AndroidSocket(WfSocketObserverItf observer)
	{
		m_observer = observer;
	}

	@Override
	public void StartAsynchronously(final WfUnknownItf context) throws WfException
	{
		Thread thread = PlatformThreads.newDaemonThread("WfSocket", new Runnable()
		{
			@Override
			public void run()
			{
				m_observer.Socket_OnAsynchronousStart(context);
			}
		});
		try
		{
			thread.start();
		}
		catch (Throwable t)
		{
			throw new WfException("Socket thread could not be started: " + t);
		}
	}

	/**
	 * address must come from AndroidNameResolver.
	 */
	@Override
	public boolean Connect(WfHostAddressItf address, int port, int timeoutMilli)
	{
		Socket socket = new Socket();
		synchronized (this)
		{
			m_socket = socket;
		}
		try
		{
			InetSocketAddress target = new InetSocketAddress(((AndroidNameResolver.AndroidHostAddress) address).m_address, port);
			socket.connect(target, timeoutMilli);
			setError(0, null);
			return true;
		}
		catch (IOException e)
		{
			Throwable cause = e.getCause();
			int errno = (cause instanceof ErrnoException) ? ((ErrnoException) cause).errno : -1;
			setError(errno, e.toString());
			return false;
		}
	}

	private synchronized void setError(int error, String text)
	{
		m_lastError = error;
		m_lastErrorString = text;
	}

	@Override
	public synchronized int GetLastError()
	{
		return m_lastError;
	}

	@Override
	public synchronized String GetLastErrorString()
	{
		return m_lastErrorString;
	}

	@Override
	public void Close()
	{
		Socket socket;
		synchronized (this)
		{
			socket = m_socket;
			m_socket = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// Closing only releases the socket; nothing waits for its outcome.
			}
		}
	}
}
