package com.bratenor.stubs.findwifi;

import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfTileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for the find-Wi-Fi server (find/online/WfFindWifiOnline, the community cache's
 * find-Wi-Fi files). It listens on 127.0.0.1 on a free port and holds a list of places:
 * <ul>
 * <li>POST / with the form body id=105&amp;json=... (search) or id=106&amp;json=... (count) answers
 * {"reqType":1|2,"resType":...} with the places inside the request's circle (latitude, longitude,
 * searchRadius in meters) that pass its filters (country, state, city, street, zipCode, category,
 * locationType, includeEnc, includeCaptive, ssidList, fromGmtTime, toGmtTime), nearest first and at
 * most maxResults of them; resType 5 with "search" or "findWifiCount", 1 when nothing matches, and
 * 2 (illegal search) for a request that names no area (neither a location with a positive radius
 * nor a country) or a location outside the world.</li>
 * <li>GET /pids/FW_&lt;pid&gt;.bin serves the cache file of the zoom-9 tile pid with the places in
 * it, and GET /pids/FW_TWC.bin the world file with all places, in the format
 * cache/findwifi/WfFindWifiFileReader reads.</li>
 * </ul>
 * SetHttpStatus makes it answer every request with another HTTP status, as a failing server does.
 */
public class FindWifiServerStub
{
	private static final int ZOOM_LEVEL = 9;

	/**
	 * A place the stand-in holds; the ints are the wire values of TEncMode, TCategory and
	 * TLocationType.
	 */
	public static class Place
	{
		public final String mSsid;
		public final int mEncType;
		public final int mCategory;
		public final boolean mCaptive;
		public final String mName;
		public final double mLatitude;
		public final double mLongitude;
		public final int mLocationType;
		public final String mCountry;
		public final String mState;
		public final String mCity;
		public final String mStreet;
		public final String mZipCode;
		public final long mCreateTime;

		public Place(String ssid, int encType, int category, boolean captive, String name, double latitude,
				double longitude, int locationType, String country, String state, String city, String street,
				String zipCode, long createTime)
		{
			mSsid = ssid;
			mEncType = encType;
			mCategory = category;
			mCaptive = captive;
			mName = name;
			mLatitude = latitude;
			mLongitude = longitude;
			mLocationType = locationType;
			mCountry = country;
			mState = state;
			mCity = city;
			mStreet = street;
			mZipCode = zipCode;
			mCreateTime = createTime;
		}
	}

	private final HttpServer mServer;
	private final ArrayList<Place> mPlaces = new ArrayList<Place>();
	private final long mServerTimeStamp = System.currentTimeMillis();
	private volatile int mHttpStatus = 200;

	public static FindWifiServerStub Start() throws IOException
	{
		FindWifiServerStub self = new FindWifiServerStub();
		self.mServer.start();
		return self;
	}

	private FindWifiServerStub() throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::Handle);
	}

	public void Stop()
	{
		mServer.stop(0);
	}

	/**
	 * The address to set as the find-Wi-Fi url (/wefi/general/findwifi, key url).
	 */
	public String Url()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/**
	 * The address of a cache file, e.g. FW_12345.bin.
	 */
	public String FileUrl(String fileName)
	{
		return Url() + "pids/" + fileName;
	}

	public synchronized void AddPlace(Place place)
	{
		mPlaces.add(place);
	}

	public synchronized void ClearPlaces()
	{
		mPlaces.clear();
	}

	public void SetHttpStatus(int status)
	{
		mHttpStatus = status;
	}

	private void Handle(HttpExchange ex) throws IOException
	{
		try
		{
			byte[] body;
			int status = mHttpStatus;
			String type = "application/json";
			String path = ex.getRequestURI().getPath();
			if (status != 200)
			{
				body = ("status " + status).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
			else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/pids/FW_") && path.endsWith(".bin"))
			{
				String pid = path.substring("/pids/FW_".length(), path.length() - ".bin".length());
				body = CacheFile(pid);
				if (body == null)
					status = 404;
				type = "application/octet-stream";
			}
			else if ("POST".equals(ex.getRequestMethod()))
			{
				body = Answer(ReadAll(ex.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
			}
			else
			{
				status = 404;
				body = new byte[0];
			}
			if (body == null)
				body = new byte[0];
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0)
			{
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		}
		catch (Exception e)
		{
			ex.sendResponseHeaders(500, -1);
		}
		finally
		{
			ex.close();
		}
	}

	private static String ReadAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private JSONObject Answer(String form) throws Exception
	{
		String id = null;
		String json = null;
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String name = pair.substring(0, eq);
			String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (name.equals("id"))
				id = value;
			else if (name.equals("json"))
				json = value;
		}
		boolean count = "106".equals(id);
		JSONObject reply = new JSONObject();
		reply.put("reqType", count ? 2 : 1);
		JSONObject req = new JSONObject(json);
		boolean hasLocation = req.has("latitude") && req.has("longitude") && req.optDouble("searchRadius", 0) > 0;
		boolean outsideWorld = hasLocation
				&& (Math.abs(req.getDouble("latitude")) > 90 || Math.abs(req.getDouble("longitude")) > 180);
		if (!("105".equals(id) || count) || (!hasLocation && !req.has("country")) || outsideWorld)
		{
			reply.put("resType", 2);
			return reply;
		}
		ArrayList<Place> found = new ArrayList<Place>();
		final ArrayList<Double> distances = new ArrayList<Double>();
		synchronized (this)
		{
			for (Place p : mPlaces)
			{
				double d = hasLocation
						? WfEarthUtils.DistanceInMeters(req.getDouble("latitude"), req.getDouble("longitude"), p.mLatitude, p.mLongitude)
						: 0;
				if (Matches(p, req, hasLocation, d))
				{
					found.add(p);
					distances.add(d);
				}
			}
		}
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); ++i)
			order.add(i);
		Collections.sort(order, Comparator.comparingDouble(distances::get));
		if (found.isEmpty())
		{
			reply.put("resType", 1);
			return reply;
		}
		reply.put("resType", 5);
		if (count)
		{
			reply.put("findWifiCount", found.size());
			return reply;
		}
		int max = req.optInt("maxResults", 300);
		JSONArray arr = new JSONArray();
		for (int i = 0; i < order.size() && i < max; ++i)
		{
			Place p = found.get(order.get(i));
			JSONObject o = new JSONObject();
			o.put("ssid", p.mSsid);
			o.put("latitude", p.mLatitude);
			o.put("longitude", p.mLongitude);
			o.put("country", p.mCountry);
			o.put("state", p.mState);
			o.put("city", p.mCity);
			o.put("street", p.mStreet);
			o.put("zipCode", p.mZipCode);
			o.put("apName", p.mName);
			o.put("encType", p.mEncType);
			o.put("category", p.mCategory);
			o.put("locationType", p.mLocationType);
			o.put("captive", p.mCaptive);
			o.put("distance", distances.get(order.get(i)).doubleValue());
			o.put("gmtCreateTime", p.mCreateTime);
			arr.put(o);
		}
		reply.put("search", arr);
		return reply;
	}

	private static boolean Matches(Place p, JSONObject req, boolean hasLocation, double distance) throws Exception
	{
		if (hasLocation && distance > req.getDouble("searchRadius"))
			return false;
		if (!SameText(req, "country", p.mCountry) || !SameText(req, "state", p.mState) || !SameText(req, "city", p.mCity)
				|| !SameText(req, "street", p.mStreet) || !SameText(req, "zipCode", p.mZipCode))
			return false;
		if (req.optBoolean("categoryRelevant") && req.getInt("category") != p.mCategory)
			return false;
		if (req.optBoolean("locationTypeRelevant") && req.getInt("locationType") != p.mLocationType)
			return false;
		// encType 0 is unknown, 1 is open
		if (!req.optBoolean("includeEnc", true) && p.mEncType > 1)
			return false;
		if (!req.optBoolean("includeCaptive", true) && p.mCaptive)
			return false;
		JSONArray ssids = req.optJSONArray("ssidList");
		if (ssids != null)
		{
			boolean any = false;
			for (int i = 0; i < ssids.length(); ++i)
				any |= ssids.getString(i).equals(p.mSsid);
			if (!any)
				return false;
		}
		if (req.has("fromGmtTime") && p.mCreateTime < req.getLong("fromGmtTime"))
			return false;
		if (req.has("toGmtTime") && p.mCreateTime > req.getLong("toGmtTime"))
			return false;
		return true;
	}

	private static boolean SameText(JSONObject req, String name, String value) throws Exception
	{
		return !req.has(name) || (value != null && req.getString(name).equalsIgnoreCase(value));
	}

	/**
	 * The cache file of a pid ("TWC" for the world file); null for a pid that is not a number.
	 */
	private synchronized byte[] CacheFile(String pid) throws IOException
	{
		ArrayList<Place> places = new ArrayList<Place>();
		if (pid.equals("TWC"))
		{
			places.addAll(mPlaces);
		}
		else
		{
			int wanted;
			try
			{
				wanted = Integer.parseInt(pid);
			}
			catch (NumberFormatException e)
			{
				return null;
			}
			for (Place p : mPlaces)
			{
				if (WfTileUtils.CalculatePid(p.mLatitude, p.mLongitude, ZOOM_LEVEL) == wanted)
					places.add(p);
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(0); // not yet in the client's central database
		out.writeLong(mServerTimeStamp);
		out.writeInt(places.size());
		for (Place p : places)
		{
			WriteUtf8(out, p.mSsid);
			out.writeInt(p.mEncType);
			out.writeInt(p.mCategory);
			out.writeByte(p.mCaptive ? 1 : 0);
			WriteUtf8(out, p.mName);
			out.writeLong(Double.doubleToLongBits(p.mLatitude));
			out.writeLong(Double.doubleToLongBits(p.mLongitude));
			out.writeInt(p.mLocationType);
			WriteUtf8(out, p.mCountry);
			WriteUtf8(out, p.mState);
			WriteUtf8(out, p.mCity);
			WriteUtf8(out, p.mStreet);
			WriteUtf8(out, p.mZipCode);
			out.writeLong(p.mCreateTime);
		}
		out.flush();
		return buf.toByteArray();
	}

	private static void WriteUtf8(DataOutputStream out, String s) throws IOException
	{
		if (s == null)
		{
			out.writeInt(-1);
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}
}
