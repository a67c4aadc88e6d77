package com.bratenor.engine.platform;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One Hessian call at a time: Send posts a Hessian 2 call of the method with the request as its
 * one argument on a worker thread and reads the reply. The handler gets WF_HES_OK with the reply,
 * WF_HES_TIMEOUT when no reply came within the timeout, or WF_HES_ERROR (connection, HTTP status,
 * a fault or a reply that is no Hessian reply). Cancel drops the call: a callback that has not
 * begun by then never comes. The bytes of the call and of its reply go to the core's floodgate,
 * on the connection the engine is on.
 */
public class AndroidHesClient implements WfHesClientItf
{
	private static final String mModule = "AndroidHesClient";
	private static final String CONTENT_TYPE = "x-application/hessian";
	private static final int SOCKET_TIMEOUT_MARGIN_MILLI = 5000;

	// Fires the timeouts of all clients.
	private static final ScheduledExecutorService s_timeouts = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "HessianTimeouts");
		t.setDaemon(true);
		return t;
	});

	private final Object m_lock = new Object();
	private boolean m_started = false;
	// Set once the call has an outcome or was cancelled; no callback after it.
	private boolean m_finished = false;
	private HttpURLConnection m_connection = null;
	private ScheduledFuture<?> m_timeout = null;
	private WfHesResponseHandlerItf m_handler;
	private WfUnknownItf m_context;

	AndroidHesClient()
	{
	}

	@Override
	public void Send(String url, String method, Object request, WfHesResponseHandlerItf handler,
			long timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException
	{
		if (url == null || method == null || handler == null)
			throw new WfException("Hessian call without url, method or handler");
		if (timeoutMilli <= 0)
			throw new WfException("Hessian call timeout must be positive: " + timeoutMilli);
		final URL target;
		try
		{
			target = new URL(url);
		}
		catch (Exception e)
		{
			throw new WfException("Bad Hessian url " + url + ": " + e.getMessage());
		}
		synchronized (m_lock)
		{
			if (m_started)
				throw new WfException("Hessian client already used");
			m_started = true;
			m_handler = handler;
			m_context = context;
			m_timeout = s_timeouts.schedule(() -> finish(THesResult.WF_HES_TIMEOUT, null), timeoutMilli,
					TimeUnit.MILLISECONDS);
		}
		Thread worker = new Thread(() -> call(target, method, request, (int) Math.min(timeoutMilli, Integer.MAX_VALUE - SOCKET_TIMEOUT_MARGIN_MILLI)),
				"Hessian-" + method);
		worker.setDaemon(true);
		worker.start();
	}

	@Override
	public void Cancel()
	{
		synchronized (m_lock)
		{
			if (m_finished)
				return;
			m_finished = true;
			if (m_timeout != null)
				m_timeout.cancel(false);
		}
		disconnect();
	}

	private void call(URL target, String method, Object request, int timeoutMilli)
	{
		THesResult result = THesResult.WF_HES_ERROR;
		Object reply = null;
		long rx = 0;
		long tx = 0;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			synchronized (m_lock)
			{
				if (m_finished)
					return;
				m_connection = connection;
			}
			// The call's own timeout disconnects; the socket's are a backstop behind it.
			connection.setConnectTimeout(timeoutMilli + SOCKET_TIMEOUT_MARGIN_MILLI);
			connection.setReadTimeout(timeoutMilli + SOCKET_TIMEOUT_MARGIN_MILLI);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", CONTENT_TYPE);

			ByteArrayOutputStream call = new ByteArrayOutputStream();
			Hessian2Output out = new Hessian2Output(call);
			out.call(method, new Object[] { request });
			out.flush();
			OutputStream os = connection.getOutputStream();
			call.writeTo(os);
			os.close();
			tx = call.size();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, method + ": HTTP status " + status);
			}
			else
			{
				byte[] body = connection.getInputStream().readAllBytes();
				rx = body.length;
				reply = readReply(new ByteArrayInputStream(body));
				result = THesResult.WF_HES_OK;
			}
		}
		catch (Throwable t)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, method + " failed: " + t);
		}
		finally
		{
			disconnect();
		}
		countTraffic(rx, tx);
		finish(result, reply);
	}

	private static void countTraffic(long rx, long tx)
	{
		try
		{
			CoreFactory.OnWefiCoreTraffic(CrossPlatformBridgeImpl.connectionType(), rx, tx);
		}
		catch (RuntimeException e)
		{
			// no core with a floodgate in this process: nothing counts the bytes
		}
	}

	// A reply may start with the Hessian 2 version header ("H" 2 0) before the reply itself.
	private static Object readReply(InputStream stream) throws Throwable
	{
		InputStream is = new BufferedInputStream(stream);
		try
		{
			is.mark(1);
			if (is.read() == 'H')
			{
				is.read();
				is.read();
			}
			else
			{
				is.reset();
			}
			Hessian2Input in = new Hessian2Input(is);
			Object reply = in.readReply(null);
			in.close();
			return reply;
		}
		finally
		{
			is.close();
		}
	}

	private void disconnect()
	{
		HttpURLConnection connection;
		synchronized (m_lock)
		{
			connection = m_connection;
			m_connection = null;
		}
		if (connection != null)
			connection.disconnect();
	}

	private void finish(THesResult result, Object reply)
	{
		synchronized (m_lock)
		{
			if (m_finished)
				return;
			m_finished = true;
			if (m_timeout != null)
				m_timeout.cancel(false);
		}
		if (result == THesResult.WF_HES_TIMEOUT)
			disconnect();
		m_handler.OnHessianResponse(this, result, result == THesResult.WF_HES_OK ? reply : null, m_context);
	}
}
