package com.bratenor.stubs.upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the upload server whose address the Hessian server gives (ACCESS answer, config /wefi/runtime/uxt
 * {host, port, path}): the UXT reports (uxt/WfUxtFileUploader) and the behaviour reports (core/net/WfFileUpload)
 * are POSTed to it as the file's bytes. It listens on 127.0.0.1 on a free port (com.sun.net.httpserver), answers
 * 200 to every POST or PUT under its path and keeps each file received with the path it came to; with
 * SetFailing(true) it answers 500 and keeps nothing.
 */
public class UploadServerStandIn
{
	public static final String PATH = "/upload";

	/**
	 * One received file.
	 */
	public static class Upload
	{
		public final String mPath;
		public final byte[] mBody;

		Upload(String path, byte[] body)
		{
			mPath = path;
			mBody = body;
		}
	}

	private final HttpServer m_server;
	private final List<Upload> m_uploads = new ArrayList<Upload>();
	private volatile boolean m_failing;

	public static UploadServerStandIn start() throws IOException
	{
		return new UploadServerStandIn();
	}

	private UploadServerStandIn() throws IOException
	{
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.createContext(PATH, this::handle);
		m_server.start();
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_server.stop(0);
	}

	public void setFailing(boolean failing)
	{
		m_failing = failing;
	}

	/**
	 * The files received so far, oldest first.
	 */
	public synchronized List<Upload> getUploads()
	{
		return new ArrayList<Upload>(m_uploads);
	}

	/**
	 * Waits up to timeoutMs for at least count files.
	 */
	public synchronized List<Upload> awaitUploads(int count, long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (m_uploads.size() < count)
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			wait(left);
		}
		return new ArrayList<Upload>(m_uploads);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String method = exchange.getRequestMethod();
			byte[] body = readAll(exchange.getRequestBody());
			int code;
			if (!"POST".equals(method) && !"PUT".equals(method))
				code = 405;
			else if (m_failing)
				code = 500;
			else
			{
				synchronized (this)
				{
					m_uploads.add(new Upload(exchange.getRequestURI().getPath(), body));
					notifyAll();
				}
				code = 200;
			}
			byte[] answer = (code == 200 ? "OK" : "ERROR").getBytes("UTF-8");
			exchange.sendResponseHeaders(code, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		finally
		{
			exchange.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
