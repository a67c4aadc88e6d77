package com.bratenor.uxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.types.uxt.TUxtOs;
import com.bratenor.uxt.str.WfUxtStringHasher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A UXT report with a pixel, a network, an app and a custom counter is dumped by
 * WfUxtFileCreator; the file's CRC and header check out on reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfUxtFileCreatorTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void dumpedReportHasGoodCrcAndHeader() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());

		WfUxtReport report = WfUxtReport.Create();
		WfUxtPixel pixel = WfUxtPixel.Create(120, -340);
		pixel.OnAccuracyMeters(25);
		WfUxtCell cell = WfUxtCell.Create();
		pixel.OnNetworkConnected(1000, cell);
		// 4000 bytes received and 1000 sent over 2 seconds since the last sample
		cell.mTrafficTimestamp = 1000;
		cell.mLastRx = 1000;
		cell.mLastTx = 500;
		pixel.OnTraffic(cell, 3000, 5000, 1500);
		int appHash = WfUxtStringHasher.GetInstance().HashApplicationName("com.example.app", report.mAppsStrings);
		pixel.OnAppSample(appHash, 3000, 2200, 300, 1000, 200, 100);
		assertEquals(7, pixel.OnCustomCounterOperation("org", "counter", TCounterOperation.CCO_INCREASE, 7));
		report.PutPixel(pixel);

		String path = new File(mTmp.getRoot(), "uxt.bin").getPath();
		WfUxtFileCreator creator = WfUxtFileCreator.Create(false, null, 100000L, 200000L, "ueid-1", "Vendor",
				"Model", "4.4", TUxtOs.AMT_ANDROID, "Carrier", report.mPixels, report.mBssidStrings,
				report.mSsidStrings, report.mAppsStrings, report.mDomainStrings, report.mTagStrings);
		creator.Dump(path);
		byte[] file = Files.readAllBytes(new File(path).toPath());

		CRC32 crc = new CRC32();
		crc.update(file, 0, file.length - 8);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(file, file.length - 8, 8));
		assertEquals(crc.getValue(), in.readLong());

		in = new DataInputStream(new ByteArrayInputStream(file));
		assertEquals(3, in.readInt());                   // format version
		assertEquals(0, in.readByte());                  // no package versions
		assertEquals(100000L, in.readLong());
		assertEquals(200000L, in.readLong());
		assertEquals("UEID-1".hashCode(), in.readInt());
		assertEquals("VENDOR".hashCode(), in.readInt());
		assertEquals("MODEL".hashCode(), in.readInt());
		assertEquals("4.4".hashCode(), in.readInt());
		assertEquals(TUxtOs.AMT_ANDROID.FromEnumToInt(), in.readByte());
		assertEquals("CARRIER".hashCode(), in.readInt());

		assertEquals(0, in.readByte());                  // no domains
		assertEquals(1, in.readInt());                   // one pixel
		assertEquals(120, in.readInt());
		assertEquals(-340, in.readInt());
		in.readInt();                                    // accuracy best, worse, average
		in.readInt();
		assertEquals(25, in.readInt());
		assertEquals(2000, in.readInt());                // average rx, tx bytes per second
		assertEquals(500, in.readInt());
		assertEquals(2000, in.readInt());                // max rx, tx
		assertEquals(500, in.readInt());
		in.skipBytes(4 * 4);                             // screen and duration seconds
		assertEquals(1, in.readByte());                  // custom counters
		assertEquals(1, in.readByte());                  // networks

		// The app's name is in the string tables at the end
		String text = new String(file, StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("COM.EXAMPLE.APP"));
	}
}
