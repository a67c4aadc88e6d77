package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read-only view of one login entry. The supplier picks one entry per SSID and page, matching on
 * HtmlPageIdentifyingText.
 */
public interface WfHtmlLoginDataItf extends WfUnknownItf
{
    /** text identifying the HTML page this entry applies to, so the same ssid may have more than one login entry.
     * null if this entry is valid with any HTML page
     */
    String HtmlPageIdentifyingText();

    // is this a pre-login page based on substrings
    boolean IsPreLoginPage(String pageBody);

    // if not null then it is the first of 2 pages and NextPageLinkLabel() specified in a link leads to login page we expect.
    String NextPageLinkLabel();

    /**
     * Tells where the text of the NextPageLinkLabel() label sits in the link.
     */
    TLinkLabelType NextPageLinkLabelType();

    /* may be null - iterator over all label texts in page that do select different networks. may be null */
    WfHtmlLoginNetworkSelelctionLabelIteratorItf NetworkSelelctionLabelIterator();

    HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> SuppliedFieldValues(); // One pair for each element that user should not supply
    String SubmitButtonName();
    String SubmitBody();

    ArrayList<WfHtmlLoginDataTextAndType> AdditionalRedirectUrl();
    /**
     * True means proceed even when some text fields got no supplied value.
     */
    boolean NotExpectingUserInput();

    ArrayList<WfHtmlLoginDataTextAndType> Cookie();
}
