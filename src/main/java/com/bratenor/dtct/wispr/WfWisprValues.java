package com.bratenor.dtct.wispr;

/**
 * Text of the WISPr 1.0 message types and response codes, for logs.
 */
public class WfWisprValues
{
	private WfWisprValues()
	{
	}

	public static String MessageType(int messageType)
	{
		String name;
		switch (messageType)
		{
		case 100: name = "Initial redirect"; break;
		case 110: name = "Proxy notification"; break;
		case 120: name = "Authentication notification"; break;
		case 130: name = "Logoff notification"; break;
		case 140: name = "Response to authentication poll"; break;
		case 150: name = "Response to abort login"; break;
		default: name = "Unknown"; break;
		}
		return messageType + " (" + name + ")";
	}

	public static String ResponseCode(int responseCode)
	{
		String name;
		switch (responseCode)
		{
		case 0: name = "No error"; break;
		case 50: name = "Login succeeded"; break;
		case 100: name = "Login failed"; break;
		case 102: name = "RADIUS server error/timeout"; break;
		case 105: name = "Network administrator error"; break;
		case 150: name = "Logoff succeeded"; break;
		case 151: name = "Login aborted"; break;
		case 200: name = "Proxy detection/repeat operation"; break;
		case 201: name = "Authentication pending"; break;
		case 255: name = "Access gateway internal error"; break;
		default: name = "Unknown"; break;
		}
		return responseCode + " (" + name + ")";
	}
}
