package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the login settings for one page. Fields are set once in the constructor and have no
 * setters. Lists, the map and the iterator are stored by reference, so changes the caller makes to
 * them later show up here.
 */
public class WfHtmlLoginData implements WfHtmlLoginDataItf
{
    private final static String module = "SvcDtct";

    private String mHtmlPageIdentifyingText;
    private String mSubmitButtonName;
    private String mLoginPageSubstring;
    private String mNextPageLinkLabel;
    private TLinkLabelType mNextPageLinkLabelType;
    private String mPreLoginPageSubstring;
    private String mSubmitBody;
    private ArrayList<WfHtmlLoginDataTextAndType> mAdditionalRedirectUrl;
    private boolean mNotExpectingUserInput;
    private WfHtmlLoginNetworkSelelctionLabelIteratorItf mNetworkSelelctionLabelIterator;
    private HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> mSuppliedFieldValues; // One pair for each element that user should not supply
    private ArrayList<WfHtmlLoginDataTextAndType> mCookie;

    /**
     * Passes every argument through unchanged. Nulls are accepted everywhere, and nothing is
     * checked here.
     */
    public static WfHtmlLoginDataItf CreateItf(
            String                                                                              htmlPageIdentifyingText    /* text in web page which identifies it.this HTML data should be used only for that page - may be null or empty, for always */,
            String                                                                              submitButtonName        /* submitbutton <input name= '< name >' */,
            String                                                                              loginPageSubstring        /* substring in login page - may be null or empty. used to differentiate between pre-login page and true login page.*/,
            String                                                                              nextPageLinkLabel       /* label in link to next page. Supplying it means this is not just login of the page  - may be null or empty */,
            TLinkLabelType                                                                      nextPageLinkLabelType   /* specifies how label is found in link. art of it - may be null or empty */,
            String                                                                              preLoginPageSubstring   /* substring in the pre-login page. may be null or empty  */,
            String                                                                              submitBody             /* this data is supplied in parametes to POST http command - may be null */,
            ArrayList<WfHtmlLoginDataTextAndType>                                               additionalRedirectUrl   /* url to redirect to, sent in parameters to POST command */,
            boolean                                                                             notExpectingUserInput    /* don't expect user input even if text field values were not supplied */,
            WfHtmlLoginNetworkSelelctionLabelIteratorItf                                        networkSelelctionLabelIterator
                                                   /* may be null - iterator over all label texts in page that do select different networks. may be null */,
            HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>                     suppliedFieldValues     /* supply DIV section name to skip, or null, and field name and value used to bypass its appearance */,
            ArrayList<WfHtmlLoginDataTextAndType>                                               cookie             /* data for http cookie command - may be null */)
    {
        WfHtmlLoginData self = new WfHtmlLoginData(htmlPageIdentifyingText, submitButtonName, loginPageSubstring, nextPageLinkLabel, nextPageLinkLabelType, 
                                                preLoginPageSubstring, submitBody, additionalRedirectUrl, notExpectingUserInput, networkSelelctionLabelIterator, 
                                                suppliedFieldValues, cookie);
        return self;
    }

    private WfHtmlLoginData(String                                                             htmlPageIdentifyingText  /* text in web page which identifies it.this HTML data should be used only for that page - may be null or empty, for always */,
            String                                                                             submitButtonName        /* submitbutton <input name= '< name >'*/,
            String                                                                             loginPageSubstring      /* substring in login page - may be null or empty. used to differentiate between pre-login page and true login page.*/,
            String                                                                             nextPageLinkLabel       /* label in link to next page. Supplying it means this is not just login of the page  - may be null or empty.*/,
            TLinkLabelType                                                                     nextPageLinkLabelType /* specifies how label is found in link. art of it - may be null or empty.*/,
            String                                                                             preLoginPageSubstring        /* substring in the pre-login page. may be null or empty.*/,
            String                                                                             submitBody          /* this data is supplied in parametes to POST http command - may be null.*/,
            ArrayList<WfHtmlLoginDataTextAndType>                                              additionalRedirectUrl        /* url to redirect to, sent in parameters to POST command.*/,
            boolean                                                                            notExpectingUserInput        /* don't expect user input even if text field values were not supplied.*/,
            WfHtmlLoginNetworkSelelctionLabelIteratorItf                                       networkSelelctionLabelIterator /* may be null - iterator over all label texts in page that do select different networks. may be null.*/,
            HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>                    suppliedFieldValues /* supply DIV section name to skip, or null, and field name and value used to bypass its appearance.*/,
            ArrayList<WfHtmlLoginDataTextAndType>                                              cookie               /* data for http cookie command - may be null.*/
            )
    {
        mHtmlPageIdentifyingText = htmlPageIdentifyingText;
        mSubmitButtonName = submitButtonName;
        mLoginPageSubstring = loginPageSubstring;
        mNextPageLinkLabel = nextPageLinkLabel;
        mNextPageLinkLabelType = nextPageLinkLabelType;
        mPreLoginPageSubstring = preLoginPageSubstring;
        mSubmitBody = submitBody;
        mAdditionalRedirectUrl = additionalRedirectUrl;
        mNotExpectingUserInput = notExpectingUserInput;
        mNetworkSelelctionLabelIterator = networkSelelctionLabelIterator;
        mSuppliedFieldValues = suppliedFieldValues;
        mCookie = cookie;
        
        // A next-page label and a network selection iterator are meant as alternatives. If both
        // are given, only an error is logged: the object is still built and both values are kept.
        if ((mNextPageLinkLabel != null) && (mNextPageLinkLabel.length() > 0) && 
            ((mNetworkSelelctionLabelIterator != null)))
        {
            if( WfLog.mLevel >= 1 )
                WfLog.Err(module, "WfHtmlLoginData: label and label iter are both non-null");
        }
    }

    //#region WfHtmlLoginDataItf
    public String SubmitButtonName()
    {
        return mSubmitButtonName;
    }
    public String NextPageLinkLabel() { return mNextPageLinkLabel; }
    public TLinkLabelType NextPageLinkLabelType() { return mNextPageLinkLabelType; }
    public WfHtmlLoginNetworkSelelctionLabelIteratorItf NetworkSelelctionLabelIterator() { return mNetworkSelelctionLabelIterator; }

    /**
     * Gives a pre-login answer only for a multi-page entry, one with a label or an iterator. Any
     * other entry always returns false. Only null is tested on the label, so an empty label still
     * counts. pageBody_html must be non-null once a substring is configured. Example: with
     * pre-login "Welcome" and login "password", a page holding "Welcome" gives true, and a page
     * holding neither also gives true. A page holding only "password" gives false.
     */
    public boolean IsPreLoginPage(String pageBody_html)
    {
        // based on substrings: check if found the pre-login page or earlier page (same hostname for example)
        if (mNextPageLinkLabel != null || mNetworkSelelctionLabelIterator != null)
        {
            // do not check in this method for preLoginPage in case it doesn't link to nextpagelinklabel

            // pre login page if its substring is found
            if ((mPreLoginPageSubstring != null) && (mPreLoginPageSubstring.length() > 0) &&
                (pageBody_html.indexOf(mPreLoginPageSubstring) > -1))
            {
                // A pre-login substring that is found wins, even when the login substring is
                // present too.
                return true;
            }

            // opposite check - find login page. if not found - it's pre login
            if ((mLoginPageSubstring != null) && (mLoginPageSubstring.length() > 0))
                return (pageBody_html.indexOf(mLoginPageSubstring) == -1);
        }

        // Also reached for a multi-page entry with neither substring configured.
        return false;
    }

    /**
     * Returns the stored map itself, not a copy, so edits by the caller change this entry. May be
     * null.
     */
    public HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> SuppliedFieldValues()
    {
        return mSuppliedFieldValues;
    }

    public String SubmitBody() { return mSubmitBody; }

    /**
     * Returns the stored list itself. May be null.
     */
    public ArrayList<WfHtmlLoginDataTextAndType> AdditionalRedirectUrl()
    {
        return mAdditionalRedirectUrl;
    }

    public boolean NotExpectingUserInput()
    {
        return mNotExpectingUserInput;
    }

    public String HtmlPageIdentifyingText()
    {
        return mHtmlPageIdentifyingText;
    }
    /**
     * Returns the stored list itself. May be null.
     */
    public ArrayList<WfHtmlLoginDataTextAndType> Cookie() { return mCookie; }
    //#endregion
}
