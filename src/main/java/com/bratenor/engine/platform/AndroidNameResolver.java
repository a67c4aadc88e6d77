package com.bratenor.engine.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNameResolverItf;

/**
 * Resolves host names with InetAddress (the system resolver), blocking the caller.
 */
class AndroidNameResolver implements WfNameResolverItf
{
	private String m_lastError;

	@Override
	public WfHostAddressItf GetHostAddressByName(String host)
	{
		try
		{
			AndroidHostAddress address = new AndroidHostAddress(InetAddress.getByName(host));
			m_lastError = null;
			return address;
		}
		catch (UnknownHostException e)
		{
			m_lastError = "Cannot resolve " + host + ": " + e.getMessage();
			return null;
		}
	}

	@Override
	public String GetLastErrorString()
	{
		return m_lastError;
	}

	/**
	 * A resolved address, read by AndroidSocket.Connect.
	 */
	static class AndroidHostAddress implements WfHostAddressItf
	{
		final InetAddress m_address;

		AndroidHostAddress(InetAddress address)
		{
			m_address = address;
		}

		@Override
		public String toString()
		{
			return m_address.getHostAddress();
		}
	}
}
