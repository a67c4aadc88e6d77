package com.bratenor.dtct.wispr;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

/**
 * Parses the WISPr 1.0 XML that a captive portal page carries (often inside an HTML comment):
 * a WISPAccessGatewayParam element holding one message (Redirect, Proxy, AuthenticationReply,
 * AuthenticationPollReply, ...) with its MessageType, ResponseCode and the URLs and values of
 * that message. Tag names are matched without regard to case; values are trimmed and their XML
 * entities resolved. A missing value is the null string (0 for Delay).
 */
public class WfWisprDecoder implements WfUnknownItf
{
	private static final String module = "SvcDtct";
	private static final String ROOT_TAG = "WISPAccessGatewayParam";
	private static final String PROXY_TAG = "Proxy";

	private String mBody;
	private boolean mIsDecoded;
	private boolean mIsProxy;
	private int mMessageType;
	private int mResponseCode;
	private String mAccessProcedure;
	private String mNetworkId;
	private String mLocationName;
	private String mLoginUrl;
	private String mAbortLoginUrl;
	private String mLogoffUrl;
	private String mLoginResultsUrl;
	private String mReplyMessage;
	private int mDelay;

	public static WfWisprDecoder Create(String body)
	{
		WfWisprDecoder self = new WfWisprDecoder();
		self.mBody = body;
		return self;
	}

	private WfWisprDecoder()
	{
	}

	/**
	 * True when the body holds a WISPAccessGatewayParam element whose message has a numeric
	 * MessageType and ResponseCode.
	 */
	public boolean Decode()
	{
		mIsDecoded = false;
		String lower = mBody.toLowerCase();
		int start = lower.indexOf("<" + ROOT_TAG.toLowerCase());
		if (start == -1)
		{
			return false;
		}
		int end = lower.indexOf("</" + ROOT_TAG.toLowerCase() + ">", start);
		if (end == -1)
		{
			end = lower.length();
		}
		String xml = mBody.substring(start, end);
		String xmlLower = lower.substring(start, end);
		try
		{
			mMessageType = Integer.parseInt(Value(xml, xmlLower, "MessageType"));
			mResponseCode = Integer.parseInt(Value(xml, xmlLower, "ResponseCode"));
		}
		catch (NumberFormatException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "WISPr message without a numeric MessageType or ResponseCode");
			}
			return false;
		}
		mIsProxy = xmlLower.indexOf("<" + PROXY_TAG.toLowerCase() + ">") != -1;
		mAccessProcedure = Value(xml, xmlLower, "AccessProcedure");
		mNetworkId = Value(xml, xmlLower, "AccessLocation");
		mLocationName = Value(xml, xmlLower, "LocationName");
		mLoginUrl = Value(xml, xmlLower, "LoginURL");
		mAbortLoginUrl = Value(xml, xmlLower, "AbortLoginURL");
		mLogoffUrl = Value(xml, xmlLower, "LogoffURL");
		mLoginResultsUrl = Value(xml, xmlLower, "LoginResultsURL");
		mReplyMessage = Value(xml, xmlLower, "ReplyMessage");
		String delay = Value(xml, xmlLower, "Delay");
		mDelay = 0;
		if (delay != null)
		{
			try
			{
				mDelay = Integer.parseInt(delay);
			}
			catch (NumberFormatException e)
			{
				mDelay = 0;
			}
		}
		mIsDecoded = true;
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "WISPr message: type=" + WfWisprValues.MessageType(mMessageType) + ", code="
					+ WfWisprValues.ResponseCode(mResponseCode));
		}
		return true;
	}

	/** The trimmed, entity-resolved text of the first <tag> element, or the null string. */
	private static String Value(String xml, String xmlLower, String tag)
	{
		String tagLower = tag.toLowerCase();
		int open = xmlLower.indexOf("<" + tagLower + ">");
		if (open == -1)
		{
			return WfStringUtils.NullString();
		}
		int valueStart = open + tagLower.length() + 2;
		int close = xmlLower.indexOf("</" + tagLower + ">", valueStart);
		if (close == -1)
		{
			return WfStringUtils.NullString();
		}
		String value = xml.substring(valueStart, close).trim();
		if (value.startsWith("<![CDATA[") && value.endsWith("]]>"))
		{
			return value.substring(9, value.length() - 3);
		}
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	public boolean IsDecoded()
	{
		return mIsDecoded;
	}

	/**
	 * WISPr 1.0: the message names access procedure 1.0, or no procedure at all (replies and proxy
	 * messages carry none).
	 */
	public boolean IsVersion1Supported()
	{
		return mIsDecoded && (mAccessProcedure == null || mAccessProcedure.equals("1.0"));
	}

	/** The message is a Proxy message (the gateway announced a proxy). */
	public boolean IsProxy()
	{
		return mIsDecoded && mIsProxy;
	}

	public int GetMessageType()
	{
		return mMessageType;
	}

	public int GetResponseCode()
	{
		return mResponseCode;
	}

	public String GetLoginUrl()
	{
		return mLoginUrl;
	}

	public String GetAbortLoginUrl()
	{
		return mAbortLoginUrl;
	}

	public String GetLogoffUrl()
	{
		return mLogoffUrl;
	}

	public String GetLoginResultsUrl()
	{
		return mLoginResultsUrl;
	}

	/** The AccessLocation of the hotspot. */
	public String GetNetworkId()
	{
		return mNetworkId;
	}

	public String GetLocationName()
	{
		return mLocationName;
	}

	public String GetReplyMessage()
	{
		return mReplyMessage;
	}

	/** Seconds to wait before the next poll; 0 when the message gives none. */
	public int GetDelay()
	{
		return mDelay;
	}
}
