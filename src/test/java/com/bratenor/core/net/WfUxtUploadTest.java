package com.bratenor.core.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bratenor.conf.WfConfig;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.stubs.web.WebServerStandIn;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.uxt.TUxtOs;
import com.bratenor.uxt.WfUxtFileSaver;
import com.bratenor.uxt.WfUxtFileUploader;
import com.bratenor.uxt.WfUxtPixel;
import com.bratenor.uxt.WfUxtReport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A UXT report saved for upload by WfUxtFileSaver reaches the upload server (the address in config
 * /wefi/runtime/uxt) through the real WfUxtFileUploader and the engine's HTTP client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfUxtUploadTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void SavedReportReachesTheUploadServer() throws Exception
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		WfConfig conf = WfConfig.Create(null, mFolder.getRoot().getPath());
		WebServerStandIn server = WebServerStandIn.start();
		try
		{
			conf.SetString("/wefi/runtime/uxt", "host", "127.0.0.1");
			conf.SetInt32("/wefi/runtime/uxt", "port", server.port());
			conf.SetString("/wefi/runtime/uxt", "path", "/upload");

			WfUxtReport report = WfUxtReport.Create();
			WfUxtPixel pixel = WfUxtPixel.Create(10, 20);
			pixel.OnAccuracyMeters(30);
			report.PutPixel(pixel);
			String path = new File(mFolder.getRoot(), "uxt_report.bin").getPath();
			WfUxtFileSaver saver = WfUxtFileSaver.Create(true, path, 1000L, 2000L, "ueid", "Vendor", "Model", "14",
					TUxtOs.AMT_ANDROID, "Carrier", report.mPixels, new java.util.ArrayList<com.bratenor.types.pkg.WfPackageItf>(), report.mBssidStrings, report.mSsidStrings,
					report.mAppsStrings, report.mDomainStrings, report.mTagStrings,
					WfUxtFileUploader.Create(conf, TConnType.CNT_WIFI));
			assertEquals(0, saver.StartLongOperation());

			List<WebServerStandIn.Post> uploads = server.awaitPosts(1, 20000);
			assertEquals(1, uploads.size());
			assertEquals("/upload", uploads.get(0).mPath);
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), uploads.get(0).mBytes);
		}
		finally
		{
			server.stop();
		}
	}
}
