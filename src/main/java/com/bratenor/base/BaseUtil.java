package com.bratenor.base;

import java.util.Collection;

/**
 * Common helpers of the Android side: string building and the names of the system's Wi-Fi
 * settings screens.
 */
public class BaseUtil {
	/**
	 * Class names of the system activities that show the Wi-Fi settings.
	 */
	public static final String[] WIFI_SETTING_ACTIVITIES = {
			"com.android.settings.Settings$WifiSettingsActivity",
			"com.android.settings.wifi.WifiSettings",
			"com.android.settings.wifi.WifiPickerActivity",
			"com.android.settings.Settings$NetworkProviderSettingsActivity" };

	private BaseUtil() {
	}

	/**
	 * Joins the string values of args with nothing between them; an Object[] among them is
	 * joined in place, and null gives "null".
	 */
	public static String buildStr(Object... args) {
		StringBuilder sb = new StringBuilder();
		append(sb, args);
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object[] args) {
		if (args == null) {
			sb.append("null");
			return;
		}
		for (Object arg : args) {
			if (arg instanceof Object[]) {
				append(sb, (Object[]) arg);
			} else {
				sb.append(arg);
			}
		}
	}

	/**
	 * Joins the string values of the elements of coll, with sep between each two.
	 */
	public static String buildStrColl(Collection<?> coll, String sep) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object o : coll) {
			if (!first) {
				sb.append(sep);
			}
			sb.append(o);
			first = false;
		}
		return sb.toString();
	}
}
