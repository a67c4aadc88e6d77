package com.bratenor.infra;

import java.util.Locale;

/**
 * Operator (carrier) names as they are compared: the same carrier is written in many ways ("AT&T",
 * " at&t ", "AT & T"), so names are reduced to their essence before comparing.
 */
public final class SidManager {

	private SidManager() {
	}

	/**
	 * The name in lower case with everything but letters and digits removed: " AT & T" gives "att".
	 * Null stays null.
	 */
	public static String getOperatorNameEssence(String operatorName) {
		if (operatorName == null) {
			return null;
		}
		return operatorName.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{Nd}]", "");
	}
}
