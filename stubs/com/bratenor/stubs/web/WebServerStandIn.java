package com.bratenor.stubs.web;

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
 * Stand-in for the engine's web servers that take plain POSTs: the crash server (error reports,
 * ErrorReportsMngr, preference crash_server_url) and the web (social) server (venue tags,
 * UgmVenueWebUpdate, its path /ugm/venue). It listens on 127.0.0.1 on a free port
 * (com.sun.net.httpserver), answers 200 to every POST and keeps each request's path and body.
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

		Post(String path, String contentType, String body)
		{
			mPath = path;
			mContentType = contentType;
			mBody = body;
		}
	}

	private final HttpServer m_server;
	private final List<Post> m_posts = new ArrayList<Post>();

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
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_server.stop(0);
	}

	/** The POSTs received so far, oldest first. */
	public synchronized List<Post> posts()
	{
		return new ArrayList<Post>(m_posts);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			if (!"POST".equals(ex.getRequestMethod()))
			{
				ex.sendResponseHeaders(405, -1);
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				body.write(buf, 0, len);
			}
			synchronized (this)
			{
				m_posts.add(new Post(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type"),
						body.toString("UTF-8")));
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
