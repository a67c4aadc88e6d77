package com.bratenor.infra;

/**
 * Small text helpers for Wi-Fi configuration strings (which Android keeps in double quotes) and
 * for reused builders.
 */
public final class TextUtil {
	private static final String QUOTE = "\"";

	private TextUtil() {
	}

	/**
	 * Drops one pair of surrounding double quotes: "\"home\"" gives "home". Text without the pair,
	 * and null, come back as they are.
	 */
	public static String removeDoubleQuotes(String str) {
		if (str != null && str.length() >= 2 && str.startsWith(QUOTE) && str.endsWith(QUOTE)) {
			return str.substring(1, str.length() - 1);
		}
		return str;
	}

	/**
	 * Puts the text in double quotes, the form WifiConfiguration takes for SSIDs and ASCII keys.
	 */
	public static String convertToQuotedString(String str) {
		return QUOTE + str + QUOTE;
	}

	/**
	 * Clears the builder so that it can be reused.
	 */
	public static void empty(StringBuilder sb) {
		sb.setLength(0);
	}
}
