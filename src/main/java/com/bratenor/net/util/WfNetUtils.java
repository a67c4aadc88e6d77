package com.bratenor.net.util;

/**
 * Classification of HTTP return codes shared by the HTTP users of the core.
 */
public class WfNetUtils {
	private WfNetUtils()
	{
	}

	/** True for a success code (2xx). */
	public static boolean isHttpOk(int returnCode)
	{
		return (returnCode >= 200 && returnCode <= 299);
	}

	/**
	 * True for the redirection codes that carry a Location to follow: 301, 302, 303, 307 and 308.
	 */
	public static boolean IsHttpAutoRedirection(int returnCode)
	{
		boolean ret;
		switch (returnCode)
		{
		case 301:
		case 302:
		case 303:
		case 307:
		case 308:
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
}
