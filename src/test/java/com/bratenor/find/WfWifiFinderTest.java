package com.bratenor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.core.impl.DefaultCacheConfig;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.stubs.findwifi.FindWifiServerStub;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.loc.WfVicinity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Find Wi-Fi through WfWifiFinder as the core creates it, offline over cache files loaded into
 * the central SQLite database, online against the find-Wi-Fi stand-in, and hybrid.
 */
// The app's own Application class (com.bratenor.wefi.WeFi) is not in the compile set yet.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WfWifiFinderTest
{
	// Tel Aviv; the places lie 1 km, 3 km and 20 km north of it.
	private static final double LAT = 32.08;
	private static final double LON = 34.78;
	private static final double KM_LAT = 1 / 111.195;

	// WfFindWifiOnline keeps the url it first read, so all tests share one stand-in.
	private static FindWifiServerStub sServer;

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private String mRoot;
	private WfConfig mConfig;

	@Before
	public void SetUp() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		if (sServer == null)
			sServer = FindWifiServerStub.Start();
		sServer.ClearPlaces();
		sServer.SetHttpStatus(200);
		sServer.AddPlace(Place("Near", 1));
		sServer.AddPlace(Place("Middle", 3));
		sServer.AddPlace(Place("Far", 20));
		mRoot = mFolder.getRoot().getPath() + "/";
		mConfig = WfConfig.Create(null, mRoot);
		mConfig.SetString("/wefi/general/findwifi", "url", sServer.Url());
	}

	@Test
	public void OfflineSearchGivesThePlacesInsideTheRadiusNearestFirst() throws Exception
	{
		CommunityCacheMgr cache = CacheWithFiles(5000, true);
		Receiver r = Search(Finder("offline", cache), TConnType.CNT_WIFI, LAT, 5000);
		assertEquals(TFindWifiResultType.WRT_OFFLINE_UPDATED, r.mType);
		assertEquals("Near,Middle", Ssids(r.mPlaces));
		assertEquals(1000, r.mPlaces.get(0).GetVenue().GetDistanceInMeters(), 1);
	}

	@Test
	public void OnlineSearchAndCountGiveTheServersPlacesOfTheArea() throws Exception
	{
		WfWifiFinder finder = Finder("online", CommunityCacheMgr.Create(mRoot, TInitMode.INM_FIRST_RUN_AFTER_INSTALL, mConfig, new DefaultCacheConfig()));
		Receiver r = Search(finder, TConnType.CNT_WIFI, LAT, 5000);
		assertEquals(TFindWifiResultType.WRT_ONLINE, r.mType);
		assertEquals("Near,Middle", Ssids(r.mPlaces));
		assertEquals("Tel Aviv", r.mPlaces.get(1).GetVenue().GetCity());

		Receiver c = new Receiver();
		finder.FindWifiCount(TConnType.CNT_CELL, null, null, null, null, null, TCategory.CTG_NONE, false,
				TLocationType.LCT_INDOOR, false, Vicinity(LAT, 25000), 50, true, true, null, TOrderBy.ORB_PROXIMITY,
				null, null, c);
		c.Await();
		assertEquals(TFindWifiResultType.WRT_ONLINE, c.mType);
		assertEquals(3, c.mCount);
	}

	@Test
	public void HybridGoesOnlineForALongRadiusAndOfflineForAnUpdatedArea() throws Exception
	{
		WfWifiFinder empty = Finder("hybrid", CommunityCacheMgr.Create(mRoot, TInitMode.INM_FIRST_RUN_AFTER_INSTALL, mConfig, new DefaultCacheConfig()));
		Receiver online = Search(empty, TConnType.CNT_WIFI, LAT, 200000);
		assertEquals(TFindWifiResultType.WRT_ONLINE, online.mType);
		assertEquals("Near,Middle,Far", Ssids(online.mPlaces));

		WfWifiFinder updated = Finder("hybrid", CacheWithFiles(5000, true));
		sServer.ClearPlaces();
		Receiver offline = Search(updated, TConnType.CNT_WIFI, LAT, 5000);
		assertEquals(TFindWifiResultType.WRT_OFFLINE_UPDATED, offline.mType);
		assertEquals("Near,Middle", Ssids(offline.mPlaces));
	}

	@Test
	public void HybridOnAnAreaWithoutFreshFilesGoesOnline() throws Exception
	{
		// Without the world file, pid 0 of the grid is not up to date.
		WfWifiFinder finder = Finder("hybrid", CacheWithFiles(5000, false));
		Receiver r = Search(finder, TConnType.CNT_WIFI, LAT, 5000);
		assertEquals(TFindWifiResultType.WRT_ONLINE, r.mType);
	}

	@Test
	public void HybridWithoutAConnectionSearchesTheLocalFiles() throws Exception
	{
		WfWifiFinder finder = Finder("hybrid", CacheWithFiles(5000, false));
		Receiver r = Search(finder, TConnType.CNT_NONE, LAT, 5000);
		assertEquals(TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED, r.mType);
		assertEquals("Near,Middle", Ssids(r.mPlaces));
	}

	@Test
	public void IllegalSearchReplyEndsInItsError() throws Exception
	{
		WfWifiFinder finder = Finder("hybrid", CacheWithFiles(5000, false));
		// A latitude outside the world: long range, so it goes online, and the server refuses it.
		Receiver r = Search(finder, TConnType.CNT_WIFI, 95, 200000);
		assertEquals(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, r.mError);
		assertNull(r.mPlaces);
	}

	@Test
	public void OtherOnlineErrorFallsBackToOfflineNotUpdated() throws Exception
	{
		WfWifiFinder finder = Finder("hybrid", CacheWithFiles(5000, false));
		sServer.SetHttpStatus(500);
		Receiver r = Search(finder, TConnType.CNT_WIFI, LAT, 200000);
		assertNull(r.mError);
		assertEquals(TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED, r.mType);
		// Over 100 km the offline order spreads places instead of putting the nearest first.
		assertEquals(3, r.mPlaces.size());
		assertTrue(Ssids(r.mPlaces).matches("(Near|Middle|Far)(,(Near|Middle|Far)){2}"));
	}

	@Test
	public void OnlineErrorOutsideHybridIsReported() throws Exception
	{
		WfWifiFinder finder = Finder("online", CacheWithFiles(5000, true));
		sServer.SetHttpStatus(500);
		Receiver r = Search(finder, TConnType.CNT_WIFI, LAT, 5000);
		assertEquals(TFindWifiExceptionReason.FWR_NETWORK_ERROR, r.mError);
	}

	@Test
	public void OfflineWithoutFilesAndOnlineOnLanFail() throws Exception
	{
		CommunityCacheMgr cache = CommunityCacheMgr.Create(mRoot, TInitMode.INM_FIRST_RUN_AFTER_INSTALL, mConfig, new DefaultCacheConfig());
		assertEquals(TFindWifiExceptionReason.FWR_NO_FILES, Search(Finder("offline", cache), TConnType.CNT_WIFI, LAT, 5000).mError);
		assertEquals(TFindWifiExceptionReason.FWR_NO_INTERNET, Search(Finder("online", cache), TConnType.CNT_LAN, LAT, 5000).mError);
	}

	@Test
	public void ReloadedFilesAreNotAddedTwice() throws Exception
	{
		CommunityCacheMgr cache = CacheWithFiles(5000, true);
		ArrayList<Integer> grid = WfTileUtils.CreateTilesGridInRadius(LAT, LON, 9, 5000);
		grid.add(0);
		assertTrue(cache.IsPidSearchGridUpdated(grid));
		// A second load of the same (now handled) files leaves one copy of each place.
		Load(cache, FileNames(5000, true));
		Receiver r = Search(Finder("offline", cache), TConnType.CNT_WIFI, LAT, 25000);
		assertEquals("Near,Middle,Far", Ssids(r.mPlaces));
		ArrayList<Integer> other = new ArrayList<Integer>();
		other.add(WfTileUtils.CalculatePid(-33.9, 18.4, 9));
		assertFalse(cache.IsPidSearchGridUpdated(other));
	}

	@Test
	public void PlacesLoadedInOneRunAreFoundOfflineAfterARestart() throws Exception
	{
		// Without the world file, whose copy would hold all places, only the central table has them.
		CacheWithFiles(5000, false);
		// A new start over the same root reloads the (now handled) files; the first open of the
		// central file checks it is compatible.
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		CommunityCacheMgr cache = CommunityCacheMgr.Create(mRoot, TInitMode.INM_FIRST_RUN_AFTER_INSTALL, mConfig, new DefaultCacheConfig());
		Load(cache, FileNames(5000, false));
		Receiver r = Search(Finder("offline", cache), TConnType.CNT_WIFI, LAT, 5000);
		assertNull(r.mError);
		assertEquals("Near,Middle", Ssids(r.mPlaces));
	}

	@Test
	public void TwoTopologyAnswersInARowKeepTheWorldFileForTheOfflineSearch() throws Exception
	{
		sServer.AddPlace(Place("Port", 100));
		CommunityCacheMgr cache = CommunityCacheMgr.Create(mRoot, TInitMode.INM_FIRST_RUN_AFTER_INSTALL, mConfig, new DefaultCacheConfig());
		ArrayList<String> urls = new ArrayList<String>();
		for (String name : FileNames(5000, true))
			urls.add(sServer.FileUrl(name));
		final Semaphore loads = new Semaphore(0);
		cache.RegisterObserver(new CommunityCacheObserverItf()
		{
			public void CommCache_OnLoadStart() {}
			public void CommCache_OnLoadComplete() {}
			public void CommCache_OnDownloadStart() {}
			public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result) {}
			public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) {}
			public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo) { loads.release(); }
		});
		for (int talk = 0; talk < 2; talk++)
		{
			// each answer names the same files, which the cache downloads and loads
			cache.OnTopologyFiles(TConnType.CNT_WIFI, urls.toArray(new String[urls.size()]));
			assertTrue(loads.tryAcquire(10, TimeUnit.SECONDS));
		}
		// the area 100 km away has no file of its own: the world file holds its place
		Receiver r = Search(Finder("offline", cache), TConnType.CNT_WIFI, LAT + 100 * KM_LAT, 1000);
		assertNull(r.mError);
		assertEquals("Port", Ssids(r.mPlaces));
	}

	private static FindWifiServerStub.Place Place(String ssid, double kmNorth)
	{
		return new FindWifiServerStub.Place(ssid, 1, TCategory.CTG_CAFE.FromEnumToInt(), false, ssid + " cafe",
				LAT + kmNorth * KM_LAT, LON, TLocationType.LCT_INDOOR.FromEnumToInt(), "IL", null, "Tel Aviv",
				"Dizengoff", null, 1000L);
	}

	private WfWifiFinder Finder(String type, CommunityCacheMgr cache) throws Exception
	{
		mConfig.SetString("/wefi/preferences/findwifi", "type", type);
		return WfWifiFinder.Create(mConfig, cache);
	}

	/**
	 * The cache files of the grid of a search around the center (and the world file), downloaded
	 * from the stand-in into the pids folder and loaded.
	 */
	private CommunityCacheMgr CacheWithFiles(double radius, boolean withWorldFile) throws Exception
	{
		CommunityCacheMgr cache = CommunityCacheMgr.Create(mRoot, TInitMode.INM_FIRST_RUN_AFTER_INSTALL, mConfig, new DefaultCacheConfig());
		ArrayList<String> names = FileNames(radius, withWorldFile);
		File pids = new File(mRoot, "pids");
		pids.mkdirs();
		for (String name : names)
		{
			try (InputStream in = new URL(sServer.FileUrl(name)).openStream())
			{
				Files.copy(in, new File(pids, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Load(cache, names);
		return cache;
	}

	private static ArrayList<String> FileNames(double radius, boolean withWorldFile)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (Integer pid : WfTileUtils.CreateTilesGridInRadius(LAT, LON, 9, radius))
			names.add("FW_" + pid + ".bin");
		if (withWorldFile)
			names.add("FW_TWC.bin");
		return names;
	}

	private static void Load(CommunityCacheMgr cache, ArrayList<String> names) throws Exception
	{
		HashMap<WfStringAdapter, WfStringAdapter> files = new HashMap<WfStringAdapter, WfStringAdapter>();
		for (String name : names)
			files.put(WfStringAdapter.Create(name), WfStringAdapter.Create(name));
		cache.ReloadFindWifi(files);
		long end = System.currentTimeMillis() + 10000;
		while (cache.IsUpdating() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertFalse(cache.IsUpdating());
	}

	private static WfVicinity Vicinity(double lat, double radius)
	{
		return WfVicinity.Create(WfCoordinates.Create(lat, LON), radius);
	}

	private static Receiver Search(WfWifiFinder finder, TConnType connType, double lat, double radius) throws Exception
	{
		Receiver r = new Receiver();
		finder.FindWifi(connType, null, null, null, null, null, TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR,
				false, Vicinity(lat, radius), 50, true, true, null, TOrderBy.ORB_PROXIMITY, null, null, r);
		r.Await();
		return r;
	}

	private static String Ssids(ArrayList<WfWifiPlaceItf> places)
	{
		StringBuilder sb = new StringBuilder();
		for (WfWifiPlaceItf p : places)
			sb.append(sb.length() == 0 ? "" : ",").append(p.GetSsid());
		return sb.toString();
	}

	private static class Receiver implements WfFindWifiResultReceiverItf
	{
		final CountDownLatch mDone = new CountDownLatch(1);
		volatile ArrayList<WfWifiPlaceItf> mPlaces;
		volatile int mCount = -1;
		volatile TFindWifiResultType mType;
		volatile TFindWifiExceptionReason mError;

		@Override
		public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> places, TFindWifiResultType resultType)
		{
			mPlaces = places;
			mType = resultType;
			mDone.countDown();
		}

		@Override
		public void FindWifi_OnCountResults(int count, TFindWifiResultType resultType)
		{
			mCount = count;
			mType = resultType;
			mDone.countDown();
		}

		@Override
		public void FindWifi_OnError(TFindWifiExceptionReason reason, String message)
		{
			mError = reason;
			mDone.countDown();
		}

		void Await() throws InterruptedException
		{
			assertTrue("no answer", mDone.await(20, TimeUnit.SECONDS));
		}
	}
}
