package com.bratenor.engine.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The platform factories as the core uses them through the *Globals: HTTP requests against a local
 * server, redirects, Cancel, timers, SQLite with bound values and encrypted text files. A plain
 * Application gives the context: the app's own Application class is not in the tree yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformFactoriesTest
{
	private static final int BIG_BODY = 20000;

	private HttpServer m_server;
	private String m_base;
	private final CountDownLatch m_slowRelease = new CountDownLatch(1);

	@Before
	public void setUp() throws IOException
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/get", ex -> {
			byte[] body = new byte[BIG_BODY];
			for (int i = 0; i < body.length; ++i)
				body[i] = (byte) ('a' + i % 26);
			String asked = ex.getRequestHeaders().getFirst("X-Asked");
			if (asked != null)
				ex.getResponseHeaders().add("X-Test", asked);
			reply(ex, 200, body);
		});
		m_server.createContext("/post", ex -> {
			String got = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			reply(ex, 201, got.getBytes(StandardCharsets.UTF_8));
		});
		m_server.createContext("/redirect", ex -> {
			ex.getResponseHeaders().add("Location", "/get");
			reply(ex, 302, new byte[0]);
		});
		m_server.createContext("/slow", ex -> {
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			out.write("first".getBytes(StandardCharsets.UTF_8));
			out.flush();
			try
			{
				m_slowRelease.await(10, TimeUnit.SECONDS);
				out.write("second".getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			catch (InterruptedException | IOException e)
			{
				// the client went away
			}
		});
		m_server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		m_server.start();
		m_base = "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	@After
	public void tearDown()
	{
		m_slowRelease.countDown();
		m_server.stop(0);
	}

	@Test
	public void httpGetAndPostDeliverStatusHeadersAndBody() throws Exception
	{
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE);
		client.SetRequestProperty("X-Asked", "yes");
		Recorder get = new Recorder(THttpProgressDecision.HPD_CONTINUE);
		client.IssueHttpGet(m_base + "/get", get, 5000, null, null);
		assertTrue(get.awaitComplete());
		assertFalse(client.IsActive());
		assertEquals(TWfHttpResult.WF_HTTP_OK, get.m_result);
		assertEquals("code 200 " + m_base + "/get", get.m_events.get(0));
		// The server's stack writes the name as X-test; names are not case-sensitive.
		assertTrue(get.m_events.toString(), get.m_events.stream().anyMatch(e -> e.equalsIgnoreCase("header X-Test: yes")));
		assertEquals(BIG_BODY, get.m_body.size());
		assertEquals('a' + (BIG_BODY - 1) % 26, get.m_body.toByteArray()[BIG_BODY - 1]);
		assertEquals(1, get.m_lastParts);
		// Order: the code, then the headers, then the body parts, the last one marked, then complete.
		assertEquals("part last", get.m_events.get(get.m_events.size() - 2));
		assertEquals("complete WF_HTTP_OK", get.m_events.get(get.m_events.size() - 1));

		Recorder post = new Recorder(THttpProgressDecision.HPD_CONTINUE);
		WfHttpClientItf postClient = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE);
		postClient.IssueHttpPost(m_base + "/post", "application/x-www-form-urlencoded", new Supplier("a=1&b=two"), post, 5000, null, null);
		assertTrue(post.awaitComplete());
		assertEquals(TWfHttpResult.WF_HTTP_OK, post.m_result);
		assertTrue(post.m_events.get(0).startsWith("code 201"));
		assertEquals("POST application/x-www-form-urlencoded a=1&b=two", post.m_body.toString("UTF-8"));

		// Nobody listening: the port of a closed server socket refuses the connection.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		Recorder refused = new Recorder(THttpProgressDecision.HPD_CONTINUE);
		WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE)
				.IssueHttpGet("http://127.0.0.1:" + port + "/", refused, 5000, null, null);
		assertTrue(refused.awaitComplete());
		assertEquals(TWfHttpResult.WF_HTTP_CONNECTION_REFUSED, refused.m_result);
		assertEquals(1, refused.m_events.size());
	}

	@Test
	public void redirectFollowedOnlyWhenAsked() throws Exception
	{
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE);
		client.FollowRedirection(false);
		Recorder notFollowed = new Recorder(THttpProgressDecision.HPD_CONTINUE);
		client.IssueHttpGet(m_base + "/redirect", notFollowed, 5000, null, null);
		assertTrue(notFollowed.awaitComplete());
		assertEquals(TWfHttpResult.WF_HTTP_OK, notFollowed.m_result);
		assertEquals("code 302 " + m_base + "/redirect", notFollowed.m_events.get(0));
		assertTrue(notFollowed.m_events.contains("header Location: /get"));
		assertEquals(0, notFollowed.m_body.size());

		client.FollowRedirection(true);
		Recorder followed = new Recorder(THttpProgressDecision.HPD_CONTINUE);
		client.IssueHttpGet(m_base + "/redirect", followed, 5000, null, null);
		assertTrue(followed.awaitComplete());
		assertEquals("redirect " + m_base + "/get", followed.m_events.get(0));
		assertEquals("code 200 " + m_base + "/get", followed.m_events.get(1));
		assertEquals(BIG_BODY, followed.m_body.size());
	}

	@Test
	public void cancelAndHpdCancelStopTheRequest() throws Exception
	{
		// HPD_CANCEL from the receiver: no more parts, and the request completes as an error.
		Recorder stopping = new Recorder(THttpProgressDecision.HPD_CANCEL);
		WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE).IssueHttpGet(m_base + "/get", stopping, 5000, null, null);
		assertTrue(stopping.awaitComplete());
		assertEquals(TWfHttpResult.WF_HTTP_GENERAL_ERROR, stopping.m_result);
		assertEquals(2, stopping.m_events.size());
		assertEquals("complete WF_HTTP_GENERAL_ERROR", stopping.m_events.get(1));

		// Cancel while the body is on its way: nothing more reaches the receiver, not even OnComplete.
		final WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE);
		Recorder cancelled = new Recorder(THttpProgressDecision.HPD_CONTINUE);
		client.IssueHttpGet(m_base + "/slow", cancelled, 5000, null, null);
		assertTrue(client.IsActive());
		// The server holds the rest of the body back; cancel once the return code is in.
		long until = System.currentTimeMillis() + 5000;
		while (cancelled.m_events.isEmpty() && System.currentTimeMillis() < until)
			Thread.sleep(10);
		client.Cancel();
		int seen = cancelled.m_events.size();
		m_slowRelease.countDown();
		assertFalse(cancelled.awaitComplete(1000));
		assertEquals(seen, cancelled.m_events.size());
		assertFalse(client.IsActive());
	}

	@Test
	public void timerFiresOnceAndNotAfterCancel() throws Exception
	{
		final AtomicInteger fired = new AtomicInteger();
		final CountDownLatch firedLatch = new CountDownLatch(1);
		final Thread testThread = Thread.currentThread();
		final List<Boolean> onOtherThread = Collections.synchronizedList(new ArrayList<Boolean>());
		WfTimerObserverItf observer = context -> {
			fired.incrementAndGet();
			onOtherThread.add(Thread.currentThread() != testThread);
			firedLatch.countDown();
		};
		WfTimerItf timer = TimeGlobals.GetFactory().CreateTimer();
		timer.Start(50, observer, null);
		WfTimerItf cancelled = TimeGlobals.GetFactory().CreateTimer();
		final AtomicInteger cancelledFired = new AtomicInteger();
		cancelled.Start(100, context -> cancelledFired.incrementAndGet(), null);
		cancelled.Cancel();

		assertTrue(firedLatch.await(5, TimeUnit.SECONDS));
		Thread.sleep(300);
		assertEquals(1, fired.get());
		assertEquals(Collections.singletonList(Boolean.TRUE), onOtherThread);
		assertEquals(0, cancelledFired.get());
	}

	@Test
	public void sqliteRoundTripWithBoundValues() throws Exception
	{
		File dbFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t.db");
		WfSqliteDbItf db = WfSqliteGlobals.GetFactory().OpenOrCreateWriteable(dbFile.getPath());
		db.ExecSql("CREATE TABLE place (id INTEGER PRIMARY KEY, name TEXT, lat REAL, pid INTEGER)");
		HashMap<WfStringAdapter, WfSqliteValue> row = new HashMap<WfStringAdapter, WfSqliteValue>();
		row.put(WfStringAdapter.Create("name"), WfSqliteValue.CreateText("Joe's '); DROP TABLE place; --"));
		row.put(WfStringAdapter.Create("lat"), WfSqliteValue.CreateReal(32.5));
		row.put(WfStringAdapter.Create("pid"), WfSqliteValue.CreateInteger(7L));
		db.BeginTransaction();
		db.Insert("place", row);
		db.SetTransactionSuccessful();
		db.EndTransaction();

		HashMap<WfStringAdapter, WfSqliteValue> update = new HashMap<WfStringAdapter, WfSqliteValue>();
		update.put(WfStringAdapter.Create("pid"), WfSqliteValue.CreateInteger(8L));
		ArrayList<WfStringAdapter> args = new ArrayList<WfStringAdapter>();
		args.add(WfStringAdapter.Create("Joe's '); DROP TABLE place; --"));
		assertEquals(1, db.DoUpdate("place", update, "name = ?", args));

		ArrayList<WfStringAdapter> columns = new ArrayList<WfStringAdapter>();
		columns.add(WfStringAdapter.Create("name"));
		columns.add(WfStringAdapter.Create("lat"));
		columns.add(WfStringAdapter.Create("pid"));
		WfSqliteCursorItf cursor = db.Query("place", columns, null, null, null, null);
		assertTrue(cursor.MoveToNext());
		assertEquals("Joe's '); DROP TABLE place; --", cursor.GetString(0));
		assertEquals(32.5, cursor.GetFloat64(1), 0.0);
		assertEquals(8L, cursor.GetInt64(2));
		assertFalse(cursor.MoveToNext());
		cursor.Close();

		// A missing column fails the query, as WfFindWifiDb's compatibility check relies on.
		ArrayList<WfStringAdapter> missing = new ArrayList<WfStringAdapter>();
		missing.add(WfStringAdapter.Create("gmt_create_time"));
		boolean threw = false;
		try
		{
			db.Query("place", missing, null, null, null, null).Close();
		}
		catch (RuntimeException e)
		{
			threw = true;
		}
		assertTrue(threw);
		db.Close();
		assertFalse(db.IsOpen());
	}

	@Test
	public void encryptedTextFileRoundTrip() throws Exception
	{
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "realms.bin").getPath();
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		fileMgr.Open();
		WfTextFileWriter writer = WfTextFileWriter.CreateEncrypted(fileMgr);
		writer.Replace(path);
		writer.WriteLine("realm1,user,secret-password");
		writer.WriteLine("");
		writer.WriteLine("ünïcödé");
		writer.Close();
		assertFalse(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1).contains("secret"));

		// A new factory, as after a restart, reads it with the key the app kept.
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		WfTextFileReader reader = WfTextFileReader.CreateEncrypted(FileGlobals.GetFactory().CreateFileMgr());
		reader.Open(path);
		assertEquals("realm1,user,secret-password", reader.ReadLine());
		assertEquals("", reader.ReadLine());
		assertEquals("ünïcödé", reader.ReadLine());
		assertNull(reader.ReadLine());
		reader.Close();

		// Altered data does not decrypt.
		byte[] sealed = WfEncGlobals.GetFactory().Encrypt(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, WfEncGlobals.GetFactory().Decrypt(sealed));
		sealed[sealed.length - 1] ^= 1;
		boolean threw = false;
		try
		{
			WfEncGlobals.GetFactory().Decrypt(sealed);
		}
		catch (IOException e)
		{
			threw = true;
		}
		assertTrue(threw);
		fileMgr.Close();
	}

	// ---- helpers ----

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException
	{
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) >= 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/**
	 * Records the callbacks of one request as lines, and the body.
	 */
	private static class Recorder implements WfHttpDataReceiverItf
	{
		final List<String> m_events = Collections.synchronizedList(new ArrayList<String>());
		final ByteArrayOutputStream m_body = new ByteArrayOutputStream();
		final CountDownLatch m_complete = new CountDownLatch(1);
		final THttpProgressDecision m_decision;
		volatile TWfHttpResult m_result;
		volatile int m_lastParts;

		Recorder(THttpProgressDecision decision)
		{
			m_decision = decision;
		}

		boolean awaitComplete() throws InterruptedException
		{
			return awaitComplete(10000);
		}

		boolean awaitComplete(long ms) throws InterruptedException
		{
			return m_complete.await(ms, TimeUnit.MILLISECONDS);
		}

		@Override
		public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context)
		{
			m_events.add("redirect " + location);
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl, WfUnknownItf context)
		{
			m_events.add("code " + returnCode + " " + actualUrl);
			return m_decision;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context)
		{
			m_events.add("header " + name + ": " + value);
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context)
		{
			synchronized (m_body)
			{
				m_body.write(data, 0, length);
			}
			if (isLast)
				++m_lastParts;
			m_events.add(isLast ? "part last" : "part");
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
		{
			m_result = result;
			m_events.add("complete " + result);
			m_complete.countDown();
		}
	}

	/**
	 * Hands a POST body out in parts of at most the asked size.
	 */
	private static class Supplier implements WfHttpDataSupplierItf
	{
		private final byte[] m_data;
		private int m_index;

		Supplier(String body)
		{
			m_data = body.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public int HttpDataSupplier_GetTotalDataLength()
		{
			return m_data.length;
		}

		@Override
		public int HttpDataSupplier_GetNextDataPart(byte[] buffer, int bufferSize)
		{
			int n = Math.min(bufferSize, m_data.length - m_index);
			System.arraycopy(m_data, m_index, buffer, 0, n);
			m_index += n;
			return n;
		}
	}
}
