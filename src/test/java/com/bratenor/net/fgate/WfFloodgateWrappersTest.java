package com.bratenor.net.fgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.EnumMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetFactoryItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * The floodgate rules of WfNetGlobals.AllocateHttpClient / AllocateSocket and the wrappers in
 * net/fgate: report-only counts the bytes each way under the allocation's connection type and never
 * refuses; the stopping variant refuses to start once the gate is closed in either direction. A small
 * platform factory below plays the OS side; the floodgate is a counting one with gates the test opens
 * and closes.
 */
public class WfFloodgateWrappersTest {
	private PlatformFactory mPlatform;
	private CountingFloodgate mFloodgate;

	@Before
	public void SetUp()
	{
		mPlatform = new PlatformFactory();
		mFloodgate = new CountingFloodgate();
		WfNetGlobals.SetFactory(mPlatform);
		WfNetGlobals.SetFloodgate(mFloodgate);
	}

	@After
	public void TearDown()
	{
		WfNetGlobals.SetFactory(null);
		WfNetGlobals.SetFloodgate(null);
	}

	@Test
	public void reportOnlyClientCountsBothDirectionsUnderAllocationTypeAndNeverRefuses() throws Exception
	{
		mFloodgate.Close(TConnType.CNT_CELL, true, true);
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_ONLY);
		RecordingReceiver receiver = new RecordingReceiver();

		mPlatform.mBodyParts = new int[] {5, 7};
		client.IssueHttpPost("http://127.0.0.1/p", "text/plain", new BodySupplier(10), receiver, 1000, null, null);
		assertEquals(10, mFloodgate.Up(TConnType.CNT_CELL));
		assertEquals(12, mFloodgate.Down(TConnType.CNT_CELL));
		assertEquals(10, mPlatform.mLastClient.mUploaded);
		assertEquals(12, receiver.mBytes);
		assertEquals(TWfHttpResult.WF_HTTP_OK, receiver.mResult);

		// The Ex variant's connType goes to the platform; the count stays under the allocation type.
		client.IssueHttpGetEx("http://127.0.0.1/g", receiver, 1000, TConnType.CNT_WIFI, null, null);
		assertEquals(TConnType.CNT_WIFI, mPlatform.mLastClient.mLastConnType);
		assertEquals(24, mFloodgate.Down(TConnType.CNT_CELL));
		assertEquals(0, mFloodgate.Down(TConnType.CNT_WIFI));
		assertEquals(2, mPlatform.mLastClient.mRequests);
	}

	@Test
	public void stoppingClientRefusesOnceClosedInEitherDirection() throws Exception
	{
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		PlatformClient platform = mPlatform.mLastClient;
		RecordingReceiver receiver = new RecordingReceiver();

		mPlatform.mBodyParts = new int[] {3};
		client.IssueHttpGet("http://127.0.0.1/g", receiver, 1000, null, null);
		assertEquals(3, mFloodgate.Down(TConnType.CNT_CELL));
		assertEquals(1, platform.mRequests);

		// Another connection type's gate does not matter.
		mFloodgate.Close(TConnType.CNT_WIFI, true, true);
		client.IssueHttpGet("http://127.0.0.1/g", receiver, 1000, null, null);
		assertEquals(2, platform.mRequests);

		mFloodgate.Close(TConnType.CNT_CELL, true, false);
		AssertAllRequestsRefused(client, receiver);
		mFloodgate.Close(TConnType.CNT_CELL, false, true);
		AssertAllRequestsRefused(client, receiver);
		assertEquals(2, platform.mRequests);

		mFloodgate.Close(TConnType.CNT_CELL, false, false);
		client.IssueHttpPost("http://127.0.0.1/p", "text/plain", new BodySupplier(4), receiver, 1000, null, null);
		assertEquals(3, platform.mRequests);
		assertEquals(4, mFloodgate.Up(TConnType.CNT_CELL));
	}

	@Test
	public void noFloodgationOrNoFloodgateGivesThePlatformClient()
	{
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_NONE);
		assertSame(mPlatform.mLastClient, client);
		WfNetGlobals.SetFloodgate(null);
		client = WfNetGlobals.AllocateHttpClient(TConnType.CNT_CELL, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		assertSame(mPlatform.mLastClient, client);
		WfSocketItf socket = WfNetGlobals.AllocateSocket(null, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, TConnType.CNT_CELL);
		assertSame(mPlatform.mLastSocket, socket);
	}

	@Test
	public void stoppingSocketRefusesToStartOnceClosedReportOnlyStarts() throws Exception
	{
		SocketObserver observer = new SocketObserver();
		WfSocketItf socket = WfNetGlobals.AllocateSocket(observer, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, TConnType.CNT_WIFI);
		PlatformSocket platform = mPlatform.mLastSocket;

		mFloodgate.Close(TConnType.CNT_WIFI, false, true);
		try
		{
			socket.StartAsynchronously(null);
			fail("started through a closed floodgate");
		}
		catch (WfException e)
		{
			assertFalse(platform.mStarted);
			assertEquals(0, observer.mStarts);
		}

		mFloodgate.Close(TConnType.CNT_WIFI, false, false);
		socket.StartAsynchronously(null);
		assertEquals(1, observer.mStarts);
		assertTrue(socket.Connect(null, 80, 1000));
		assertEquals(80, platform.mPort);
		socket.Close();
		assertTrue(platform.mClosed);

		mFloodgate.Close(TConnType.CNT_WIFI, true, true);
		WfSocketItf reportOnly = WfNetGlobals.AllocateSocket(observer, TFloodgation.FGN_REPORT_ONLY, TConnType.CNT_WIFI);
		reportOnly.StartAsynchronously(null);
		assertEquals(2, observer.mStarts);
	}

	private static void AssertAllRequestsRefused(WfHttpClientItf client, RecordingReceiver receiver) throws WfException
	{
		int refused = 0;
		try { client.IssueHttpGet("http://127.0.0.1/g", receiver, 1000, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.IssueHttpGetEx("http://127.0.0.1/g", receiver, 1000, TConnType.CNT_CELL, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.IssueHttpPost("http://127.0.0.1/p", "text/plain", new BodySupplier(1), receiver, 1000, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.IssueHttpPostEx("http://127.0.0.1/p", "text/plain", new BodySupplier(1), receiver, 1000, TConnType.CNT_CELL, null, null); } catch (WfFloodgateException e) { refused++; }
		try { client.UploadFile("/tmp/none", "http://127.0.0.1/u", 10, receiver); } catch (WfFloodgateException e) { refused++; }
		assertEquals(5, refused);
	}

	/** Floodgate that counts bytes per connection type, with gates set by the test. */
	private static class CountingFloodgate implements WfFloodgateItf {
		private final EnumMap<TConnType, Long> mDown = new EnumMap<TConnType, Long>(TConnType.class);
		private final EnumMap<TConnType, Long> mUp = new EnumMap<TConnType, Long>(TConnType.class);
		private final EnumMap<TConnType, boolean[]> mClosed = new EnumMap<TConnType, boolean[]>(TConnType.class);

		void Close(TConnType connType, boolean download, boolean upload) { mClosed.put(connType, new boolean[] {download, upload}); }
		long Down(TConnType connType) { Long v = mDown.get(connType); return v == null ? 0 : v; }
		long Up(TConnType connType) { Long v = mUp.get(connType); return v == null ? 0 : v; }

		public void OnDownloadedBytes(TConnType connType, long bytes) { mDown.put(connType, Down(connType) + bytes); }
		public void OnUploadedBytes(TConnType connType, long bytes) { mUp.put(connType, Up(connType) + bytes); }
		public boolean IsDownloadClosed(TConnType connType) { return mClosed.containsKey(connType) && mClosed.get(connType)[0]; }
		public boolean IsUploadClosed(TConnType connType) { return mClosed.containsKey(connType) && mClosed.get(connType)[1]; }
		public String GetDebugString() { return "down=" + mDown + " up=" + mUp; }
	}

	/** The OS side: hands out the platform clients and sockets below. */
	private static class PlatformFactory implements WfNetFactoryItf {
		int[] mBodyParts = new int[0];
		PlatformClient mLastClient;
		PlatformSocket mLastSocket;

		public WfHttpClientItf AllocateHttpClient() { mLastClient = new PlatformClient(this); return mLastClient; }
		public WfSocketItf AllocateSocket(WfSocketObserverItf observer) { mLastSocket = new PlatformSocket(observer); return mLastSocket; }
		public WfJsonObjectItf AllocateJsonObject() { return null; }
		public WfJsonObjectItf AllocateJsonObject(String jsonStr) { return null; }
		public WfJsonArrayItf AllocateJsonArray() { return null; }
		public WfJsonArrayItf AllocateJsonArray(String jsonStr) { return null; }
		public WfNameResolverItf AllocateNameResolver() { return null; }
		public WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer) { return null; }
	}

	/** Platform HTTP client: reads the whole POST body, then answers 200 with the factory's body parts. */
	private static class PlatformClient implements WfHttpClientItf {
		private final PlatformFactory mFactory;
		int mRequests = 0;
		int mUploaded = 0;
		TConnType mLastConnType;

		PlatformClient(PlatformFactory factory) { mFactory = factory; }

		public void FollowRedirection(boolean doFollow) { }
		public void SetRequestProperty(String key, String value) { }
		public void AddRequestProperty(String key, String value) { }
		public void IssueHttpGet(String url, WfHttpDataReceiverItf r, int t, WfUnknownItf p, WfUnknownItf c) throws WfException { Answer(url, r, c); }
		public void IssueHttpPost(String url, String type, WfHttpDataSupplierItf s, WfHttpDataReceiverItf r, int t, WfUnknownItf p, WfUnknownItf c) throws WfException { Read(s); Answer(url, r, c); }
		public void IssueHttpGetEx(String url, WfHttpDataReceiverItf r, int t, TConnType ct, WfUnknownItf p, WfUnknownItf c) throws WfException { mLastConnType = ct; Answer(url, r, c); }
		public void IssueHttpPostEx(String url, String type, WfHttpDataSupplierItf s, WfHttpDataReceiverItf r, int t, TConnType ct, WfUnknownItf p, WfUnknownItf c) throws WfException { mLastConnType = ct; Read(s); Answer(url, r, c); }
		public void UploadFile(String filePath, String url, int timeoutSec, WfHttpDataReceiverItf r) throws WfException { Answer(url, r, null); }
		public boolean IsActive() { return false; }
		public void Cancel() { }

		private void Read(WfHttpDataSupplierItf supplier) throws WfException
		{
			byte[] buf = new byte[3];
			int n;
			while ((n = supplier.HttpDataSupplier_GetNextDataPart(buf, buf.length)) > 0)
				mUploaded += n;
		}

		private void Answer(String url, WfHttpDataReceiverItf receiver, WfUnknownItf context)
		{
			mRequests++;
			receiver.HttpDataReceiver_OnReturnCode(200, url, context);
			int[] parts = mFactory.mBodyParts;
			for (int i = 0; i < parts.length; i++)
				receiver.HttpDataReceiver_OnBodyPart(new byte[parts[i]], parts[i], i == parts.length - 1, context);
			receiver.HttpDataReceiver_OnComplete(TWfHttpResult.WF_HTTP_OK, context);
		}
	}

	/** Platform socket: starts its observer at once and connects to anything. */
	private static class PlatformSocket implements WfSocketItf {
		private final WfSocketObserverItf mObserver;
		boolean mStarted = false;
		boolean mClosed = false;
		int mPort = -1;

		PlatformSocket(WfSocketObserverItf observer) { mObserver = observer; }

		public void StartAsynchronously(WfUnknownItf context) { mStarted = true; if (mObserver != null) mObserver.Socket_OnAsynchronousStart(context); }
		public boolean Connect(WfHostAddressItf address, int port, int timeoutMilli) { mPort = port; return true; }
		public int GetLastError() { return 0; }
		public String GetLastErrorString() { return ""; }
		public void Close() { mClosed = true; }
	}

	private static class SocketObserver implements WfSocketObserverItf {
		int mStarts = 0;
		public void Socket_OnAsynchronousStart(WfUnknownItf context) { mStarts++; }
	}

	private static class RecordingReceiver implements WfHttpDataReceiverItf {
		int mBytes = 0;
		TWfHttpResult mResult;
		public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context) { }
		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int code, String url, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) { return THttpProgressDecision.HPD_CONTINUE; }
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context) { mBytes += length; return THttpProgressDecision.HPD_CONTINUE; }
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) { mResult = result; }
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
