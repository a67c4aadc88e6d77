package com.bratenor.sdk.common;

import java.util.ArrayList;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package helpers: whether packages are installed, whether the standalone WeFi client is installed
 * beside this app, and the comparison of engine versions ("1.9.6.170").
 */
public class WeFiPackageInfoUtil {
	/** the package of the standalone WeFi client, which runs its own engine */
	private static final String STANDALONE_WEFI_PACKAGE = "com.bratenor.wefi";

	private WeFiPackageInfoUtil() {
	}

	/**
	 * Compares two engine versions made of dot-separated numbers, number by number; a missing
	 * number counts as 0, so "1.9.6" equals "1.9.6.0".
	 * @return 1 if ver1 is newer than ver2, 0 if they are equal, -1 if ver1 is older or if either
	 *         version is null or not made of dot-separated numbers
	 */
	public static int compareEngineVersions(String ver1, String ver2) {
		int[] nums1 = parseVersion(ver1);
		int[] nums2 = parseVersion(ver2);
		if (nums1 == null || nums2 == null) {
			return -1;
		}
		int len = Math.max(nums1.length, nums2.length);
		for (int i = 0; i < len; i++) {
			int n1 = (i < nums1.length) ? nums1[i] : 0;
			int n2 = (i < nums2.length) ? nums2[i] : 0;
			if (n1 != n2) {
				return (n1 > n2) ? 1 : -1;
			}
		}
		return 0;
	}

	/** @return the numbers of ver, or null if it is not dot-separated numbers */
	private static int[] parseVersion(String ver) {
		if (ver == null) {
			return null;
		}
		String[] parts = ver.trim().split("\\.", -1);
		int[] nums = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].matches("\\d{1,9}")) {
				return null;
			}
			nums[i] = Integer.parseInt(parts[i]);
		}
		return nums;
	}

	public static boolean isPackageInstalled(Context ctx, String packageName) {
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** @return those of packageNames that are not installed */
	public static ArrayList<String> getMissingPackages(Context ctx, ArrayList<String> packageNames) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String packageName : packageNames) {
			if (!isPackageInstalled(ctx, packageName)) {
				missing.add(packageName);
			}
		}
		return missing;
	}

	/** @return the package of the standalone WeFi client if it is installed and is not this app, else null */
	public static String getWeFiAlreadyInstalledPackageName(Context ctx) {
		String result = null;
		if (!STANDALONE_WEFI_PACKAGE.equals(ctx.getPackageName()) && isPackageInstalled(ctx, STANDALONE_WEFI_PACKAGE)) {
			result = STANDALONE_WEFI_PACKAGE;
		}
		return result;
	}
}
