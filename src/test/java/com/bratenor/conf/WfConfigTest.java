package com.bratenor.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.conf.wrap.WfDefaultServerConfigItf;
import com.bratenor.conf.wrap.WfGlobalConfigItf;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.xcpt.WfException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The config tree: persistence across a re-create, defaults, and observers through
 * WfConfigNotifQueue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfConfigTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Before
	public void SetUp()
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
	}

	@Test
	public void ValuesSurviveReCreateFromTheSameFolder() throws Exception
	{
		String root = mFolder.getRoot().getPath();
		WfConfig conf = WfConfig.Create(null, root);
		conf.SetString("/wefi/general/default_server", "host", "127.0.0.1");
		conf.SetInt32("/wefi/general/default_server", "port", 8080);
		conf.SetInt64("/wefi/runtime/server_talk", "delay", 5000000000L);
		conf.SetBoolean("/wefi/preferences/wifi_control", "enabled", false);
		conf.SetInt64("/wefi/confidential", "cnc", 77);
		conf.SetString("/wefi/runtime", "groups", "a=b\\c\nd");
		// As ServerTalker stores the server's RSSI limits.
		WfConfigKeyItf key = conf.CreateByAbsolutePath("/wefi/runtime/policy/wifi");
		key.Open();
		key.SetInt32("rssi_min", -80);
		key.Close();

		WfConfig again = WfConfig.Create(null, root);
		assertEquals(8080, again.GetInt32("/wefi/general/default_server", "port", 0));
		assertEquals(5000000000L, again.GetInt64("/wefi/runtime/server_talk", "delay", 0));
		assertFalse(again.GetBoolean("/wefi/preferences/wifi_control", "enabled", true));
		assertEquals(77, again.GetInt32("/wefi/confidential", "cnc", 0));
		assertEquals("a=b\\c\nd", again.GetString("/wefi/runtime", "groups", null));
		assertEquals(-80, again.GetInt32("/wefi/runtime/policy/wifi", "rssi_min", 0));
		assertNotNull(again.GetItemByAbsolutePath("/wefi/runtime/policy"));
		assertTrue(new java.io.File(root, "wefi_params.bin").exists());

		// ServerTalker's reading of the default server.
		WfGlobalConfigItf global = again.GetWrapper().GetGlobalConfig();
		global.Open();
		WfDefaultServerConfigItf server = global.GetDefaultServer();
		server.Open();
		assertEquals("127.0.0.1", server.GetHost());
		assertEquals(8080, server.GetPort());
		assertEquals(WfConfStr.mDefaultServerPath, server.GetPath());
		server.Close();
		global.Close();
	}

	@Test
	public void MissingValuesGiveTheDefault() throws Exception
	{
		WfConfig conf = WfConfig.Create(null, mFolder.getRoot().getPath());
		assertEquals("dflt", conf.GetString("/wefi/general/findwifi", "url", "dflt"));
		assertEquals(300, conf.GetInt32("/wefi/preferences/behavior", "max_items", 300));
		assertEquals(-1L, conf.GetInt64("/wefi/runtime/dormant", "until", -1L));
		conf.SetString("/wefi/runtime", "server_id", "abc");
		assertEquals(5, conf.GetInt32("/wefi/runtime", "server_id", 5));
		assertNull(conf.GetItemByAbsolutePath("/wefi/general/findwifi"));

		WfGlobalConfigItf global = conf.GetWrapper().GetGlobalConfig();
		global.Open();
		WfDefaultServerConfigItf server = global.GetDefaultServer();
		server.Open();
		assertEquals(WfConfStr.mDefaultServerHost, server.GetHost());
		server.Close();
		global.Close();
	}

	@Test
	public void KeysNeedOpenAndARoot() throws Exception
	{
		WfConfig conf = WfConfig.Create(null, mFolder.getRoot().getPath());
		WfConfigKeyItf key = conf.GetItemByAbsolutePath("/wefi/runtime");
		try
		{
			key.SetInt32("x", 1);
			fail("set on a key that is not open");
		}
		catch (WfException e)
		{
		}
		try
		{
			conf.CreateByAbsolutePath("/elsewhere/x");
			fail("key under no root");
		}
		catch (WfException e)
		{
		}
	}

	@Test
	public void ObserverHearsItsPathOnly() throws Exception
	{
		WfConfig conf = WfConfig.Create(null, mFolder.getRoot().getPath());
		Recorder recorder = new Recorder(3);
		conf.AddObserver("/wefi/runtime/dormant", recorder);

		conf.SetInt32("/wefi/runtime/other", "is_dormant", 1);
		conf.SetInt32("/wefi/runtime/dormant", "is_dormant", 0);
		conf.SetInt32("/wefi/runtime/dormant", "is_dormant", 1);
		WfConfigKeyItf key = conf.GetItemByAbsolutePath("/wefi/runtime/dormant");
		key.Open();
		key.RemoveValue("is_dormant");
		key.Close();

		assertTrue(recorder.mLatch.await(5, TimeUnit.SECONDS));
		List<String> expected = new ArrayList<String>();
		expected.add("created /wefi/runtime/dormant/is_dormant 0");
		expected.add("changed /wefi/runtime/dormant/is_dormant 0>1");
		expected.add("removed /wefi/runtime/dormant/is_dormant 1");
		assertEquals(expected, recorder.mEvents);
	}

	private static class Recorder implements WfConfigObserverItf
	{
		List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch mLatch;

		Recorder(int count)
		{
			mLatch = new CountDownLatch(count);
		}

		public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
		{
			Add("created " + fullPath + " " + value);
		}

		public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
		{
			Add("changed " + fullPath + " " + oldValue + ">" + newValue);
		}

		public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
		{
			Add("removed " + fullPath + " " + oldValue);
		}

		private void Add(String event)
		{
			mEvents.add(event);
			mLatch.countDown();
		}
	}
}
