package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

/**
 * A network name and the label of the link that selects that network on a pre-login page.
 */
public class WfHtmlLoginNetworkSelelctionLabel implements WfUnknownItf
{
	private String mNetwork;
	private String mLabel;

	public static WfHtmlLoginNetworkSelelctionLabel Create(String network, String label)
	{
		WfHtmlLoginNetworkSelelctionLabel self = new WfHtmlLoginNetworkSelelctionLabel();
		self.mNetwork = network;
		self.mLabel = label;
		return self;
	}

	private WfHtmlLoginNetworkSelelctionLabel()
	{
	}

	public String Network()
	{
		return mNetwork;
	}

	public String Label()
	{
		return mLabel;
	}
}
