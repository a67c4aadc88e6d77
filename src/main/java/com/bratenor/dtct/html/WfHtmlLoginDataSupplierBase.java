package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.HashMap;

// maintains database of supported data.
public abstract class WfHtmlLoginDataSupplierBase implements WfHtmlLoginDataSupplierItf, WfHtmlLoginDataSupplierBuilderItf
{
    private final static String module = "SvcDtct";

    /**
     * This map is static, so all instances share it. Each Construct() call replaces it and drops
     * data added earlier. Keys are lower-cased, and lookups lower-case the same way.
     */
    private static HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataItf>> mLoginDataArrayBySsid; // index is ssid lower case
    
    // underlying object creation is done in Construct(), which must be called before AddLoginData
    protected  WfHtmlLoginDataSupplierBase() { }
    /**
     * Must run before AddLoginData or GetLoginDataBySsidAndHtmlPage. Otherwise the map is null.
     */
    protected void Construct()
    {
        mLoginDataArrayBySsid = new HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataItf>>();
    }

    //#region WfHtmlLoginDataSupplierBuilderItf
    public void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> arr)
    {
        // ssid must be non-null.
        String ssidLc = ssid.toLowerCase();
        WfStringAdapter ssidLcObj = WfStringAdapter.Create(ssidLc);
        ArrayList<WfHtmlLoginDataItf> inArr = mLoginDataArrayBySsid.get(ssidLcObj);

        // The first list for an SSID is stored as a copy. Later additions for the same
        // SSID are appended into that stored copy.
        if (inArr == null)
            mLoginDataArrayBySsid.put(ssidLcObj, new ArrayList<WfHtmlLoginDataItf>(arr));
        else
        {
            for (int i = 0; i < arr.size(); i++)
                inArr.add(arr.get(i));
        }
    }
    //#endregion

    //#region WfHtmlLoginDataSupplierItf
    public WfHtmlLoginDataItf GetLoginDataBySsidAndHtmlPage(String ssid, String htmlPage)
    {
        WfHtmlLoginDataItf ret = null;
        if ( ssid == null)
            return ret;

        String ssidLc = ssid.toLowerCase();
        
        WfStringAdapter saObj = WfStringAdapter.Create(ssidLc);
        ArrayList<WfHtmlLoginDataItf> arr = mLoginDataArrayBySsid.get(saObj);
        int arrSize;

        if (arr != null && (arrSize = arr.size()) > 0)
        {
            if (htmlPage == null || htmlPage.length() == 0)
            {
                if (arrSize > 1 && WfLog.mLevel >= 2 )
                    WfLog.Warn(module, new StringBuilder("More than one page info but no HTML page supplied for ").append(ssid).append(". returning 1st data item"));
                ret = arr.get(0);
            }
            else
            for (int i = 0; i < arrSize; i++)
            {
                ret = arr.get(i);
                String htmlPageIdentifyingText = ret.HtmlPageIdentifyingText();
                if (htmlPageIdentifyingText == null ||
                    htmlPageIdentifyingText.length() == 0 ||
                    htmlPage.indexOf(htmlPageIdentifyingText) > -1)
                    return ret; // return with ret containing data found
                // Keeps the result null when the loop ends without a match.
                ret = null; // nothing found for this iteration
            }
        }
        return ret;
    }
    //#endregion
}
