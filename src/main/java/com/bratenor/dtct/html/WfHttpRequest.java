/*
 * Holds one HTTP request's method, URL and POST body in public fields; instances come only from
 * the static Create factory, since the constructor is private.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

public class WfHttpRequest
    implements WfUnknownItf
{
    public THttpRequestMethod       mMethod;
    public String                   mUrl;
    public String                   mPostMessage;

    /**
     * Passes the three arguments straight to the constructor without checks, so nulls are stored
     * as given.
     */
    public static WfHttpRequest Create(THttpRequestMethod aMethod,
                                        String aUrl,
                                        String aPostMessage
    )
    {
        WfHttpRequest                  self = null;

        self = new WfHttpRequest(aMethod, aUrl, aPostMessage);

        return self;
    }

    private WfHttpRequest(THttpRequestMethod aMethod,
                         String aUrl,
                         String aPostMessage
                        )
    {
        mMethod = aMethod;
        mUrl = aUrl;
        mPostMessage = aPostMessage;
    }
}
