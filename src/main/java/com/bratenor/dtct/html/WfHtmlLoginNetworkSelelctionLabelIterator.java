package com.bratenor.dtct.html;

import java.util.ArrayList;

/**
 * The network selection labels of one login data entry and a position in them. The position only
 * moves forward: one walk covers the labels once.
 */
public class WfHtmlLoginNetworkSelelctionLabelIterator implements WfHtmlLoginNetworkSelelctionLabelIteratorItf
{
	private ArrayList<WfHtmlLoginNetworkSelelctionLabel> mLabels;
	private int mIndex;

	public static WfHtmlLoginNetworkSelelctionLabelIterator Create()
	{
		WfHtmlLoginNetworkSelelctionLabelIterator self = new WfHtmlLoginNetworkSelelctionLabelIterator();
		self.mLabels = new ArrayList<WfHtmlLoginNetworkSelelctionLabel>();
		return self;
	}

	private WfHtmlLoginNetworkSelelctionLabelIterator()
	{
	}

	public void AddNetworkSelectionLabel(String network, String label)
	{
		mLabels.add(WfHtmlLoginNetworkSelelctionLabel.Create(network, label));
	}

	public boolean hasNext()
	{
		return mIndex < mLabels.size();
	}

	public WfHtmlLoginNetworkSelelctionLabel next()
	{
		return mLabels.get(mIndex++);
	}
}
