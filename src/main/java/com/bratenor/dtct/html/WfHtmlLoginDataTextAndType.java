package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

/**
 * One item of a login data spec: a text and how the decoder uses it (THtmlTextType).
 */
public class WfHtmlLoginDataTextAndType implements WfUnknownItf
{
	private String mText;
	private THtmlTextType mType;

	public static WfHtmlLoginDataTextAndType Create(String text, THtmlTextType type)
	{
		WfHtmlLoginDataTextAndType self = new WfHtmlLoginDataTextAndType();
		self.mText = text;
		self.mType = type;
		return self;
	}

	private WfHtmlLoginDataTextAndType()
	{
	}

	public String Text()
	{
		return mText;
	}

	public THtmlTextType Type()
	{
		return mType;
	}
}
