package com.bratenor.stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's web servers that take plain POSTs: the crash server (error reports,
 * ErrorReportsMngr, preference crash_server_url), the web (social) server (venue tags,
 * UgmVenueWebUpdate, its path /ugm/venue) and the upload server of the UXT reports (uxt/WfUxtFileUploader) and the
 * behaviour reports (core/net/WfFileUpload), whose address config /wefi/runtime/uxt {host, port, path} holds. It
 * listens on 127.0.0.1 on a free port (com.sun.net.httpserver), answers 200 to every POST and keeps each request's
 * path and body; with setFailing(true) it answers 500, keeps nothing and counts them.
 */
public class WebServerStandIn
{
	/**
	 * One request received.
	 */
	public static class Post
	{
		public final String mPath;
		public final String mContentType;
		public final String mBody;
		public final byte[] mBytes;

		Post(String path, String contentType, byte[] bytes)
		{
			mPath = path;
			mContentType = contentType;
			mBody = new String(bytes, StandardCharsets.UTF_8);
			mBytes = bytes;
		}
	}

	private final HttpServer m_server;
	private final List<Post> m_posts = new ArrayList<Post>();
	private volatile boolean m_failing;
	private volatile int m_failed;

	public static WebServerStandIn start() throws IOException
	{
		return new WebServerStandIn();
	}

	private WebServerStandIn() throws IOException
	{
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	/** The server's address, "http://127.0.0.1:port", to which a path is added. */
	public String url()
	{
		return "http://127.0.0.1:" + port();
	}

	public int port()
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

	/** How many requests were answered 500 while failing. */
	public int failed()
	{
		return m_failed;
	}

	/** The POSTs received so far, oldest first. */
	public synchronized List<Post> posts()
	{
		return new ArrayList<Post>(m_posts);
	}

	/** Waits up to timeoutMs for at least count POSTs; gives those received by then. */
	public synchronized List<Post> awaitPosts(int count, long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (m_posts.size() < count && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return posts();
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!"POST".equals(ex.getRequestMethod()) || m_failing)
			{
				ex.sendResponseHeaders(m_failing ? 500 : 405, -1);
				m_failed += m_failing ? 1 : 0;
				return;
			}
			synchronized (this)
			{
				m_posts.add(new Post(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type"),
						body));
				notifyAll();
			}
			byte[] answer = "OK".getBytes("UTF-8");
			ex.sendResponseHeaders(200, answer.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer);
			out.close();
		}
		finally
		{
			ex.close();
		}
	}
}
