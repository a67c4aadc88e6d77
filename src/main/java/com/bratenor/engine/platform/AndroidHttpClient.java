package com.bratenor.engine.platform;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * The engine's HTTP client (WfNetFactoryItf.AllocateHttpClient), on HttpURLConnection. A request runs
 * on a worker thread and reports to its receiver in order: OnFollowingRedirection for each redirection
 * it follows, OnReturnCode, OnHeader for each response header in the order received, OnBodyPart for
 * each part of the body (isLast on the final one), then OnComplete once. HPD_CANCEL from a callback
 * stops the request, which then completes with WF_HTTP_GENERAL_ERROR; after Cancel the receiver
 * hears nothing more. A POST body is read from its supplier during the Issue call. The timeout bounds
 * the whole request.
 */
class AndroidHttpClient implements WfHttpClientItf
{
	private static final String mModule = "Http";
	private static final int CHUNK_SIZE = 8 * 1024;
	private static final int MAX_REDIRECTIONS = 10;

	private boolean m_followRedirects = true;
	/** Request headers set on this client, each name with its values, in the order set. */
	private final LinkedHashMap<String, List<String>> m_properties = new LinkedHashMap<String, List<String>>();
	private Request m_request;

	AndroidHttpClient()
	{
	}

	@Override
	public synchronized void FollowRedirection(boolean doFollow)
	{
		m_followRedirects = doFollow;
	}

	@Override
	public synchronized void SetRequestProperty(String key, String value)
	{
		List<String> values = new ArrayList<String>();
		values.add(value);
		m_properties.put(key, values);
	}

	@Override
	public synchronized void AddRequestProperty(String key, String value)
	{
		List<String> values = m_properties.get(key);
		if (values == null)
		{
			values = new ArrayList<String>();
			m_properties.put(key, values);
		}
		values.add(value);
	}

	@Override
	public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException
	{
		start(url, null, null, dataReceiver, timeoutMilli, context);
	}

	@Override
	public void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException
	{
		start(url, contentType, readSupplier(dataSupplier), dataReceiver, timeoutMilli, context);
	}

	/**
	 * The request goes out on the device's current default network, whatever connType names; connType
	 * is only logged.
	 */
	@Override
	public void IssueHttpGetEx(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "GET on " + connType + ": " + url);
		IssueHttpGet(url, dataReceiver, timeoutMilli, platformData, context);
	}

	/**
	 * As IssueHttpGetEx, for a POST.
	 */
	@Override
	public void IssueHttpPostEx(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "POST on " + connType + ": " + url);
		IssueHttpPost(url, contentType, dataSupplier, dataReceiver, timeoutMilli, platformData, context);
	}

	/**
	 * POSTs the file's bytes as the body (application/octet-stream). The file is read during the
	 * call; a file that cannot be read throws WfException.
	 */
	@Override
	public void UploadFile(String filePath, String url, int timeoutSec, WfHttpDataReceiverItf dataReceiver) throws WfException
	{
		byte[] body;
		try
		{
			body = readFile(new File(filePath));
		}
		catch (IOException e)
		{
			throw new WfException("Cannot read " + filePath + ": " + e);
		}
		start(url, "application/octet-stream", body, dataReceiver, timeoutSec * 1000, null);
	}

	@Override
	public synchronized boolean IsActive()
	{
		return m_request != null && !m_request.m_done;
	}

	@Override
	public void Cancel()
	{
		Request request;
		synchronized (this)
		{
			request = m_request;
		}
		if (request != null)
			request.cancel();
	}

	// ---- request start ----

	private void start(String url, String contentType, byte[] body, WfHttpDataReceiverItf receiver, int timeoutMilli, WfUnknownItf context) throws WfException
	{
		URL parsed;
		try
		{
			parsed = new URL(url);
		}
		catch (MalformedURLException e)
		{
			throw new WfException("Bad URL " + url + ": " + e.getMessage());
		}
		if (!parsed.getProtocol().equals("http") && !parsed.getProtocol().equals("https"))
			throw new WfException("Not an HTTP URL: " + url);

		final Request request;
		synchronized (this)
		{
			if (IsActive())
				throw new WfException("HTTP client is busy");
			request = new Request(parsed, contentType, body, receiver, timeoutMilli, context, m_followRedirects, copyProperties());
			m_request = request;
		}
		try
		{
			PlatformThreads.WORKERS.execute(new Runnable()
			{
				@Override
				public void run()
				{
					request.run();
				}
			});
		}
		catch (RejectedExecutionException e)
		{
			request.m_done = true;
			throw new WfException("HTTP request could not be started: " + e);
		}
	}

	private LinkedHashMap<String, List<String>> copyProperties()
	{
		LinkedHashMap<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> e : m_properties.entrySet())
			copy.put(e.getKey(), new ArrayList<String>(e.getValue()));
		return copy;
	}

	private static byte[] readSupplier(WfHttpDataSupplierItf supplier) throws WfException
	{
		int total = supplier.HttpDataSupplier_GetTotalDataLength();
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.max(total, 0));
		byte[] buf = new byte[CHUNK_SIZE];
		int n;
		while ((n = supplier.HttpDataSupplier_GetNextDataPart(buf, buf.length)) > 0)
			body.write(buf, 0, n);
		return body.toByteArray();
	}

	private static byte[] readFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[CHUNK_SIZE];
			int n;
			while ((n = in.read(buf)) >= 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	private static boolean isRedirection(int code)
	{
		return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
	}

	/**
	 * One request, run on a worker thread. m_cancelled is checked before each callback; Cancel and
	 * the deadline disconnect the connection to end a blocked read.
	 */
	private static class Request
	{
		private URL m_url;
		private final String m_contentType;
		private byte[] m_body;
		private final WfHttpDataReceiverItf m_receiver;
		private final int m_timeoutMilli;
		private final WfUnknownItf m_context;
		private final boolean m_followRedirects;
		private final LinkedHashMap<String, List<String>> m_properties;

		private volatile boolean m_cancelled;
		private volatile boolean m_timedOut;
		volatile boolean m_done;
		private HttpURLConnection m_connection;

		Request(URL url, String contentType, byte[] body, WfHttpDataReceiverItf receiver, int timeoutMilli, WfUnknownItf context,
				boolean followRedirects, LinkedHashMap<String, List<String>> properties)
		{
			m_url = url;
			m_contentType = contentType;
			m_body = body;
			m_receiver = receiver;
			m_timeoutMilli = timeoutMilli;
			m_context = context;
			m_followRedirects = followRedirects;
			m_properties = properties;
		}

		void cancel()
		{
			m_cancelled = true;
			disconnect();
		}

		private void timeOut()
		{
			m_timedOut = true;
			disconnect();
		}

		/**
		 * Disconnects on a worker thread: on some stacks disconnect waits for a read in progress, and
		 * neither Cancel's caller nor the scheduler may wait for that.
		 */
		private void disconnect()
		{
			final HttpURLConnection connection;
			synchronized (this)
			{
				connection = m_connection;
			}
			if (connection == null)
				return;
			try
			{
				PlatformThreads.WORKERS.execute(new Runnable()
				{
					@Override
					public void run()
					{
						connection.disconnect();
					}
				});
			}
			catch (RejectedExecutionException e)
			{
				// The pool never shuts down; the request's own timeouts still end it.
			}
		}

		void run()
		{
			ScheduledFuture<?> deadline = null;
			if (m_timeoutMilli > 0)
			{
				deadline = PlatformThreads.SCHEDULER.schedule(new Runnable()
				{
					@Override
					public void run()
					{
						timeOut();
					}
				}, m_timeoutMilli, TimeUnit.MILLISECONDS);
			}
			TWfHttpResult result;
			try
			{
				result = perform();
			}
			catch (Throwable t)
			{
				result = resultOf(t);
				if (WfLog.mLevel >= 4)
					WfLog.Debug(mModule, "Request to " + m_url + " failed: " + t + " -> " + result);
			}
			finally
			{
				if (deadline != null)
					deadline.cancel(false);
				HttpURLConnection connection;
				synchronized (this)
				{
					connection = m_connection;
					m_connection = null;
				}
				// Frees the socket of a response left unread (HPD_CANCEL, an error).
				if (connection != null)
					connection.disconnect();
			}
			// A deadline that cut the response short may have let the read end quietly.
			if (m_timedOut)
				result = TWfHttpResult.WF_HTTP_TIMEOUT;
			m_done = true;
			if (m_cancelled)
				return;
			try
			{
				m_receiver.HttpDataReceiver_OnComplete(result, m_context);
			}
			catch (Throwable t)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err(mModule, "HTTP receiver failed on complete: " + WfLog.GetStackTraceString(t));
			}
		}

		private TWfHttpResult resultOf(Throwable t)
		{
			if (m_timedOut || t instanceof SocketTimeoutException)
				return TWfHttpResult.WF_HTTP_TIMEOUT;
			if (t instanceof UnknownHostException)
				return TWfHttpResult.WF_HTTP_UNRESOLVED_HOST;
			if (t instanceof ConnectException)
				return TWfHttpResult.WF_HTTP_CONNECTION_REFUSED;
			if (t instanceof SocketException || t instanceof EOFException)
				return TWfHttpResult.WF_HTTP_CONNECTION_CLOSED_BY_PEER;
			return TWfHttpResult.WF_HTTP_GENERAL_ERROR;
		}

		private synchronized void setConnection(HttpURLConnection connection)
		{
			m_connection = connection;
		}

		/**
		 * Returns the result to complete with; a cancelled request returns GENERAL_ERROR, which is
		 * not delivered.
		 */
		private TWfHttpResult perform() throws IOException
		{
			for (int redirections = 0; ; ++redirections)
			{
				HttpURLConnection connection = open();
				int code = connection.getResponseCode();
				if (code < 0)
					throw new IOException("Not a valid HTTP response");

				String location = connection.getHeaderField("Location");
				if (m_followRedirects && isRedirection(code) && location != null && redirections < MAX_REDIRECTIONS)
				{
					URL next = new URL(m_url, location);
					connection.disconnect();
					if (m_cancelled)
						return TWfHttpResult.WF_HTTP_GENERAL_ERROR;
					m_receiver.HttpDataReceiver_OnFollowingRedirection(next.toString(), m_context);
					// 307 and 308 repeat the request as it was; the others go on with a GET.
					if (code != 307 && code != 308)
						m_body = null;
					m_url = next;
					continue;
				}
				return receive(connection, code);
			}
		}

		private HttpURLConnection open() throws IOException
		{
			HttpURLConnection connection = (HttpURLConnection) m_url.openConnection();
			setConnection(connection);
			if (m_cancelled || m_timedOut)
				throw new IOException("Request stopped");
			connection.setInstanceFollowRedirects(false);
			connection.setUseCaches(false);
			if (m_timeoutMilli > 0)
			{
				connection.setConnectTimeout(m_timeoutMilli);
				connection.setReadTimeout(m_timeoutMilli);
			}
			for (Map.Entry<String, List<String>> e : m_properties.entrySet())
			{
				for (String value : e.getValue())
					connection.addRequestProperty(e.getKey(), value);
			}
			if (m_body != null)
			{
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				if (m_contentType != null)
					connection.setRequestProperty("Content-Type", m_contentType);
				connection.setFixedLengthStreamingMode(m_body.length);
				OutputStream out = connection.getOutputStream();
				try
				{
					out.write(m_body);
				}
				finally
				{
					out.close();
				}
			}
			return connection;
		}

		private TWfHttpResult receive(HttpURLConnection connection, int code) throws IOException
		{
			if (!goOn(m_cancelled ? null : m_receiver.HttpDataReceiver_OnReturnCode(code, m_url.toString(), m_context)))
				return TWfHttpResult.WF_HTTP_GENERAL_ERROR;

			// Index 0 is the status line, which has no name.
			for (int i = 0; ; ++i)
			{
				String value = connection.getHeaderField(i);
				if (value == null)
					break;
				String name = connection.getHeaderFieldKey(i);
				if (name == null)
					continue;
				if (!goOn(m_cancelled ? null : m_receiver.HttpDataReceiver_OnHeader(name, value, m_context)))
					return TWfHttpResult.WF_HTTP_GENERAL_ERROR;
			}

			InputStream in = (code >= 400) ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				return TWfHttpResult.WF_HTTP_OK;
			try
			{
				// One part is read ahead, so the part delivered knows whether it is the last.
				byte[] part = new byte[CHUNK_SIZE];
				byte[] next = new byte[CHUNK_SIZE];
				int length = in.read(part);
				while (length >= 0)
				{
					int nextLength = in.read(next);
					if (!goOn(m_cancelled ? null : m_receiver.HttpDataReceiver_OnBodyPart(part, length, nextLength < 0, m_context)))
						return TWfHttpResult.WF_HTTP_GENERAL_ERROR;
					byte[] swap = part;
					part = next;
					next = swap;
					length = nextLength;
				}
			}
			finally
			{
				in.close();
			}
			return TWfHttpResult.WF_HTTP_OK;
		}

		/**
		 * False when the request must stop: cancelled (decision null) or the receiver said HPD_CANCEL.
		 */
		private boolean goOn(THttpProgressDecision decision)
		{
			return !m_cancelled && decision == THttpProgressDecision.HPD_CONTINUE;
		}
	}
}
