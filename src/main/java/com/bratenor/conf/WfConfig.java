package com.bratenor.conf;

import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The process's config tree. Each root of WfConfStr lives in its own file under the root folder
 * given to Create, as plain text: a "[key path]" line per key, then a "name=value" line per value
 * (in a value, '\', CR and LF are written as \\, \r and \n). The .bin roots use the same form.
 * Every change of a value is handed to a WfConfigNotifQueue, which tells the observers later.
 */
public class WfConfig implements WfConfigItf
{
	private static final String mModule = "Config";

	/**
	 * Each root path with its file, as WfConfStr pairs them.
	 */
	private static final String[][] ROOTS =
	{
		{ WfConfStr.mGeneralPath, WfConfStr.mGeneralFile },
		{ WfConfStr.mRuntimePath, WfConfStr.mRuntimeFile },
		{ WfConfStr.mPremiumPath, WfConfStr.mPremiumFile },
		{ WfConfStr.mWhitePath, WfConfStr.mWhiteFile },
		{ WfConfStr.mInstallParamsPath, WfConfStr.mInstallParamsFile },
		{ WfConfStr.mPreferencesPath, WfConfStr.mPreferencesFile },
		{ WfConfStr.mWeFiParamsPath, WfConfStr.mWeFiParamsFile },
	};

	private static volatile WfConfig mInstance = null;

	private String mRootDir;
	// Key path -> (value name -> value text). Sorted, so a key is written after its parent.
	private TreeMap<String, LinkedHashMap<String, String>> mKeys;
	// Roots whose file is behind the memory.
	private HashSet<String> mDirtyRoots;
	private WfConfigNotifQueue mNotifQueue;

	/**
	 * Reads the files under rootDir and publishes the new config as the instance, replacing any
	 * earlier one. A missing file is an empty root.
	 */
	public static WfConfig Create(WfConfigInitItf init, String rootDir) throws WfException
	{
		WfConfig self = new WfConfig();
		self.Construct(rootDir);
		if (init != null)
		{
			init.InitConfig(self);
		}
		mInstance = self;
		return self;
	}

	/**
	 * Throws NullPointerException before Create.
	 */
	public static WfConfig GetInstance()
	{
		WfConfig instance = mInstance;
		if (instance == null)
		{
			throw new NullPointerException("WfConfig was not created");
		}
		return instance;
	}

	private WfConfig()
	{
	}

	private void Construct(String rootDir) throws WfException
	{
		mRootDir = rootDir;
		mKeys = new TreeMap<String, LinkedHashMap<String, String>>();
		mDirtyRoots = new HashSet<String>();
		mNotifQueue = WfConfigNotifQueue.Create();

		for (int i = 0; i < ROOTS.length; ++i)
		{
			mKeys.put(ROOTS[i][0], new LinkedHashMap<String, String>());
			Load(ROOTS[i][1]);
		}
	}

	// ///////////////////////
	// WfConfigItf
	// ///////////////////////
	public String GetString(String path, String name, String defaultValue)
	{
		String text = GetValue(path, name);
		return (text != null) ? text : defaultValue;
	}

	public int GetInt32(String path, String name, int defaultValue)
	{
		Integer value = WfConfigValue.ToInt32(GetValue(path, name));
		return (value != null) ? value : defaultValue;
	}

	public long GetInt64(String path, String name, long defaultValue)
	{
		Long value = WfConfigValue.ToInt64(GetValue(path, name));
		return (value != null) ? value : defaultValue;
	}

	public boolean GetBoolean(String path, String name, boolean defaultValue)
	{
		Integer value = WfConfigValue.ToInt32(GetValue(path, name));
		return (value != null) ? (value != 0) : defaultValue;
	}

	public void SetString(String path, String name, String value) throws WfException
	{
		SetAndSave(path, name, value);
	}

	public void SetInt32(String path, String name, int value) throws WfException
	{
		SetAndSave(path, name, Integer.toString(value));
	}

	public void SetInt64(String path, String name, long value) throws WfException
	{
		SetAndSave(path, name, Long.toString(value));
	}

	public void SetBoolean(String path, String name, boolean value) throws WfException
	{
		SetAndSave(path, name, value ? "1" : "0");
	}

	public WfConfigKeyItf GetItemByAbsolutePath(String path)
	{
		WfConfigKeyItf key = null;
		synchronized (this)
		{
			if (mKeys.containsKey(path))
			{
				key = WfConfigKey.Create(this, path);
			}
		}
		return key;
	}

	public WfConfigKeyItf CreateByAbsolutePath(String path) throws WfException
	{
		synchronized (this)
		{
			CreateKey(path);
		}
		return WfConfigKey.Create(this, path);
	}

	public void AddObserver(String fullPath, WfConfigObserverItf observer) throws WfException
	{
		mNotifQueue.AddObserver(fullPath, observer);
	}

	public WfConfigWrapperItf GetWrapper()
	{
		return WfConfigWrapper.Create(this);
	}

	// ///////////////////////
	// Used by WfConfigKey
	// ///////////////////////
	/**
	 * Null when the key or the value is missing.
	 */
	String GetValue(String path, String name)
	{
		String text = null;
		synchronized (this)
		{
			LinkedHashMap<String, String> values = mKeys.get(path);
			if (values != null)
			{
				text = values.get(name);
			}
		}
		return text;
	}

	/**
	 * Sets the value in memory and queues its change; the file is written by Flush. The files
	 * cannot hold a null value, so it is refused.
	 */
	void PutValue(String path, String name, String text) throws WfException
	{
		if (text == null)
		{
			throw new WfException("Null config value for " + path + "/" + name);
		}

		synchronized (this)
		{
			LinkedHashMap<String, String> values = mKeys.get(path);
			if (values == null)
			{
				throw new WfException("No config key " + path);
			}
			String old = values.put(name, text);
			mDirtyRoots.add(RootOf(path));
			WfConfigValueItf oldValue = (old != null) ? WfConfigValue.Create(old) : null;
			mNotifQueue.AddItem(path + "/" + name, oldValue, WfConfigValue.Create(text));
		}
	}

	void DeleteValue(String path, String name)
	{
		synchronized (this)
		{
			LinkedHashMap<String, String> values = mKeys.get(path);
			String old = (values != null) ? values.remove(name) : null;
			if (old != null)
			{
				mDirtyRoots.add(RootOf(path));
				mNotifQueue.AddItem(path + "/" + name, WfConfigValue.Create(old), null);
			}
		}
	}

	/**
	 * Writes the file of the key's root when it is behind the memory. A failure is logged and the
	 * root stays behind, to be written with the next change.
	 */
	void Flush(String path)
	{
		try
		{
			synchronized (this)
			{
				SaveIfDirty(RootOf(path));
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "Failed to save config of " + path + ": " + e.getMessage());
		}
	}

	// ///////////////////////
	// Privates
	// ///////////////////////
	private void SetAndSave(String path, String name, String text) throws WfException
	{
		synchronized (this)
		{
			CreateKey(path);
			PutValue(path, name, text);
			SaveIfDirty(RootOf(path));
		}
	}

	/**
	 * Creates the key and every missing key between it and its root.
	 */
	private void CreateKey(String path) throws WfException
	{
		String root = RootOf(path);
		if (root == null)
		{
			throw new WfException("Config path is under no root: " + path);
		}

		String keyPath = path;
		while (!mKeys.containsKey(keyPath))
		{
			mKeys.put(keyPath, new LinkedHashMap<String, String>());
			mDirtyRoots.add(root);
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Created key " + keyPath);
			keyPath = keyPath.substring(0, keyPath.lastIndexOf('/'));
		}
	}

	/**
	 * The root the path lies under (the root itself included), or null.
	 */
	private static String RootOf(String path)
	{
		String ret = null;
		for (int i = 0; i < ROOTS.length; ++i)
		{
			String root = ROOTS[i][0];
			if (path.equals(root) || path.startsWith(root + "/"))
			{
				ret = root;
				break;
			}
		}
		return ret;
	}

	private static String FileOf(String root)
	{
		String ret = null;
		for (int i = 0; i < ROOTS.length; ++i)
		{
			if (ROOTS[i][0].equals(root))
			{
				ret = ROOTS[i][1];
				break;
			}
		}
		return ret;
	}

	private void SaveIfDirty(String root) throws WfException
	{
		if (mDirtyRoots.contains(root))
		{
			Save(root);
			mDirtyRoots.remove(root);
		}
	}

	private void Save(String root) throws WfException
	{
		File file = new File(mRootDir, FileOf(root));
		Writer writer = null;
		try
		{
			writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			for (Map.Entry<String, LinkedHashMap<String, String>> key : mKeys.entrySet())
			{
				String keyPath = key.getKey();
				if (root.equals(RootOf(keyPath)))
				{
					writer.write("[" + keyPath + "]\n");
					for (Map.Entry<String, String> value : key.getValue().entrySet())
					{
						writer.write(value.getKey() + "=" + Escape(value.getValue()) + "\n");
					}
				}
			}
			writer.flush();
		}
		catch (IOException e)
		{
			throw new WfException("Failed to write " + file + ": " + e.toString());
		}
		finally
		{
			Close(writer);
		}

		if (WfLog.mLevel >= WfLog.TRC_DBG)
			WfLog.Debug(mModule, "Saved " + file);
	}

	private void Load(String fileName) throws WfException
	{
		File file = new File(mRootDir, fileName);
		if (!file.exists())
		{
			return;
		}

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			LinkedHashMap<String, String> values = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.startsWith("[") && line.endsWith("]"))
				{
					String keyPath = line.substring(1, line.length() - 1);
					values = mKeys.get(keyPath);
					if (values == null)
					{
						values = new LinkedHashMap<String, String>();
						mKeys.put(keyPath, values);
					}
				}
				else
				{
					int eq = line.indexOf('=');
					if (values != null && eq > 0)
					{
						values.put(line.substring(0, eq), Unescape(line.substring(eq + 1)));
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new WfException("Failed to read " + file + ": " + e.toString());
		}
		finally
		{
			Close(reader);
		}

		if (WfLog.mLevel >= WfLog.TRC_DBG)
			WfLog.Debug(mModule, "Loaded " + file);
	}

	private static String Escape(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c == '\\')
				sb.append("\\\\");
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static String Unescape(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length())
			{
				char next = text.charAt(++i);
				if (next == 'n')
					sb.append('\n');
				else if (next == 'r')
					sb.append('\r');
				else
					sb.append(next);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static void Close(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Failed to close config file: " + e.toString());
			}
		}
	}
}
