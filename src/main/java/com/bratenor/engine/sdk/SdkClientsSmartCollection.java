package com.bratenor.engine.sdk;

import android.os.IBinder;
import android.os.RemoteException;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The clients of the SDK service, by identity. A client whose process dies is dropped by itself:
 * the collection watches each client's callback binder. A client that inits again replaces its
 * record. Safe to use from any thread; clients() gives a copy to walk.
 */
public class SdkClientsSmartCollection
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SdkClientsCollection);

	private final LinkedHashMap<WeFiSdkClientIdentity, Entry> m_clients = new LinkedHashMap<WeFiSdkClientIdentity, Entry>();

	/**
	 * Adds the client, in place of an earlier record of the same identity.
	 */
	public void add(SdkClient clnt)
	{
		Entry entry = new Entry(clnt);
		Entry old;
		synchronized (this)
		{
			old = m_clients.put(clnt.identity(), entry);
		}
		if (old != null)
		{
			old.unlink();
		}
		entry.link();
		LOG.d("SdkClientsSmartCollection - added ", clnt);
	}

	/** @return the removed client, or null if none had this identity */
	public SdkClient remove(WeFiSdkClientIdentity identity)
	{
		Entry entry;
		synchronized (this)
		{
			entry = m_clients.remove(identity);
		}
		if (entry == null)
		{
			return null;
		}
		entry.unlink();
		LOG.d("SdkClientsSmartCollection - removed ", entry.m_clnt);
		return entry.m_clnt;
	}

	/** @return the client of this identity, or null */
	public synchronized SdkClient get(WeFiSdkClientIdentity identity)
	{
		Entry entry = m_clients.get(identity);
		return entry == null ? null : entry.m_clnt;
	}

	/** @return a copy of the clients, in the order they were added */
	public synchronized List<SdkClient> clients()
	{
		ArrayList<SdkClient> clients = new ArrayList<SdkClient>(m_clients.size());
		for (Entry entry : m_clients.values())
		{
			clients.add(entry.m_clnt);
		}
		return clients;
	}

	/**
	 * A client and the watch on its callback binder.
	 */
	private class Entry implements IBinder.DeathRecipient
	{
		private final SdkClient m_clnt;
		private boolean m_isLinked = false;

		Entry(SdkClient clnt)
		{
			m_clnt = clnt;
		}

		void link()
		{
			if (m_clnt.callback() == null)
			{
				return;
			}
			try
			{
				m_clnt.callback().asBinder().linkToDeath(this, 0);
				m_isLinked = true;
			}
			catch (RemoteException e)
			{
				// The client died before it was watched.
				binderDied();
			}
		}

		void unlink()
		{
			if (m_isLinked)
			{
				m_clnt.callback().asBinder().unlinkToDeath(this, 0);
				m_isLinked = false;
			}
		}

		@Override
		public void binderDied()
		{
			LOG.d("SdkClientsSmartCollection - client died: ", m_clnt);
			synchronized (SdkClientsSmartCollection.this)
			{
				if (m_clients.get(m_clnt.identity()) == this)
				{
					m_clients.remove(m_clnt.identity());
				}
			}
		}
	}
}
