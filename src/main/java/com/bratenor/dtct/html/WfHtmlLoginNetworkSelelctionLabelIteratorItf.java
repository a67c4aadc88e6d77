package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

/**
 * Walks the network selection labels of a login data entry, in the order they were added.
 */
public interface WfHtmlLoginNetworkSelelctionLabelIteratorItf extends WfUnknownItf
{
	boolean hasNext();

	WfHtmlLoginNetworkSelelctionLabel next();
}
