package com.bratenor.net.fgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bratenor.conf.WfConfig;
import com.bratenor.core.net.WfFloodgate;
import com.bratenor.engine.platform.AndroidNetFactory;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;
import com.sun.net.httpserver.HttpServer;

/**
 * The floodgate rules of WfNetGlobals.AllocateHttpClient / AllocateSocket and the wrappers in
 * net/fgate: report-only counts the bytes each way under the allocation's connection type and never
 * refuses; the stopping variant refuses to start once the gate is closed in either direction. The
 * engine's platform factories talk to a local HTTP server; the floodgate is the core's WfFloodgate,
 * closed and opened through its limits in config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfFloodgateWrappersTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private HttpServer mServer;
	private String mBase;
	private final AtomicInteger mRequests = new AtomicInteger();
	private final AtomicInteger mUploaded = new AtomicInteger();
	private WfConfig mConfig;
	private WfFloodgate mFloodgate;

	@Before
	public void SetUp() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		// Reads the whole request body, then answers 200 with as many bytes as the path's number.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", ex -> {
			mRequests.incrementAndGet();
			mUploaded.addAndGet(ex.getRequestBody().readAllBytes().length);
			byte[] body = new byte[Integer.parseInt(ex.getRequestURI().getPath().substring(1))];
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		String root = mFolder.getRoot().getPath();
		mConfig = WfConfig.Create(null, root);
		mFloodgate = WfFloodgate.Create(root, mConfig, null);
		WfNetGlobals.SetFloodgate(mFloodgate);
	}

	@After
	public void TearDown()
	{
		mServer.stop(0);
		WfNetGlobals.SetFloodgate(null);
	}

	@Test
	public void reportOnlyClientCountsBothDirectionsUnderAllocationTypeAndNeverRefuses() throws Exception
	{
		mFloodgate.OnDownloadedBytes(TConnType.CNT_CELL, 2);
		mFloodgate.OnUploadedBytes(TConnType.CNT_CELL, 2);
		Close("cell", true, true);
		assertTrue(mFloodgate.IsDownloadClosed(TConnType.CNT_CELL) && mFloodgate.IsUploadClosed(TConnType.CNT_CELL));
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_ONLY);
		RecordingReceiver receiver = new RecordingReceiver();

		client.IssueHttpPost(mBase + "12", "text/plain", new BodySupplier(10), receiver, 5000, null, null);
		receiver.Await();
		assertEquals(2 + 10, Count("cell", "up"));
		assertEquals(2 + 12, Count("cell", "down"));
		assertEquals(10, mUploaded.get());
		assertEquals(12, receiver.mBytes);
		assertEquals(TWfHttpResult.WF_HTTP_OK, receiver.mResult);

		// The Ex variant names another connection type; the count stays under the allocation type.
		client.IssueHttpGetEx(mBase + "12", receiver, 5000, TConnType.CNT_WIFI, null, null);
		receiver.Await();
		assertEquals(2 + 24, Count("cell", "down"));
		assertEquals(0, Count("wifi", "down"));
		assertEquals(2, mRequests.get());
	}

	@Test
	public void stoppingClientRefusesOnceClosedInEitherDirection() throws Exception
	{
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		RecordingReceiver receiver = new RecordingReceiver();

		client.IssueHttpGet(mBase + "3", receiver, 5000, null, null);
		receiver.Await();
		assertEquals(3, Count("cell", "down"));
		assertEquals(1, mRequests.get());

		// Another connection type's gate does not matter.
		mFloodgate.OnDownloadedBytes(TConnType.CNT_WIFI, 2);
		mFloodgate.OnUploadedBytes(TConnType.CNT_WIFI, 2);
		Close("wifi", true, true);
		client.IssueHttpGet(mBase + "3", receiver, 5000, null, null);
		receiver.Await();
		assertEquals(2, mRequests.get());

		mFloodgate.OnUploadedBytes(TConnType.CNT_CELL, 2);
		Close("cell", true, false);
		AssertAllRequestsRefused(client, receiver);
		Close("cell", false, true);
		AssertAllRequestsRefused(client, receiver);
		assertEquals(2, mRequests.get());

		Close("cell", false, false);
		client.IssueHttpPost(mBase + "0", "text/plain", new BodySupplier(4), receiver, 5000, null, null);
		receiver.Await();
		assertEquals(3, mRequests.get());
		assertEquals(2 + 4, Count("cell", "up"));
	}

	@Test
	public void noFloodgationOrNoFloodgateGivesThePlatformClient()
	{
		AndroidNetFactory platform = new AndroidNetFactory();
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_NONE);
		assertSame(platform.AllocateHttpClient().getClass(), client.getClass());
		WfNetGlobals.SetFloodgate(null);
		client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		assertSame(platform.AllocateHttpClient().getClass(), client.getClass());
		WfSocketItf socket = WfNetGlobals.AllocateSocket(null, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, TConnType.CNT_CELL);
		assertSame(platform.AllocateSocket(null).getClass(), socket.getClass());
	}

	@Test
	public void stoppingSocketRefusesToStartOnceClosedReportOnlyStarts() throws Exception
	{
		mFloodgate.OnDownloadedBytes(TConnType.CNT_WIFI, 2);
		mFloodgate.OnUploadedBytes(TConnType.CNT_WIFI, 2);
		SocketObserver observer = new SocketObserver();
		WfSocketItf socket = WfNetGlobals.AllocateSocket(observer, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, TConnType.CNT_WIFI);

		Close("wifi", false, true);
		try
		{
			socket.StartAsynchronously(null);
			fail("started through a closed floodgate");
		}
		catch (WfException e)
		{
			assertFalse(observer.mStarts.tryAcquire(300, TimeUnit.MILLISECONDS));
		}

		Close("wifi", false, false);
		socket.StartAsynchronously(null);
		assertTrue(observer.mStarts.tryAcquire(5, TimeUnit.SECONDS));
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			assertTrue(socket.Connect(WfNetGlobals.AllocateNameResolver().GetHostAddressByName("127.0.0.1"), listener.getLocalPort(), 1000));
			try (Socket peer = listener.accept())
			{
				socket.Close();
				peer.setSoTimeout(5000);
				assertEquals(-1, peer.getInputStream().read());
			}
		}

		Close("wifi", true, true);
		WfSocketItf reportOnly = WfNetGlobals.AllocateSocket(observer, TFloodgation.FGN_REPORT_ONLY, TConnType.CNT_WIFI);
		reportOnly.StartAsynchronously(null);
		assertTrue(observer.mStarts.tryAcquire(5, TimeUnit.SECONDS));
	}

	/**
	 * Sets the type's limits ("cell", "wifi") one byte under its counts in the directions to close, and no
	 * limit in the others.
	 */
	private void Close(String type, boolean download, boolean upload) throws WfException
	{
		mConfig.SetInt64(WfFloodgate.CONFIG_PATH + "/" + type, WfFloodgate.DOWNLOAD_LIMIT, download ? Count(type, "down") - 1 : 0);
		mConfig.SetInt64(WfFloodgate.CONFIG_PATH + "/" + type, WfFloodgate.UPLOAD_LIMIT, upload ? Count(type, "up") - 1 : 0);
	}

	/** The floodgate's count of the type, "down" or "up", read from its debug string. */
	private long Count(String type, String direction)
	{
		Matcher m = Pattern.compile(" " + type + " down=(?<down>\\d+)/-?\\d+ up=(?<up>\\d+)/").matcher(mFloodgate.GetDebugString());
		return m.find() ? Long.parseLong(m.group(direction)) : 0;
	}

	private void AssertAllRequestsRefused(WfHttpClientItf client, RecordingReceiver receiver) throws WfException
	{
		int refused = 0;
		try { client.IssueHttpGet(mBase + "1", receiver, 1000, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.IssueHttpGetEx(mBase + "1", receiver, 1000, TConnType.CNT_CELL, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.IssueHttpPost(mBase + "1", "text/plain", new BodySupplier(1), receiver, 1000, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.IssueHttpPostEx(mBase + "1", "text/plain", new BodySupplier(1), receiver, 1000, TConnType.CNT_CELL, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.UploadFile("/tmp/none", mBase + "1", 10, receiver); } catch (WfFloodgateException e) { refused++; }
		assertEquals(5, refused);
	}

	private static class SocketObserver implements WfSocketObserverItf {
		final Semaphore mStarts = new Semaphore(0);
		public void Socket_OnAsynchronousStart(WfUnknownItf context) { mStarts.release(); }
	}

	private static class RecordingReceiver implements WfHttpDataReceiverItf {
		volatile int mBytes = 0;
		volatile TWfHttpResult mResult;
		private final Semaphore mComplete = new Semaphore(0);
		void Await() throws InterruptedException { assertTrue(mComplete.tryAcquire(10, TimeUnit.SECONDS)); }
		public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context) { }
		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int code, String url, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context) { mBytes += length; return THttpProgressDecision.HPD_CONTINUE; }
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) { mResult = result; mComplete.release(); }
	}

	/** POST body of a given length, handed out in parts. */
	private static class BodySupplier implements WfHttpDataSupplierItf {
		private final int mLength;
		private int mSent = 0;
		BodySupplier(int length) { mLength = length; }
		public int HttpDataSupplier_GetTotalDataLength() { return mLength; }
		public int HttpDataSupplier_GetNextDataPart(byte[] buffer, int size) { int n = Math.min(size, mLength - mSent); mSent += n; return n; }
	}
}
