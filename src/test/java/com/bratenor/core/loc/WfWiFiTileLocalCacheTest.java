package com.bratenor.core.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.sys.EngineFeed;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The Wi-Fi tile cache as the core factory makes it (root/wifi_tile_cache.bin, radius 500 m, an
 * observer of the core's location manager): once Wi-Fi internet is verified, the next location fix
 * marks the tiles around it, and IsWiFiPotential answers true within 700 m of them, also after a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfWiFiTileLocalCacheTest
{
	private static final double LAT = 32.0800;
	private static final double LON = 34.7800;

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private String mRoot;
	private EngineFeed mFeed;

	@Before
	public void SetUp() throws Exception
	{
		mRoot = mFolder.getRoot().getPath() + File.separator;
		mFeed = EngineFeed.Start(RuntimeEnvironment.getApplication(), mRoot);
	}

	@After
	public void TearDown()
	{
		EngineFeed.Stop();
	}

	private WfWiFiTileLocalCache NewCache() throws Exception
	{
		return WfWiFiTileLocalCache.Create(mRoot + "wifi_tile_cache.bin", 500);
	}

	private static void Fix(double lat, double lon, int accuracy)
	{
		WfLocationMgr locationMgr = (WfLocationMgr) CoreFactory.GetLocationMgr();
		locationMgr.OnLocationReport(TimeGlobals.GetFactory().LocalTime(), lat, lon, accuracy,
				TLocationSource.LSC_GPS, false, 0f, 0f);
	}

	/** A point the given meters north of the marked place. */
	private static WfCoordinates North(double meters)
	{
		return WfCoordinates.Create(LAT + meters / 111000.0, LON);
	}

	@Test
	public void MarksAfterInternetAndAnswersNearbyAlsoAfterRestart() throws Exception
	{
		WfWiFiTileLocalCache cache = NewCache();
		cache.SetWiFiInternetVerified();
		// the tiles need a fix: the platform is asked for one
		assertEquals(1, mFeed.mLocationPolls);
		Fix(LAT, LON, 50);

		assertTrue(cache.IsWiFiPotential(North(0), 30));
		assertTrue(cache.IsWiFiPotential(North(600), 30));
		assertFalse(cache.IsWiFiPotential(North(3000), 30));
		assertTrue(new File(mRoot + "wifi_tile_cache.bin").length() > 8);

		EngineFeed.Stop();
		EngineFeed.Start(RuntimeEnvironment.getApplication(), mRoot);
		WfWiFiTileLocalCache reloaded = NewCache();
		assertTrue(reloaded.IsWiFiPotential(North(0), 30));
		assertFalse(reloaded.IsWiFiPotential(North(3000), 30));
	}

	@Test
	public void NoMarksWithoutVerifiedInternet() throws Exception
	{
		WfWiFiTileLocalCache cache = NewCache();
		Fix(LAT, LON, 50);
		assertFalse(cache.IsWiFiPotential(North(0), 30));
	}

	@Test
	public void OnlyTheFirstFixAfterVerificationMarks() throws Exception
	{
		WfWiFiTileLocalCache cache = NewCache();
		cache.SetWiFiInternetVerified();
		Fix(LAT, LON, 50);
		// A new verification on the same connection asks for no fix.
		cache.SetWiFiInternetVerified();
		assertEquals(1, mFeed.mLocationPolls);
		// Moving on while still connected marks nothing more.
		Fix(LAT + 0.05, LON, 50);
		assertFalse(cache.IsWiFiPotential(WfCoordinates.Create(LAT + 0.05, LON), 30));

		// After a disconnect and a new verification, the next fix marks again.
		cache.SetWiFiDisconnected();
		cache.SetWiFiInternetVerified();
		Fix(LAT + 0.05, LON, 50);
		assertTrue(cache.IsWiFiPotential(WfCoordinates.Create(LAT + 0.05, LON), 30));
	}

	@Test
	public void TrimKeepsTheNewest750Tiles() throws Exception
	{
		WfWiFiTileLocalCache cache = NewCache();
		File file = new File(mRoot + "wifi_tile_cache.bin");
		// One connection per place, 0.05 degrees apart, until the file (8 bytes, then 16 per tile)
		// shrinks: the mark that took the cache over 1000 tiles trimmed it.
		long tiles = 0;
		int place = 0;
		for (; place < 200; ++place)
		{
			Thread.sleep(2); // each place a later timestamp
			cache.SetWiFiDisconnected();
			cache.SetWiFiInternetVerified();
			Fix(LAT + place * 0.05, LON, 500);
			long now = (file.length() - 8) / 16;
			if (now < tiles)
			{
				break;
			}
			tiles = now;
		}
		assertEquals(750, (file.length() - 8) / 16);
		assertTrue(cache.IsWiFiPotential(WfCoordinates.Create(LAT + place * 0.05, LON), 30));
		assertFalse(cache.IsWiFiPotential(WfCoordinates.Create(LAT, LON), 30));
	}
}
