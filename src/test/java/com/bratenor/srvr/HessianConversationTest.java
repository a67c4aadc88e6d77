package com.bratenor.srvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenor.engine.platform.AndroidHesFactory;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.stubs.server.HessianServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wefi.cl.LocationReq;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;

/**
 * The engine's Hessian client (WfHesGlobals' factory) against the Hessian server stand-in: the
 * packets of a conversation in ServerTalker's order, and the client's failure, timeout and Cancel.
 */
@RunWith(HessianTestRunner.class)
// The app's own Application class (com.bratenor.wefi.WeFi) is not written yet.
@Config(application = Application.class)
public class HessianConversationTest
{
	private static final byte[] NEAR_BSSID = { 0x00, 0x11, 0x22, 0x33, 0x44, 0x55 };
	private static final byte[] FAR_BSSID = { 0x00, 0x11, 0x22, 0x33, 0x44, 0x66 };

	private HessianServerStandIn mServer;

	@Before
	public void SetUp() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		WfHesGlobals.SetFactory(new AndroidHesFactory());
		mServer = HessianServerStandIn.Start();
		mServer.AddPlace(NEAR_BSSID, "Cafe", 32.0800, 34.7800);
		mServer.AddPlace(FAR_BSSID, "Far away", 31.7700, 35.2100);
	}

	@After
	public void TearDown()
	{
		mServer.Stop();
	}

	@Test
	public void ConversationRegistersConnectsAndGetsNearbyPlaces() throws Exception
	{
		ResAccessV10 access = (ResAccessV10) Call(DefaultUrl(), "accessV10", new ReqAccessV10(), null);
		String url = "http://" + access.getHost() + ":" + access.getPort() + access.getPath();

		ResRegisterV10 register = (ResRegisterV10) Call(url, "registerV10", RegisterRequest("device-1"), null);
		assertEquals(0, register.getStatus());
		assertNotEquals(0, register.getCnc());

		ReqConnectV10 connectReq = new ReqConnectV10();
		connectReq.setCnc(register.getCnc());
		ResConnectV10 connect = (ResConnectV10) Call(url, "connectV10", connectReq, null);
		assertEquals(0, connect.getStatus());
		assertNotNull(connect.getSessionId());
		assertTrue(connect.getCnr() != 0);
		assertEquals(-85, connect.getPcNetwork().getWifiLimit().getMin());

		ReqTopologyV10 topologyReq = new ReqTopologyV10();
		topologyReq.setSessionId(connect.getSessionId());
		LocationReq loc = new LocationReq();
		loc.setLat(32.0810);
		loc.setLongt(34.7810);
		topologyReq.setLoc(loc);
		ResTopologyV10 topology = (ResTopologyV10) Call(url, "topologyV10", topologyReq, null);
		assertEquals(0, topology.getStatus());
		assertEquals(1, topology.getSpots().length);
		assertEquals(NEAR_BSSID[5], topology.getSpots()[0].getBssid()[5]);

		// A device registered before gets its CNC again.
		ResRegisterV10 again = (ResRegisterV10) Call(url, "registerV10", RegisterRequest("device-1"), null);
		assertEquals(register.getCnc(), again.getCnc());
		ResRegisterV10 other = (ResRegisterV10) Call(url, "registerV10", RegisterRequest("device-2"), null);
		assertNotEquals(register.getCnc(), other.getCnc());
	}

	@Test
	public void PacketOfAnExpiredSessionIsRefused() throws Exception
	{
		ReqTopologyV10 topologyReq = new ReqTopologyV10();
		topologyReq.setSessionId("never-opened");
		ResTopologyV10 topology = (ResTopologyV10) Call(DefaultUrl(), "topologyV10", topologyReq, null);
		assertEquals(2, topology.getStatus());
	}

	@Test
	public void ConnectOfAnUnregisteredCncFails() throws Exception
	{
		ReqConnectV10 connectReq = new ReqConnectV10();
		connectReq.setCnc(424242);
		ResConnectV10 connect = (ResConnectV10) Call(DefaultUrl(), "connectV10", connectReq, null);
		assertNotEquals(0, connect.getStatus());
		assertNull(connect.getSessionId());
	}

	@Test
	public void UnreachableServerGivesAnError() throws Exception
	{
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			closedPort = socket.getLocalPort();
		}
		Recorder recorder = new Recorder();
		WfUnknownItf context = new WfUnknownItf() {};
		Send("http://127.0.0.1:" + closedPort + HessianServerStandIn.PATH, "accessV10", recorder, 10000, context);
		assertTrue(recorder.mDone.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_ERROR, recorder.mResult);
		assertNull(recorder.mResponse);
		assertSame(context, recorder.mContext);
	}

	@Test
	public void SilentServerTimesOut() throws Exception
	{
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			Recorder recorder = new Recorder();
			long start = System.currentTimeMillis();
			Send("http://127.0.0.1:" + silent.getLocalPort() + "/", "accessV10", recorder, 500, null);
			Socket accepted = silent.accept();
			assertTrue(recorder.mDone.await(5, TimeUnit.SECONDS));
			accepted.close();
			assertEquals(THesResult.WF_HES_TIMEOUT, recorder.mResult);
			assertTrue(System.currentTimeMillis() - start >= 500);
			assertEquals(1, recorder.mCount);
		}
	}

	@Test
	public void NoCallbackAfterCancel() throws Exception
	{
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			Recorder recorder = new Recorder();
			WfHesClientItf client = Send("http://127.0.0.1:" + silent.getLocalPort() + "/", "accessV10", recorder,
					300, null);
			Socket accepted = silent.accept();
			client.Cancel();
			assertFalse(recorder.mDone.await(1500, TimeUnit.MILLISECONDS));
			accepted.close();
		}
	}

	private String DefaultUrl()
	{
		return "http://" + mServer.GetHost() + ":" + mServer.GetPort() + HessianServerStandIn.PATH;
	}

	private static ReqRegisterV10 RegisterRequest(String subscriberId)
	{
		ReqRegisterV10 req = new ReqRegisterV10();
		req.setSubscriberId(subscriberId);
		return req;
	}

	private static Object Call(String url, String method, Object request, WfUnknownItf context) throws Exception
	{
		Recorder recorder = new Recorder();
		WfHesClientItf client = WfHesGlobals.GetFactory().AllocateHessianClient();
		client.Send(url, method, request, recorder, 10000, null, context);
		assertTrue(recorder.mDone.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_OK, recorder.mResult);
		assertSame(client, recorder.mClient);
		return recorder.mResponse;
	}

	private static WfHesClientItf Send(String url, String method, Recorder recorder, long timeout,
			WfUnknownItf context) throws Exception
	{
		WfHesClientItf client = WfHesGlobals.GetFactory().AllocateHessianClient();
		client.Send(url, method, new ReqAccessV10(), recorder, timeout, null, context);
		return client;
	}

	private static class Recorder implements WfHesResponseHandlerItf
	{
		final CountDownLatch mDone = new CountDownLatch(1);
		volatile WfHesClientItf mClient;
		volatile THesResult mResult;
		volatile Object mResponse;
		volatile WfUnknownItf mContext;
		volatile int mCount;

		@Override
		public void OnHessianResponse(WfHesClientItf client, THesResult result, Object response, WfUnknownItf context)
		{
			mClient = client;
			mResult = result;
			mResponse = response;
			mContext = context;
			mCount++;
			mDone.countDown();
		}
	}
}
