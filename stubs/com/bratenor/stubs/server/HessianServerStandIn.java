package com.bratenor.stubs.server;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import wefi.cl.MobileNetwork;
import wefi.cl.PcNetwork;
import wefi.cl.ReqAccessV10;
import wefi.cl.BaseSession;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.RssiLimit;
import wefi.cl.TopologySpot;
import wefi.cl.Update;
import wefi.cl.VerSite;

/**
 * Stands in for the product's Hessian server, which srvr/ServerTalker talks to (config
 * /wefi/general/default_server): com.sun.net.httpserver on 127.0.0.1 at a free port, path
 * /remoting/HessianService, where com.caucho's HessianSkeleton calls HessianServiceItf.
 * <ul>
 * <li>ACCESS answers the host (127.0.0.1 unless SetAccessHost), port and path of this server for
 * the rest of the talk;</li>
 * <li>REGISTER gives a new CNC to a subscriber id it does not know and the same one to one it knows;</li>
 * <li>CONNECT, for a CNC it gave, opens a session and answers a new CNR with the network settings
 * (RSSI limits, topology interval, traffic reduction limits), its own verification site
 * (VERIFY_PATH, which answers VERIFICATION_BODY), its own bandwidth URL (BANDWIDTH_PATH, which
 * answers BANDWIDTH_BYTES bytes) and the dormant suspension time it is set to
 * (SetDormantSuspensionTime, none by default);</li>
 * <li>BEHAVIOR stores the report and the sessions it gets, each session once (by its connection
 * id); TOPOLOGY answers the places it holds within
 * NEAR_METERS of the location sent, the nearest first, and the URLs of the community cache files
 * it holds (AddCacheFile), which it serves at FILES_PATH. Both need an open session (status 2
 * otherwise).</li>
 * <li>once set to (OfferVersion), CONNECT also offers a new version, whose file it serves at
 * UPDATE_PATH.</li>
 * </ul>
 */
public class HessianServerStandIn implements HessianServiceItf
{
	public static final String PATH = "/remoting/HessianService";
	/** Where the community cache files are served, by name. */
	public static final String FILES_PATH = "/cache/";
	/** Where the file of the version offered is served. */
	public static final String UPDATE_PATH = "/update/";
	/** Places up to this far from the location sent are in the TOPOLOGY answer. */
	public static final double NEAR_METERS = 5000;
	public static final String VERIFY_PATH = "/verify.html";
	public static final String VERIFICATION_BODY = "stand-in verification";
	public static final String BANDWIDTH_PATH = "/bandwidth";
	public static final int BANDWIDTH_BYTES = 256 * 1024;

	private static final byte STATUS_OK = 0;
	private static final byte STATUS_UNKNOWN_CLIENT = 1;
	private static final byte STATUS_SESSION_EXPIRED = 2;

	private final HttpServer m_server;
	private final HessianSkeleton m_skeleton;

	private String m_accessHost = "127.0.0.1";
	private int m_nextCnc = 1000;
	private long m_nextCnr = 1;
	private final Map<String, Integer> m_devices = new HashMap<String, Integer>();
	private final Set<String> m_sessions = new HashSet<String>();
	private final List<byte[]> m_reports = new ArrayList<byte[]>();
	/** The sessions BEHAVIOR stored, by connection id: a session sent again is stored once. */
	private final Map<Long, BaseSession> m_behaviorSessions = new java.util.LinkedHashMap<Long, BaseSession>();
	private final Map<String, byte[]> m_cacheFiles = new java.util.LinkedHashMap<String, byte[]>();
	private final List<TopologySpot> m_places = new ArrayList<TopologySpot>();
	private final List<String> m_calls = new ArrayList<String>();
	private Update m_update;
	private byte[] m_updateFile;
	/** The location of each TOPOLOGY request that had one: latitude, longitude. */
	private final List<double[]> m_topologyLocations = new ArrayList<double[]>();

	/** CONNECT settings. */
	private int m_rssiMin = -85;
	private int m_rssiMax = -45;
	private int m_topologyIntervalMilli = 30 * 60 * 1000;
	private int m_maxTopologySpots = 50;
	private long m_dormantSuspensionMilli = 0;

	public static HessianServerStandIn Start() throws IOException
	{
		HessianServerStandIn self = new HessianServerStandIn();
		self.m_server.start();
		return self;
	}

	private HessianServerStandIn() throws IOException
	{
		m_skeleton = new HessianSkeleton(this, HessianServiceItf.class);
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		m_server.createContext(PATH, this::handle);
		m_server.createContext(FILES_PATH, this::serveFile);
		m_server.createContext(UPDATE_PATH, this::serveUpdate);
		m_server.createContext(VERIFY_PATH, exchange -> serveBytes(exchange, VERIFICATION_BODY.getBytes(StandardCharsets.UTF_8)));
		m_server.createContext(BANDWIDTH_PATH, exchange -> serveBytes(exchange, new byte[BANDWIDTH_BYTES]));
	}

	public void Stop()
	{
		m_server.stop(0);
	}

	public String GetHost()
	{
		return "127.0.0.1";
	}

	public int GetPort()
	{
		return m_server.getAddress().getPort();
	}

	/** The host ACCESS answers (the port and path stay this server's). */
	public synchronized void SetAccessHost(String host)
	{
		m_accessHost = host;
	}

	/** The dormant suspension time (ms) CONNECT answers from now on; 0 for none. */
	public synchronized void SetDormantSuspensionTime(long milli)
	{
		m_dormantSuspensionMilli = milli;
	}

	/** The base of this server's own URLs, "http://127.0.0.1:port". */
	public String BaseUrl()
	{
		return "http://" + GetHost() + ":" + GetPort();
	}

	/** Answers the content, or 404 when it is null. */
	private void serveBytes(HttpExchange exchange, byte[] content) throws IOException
	{
		exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			if (content != null)
				out.write(content);
		}
	}

	public synchronized void AddPlace(byte[] bssid, String ssid, double lat, double longt)
	{
		TopologySpot spot = new TopologySpot();
		spot.setBssid(bssid);
		spot.setSsid(ssid.getBytes(StandardCharsets.UTF_8));
		spot.setLat(lat);
		spot.setLongt(longt);
		m_places.add(spot);
	}

	/** A community cache file that TOPOLOGY names from now on. */
	public synchronized void AddCacheFile(String name, byte[] content)
	{
		m_cacheFiles.put(name, content);
	}

	/** The reports BEHAVIOR stored, oldest first. */
	public synchronized List<byte[]> GetReports()
	{
		return new ArrayList<byte[]>(m_reports);
	}

	/**
	 * From now on CONNECT offers this version, with the given md5, and its file is served at
	 * UPDATE_PATH.
	 */
	public synchronized void OfferVersion(String version, byte[] file, String md5)
	{
		m_update = new Update();
		m_update.setVersion(version);
		m_update.setSize(file.length);
		m_update.setMd5(md5);
		m_update.setUrl(BaseUrl() + UPDATE_PATH + version + ".apk");
		m_updateFile = file;
	}

	private void serveUpdate(HttpExchange exchange) throws IOException
	{
		byte[] content;
		synchronized (this)
		{
			m_calls.add("GET " + exchange.getRequestURI().getPath());
			content = m_update != null && m_update.getUrl().endsWith(exchange.getRequestURI().getPath()) ? m_updateFile
					: null;
		}
		serveBytes(exchange, content);
	}

	private void serveFile(HttpExchange exchange) throws IOException
	{
		byte[] content;
		synchronized (this)
		{
			m_calls.add("GET " + exchange.getRequestURI().getPath());
			content = m_cacheFiles.get(exchange.getRequestURI().getPath().substring(FILES_PATH.length()));
		}
		serveBytes(exchange, content);
	}

	/** The sessions BEHAVIOR stored, oldest first. */
	public synchronized List<BaseSession> GetSessions()
	{
		return new ArrayList<BaseSession>(m_behaviorSessions.values());
	}

	/** The methods called so far, in order. */
	public synchronized List<String> GetCalls()
	{
		return new ArrayList<String>(m_calls);
	}

	/** The locations the TOPOLOGY requests carried, in order. */
	public synchronized List<double[]> GetTopologyLocations()
	{
		return new ArrayList<double[]>(m_topologyLocations);
	}

	/** Forgets the open sessions, as the server does when they expire. */
	public synchronized void ExpireSessions()
	{
		m_sessions.clear();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int status = 200;
		try (InputStream in = exchange.getRequestBody())
		{
			if (!"POST".equals(exchange.getRequestMethod()))
				status = 405;
			else
				m_skeleton.invoke(in, reply);
		}
		catch (Exception e)
		{
			status = 500;
			reply.reset();
		}
		exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
		exchange.sendResponseHeaders(status, reply.size() > 0 ? reply.size() : -1);
		try (OutputStream out = exchange.getResponseBody())
		{
			reply.writeTo(out);
		}
	}

	@Override
	public synchronized ResAccessV10 accessV10(ReqAccessV10 request)
	{
		m_calls.add("accessV10");
		ResAccessV10 res = new ResAccessV10();
		res.setHost(m_accessHost);
		res.setPort(GetPort());
		res.setEncryptedPort(0);
		res.setPath(PATH);
		res.setDelay(0);
		return res;
	}

	@Override
	public synchronized ResRegisterV10 registerV10(ReqRegisterV10 request)
	{
		m_calls.add("registerV10");
		ResRegisterV10 res = new ResRegisterV10();
		String subscriber = request.getSubscriberId();
		if (subscriber == null || subscriber.length() == 0)
		{
			res.setStatus(STATUS_UNKNOWN_CLIENT);
			return res;
		}
		Integer cnc = m_devices.get(subscriber);
		if (cnc == null)
		{
			cnc = m_nextCnc++;
			m_devices.put(subscriber, cnc);
		}
		res.setStatus(STATUS_OK);
		res.setCnc(cnc);
		res.setServerId("stand-in");
		return res;
	}

	@Override
	public synchronized ResConnectV10 connectV10(ReqConnectV10 request)
	{
		m_calls.add("connectV10");
		ResConnectV10 res = new ResConnectV10();
		if (!m_devices.containsValue((int) request.getCnc()))
		{
			res.setStatus(STATUS_UNKNOWN_CLIENT);
			res.setDescription("Unknown client " + request.getCnc());
			return res;
		}
		String session = UUID.randomUUID().toString();
		m_sessions.add(session);
		res.setSessionId(session);
		res.setStatus(STATUS_OK);
		res.setCnr(m_nextCnr++);
		res.setUpdate(m_update);

		RssiLimit wifiLimit = new RssiLimit();
		wifiLimit.setMin(m_rssiMin);
		wifiLimit.setMax(m_rssiMax);
		PcNetwork network = new PcNetwork();
		network.setMaxTopologySpots(m_maxTopologySpots);
		network.setTopologyInterval(m_topologyIntervalMilli);
		network.setWifiLimit(wifiLimit);
		res.setPcNetwork(network);

		MobileNetwork mobile = new MobileNetwork();
		mobile.setBwLimitCell(500000);
		mobile.setPacketLimitCell(20);
		mobile.setCacheFilesLimitCell(5);
		mobile.setBwLimitWiFi(5000000);
		mobile.setPacketLimitWiFi(200);
		mobile.setCacheFilesLimitWiFi(50);
		mobile.setBwIntervalOnCell(24 * 3600);
		mobile.setBwIntervalOnAp(3600);
		res.setMobileNetwork(mobile);

		VerSite site = new VerSite();
		site.setName("stand-in");
		site.setUrl(BaseUrl() + VERIFY_PATH);
		site.setBody(VERIFICATION_BODY);
		res.setVerSite(new VerSite[] { site });
		res.setBwUrl(BaseUrl() + BANDWIDTH_PATH);
		res.setDormantSuspensionTime(m_dormantSuspensionMilli);
		return res;
	}

	@Override
	public synchronized ResBehaviorV10 behaviorV10(ReqBehaviorV10 request)
	{
		m_calls.add("behaviorV10");
		ResBehaviorV10 res = new ResBehaviorV10();
		if (!m_sessions.contains(request.getSessionId()))
		{
			res.setStatus(STATUS_SESSION_EXPIRED);
			return res;
		}
		m_reports.add(request.getReport() != null ? request.getReport() : new byte[0]);
		for (BaseSession session : request.getSessions() != null ? request.getSessions() : new BaseSession[0])
			m_behaviorSessions.put(session.getConnectionId(), session);
		res.setStatus(STATUS_OK);
		return res;
	}

	@Override
	public synchronized ResTopologyV10 topologyV10(ReqTopologyV10 request)
	{
		m_calls.add("topologyV10");
		ResTopologyV10 res = new ResTopologyV10();
		if (!m_sessions.contains(request.getSessionId()))
		{
			res.setStatus(STATUS_SESSION_EXPIRED);
			return res;
		}
		res.setStatus(STATUS_OK);
		ArrayList<TopologySpot> near = new ArrayList<TopologySpot>();
		if (request.getLoc() != null)
		{
			final double lat = request.getLoc().getLat();
			final double longt = request.getLoc().getLongt();
			m_topologyLocations.add(new double[] { lat, longt });
			for (TopologySpot spot : m_places)
			{
				if (Distance(lat, longt, spot.getLat(), spot.getLongt()) <= NEAR_METERS)
					near.add(spot);
			}
			Collections.sort(near, Comparator.comparingDouble(s -> Distance(lat, longt, s.getLat(), s.getLongt())));
			if (near.size() > m_maxTopologySpots)
				near.subList(m_maxTopologySpots, near.size()).clear();
		}
		res.setSpots(near.toArray(new TopologySpot[near.size()]));
		ArrayList<String> files = new ArrayList<String>();
		for (String name : m_cacheFiles.keySet())
			files.add("http://" + GetHost() + ":" + GetPort() + FILES_PATH + name);
		res.setFiles(files.toArray(new String[files.size()]));
		return res;
	}

	// Great-circle distance in meters.
	private static double Distance(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
