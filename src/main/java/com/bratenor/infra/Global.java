package com.bratenor.infra;

import android.content.Context;
import android.provider.Settings;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Ssid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the engine and the UI: SSIDs from Android's quoted strings, the name shown for
 * an access point, secure settings and listings of the files under a folder.
 */
public final class Global {
	/** The SSID used where no network name is known. */
	public static final Ssid EMPTY_SSID = new Ssid();

	private Global() {
	}

	public static boolean isEmpty(Ssid ssid) {
		return ssid == null || ssid.Length() == 0;
	}

	/**
	 * The SSID of an Android string (WifiConfiguration.SSID is quoted, ScanResult.SSID is not). A
	 * null string gives EMPTY_SSID.
	 */
	public static Ssid fromString(String ssid) {
		if (ssid == null) {
			return EMPTY_SSID;
		}
		return Ssid.FromString(TextUtil.removeDoubleQuotes(ssid));
	}

	/**
	 * The name shown for an access point: its SSID, or "" when there is no access point or name.
	 */
	public static String getDisplayNameMain(WeFiAPInfo ap) {
		String name = (ap == null) ? null : ap.getSSID();
		return (name == null) ? "" : name;
	}

	/**
	 * A value of Settings.Secure, null when it is not set.
	 */
	public static String getSecureSetting(Context ctx, String name) {
		return Settings.Secure.getString(ctx.getContentResolver(), name);
	}

	/**
	 * One line per file under dir, with its path relative to root, its size in bytes and its last
	 * change time in milliseconds; sub-folders are walked too.
	 */
	public static String exploreDir(File dir, String root) {
		List<String> lines = new ArrayList<String>();
		exploreDir(dir, root, lines);
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

	static void exploreDir(File dir, String root, List<String> lines) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				exploreDir(file, root, lines);
			} else {
				String path = file.getAbsolutePath();
				if (root != null && path.startsWith(root)) {
					path = path.substring(root.length());
				}
				lines.add(path + " " + file.length() + " " + file.lastModified());
			}
		}
	}
}
