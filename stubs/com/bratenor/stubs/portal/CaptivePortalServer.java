package com.bratenor.stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the web servers that service detection (dtct/) talks to after a Wi-Fi connect: the
 * verification site and a hotspot's captive portal. It listens on 127.0.0.1 on a free port
 * (com.sun.net.httpserver) and plays one kind of network:
 * <ul>
 * <li>OPEN: GET /test.html answers 200 with EXPECTED_BODY (internet);</li>
 * <li>HTML_LOGIN: until logged in, /test.html answers 302 to /login, a login form (text, password,
 * hidden and submit inputs) posted to /login; the right user and password log the session in;</li>
 * <li>ACCEPT_TERMS: until accepted, /test.html answers 302 to /terms, a form of hidden, checkbox and
 * submit inputs posted to /terms, which accepts the terms;</li>
 * <li>WISPR: until logged in, /test.html answers 302 with a WISPr 1.0 Redirect message (100/0)
 * naming /wispr/login; a login POST (UserName, Password) answers an AuthenticationReply 120 with
 * 50 on the right credentials and 100 on wrong ones. With SetWisprLoginPending the login answers
 * 120/201 naming /wispr/results instead, and a GET there (polling) answers 140 with 50 or 100.</li>
 * </ul>
 * Once logged in (or the terms accepted) the session turns to internet: /test.html answers
 * EXPECTED_BODY. Each request is recorded as "METHOD path" for the tests.
 */
public class CaptivePortalServer
{
	public enum Mode
	{
		OPEN, HTML_LOGIN, ACCEPT_TERMS, WISPR
	}

	public static final String EXPECTED_BODY = "verification ok";

	private final HttpServer mServer;
	private final Mode mMode;
	private final String mUser;
	private final String mPassword;
	private final List<String> mRequests = new ArrayList<String>();
	private volatile boolean mLoggedIn;
	private volatile boolean mWisprPending;
	private volatile boolean mPendingCredentialsOk;

	/**
	 * Starts the server; user and password are the credentials the portal accepts.
	 */
	public static CaptivePortalServer Start(Mode mode, String user, String password) throws IOException
	{
		return new CaptivePortalServer(mode, user, password);
	}

	private CaptivePortalServer(Mode mode, String user, String password) throws IOException
	{
		mMode = mode;
		mUser = user;
		mPassword = password;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::Handle);
		mServer.start();
	}

	public void Stop()
	{
		mServer.stop(0);
	}

	/** "http://127.0.0.1:port" */
	public String BaseUrl()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** The verification site's URL. */
	public String VerificationUrl()
	{
		return BaseUrl() + "/test.html";
	}

	public void SetWisprLoginPending(boolean pending)
	{
		mWisprPending = pending;
	}

	public boolean IsLoggedIn()
	{
		return mLoggedIn;
	}

	/** The requests so far, each as "METHOD path". */
	public List<String> Requests()
	{
		synchronized (mRequests)
		{
			return new ArrayList<String>(mRequests);
		}
	}

	private void Handle(HttpExchange ex) throws IOException
	{
		try
		{
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			synchronized (mRequests)
			{
				mRequests.add(method + " " + path);
			}
			Map<String, String> form = method.equals("POST") ? Form(ex.getRequestBody()) : new HashMap<String, String>();
			if (path.equals("/test.html"))
				Verification(ex);
			else if (path.equals("/login") && method.equals("POST"))
				HtmlLogin(ex, form);
			else if (path.equals("/login"))
				Send(ex, 200, "text/html", LoginPage(""));
			else if (path.equals("/terms") && method.equals("POST"))
			{
				mLoggedIn = true;
				Send(ex, 200, "text/html", "<html><body>Thank you, enjoy the internet.</body></html>");
			}
			else if (path.equals("/terms"))
				Send(ex, 200, "text/html", TermsPage());
			else if (path.equals("/wispr/login") && method.equals("POST"))
				WisprLogin(ex, form);
			else if (path.equals("/wispr/results"))
				WisprPoll(ex);
			else
				Send(ex, 404, "text/plain", "not found");
		}
		finally
		{
			ex.close();
		}
	}

	private void Verification(HttpExchange ex) throws IOException
	{
		if (mMode == Mode.OPEN || mLoggedIn)
		{
			Send(ex, 200, "text/plain", EXPECTED_BODY);
			return;
		}
		switch (mMode)
		{
		case HTML_LOGIN:
			ex.getResponseHeaders().add("Location", "/login");
			Send(ex, 302, "text/html", "<html><body>Please log in</body></html>");
			break;
		case ACCEPT_TERMS:
			ex.getResponseHeaders().add("Location", "/terms");
			Send(ex, 302, "text/html", "<html><body>Please accept the terms</body></html>");
			break;
		default:
			ex.getResponseHeaders().add("Location", BaseUrl() + "/wispr/welcome");
			Send(ex, 302, "text/html", "<html><body>Welcome\n<!--\n" + Wispr("Redirect",
					"<AccessProcedure>1.0</AccessProcedure><AccessLocation>standin-1</AccessLocation>"
							+ "<LocationName>Stand-in Hotspot</LocationName>"
							+ "<LoginURL>" + BaseUrl() + "/wispr/login</LoginURL>"
							+ "<AbortLoginURL>" + BaseUrl() + "/wispr/abort</AbortLoginURL>"
							+ "<MessageType>100</MessageType><ResponseCode>0</ResponseCode>")
					+ "\n--></body></html>");
			break;
		}
	}

	private void HtmlLogin(HttpExchange ex, Map<String, String> form) throws IOException
	{
		if (Right(form.get("username"), form.get("password")))
		{
			mLoggedIn = true;
			Send(ex, 200, "text/html", "<html><body>You are logged in.</body></html>");
		}
		else
		{
			Send(ex, 200, "text/html", LoginPage("<p>Wrong user name or password</p>"));
		}
	}

	private void WisprLogin(HttpExchange ex, Map<String, String> form) throws IOException
	{
		boolean right = Right(form.get("UserName"), form.get("Password"));
		String reply;
		if (mWisprPending)
		{
			mPendingCredentialsOk = right;
			reply = "<MessageType>120</MessageType><ResponseCode>201</ResponseCode>"
					+ "<LoginResultsURL>" + BaseUrl() + "/wispr/results</LoginResultsURL>";
		}
		else if (right)
		{
			mLoggedIn = true;
			reply = "<MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
					+ "<ReplyMessage>Login succeeded</ReplyMessage><LogoffURL>" + BaseUrl() + "/wispr/logoff</LogoffURL>";
		}
		else
		{
			reply = "<MessageType>120</MessageType><ResponseCode>100</ResponseCode><ReplyMessage>Login failed</ReplyMessage>";
		}
		Send(ex, 200, "text/html", "<html><!--\n" + Wispr("AuthenticationReply", reply) + "\n--></html>");
	}

	private void WisprPoll(HttpExchange ex) throws IOException
	{
		String reply;
		if (mPendingCredentialsOk)
		{
			mLoggedIn = true;
			reply = "<MessageType>140</MessageType><ResponseCode>50</ResponseCode>"
					+ "<LogoffURL>" + BaseUrl() + "/wispr/logoff</LogoffURL>";
		}
		else
		{
			reply = "<MessageType>140</MessageType><ResponseCode>100</ResponseCode>";
		}
		Send(ex, 200, "text/html", "<html><!--\n" + Wispr("AuthenticationPollReply", reply) + "\n--></html>");
	}

	private boolean Right(String user, String password)
	{
		return mUser.equals(user) && mPassword.equals(password);
	}

	private static String Wispr(String message, String content)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam>\n<" + message + ">" + content
				+ "</" + message + ">\n</WISPAccessGatewayParam>";
	}

	private static String LoginPage(String note)
	{
		return "<html><head><title>Hotspot login</title></head><body>" + note
				+ "<form name=\"login\" action=\"/login\" method=\"post\">"
				+ "<input type=\"text\" name=\"username\">"
				+ "<input type=\"password\" name=\"password\">"
				+ "<input type=\"hidden\" name=\"zone\" value=\"lobby\">"
				+ "<input type=\"submit\" name=\"go\" value=\"Log in\">"
				+ "</form></body></html>";
	}

	private static String TermsPage()
	{
		return "<html><head><title>Terms of use</title></head><body><p>Be nice.</p>"
				+ "<form action=\"/terms\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"accept\" value=\"yes\">"
				+ "<input type=\"checkbox\" name=\"agree\">"
				+ "<input type=\"submit\" name=\"ok\" value=\"I agree\">"
				+ "</form></body></html>";
	}

	private static Map<String, String> Form(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0)
		{
			buf.write(chunk, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void Send(HttpExchange ex, int code, String type, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
