package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of an HTML page as the login page decoder reads it: its tag, its attributes in page
 * order (a later value of the same name replaces the earlier one) and, when kept, its short
 * content.
 */
public class WfHtmlElement implements WfUnknownItf
{
	private String mTag;
	private LinkedHashMap<String, String> mAttributes;
	private String mContent;

	public static WfHtmlElement Create(String tag)
	{
		WfHtmlElement self = new WfHtmlElement();
		self.mTag = tag;
		self.mAttributes = new LinkedHashMap<String, String>();
		return self;
	}

	private WfHtmlElement()
	{
	}

	public String Tag()
	{
		return mTag;
	}

	/** The value of the attribute, or null when the element has none of that name. */
	public String GetAttribute(String name)
	{
		return mAttributes.get(name);
	}

	public void AddAttribute(String name, String value)
	{
		mAttributes.put(name, value);
	}

	/** Null unless SetContent was called. */
	public String Content()
	{
		return mContent;
	}

	public void SetContent(String content)
	{
		mContent = content;
	}

	/** E.g. "Element: input type=text name=user". */
	public String ElementLog()
	{
		StringBuilder sb = new StringBuilder("Element: ").append(mTag);
		for (Map.Entry<String, String> attr : mAttributes.entrySet())
		{
			sb.append(' ').append(attr.getKey()).append('=').append(attr.getValue());
		}
		return sb.toString();
	}
}
