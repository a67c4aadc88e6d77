/*
 * Runs one HTTP step of a service-detection state machine. A subclass issues a GET or a form POST
 * through a per-request client, and this base class takes the response through callbacks. It
 * buffers the body up to a fixed cap, decodes it as UTF-8 and hands the page to the subclass's
 * AnalyzeHttpBody. The same object is the client's response receiver and its POST body supplier.
 * InitCommonHttpParams must run first and sets mActive; Deactivated clears it, so only the first
 * TerminateTransition after activation proceeds. A result reaches the tester observer at most once
 * per shared WfStateEnv, guarded by its mResultReported flag, and the state observer is then told
 * the target state from ToState.
 */
package com.bratenor.dtct;

import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.html.WfHtmlLoginPageDecoder;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.dtct.wispr.WfWisprValues;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfCookieStorageItf;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.UnsupportedEncodingException;

/**
 * Abstract base for a state transition driven by one HTTP request; it registers itself with the
 * client both as receiver of response callbacks and as supplier of POST body bytes.
 */
abstract public class WfStateTransitionViaHttp implements WfStateTransitionItf, WfHttpDataReceiverItf, WfHttpDataSupplierItf
{
    /**
     * Fixed mobile-browser User-Agent string sent on every GET and POST issued here.
     */
    static private final String ANDROID_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; GT-I9100 Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"; 
    /**
     * Shared detection environment; its lock guards cookie, status, timer and result-reported
     * updates, while this object's own lock guards request and buffer state.
     */
    protected WfStateEnv mEnv;
    /**
     * Client allocated afresh by each InitCommonHttpParams call and also stored in
     * mEnv.mHttpClient.
     */
    private WfHttpClientItf mHttpClient;

    /**
     * Cap on buffered body bytes, 256 * 1024 = 262144. It is checked before each chunk is
     * appended, so the chunk that crosses it is still stored and the next one takes the overflow
     * path.
     */
    protected static final int mHttpMessageBodyLengthMax = 256 * 1024;

    /**
     * Target state passed to the state observer when the transition terminates; defaults to
     * SDS_WSP_NONE.
     */
    protected TServiceDetectorState mToState = TServiceDetectorState.SDS_WSP_NONE;
    /**
     * Read cursor into mHttpPostMessageBodyBytes for HttpDataSupplier_GetNextDataPart; reset to 0
     * before each POST.
     */
    private int mCurrentIndex;
    /**
     * Raw POST body string, written to the debug log only when the HTML-page test flag is set.
     */
    private String mHttpPostMessageBody;
    private WfByteArray mHttpPostMessageBodyBytes;

    /**
     * Set to true for every request by InitCommonHttpParams; not read in this class.
     */
    protected boolean mNeedsContentLengthFromHeader;

    /**
     * Last accepted HTTP status code, stored by SaveReturnCode only for success or
     * auto-redirection codes.
     */
    protected int mReturnCode;
    /**
     * Response body buffer; only the first mHttpMessageBodyLengthIncremental bytes are valid, the
     * rest is spare capacity.
     */
    protected byte[] mHttpMessageBody;
    /**
     * Expected body length; when positive, AddReceivedHttpBodyPart sizes the buffer to at least
     * this value instead of doubling the requested total. Reset to 0 per request.
     */
    protected int mHttpMessageBodyLength;

    /**
     * Bytes of body received so far, which is also the write position in mHttpMessageBody.
     */
    protected int mHttpMessageBodyLengthIncremental;

    /**
     * Current length of mHttpMessageBody; 0 means no buffer has been allocated for this request
     * yet.
     */
    protected int mHttpMessageBodyCapacity;
    /**
     * Set by SaveReturnCode when the status is an auto-redirection code; not cleared in this
     * class.
     */
    protected boolean mNeedsRedirectLocationFromHeader;

    protected String mRedirectLocationFromHeader;
    /**
     * Decoder from the last DecodeWispr call, kept even when decoding fails;
     * SetWisprLoginSucceeded reads its logoff URL.
     */
    protected WfWisprDecoder mWisprDecoder;
    /**
     * Numeric delay parsed from a meta refresh tag; left unchanged when the tag carries no digits.
     */
    protected int mMetaRefreshDelay;
    /**
     * URL parsed from a meta refresh tag, cut from the original page so its letter case is kept.
     */
    protected String mMetaRefreshUrl;

    /**
     * Login decoder from DecodeLoginForm; cleared per request and used to add the page and parse
     * position to crash reports.
     */
    protected WfHtmlLoginPageDecoder mLoginFormDecoder;
    /**
     * UTF-8 decoding of the buffered body; set to an empty string before each conversion and left
     * empty if decoding fails.
     */
    protected String mHttpGetMessageBodyString;
    /**
     * True from InitCommonHttpParams until Deactivated; a second request while it is set is
     * refused, and completion skips analysis when it is false.
     */
    protected boolean mActive;

    /**
     * Top-bit mask: a byte with this bit clear is a single-byte ASCII character in UTF-8.
     */
    static private byte MSB_MASK            = (byte)0x80;
    /**
     * Two-top-bits mask: bytes matching 11xxxxxx start a multi-byte UTF-8 sequence, while 10xxxxxx
     * bytes are continuations.
     */
    static private byte UTF8_START_MSBS_MASK= (byte)0xc0;

    /**
     * Log tag passed to every WfLog call here.
     */
    static protected String module = "SvcDtct";


    /**
     * Does no setup; fields are prepared by InitCommonHttpParams or SetEnv before use.
     */
    protected WfStateTransitionViaHttp()
    {
        
    }
    
    /**
     * Prepares this object for one request and must run before any GET or POST. It throws
     * WfException while a request is active, binds the env, allocates a fresh client and resets
     * the body counters. The busy check and the setting of mActive happen under one lock, so two
     * concurrent callers cannot both start.
     */
    private void InitCommonHttpParams(WfStateEnv aEnv) throws WfException
    {
        synchronized(this)
        {
            if (mActive)
            {
                throw new WfException("HTTP client is busy");
            }

            mEnv = aEnv;
            mHttpClient = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_REPORT_ONLY);
            // Redirect following is turned off; SaveReturnCode accepts redirect codes itself and
            // flags that a Location value is needed.
            mHttpClient.FollowRedirection(false);
            mHttpMessageBodyLength = 0;
            mHttpMessageBodyLengthIncremental = 0;
            mHttpMessageBodyCapacity = 0;
            mNeedsContentLengthFromHeader = true;
            aEnv.mHttpClient = mHttpClient; // save client in env
            mLoginFormDecoder = null;
            mActive = true;
        }
    }

    /**
     * Starts the detection timer unless one is already running.
     */
    protected void StartDetectionTimerIfNeeded(WfTimerObserverItf aObserver)
    {
        // Locking mEnv makes the null check and the store of the new timer one step, so two
        // callers here cannot both create a timer.
        synchronized(mEnv)
        {
            if (mEnv.mDetectionTimer == null)
            {
                TimeFactoryItf factory = TimeGlobals.GetFactory();

                try
                {
                    WfTimerItf detectionTimer = factory.CreateTimer();
                    detectionTimer.Start(mEnv.mWisprTimeoutMilli, aObserver, null);

                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug(module, "Started detection timer. timeout=" + mEnv.mWisprTimeoutMilli);
                    }

                    // Stored only after Start succeeds; if creation or start throws, the error is
                    // logged and mDetectionTimer stays null, so a later call tries again.
                    mEnv.mDetectionTimer = detectionTimer; // save timer in env
                }
                catch (WfException e)
                {
                    if (WfLog.mLevel >= 1)
                    {
                        WfLog.Err(module, "Failed to start detection timer: " + e.getMessage());
                    }
                }

            }
        }
    }

    /**
     * Sends a GET for aEnv.mUrl. After InitCommonHttpParams it records the URL's path as the
     * current cookie path and builds the Cookie header under the env lock. It then sets the
     * request headers and starts the request with this object as receiver and aEnv.mTimeoutMilli
     * as timeout. Throws WfException if a request is already active.
     */
    protected void IssueHttpGet(WfStateEnv aEnv) throws WfException
    {
        InitCommonHttpParams(aEnv);

        String    cookieHeader;
        String httpRequestUrl = aEnv.mUrl;
        synchronized(aEnv)
        {
            aEnv.mCurrentHttpPath = HttpPath(httpRequestUrl); // for cookies!
            WfCookieStorageItf cookies = aEnv.mCookieStorage;
            cookieHeader = cookies.CreateCookieHeader(httpRequestUrl);
        }

        // issue HTTP GET
        synchronized(this)
        {
            mHttpClient.SetRequestProperty("User-Agent", ANDROID_USER_AGENT);
            mHttpClient.SetRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            // Asks the server to close the connection after the response; the POST path does not
            // set this header.
            mHttpClient.SetRequestProperty("Connection", "close");

            
            String debugInfo = WfStringUtils.NullString();
            // A Cookie header is added only when the storage produced a non-empty string; the same
            // text is passed on for logging.
            if (cookieHeader.length() > 0)
            {
                mHttpClient.SetRequestProperty("Cookie", cookieHeader);
                debugInfo = "HTTP Cookie: " + cookieHeader;
            }

            LogIssueGet(httpRequestUrl, debugInfo );

            // Response callbacks for this request go to this object.
            mHttpClient.IssueHttpGet(httpRequestUrl, this, aEnv.mTimeoutMilli, null, null);
        }
    }

    /**
     * Writes the GET line from IssueHttpLog to the debug log and stores it as the env's last GET;
     * non-null cookie text also goes to the debug log and the timestamped special log.
     */
    private void LogIssueGet(String aHttpRequestUrl, String aDebugInfo)
    {
        WfStateEnv env = mEnv;
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, IssueHttpLog());
        }
        if (aDebugInfo != null)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, aDebugInfo);
            }
        }

        env.SetLastHttpGet(IssueHttpLog());
        if (aDebugInfo != null)
        {
            env.KeepInSpecialLogWithTimestamp(aDebugInfo);
        }
    }

    /**
     * Builds the logged form of the GET. When both mEnv.mUrl and the log URL contain '?', it joins
     * the part of mUrl before '?' with the log URL's query; otherwise it logs mUrl as is. The log
     * URL is mLoginFormUrlLog once a login form was decoded and mUrl otherwise, so in the plain
     * case the output is just mUrl.
     */
    private String IssueHttpLog()
    {
        StringBuilder issuedHttp = new StringBuilder("Issue HTTP Get: ");

        WfStateEnv env = mEnv;
        String httpUrl = env.mUrl;

        String logUrl ;
        
        if (env.mLoginFormDecoded)
        {
            logUrl = env.mLoginFormUrlLog;
        }
        else
        {
            logUrl = env.mUrl;
        }

        int httpUrlDelimiter = -1;
        int loginFormUrlDelimiter = -1;
        if (httpUrl != null)
        {
            httpUrlDelimiter = httpUrl.indexOf("?");
        }

        if (logUrl != null)
        {
            loginFormUrlDelimiter = logUrl.indexOf("?");
        }

        if ((httpUrlDelimiter >= 0) && (loginFormUrlDelimiter >= 0))
        {
            StringBuilder nameValues = new StringBuilder(httpUrl.substring(0, httpUrlDelimiter));
            nameValues.append(logUrl.substring(loginFormUrlDelimiter));
            String nameValuesString = nameValues.toString();
            issuedHttp.append(nameValuesString);
        }
        else
        {
            issuedHttp.append(httpUrl);
        }
        
        return issuedHttp.toString();
    }

    /**
     * Sends a form-urlencoded POST of aHttpMessageBodyString to aHttpRequestUrl, with this object
     * as both response receiver and body supplier. The body is turned into UTF-8 bytes before the
     * request starts, so the supplier callbacks can serve it. A client failure is rethrown as a
     * new WfException carrying an HTTP POST failed prefix.
     */
    protected void IssueHttpPost(String aHttpRequestUrl, String aHttpMessageBodyString, WfStateEnv aEnv) throws WfException
    {
        InitCommonHttpParams(aEnv);

        // This check runs after InitCommonHttpParams, so mActive is cleared again before it throws.
        if ((aHttpRequestUrl == null) || (aHttpRequestUrl.length() <= 0))
        {
            StringBuilder missingUrl = new StringBuilder("IssueHttpPost: Missing URL");
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, missingUrl);
            }

            synchronized(this)
            {
                mActive = false;
            }
            throw new WfException(missingUrl.toString());
        }

        String    cookieHeader;
        synchronized(aEnv)
        {
            // Cookies are matched against the POST URL, and its path without the query is
            // recorded.
            aEnv.mCurrentHttpPath = HttpPath(aHttpRequestUrl); // for cookies!
            WfCookieStorageItf cookies = aEnv.mCookieStorage;
            cookieHeader = cookies.CreateCookieHeader(aHttpRequestUrl);
        }

        // issue HTTP POST
        synchronized(this)
        {
            // The cursor and body counters are reset under this object's lock before the supplier
            // is loaded, so a previous POST's position is not reused.
            mCurrentIndex = 0;
            mHttpMessageBodyLength            = 0;
            mHttpMessageBodyLengthIncremental = 0;
            mHttpMessageBodyCapacity          = 0;

            InitHttpPostMessageSupplier(aHttpMessageBodyString);
          
            mHttpClient.SetRequestProperty("User-Agent", ANDROID_USER_AGENT);
            mHttpClient.SetRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

            if (cookieHeader.length() > 0)
            {
                mHttpClient.SetRequestProperty("Cookie", cookieHeader);
                StringBuilder reportCookie = new StringBuilder("HTTP POST Cookie: ");
                reportCookie.append(cookieHeader);
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, reportCookie.toString());
                }
                // The cookie line goes into the special log without a timestamp; the request line
                // from LogHttpPost carries one.
                aEnv.KeepInSpecialLog(reportCookie.toString());
            }

            // The special log gets aEnv.mLoginFormBodyLog, not the raw body string.
            LogHttpPost(aHttpRequestUrl, aEnv.mLoginFormBodyLog);

            try
            {
                mHttpClient.IssueHttpPost( aHttpRequestUrl, "application/x-www-form-urlencoded", this, this, aEnv.mTimeoutMilli, null, null);
            }
            catch (WfException e)
            {
                StringBuilder postFailed = new StringBuilder("HTTP POST failed: ");
                postFailed.append(e.getMessage());

                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn(module, postFailed);
                }

                // The client's exception is replaced by a new WfException carrying only its
                // message.
                throw new WfException(postFailed.toString());
            }
        }
    }

    /**
     * Logs the POST URL to the debug log and, with a timestamp, to the special log. The raw body
     * reaches the debug log only under TF_SVC_DTCT_LOG_HTML_PAGES; the special log always gets
     * aHttpPostMessageBodyLog between start and end markers.
     */
    private void LogHttpPost(String aHttpRequestUrl, String aHttpPostMessageBodyLog)
    {
        WfStateEnv env = mEnv;
        StringBuilder httpPostLog = new StringBuilder("Issue HTTP POST: ");

        httpPostLog.append(aHttpRequestUrl);
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, httpPostLog.toString());
        }

        if (env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES))
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, " =================== HTTP POST BODY START ==============================");
            }
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, mHttpPostMessageBody);
            }
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, " =================== HTTP POST BODY END ================================");
            }
        }

        env.KeepInSpecialLogWithTimestamp(httpPostLog.toString());
        env.KeepInSpecialLog("=================== HTTP POST BODY START ==============================");
        env.KeepInSpecialLog(aHttpPostMessageBodyLog);
        env.KeepInSpecialLog("\n=================== HTTP POST BODY END ==============================");
    }

    //================= Protected functions ===============================================

    protected boolean Deactivated()
    {
        // Clears mActive and returns its previous value in one locked step, so after an activation
        // at most one caller sees true. TerminateTransition relies on this to do its reporting
        // once even when a timer, an error and a finished response race. A repeated call only logs
        // a debug line.
        synchronized(this)
        {
            boolean wasActive = mActive;

            mActive = false;

            if (!wasActive)
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "Deactivated twice!!");
                }
            }
            return wasActive;
        }
    }
    
    /**
     * Used when a WISPr reply carries a response code its message type does not allow: logs both
     * names, keeps the text in the special log and ends the transition as ISDR_CAPTIVE.
     */
    protected void HandleIllegalWisprResponse(int aMessageType, int  aResponseCode)
    {
        StringBuilder errInfo = new StringBuilder();

        errInfo.append("WISPr protocol terminated because of illegal response: ");
        errInfo.append("messge type ").append(WfWisprValues.MessageType(aMessageType)).append(" doesn't accept a response code ").append(WfWisprValues.ResponseCode(aResponseCode));

        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, errInfo.toString());
        }
        mEnv.KeepInSpecialLog(errInfo.toString());
        TerminateTransition(TInternalServiceDetectorResult.ISDR_CAPTIVE);
    }
    

    /**
     * Ends the step and reports even if this object was already deactivated, by passing
     * aAlwaysReport true. Because the || in TerminateTransitionAndReportResult short-circuits,
     * mActive is then left unchanged. ISDR_RESULT_UNAVAILABLE_YET is logged as an error but still
     * passed on, where it completes the transition without a report.
     */
    protected THttpProgressDecision TerminateEntireDetection(TInternalServiceDetectorResult resultToReport)
    {
        if (resultToReport == TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET)
        {
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module, "TerminateEntireDetection() called with non-terminating result code ");
            }
        }

        return TerminateTransitionAndReportResult(resultToReport, true /*always*/);
    }
    
    /**
     * Proceeds only if Deactivated returns true, so calls after the first do nothing but still
     * return HPD_CANCEL.
     */
    protected THttpProgressDecision TerminateTransition(TInternalServiceDetectorResult resultToReport)
    {
        return TerminateTransitionAndReportResult(resultToReport, false);
    }

    /**
     * Finishes the transition when aAlwaysReport is true or this call deactivated the object. A
     * result is reported only if it is not ISDR_RESULT_UNAVAILABLE_YET and mEnv.mResultReported
     * was false. That test and set happen under the env lock, so among transitions sharing the env
     * the first real result wins. The state observer is told ToState() whenever the method
     * proceeds. Always returns HPD_CANCEL.
     */
    protected THttpProgressDecision TerminateTransitionAndReportResult(TInternalServiceDetectorResult resultToReport, boolean aAlwaysReport)
    {
        boolean letTransit = false;

        // Example: a timeout calls TerminateTransition(ISDR_UNDETERMINED) and wins Deactivated; a
        // later error in HttpDataReceiver_OnComplete gets false here and does nothing.
        if (aAlwaysReport || Deactivated())
        {
            letTransit = true;
        }

        if (letTransit)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "After deactivating: result=" + resultToReport + ", reported=" + mEnv.mResultReported);
            }

            boolean sendReport = false;

            {
                synchronized(mEnv)
                {
                    if (resultToReport != TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET)
                    {
                        if (!mEnv.mResultReported)
                        {
                            sendReport = true;
                            mEnv.mResultReported = true;
                        }
                    }	
                }

                if (sendReport)
                {
                    // The detection timer is cancelled once a result is final, before the observer
                    // is called.
                    mEnv.CancelDetectionTimer();

                    // notify the tester observer of the result
                    WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug(module, new StringBuilder("calling InternetTester_OnResults"));
                    }
                    WfOpnConnectNotificationParamsItf opnConnFailNotifParams = WfOpnConnectNotificationParams.Create
                            (
                                    resultToReport,
                                    mEnv
                            );
        
                    observer.InternetTester_OnResults(resultToReport, mEnv.GetTesterId(), opnConnFailNotifParams, mEnv.mIsCaptive);
                    mEnv.mResultReported = true;
                }
                // Runs whether or not a report was sent, including for
                // ISDR_RESULT_UNAVAILABLE_YET, so every call that gets this far moves the state
                // machine to ToState().
                WfStateTransitionObserverItf observer = mEnv.mfWisprStateTransitionObserver;
                TServiceDetectorState newState = ToState();

                observer.WisprStateTransition_OnComplete(newState);
            }
        }
        return THttpProgressDecision.HPD_CANCEL;
    }

    /**
     * Logs the status with a timestamp and accepts only success or auto-redirection codes, storing
     * them in mReturnCode; a redirect also sets mNeedsRedirectLocationFromHeader. Any other code
     * leaves mReturnCode unchanged and returns false.
     */
    protected boolean SaveReturnCode(int aReturnCode)
    {
        mEnv.KeepInSpecialLogWithTimestamp("HTTP return code: " + aReturnCode);

        boolean isHttpOk       = WfNetUtils.isHttpOk(aReturnCode);
        boolean followRedirect = WfNetUtils.IsHttpAutoRedirection(aReturnCode);

        boolean success = true;

        if (!followRedirect && !isHttpOk)
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, "Got unsupported HTTP return code: " + aReturnCode);
            }
            success = false;
        }
        else
        {
            synchronized(this)
            {
                mReturnCode = aReturnCode;
            }

            if (followRedirect)
            {
                synchronized(this)
                {
                    mNeedsRedirectLocationFromHeader = true;
                }
            }
        }

        return success;
    }
    
    /**
     * Runs the WISPr decoder over the current body string unless the WISPr-disable test flag is
     * set. Returns false when disabled, when there is no body string, when Create returns null or
     * when Decode fails.
     */
    protected boolean  DecodeWispr()
    {
        boolean  wisprDetected = false;

        if (!mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_DISABLE_WISPR))
        {
            if (mHttpGetMessageBodyString != null)
            {
                mWisprDecoder = WfWisprDecoder.Create(mHttpGetMessageBodyString);
                if (mWisprDecoder != null)
                {
                    if (mWisprDecoder.Decode())
                    {
                        wisprDetected = true;
                    }
                }
            }
        }
        return wisprDetected;
    }

    /**
     * Looks for an HTML login form in the body and fills it with the given credentials. A null
     * body string raises a developer crash report and returns false. Under the external-sources
     * test flag the page is first passed to the env's external-source manager.
     */
    protected boolean  DecodeLoginForm(String aUsername, String aPassword, String aRealmId)
    {
        boolean loginFormDetected = false;

        if (mHttpGetMessageBodyString == null)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "mHttpGetMessageBodyString is null", null, "");
        }
        else
        {
            WfHtmlLoginDataSupplierItf loginDataSupplier = mEnv.GetHtmlLoginDataSupplier();

            if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES))
            {
                WfHtmlExternalSourceLoadMgrItf externalSrcs = mEnv.mHtmlExternalSourceLoadMgr;
                externalSrcs.CheckHtmlPageForExternalSrouces(mHttpGetMessageBodyString);
            }

            // The decoder gets the SSID, the page, the page URL mEnv.mUrl and the env's login data
            // supplier, and stays in mLoginFormDecoder for crash reports.
            mLoginFormDecoder = WfHtmlLoginPageDecoder.Create(mEnv.GetSsidString(), mHttpGetMessageBodyString, mEnv.mUrl, loginDataSupplier);
            mLoginFormDecoder.SetCredentials(aUsername, aPassword, aRealmId);
            if (mLoginFormDecoder.Decode())
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "HTML page contains login form");
                }

                // HTML login form detected
                loginFormDetected = true;
            }
            else
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "HTML page does not contain login form");
                }
            }
        }

     
        return loginFormDetected;
    }

    /**
     * Appends one received chunk to mHttpMessageBody and returns true, or marks the env status as
     * body overflow and returns false. A chunk is accepted only while the status is OK and fewer
     * than mHttpMessageBodyLengthMax bytes are stored. The start marker goes to the special log
     * with the first accepted chunk.
     */
    protected boolean AddReceivedHttpBodyPart(byte[] aData, int aLength)
    {
        boolean success = true;
        if ((mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK) && (mHttpMessageBodyLengthIncremental < mHttpMessageBodyLengthMax))
        {
            if (mHttpMessageBodyLengthIncremental == 0)
            {
                mEnv.KeepInSpecialLog("====================== HTTP BODY START ====================================");
            }

            int  incrementalLengthRequested = mHttpMessageBodyLengthIncremental + aLength;

            int i = 0;

            {
                synchronized(this)
                {
                    // The buffer grows only when the new total exceeds capacity. With no expected
                    // length it doubles the requested total: a first 1000-byte chunk gives
                    // capacity 2000, an 800-byte chunk then fits (1800), and a 500-byte chunk
                    // needs 2300, so the buffer grows to 4600 after the 1800 stored bytes are
                    // copied.
                    if (incrementalLengthRequested > mHttpMessageBodyCapacity)
                    {
                        byte[] newBody;
                        if (mHttpMessageBodyLength > 0)
                        {
                            // With a known expected length the buffer is sized to that length or
                            // the requested total, whichever is larger.
                            mHttpMessageBodyCapacity = maxOf(mHttpMessageBodyLength, incrementalLengthRequested);
                        }
                        else
                        {
                            mHttpMessageBodyCapacity = incrementalLengthRequested * 2;
                        }

                        // After the copy loop i equals the stored length, so both branches leave i
                        // at the append position.
                        newBody = new byte[mHttpMessageBodyCapacity];

                        // copy old body content
                        for (i = 0; i < mHttpMessageBodyLengthIncremental; i++)
                        {
                            newBody[ i] = mHttpMessageBody[ i];
                        }

                        // point to new larger array
                        mHttpMessageBody = newBody;
                    }
                    else // reuse existing array
                    {
                        // Same append position the growth branch reaches after its copy loop.
                        i = mHttpMessageBodyLengthIncremental;
                    }
                    for (int j = 0; j < aLength; j++)
                    {
                        mHttpMessageBody[ i] = aData[ j];
                        i++;
                    }

                    // The total advances only after the bytes are written, all under this object's
                    // lock.
                    mHttpMessageBodyLengthIncremental = incrementalLengthRequested;
                }
            }
        }
        else
        {
            // Reached when the status is no longer OK or the cap is reached; either way the status
            // becomes IT_STATUS_MESSAGE_BODY_OVERFLOW, which HttpDataReceiver_OnBodyPart checks
            // next.
            synchronized(mEnv)
            {
                String bodyOverflow = BodyPartErrorLog();

                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, bodyOverflow);
                }
                mEnv.KeepInSpecialLog(bodyOverflow);
                mEnv.mStatus = InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW;
                success = false;
            }
        }

        // Runs for accepted and rejected chunks alike, so the special log holds the raw bytes even
        // beyond the cap.
        mEnv.KeepBytesInSpecialLog(aData, 0, aLength);


    	return success;
    }
    
    /**
     * Formats the overflow message with the stored byte count and the cap.
     */
    private String BodyPartErrorLog()
    {
        StringBuilder atatus = new StringBuilder("HTTP response body overflow. Received ");
        atatus.append(mHttpMessageBodyLengthIncremental).append(" bytes, max: ").append(mHttpMessageBodyLengthMax);
        String bodyOverflow = atatus.toString();
        return bodyOverflow;
    }

    /**
     * Acts only when the status is body overflow. It scans the buffer backwards to find where the
     * last complete character ends and shortens mHttpMessageBodyLengthIncremental to that point,
     * so the UTF-8 decode does not see a cut sequence. Continuation bytes are passed over.
     */
    private void AdjustBodyLengthOnOverflow()
    {
        // truncate the buffered body so that it doesn't end with a partial UTF-8 character
        if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Overflow: body length before adjustment: " + mHttpMessageBodyLengthIncremental);
            }

            {
                synchronized(this)
                {
                    int truncateAt = mHttpMessageBodyLengthIncremental;
                    int  i = mHttpMessageBodyLengthIncremental;
            
                    byte currByte;
                    while (i > 0)
                    {
                        i--;

                        // check ANSI/ASCII
                        currByte = mHttpMessageBody[ i];

                        // An ASCII byte ends a complete character, so everything up to and
                        // including it is kept.
                        if ((currByte & MSB_MASK) == 0)
                        {
                            // end of ASCII/ANSI (Latin-1?)
                            truncateAt = i + 1;
                            break;
                        }

                        // check UTF-8
                        if ((currByte& UTF8_START_MSBS_MASK) == UTF8_START_MSBS_MASK)
                        {
                            // A lead byte's count of leading 1 bits is its sequence length, e.g.
                            // 0xE2 (1110xxxx) gives 3. The shift promotes to int and narrows back
                            // to byte, so the loop ends after at most 8 steps.
                            int  msbsCounted = 0;
                            while ( ( currByte & MSB_MASK) != 0)
                            {
                                msbsCounted++;
                                currByte <<= 1;
                            }

                            // The sequence is complete only if that many bytes remain from i to
                            // the end. Example: a body ending 'a', 0xE2, 0x82: 0x82 is passed
                            // over, 0xE2 needs 3 bytes but only 2 remain, so the scan reaches 'a'
                            // and truncates just after it, dropping 2 bytes.
                            if (msbsCounted <= mHttpMessageBodyLengthIncremental - i)
                            {
                                truncateAt = i + msbsCounted;
                                break;
                            }

                            // else - no room for a UTF-8 character starting from this position
                            // retry until finding the first one and setting its size accurately
                        }
                    }
            
                    // truncateAt starts at the full length, so the length is unchanged when the
                    // scan finds no ASCII byte or fitting lead byte.
                    mHttpMessageBodyLengthIncremental = truncateAt;

                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug(module, "Overflow: body length after adjustment: " + mHttpMessageBodyLengthIncremental);
                    }
                }
            }
        }
    }
    
    /**
     * Decodes the valid body bytes as UTF-8 into mHttpGetMessageBodyString. The string is reset to
     * empty first, so an empty body or a decode failure leaves an empty page rather than the
     * previous one. On failure the env status becomes IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED.
     */
    private void  ConvertHttpBodyToString()
    {
        mHttpGetMessageBodyString = "";

        if (mHttpMessageBodyLengthIncremental != 0)
        {
            try
            {
                mHttpGetMessageBodyString =
                                WfStringUtils.BytesToString(mHttpMessageBody, 
                                                            0, 
                                                            mHttpMessageBodyLengthIncremental, 
                                                            "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                synchronized(mEnv)
                {
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug(module, "Got an HTTP body which is not a UTF-8 string");
                    }
            
                    mEnv.mStatus = InternetTesterStatus.IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED;
                }
            }	
        }
    
    }
        
    /**
     * Returns the index of the first non-whitespace character at or after aStartIndex, or the
     * string length if there is none.
     */
    private int  SkipWhiteSpace(String aHttpBodyLowercase, int aStartIndex)
    {
        int  currIndex = aStartIndex;
        {
            int  httpLength = aHttpBodyLowercase.length();
            char currChar;
            while (currIndex < httpLength)
            {
                currChar = aHttpBodyLowercase.charAt(currIndex);
                if (!Character.isWhitespace(currChar))
                {
                    break;
                }
                currIndex++;
            }
        }
        return currIndex;
    }


    protected boolean CheckForMetaRefresh()
    {
        boolean success = false;
    
        if (mHttpGetMessageBodyString != null)
        {
            // Matching uses the lowercased copy, but the URL is cut from the original string at
            // the same indices.
            String httpBodyLowercase = mHttpGetMessageBodyString.toLowerCase();
    
            String metaRefreshString = "<meta http-equiv=\"refresh\" content=\"";

            int  httpEquivIndex = httpBodyLowercase.indexOf( metaRefreshString);
            if (httpEquivIndex >= 0)
            {
                int  currIndex = httpEquivIndex + metaRefreshString.length();

                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "Found http-equiv redirection");
                }

                currIndex = SkipWhiteSpace(httpBodyLowercase, currIndex);

                {
                    int  digitStartIndex = currIndex;
                    int  httpLength = httpBodyLowercase.length();
                    char currChar;
                    while (currIndex < httpLength)
                    {
                        currChar = httpBodyLowercase.charAt(currIndex);
                        if (!Character.isDigit(currChar))
                        {
                            break;
                        }
                        currIndex++;
                    }
                    // Only leading digits are read; if there are none, mMetaRefreshDelay is left
                    // unchanged.
                    if (currIndex > digitStartIndex)
                    {
                        mMetaRefreshDelay = Integer.parseInt(httpBodyLowercase.substring(digitStartIndex, currIndex));
                        if (WfLog.mLevel >= 4)
                        {
                            WfLog.Debug(module, "http-equiv redirection delay: " + mMetaRefreshDelay);

                        }
                    }
                }

                currIndex = SkipWhiteSpace(httpBodyLowercase, currIndex);

                {
                    int  httpLength = httpBodyLowercase.length();
                    if (currIndex < httpLength)
                    {
                        char currChar = httpBodyLowercase.charAt(currIndex);

                        if (currChar == ';')
                        {
                            currIndex++;
                            currIndex = SkipWhiteSpace(httpBodyLowercase, currIndex);

                            // expect a URL; skip "url="
                            int  urlStartIndex = currIndex + 4;
                            // The four characters after the whitespace are skipped as url= without
                            // being compared; the URL runs to the next double quote, or to the end
                            // of the body if none follows.
                            while (currIndex < httpLength)
                            {
                                currChar = httpBodyLowercase.charAt(currIndex);
                
                                if (currChar == '\"')
                                {
                                    break;
                                }
                                currIndex++;
                            }
                
                            // An empty URL, such as url= directly followed by a quote, leaves
                            // mMetaRefreshUrl unset and the result false.
                            if (currIndex > urlStartIndex)
                            {
                                mMetaRefreshUrl = mHttpGetMessageBodyString.substring(urlStartIndex, currIndex);
                                if (WfLog.mLevel >= 4)
                                {
                                    WfLog.Debug(module, "http-equiv redirection url: " + mMetaRefreshUrl);
                                }

                                success = true;
                            }
                        
                        }
                    }
                }
            }
        }

        return success;
    }
    


	//================= static functions===================================================

	static private int maxOf(int aVal1, int aVal2)
	{
		return ( aVal1 < aVal2) ? aVal2 : aVal1;
	}

	static private int minOf(int aVal1, int aVal2)
	{
		return ( aVal1 > aVal2) ? aVal2 : aVal1;
	}

    protected String HttpPath(String aUrl)
    {
        int questionPos =0;
        if (aUrl != null)
        {
            questionPos = aUrl.indexOf("?");
        }

        if (questionPos > 0)
        {
            String path = aUrl.substring(0, questionPos);
            return path;
        }
        else
        {
            return aUrl;
        }
    }

    protected String HttpQuery(String aUrl)
    {
        int questionPos =0;
        if (aUrl != null)
        {
            questionPos = aUrl.indexOf("?");
        }

        if (questionPos > 0)
        {
            String query = aUrl.substring(1+questionPos);
            return query;
        }
        else
        {
            return WfStringUtils.NullString();
        }
    }

    /**
     * Stores the path and query halves of the URL in the env under one lock, so a reader holding
     * that lock sees a matching pair.
     */
    protected void RedirectLinkDomainAndParam(String aHttpRequestUrl)
    {
        synchronized(mEnv)
        {
            mEnv.mRedirectLinkDomain = HttpPath(aHttpRequestUrl);
            mEnv.mRedirectLinkParam = HttpQuery(aHttpRequestUrl);
        }
    }

  //================= Data Supplier overrides (totals+part)==============================
    private void InitHttpPostMessageSupplier(String aHttpMessageBodyString)
    {
        // Loads the POST body for the supplier callbacks, keeping the string and its UTF-8 bytes
        // and rewinding the cursor. If UTF-8 is unsupported, the bytes become null and the string
        // becomes WfStringUtils.NullString(), so the supplier reports length 0 and sends nothing.
        mCurrentIndex = 0;

        try
        {
            mHttpPostMessageBody = aHttpMessageBodyString;
            mHttpPostMessageBodyBytes = WfStringUtils.GetBytes(aHttpMessageBodyString, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Exception while converting HTTP POST body string to bytes: " + e.getMessage());
            }

            mHttpPostMessageBodyBytes = null;
            mHttpPostMessageBody = WfStringUtils.NullString();
        }
    }

    /**
     * Total POST body length in UTF-8 bytes, or 0 when no bytes are loaded.
     */
    public int HttpDataSupplier_GetTotalDataLength() throws WfException
    {
        int totalLength = 0;
        if (mHttpPostMessageBodyBytes != null)
        {
            totalLength = mHttpPostMessageBodyBytes.GetLength();
        }
        return totalLength;
       
    }

    /**
     * Copies the next slice of the POST body from mCurrentIndex into aDataBuffer, advances the
     * cursor and returns the count, which is 0 once the body is used up. Example: a 10-byte body
     * with a 4-byte buffer yields 4, 4, 2, then 0. The maxOf with 0 keeps the count from going
     * negative if the cursor is past the end.
     */
    public int HttpDataSupplier_GetNextDataPart(byte[] aDataBuffer, int aBufferSize) throws WfException 
    {
       int copiedDataLen = 0;

       if (mHttpPostMessageBodyBytes != null)
       {
           copiedDataLen = minOf(mHttpPostMessageBodyBytes.GetLength() - mCurrentIndex, aBufferSize);
           copiedDataLen = maxOf(copiedDataLen, 0);

           if (copiedDataLen > 0)
           {
               byte[] wholeDataBuf = mHttpPostMessageBodyBytes.GetArray();

               for (int i = 0; i < copiedDataLen; i++)
               {
                   aDataBuffer[i] = wholeDataBuf[mCurrentIndex];
                   mCurrentIndex++;
               }
           }
       }

       return copiedDataLen;
    }

    /**
     * Target state from mToState; TerminateTransitionAndReportResult passes it to the state
     * observer.
     */
    public TServiceDetectorState ToState()
    {
        return mToState;
    }

	//================= Data Receiver overrides ===========================================
    
    public void HttpDataReceiver_OnFollowingRedirection(String aLocation, WfUnknownItf aContext) 
    {
        
    }

    /**
     * Decides whether ChedckIfTesterIsNoLongerValid also logs when the tester stays active; it
     * does not change the result.
     */
    private enum HTTP_RESPONSE {HR_FIRST_RESPONSE, HR_NON_FIRST_RESPONSE}

    /**
     * Runs AnalyzeHttpBody and turns any Throwable into an error log, a crash report and an
     * ISDR_NO_INTERNET termination. When a login decoder exists, the report carries the page and
     * the parse position to locate the failure.
     */
    private void AnalyzeHttpBodyAndHandleException()
    {
        try
        {
            AnalyzeHttpBody();
        }
        catch (Throwable ex)
        {
            StringBuilder parseErrorInfo = new StringBuilder("");
            if (mLoginFormDecoder != null)
            {
                parseErrorInfo.append("Exception while parsing HTML login page near page position ").append(mLoginFormDecoder.GetHttpBodyIndex());
                parseErrorInfo.append("\n============= HTTP BODY START ================");
                String loginPageHtml = mLoginFormDecoder.GetHtmlPage();
                parseErrorInfo.append(loginPageHtml);
                parseErrorInfo.append("\n============= HTTP BODY END ================");
            }

            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module, "AnalyzeHttpBody exception: " + ex.getMessage());
            }

            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module, "AnalyzeHttpBody exception: " + WfLog.GetStackTraceString(ex));
            }
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "AnalyzeHttpBody exception", ex, parseErrorInfo.toString());

            TerminateTransition(TInternalServiceDetectorResult.ISDR_NO_INTERNET);
        }
    }
   
    /**
     * Client callback for each body chunk. It returns HPD_CONTINUE only when the tester is still
     * valid and the chunk was stored; otherwise it returns HPD_CANCEL. AddReceivedHttpBodyPart
     * sets the overflow status whenever it returns false, so the stored part is then trimmed to
     * whole UTF-8 characters, decoded and analysed right away before the download is cancelled.
     */
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] aData, int aLength, boolean aIsLast, WfUnknownItf aContext)
    {
        THttpProgressDecision progressDecision = THttpProgressDecision.HPD_CANCEL; // most cases!

        try
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug( module, "Got HTTP body chunk. Length=" + aLength + ",last=" + aIsLast);
            }
    
            if (TesterNoLongerValid())
            {
                // cancel download - tester was aborted
            }
            else if (AddReceivedHttpBodyPart(aData, aLength))
            {
                // all OK; continue
                progressDecision = THttpProgressDecision.HPD_CONTINUE;
            }
            else
            {
                if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW)
                {
                    AdjustBodyLengthOnOverflow();
                    synchronized(mEnv)
                    {
                        // The status goes back to OK so the truncated page is converted and
                        // analysed like a complete one.
                        mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
                    }

                    ConvertHttpBodyToString();
            
                    if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES))
                    {
                        LogHtmlPage();
                    }
            
                    KeepHtmlPageForLog();
            
                    AnalyzeHttpBodyAndHandleException();
                }
            }
        }
        catch (Throwable ex)
        {
            // Any Throwable ends the step as ISDR_UNDETERMINED through
            // HandleOnDataReceiverException, and HPD_CANCEL is returned.
            HandleOnBodyPartException(ex);
        }

        return progressDecision;
    }


    /**
     * Writes the body string to the debug log one line per call, without the newline characters.
     */
    private void LogHtmlPage()
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, " ===================  Captive Log Start - HTML Page ==============================");
        }
        // dump HTML page line by line, skipping empty lines
        int currIndex = 0;
        int nextEol = 0;
        int  httpEndIndex = mHttpGetMessageBodyString.length();
        char currChar;

        while (true)
        {
            nextEol = mHttpGetMessageBodyString.indexOf("\n", currIndex);
            if (nextEol == -1)
            {
                break;
            }
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, mHttpGetMessageBodyString.substring(currIndex, nextEol));
            }


            // Skips the newline and any \n, \f or \r that follow, so blank lines are not printed.
            currIndex = 1+nextEol;
            while (currIndex < httpEndIndex)
            {
                currChar = mHttpGetMessageBodyString.charAt(currIndex);

                if ((currChar == '\n') || (currChar == '\f') || (currChar == '\r'))
                {
                    currIndex++;
                }
                else
                {
                    break; // advanced till first non-empty line
                }
            }
        }
        if ((currIndex < httpEndIndex-1)  && (WfLog.mLevel >= 4))
        {
            WfLog.Debug(module, mHttpGetMessageBodyString.substring(currIndex));
        }

        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, " ===================  Captive Log End - HTML Page   ==============================");
        }       
    }

    /**
     * Writes only the end marker; the start marker and the body bytes were already kept chunk by
     * chunk by AddReceivedHttpBodyPart.
     */
    private void  KeepHtmlPageForLog()
    {
        mEnv.KeepInSpecialLog("\n=================== HTTP BODY END ================================");
    }

    /**
     * Hook called with the decoded page in mHttpGetMessageBodyString after a complete or truncated
     * response; this base version only writes a debug line, and any Throwable from it is caught by
     * AnalyzeHttpBodyAndHandleException.
     */
    protected void AnalyzeHttpBody()
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, " ======= !! =======>> AnalyzeHttpBody must be overridden by derived class (should be declared abstract, but wefilang.pl can't handle)");
        }
    }

    /**
     * True when the tester observer says this tester should no longer stay active; logs only in
     * that case.
     */
    protected boolean TesterNoLongerValid()
    {
        return ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE.HR_NON_FIRST_RESPONSE);
    }

    /**
     * Same result as TesterNoLongerValid, but the debug line is written even when the tester stays
     * active.
     */
    protected boolean TesterNoLongerValidAfterFirstResponse()
    {
        return ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE.HR_FIRST_RESPONSE);
    }

    /**
     * Asks the tester observer whether this tester should remain active and returns the opposite.
     * aResponseTypeToIgnore only affects logging: with HR_FIRST_RESPONSE tooLate is always true,
     * with HR_NON_FIRST_RESPONSE only when the tester is inactive.
     */
    private boolean ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE aResponseTypeToIgnore)
    {
        int testerId = mEnv.GetTesterId();
        WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
        boolean stayActive = observer.InternetTester_OnConnectionOkCheckIfShouldRemainActive(testerId);

        boolean tooLate = (!stayActive || (stayActive && aResponseTypeToIgnore == HTTP_RESPONSE.HR_FIRST_RESPONSE));

        if (tooLate)
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "TesterNoLongerValid: tester="+testerId + (stayActive ? ", **ACTIVE**" : ", **NO LONGER ACTIVE**"));
            }
        }

        return !stayActive;
    }
                

    /**
     * Client callback when a request ends; it does nothing if the tester is no longer valid. With
     * OK env status, a WF_HTTP_OK result on an active step has its body decoded, logged and
     * analysed, and any other result sets IT_STATUS_HTTP_ERROR. A non-OK env status on entry is
     * also an error. Errors go to OnHttpError, and any Throwable goes to
     * HandleOnCompleteException.
     */
    public void HttpDataReceiver_OnComplete(TWfHttpResult aResult, WfUnknownItf aContext)
    {
        try
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "HTTP request done. result = " + aResult + ", status=" + mEnv.mStatus + ",tester=" + mEnv.GetTesterId());
            }
    
            if (TesterNoLongerValid())
            {
                // cancel download - tester was aborted
            }
            else
            {
                mEnv.KeepInSpecialLog("");
        
                boolean  error = false;
                boolean  isWispr = false;
        
                if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK)
                {
                    // The WISPr flag is read only under OK status, so an error caused by an
                    // earlier bad status is handled as non-WISPr in OnHttpError.
                    if (mEnv.mIsWispr)
                    {
                        isWispr = true;
                    }
                    
                    if (aResult == TWfHttpResult.WF_HTTP_OK)
                    {
                        if (mActive) // don't handle http response if deactivated by a timeout or protocol error
                        {
                            synchronized(mEnv)
                            {
                                // A successful response clears any timeout mark left in the env by
                                // an earlier request.
                                mEnv.mHttpTimeout = false;
                            }
        
                            ConvertHttpBodyToString();
                    
                            if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES))
                            {
                                LogHtmlPage();
                            }
                    
                            KeepHtmlPageForLog();
                                                	
                            AnalyzeHttpBodyAndHandleException();
                        }
                    }
                    else
                    {
                        synchronized(mEnv)
                        {
                            //####################################################
                            //#					ERROR!!!						 #
                            //####################################################
        
                            mEnv.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                    
                            // In case we were unable to resolve a host we may have lost
                            // connection. Report once that this happend.
                            if (aResult == TWfHttpResult.WF_HTTP_TIMEOUT || aResult == TWfHttpResult.WF_HTTP_UNRESOLVED_HOST)
                            {
                                // Called while still holding the env lock; mHttpTimeout set below
                                // selects the timeout outcomes in OnHttpError.
                                WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
                                observer.InternetTester_OnConnectionTimeout(mEnv.GetTesterId());
        
                                mEnv.mHttpTimeout = true; // tell HttpError how to handle the error
                            }
        
                            error = true;
                        }
                    }
                }
                else
                {
                    //####################################################
                    //#					ERROR!!!						 #
                    //####################################################
    
                    error = true;
                }
        
                if (error)
                {
                    OnHttpError(isWispr);
                }
            }
        }
        catch (Throwable ex)
        {
            HandleOnCompleteException(ex, aResult);
        }
    }

    /**
     * Maps a failed request to a result and ends the step. For WISPr, a timeout while ToState() is
     * SDS_WSP1_POLLING resets the status to OK and gives ISDR_RESULT_UNAVAILABLE_YET, so nothing
     * is reported but the state observer still advances. No timeout gives ISDR_WISPR_SERVER_ERROR,
     * and any other timeout stays ISDR_UNDETERMINED. For non-WISPr, the result is ISDR_CAPTIVE
     * when the env is captive with no timeout, otherwise ISDR_UNDETERMINED.
     */
    private void OnHttpError(boolean aIsWispr)
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, "HTTP error - terminating");
        }

        TInternalServiceDetectorResult detectorResult = TInternalServiceDetectorResult.ISDR_UNDETERMINED;

        if (aIsWispr)
        {
            if (ToState() == TServiceDetectorState.SDS_WSP1_POLLING && mEnv.mHttpTimeout)
            {
                // timeout while polling for the login result: don't report any result yet
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, "HTTP response timeout while polling for login result - change state machine error status to OK and don't supply detection result yet");
                }
                mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
                detectorResult = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
            }
            else if (!mEnv.mHttpTimeout) // no HTTP-level timeout
            {
                detectorResult = TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR;
            }
        }
        else
        {
            if ((mEnv.mIsCaptive) && (!mEnv.mHttpTimeout))
            {
                detectorResult = TInternalServiceDetectorResult.ISDR_CAPTIVE;
            }
        }

        // Proceeds only if this step is still active, so an earlier timeout or protocol
        // termination takes precedence.
        TerminateTransition(detectorResult);
    }

	// ================= Protected functions =============================================
	protected void SetEnv(WfStateEnv aEnv)
	{
        // Binds the env without allocating a client or touching mActive, unlike
        // InitCommonHttpParams.
        mEnv = aEnv;
	}

    /**
     * Records a WISPr login and requires mWisprDecoder from a successful DecodeWispr. Under the
     * env lock it copies the logoff URL and marks the login as done through WISPr. It then ends
     * the step with ISDR_RESULT_UNAVAILABLE_YET, so only the state observer is notified.
     */
    protected void SetWisprLoginSucceeded(WfStateEnv aEnv)
    {
        {
            synchronized(aEnv)
            {
                aEnv.mLogoffUrl = mWisprDecoder.GetLogoffUrl();
                aEnv.mLoginData.mIsLoggedInViaWispr = true;
            }

            TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
        }
    }

    protected void StoreCookie(String aHttpSetCookieHeader)
    {
        WfStateEnv env = mEnv;
        // The Set-Cookie value is stored in the env's cookie storage keyed by mEnv.mUrl.
        env.mCookieStorage.StoreCookie(aHttpSetCookieHeader, env.mUrl);
    }

    /**
     * Common end for exceptions in data-receiver callbacks: logs aLog, files a crash report with
     * the exception and ends the step as ISDR_UNDETERMINED.
     */
    private void HandleOnDataReceiverException(Throwable aException, String aLog)
    {
        if (WfLog.mLevel >= 1)
        {
            WfLog.Err(module, aLog);
        }
        WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, aLog, aException, "");
        TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
    }

    /**
     * Formats an exception from return-code handling with the status code and URL, then passes it
     * to HandleOnDataReceiverException.
     */
    protected void HandleOnReturnCodeException(Throwable aException, int aHttpReturnCode, String aHttpRequestUrl)
    {
        StringBuilder httpOnReturnCodeError = new StringBuilder("Exception while handling HttpDataReceiver_OnReturnCode: ");

        httpOnReturnCodeError.append(aException.getMessage()).append(". HTTP code=").append(aHttpReturnCode).append(", url=").append(aHttpRequestUrl);

        String wsprError = httpOnReturnCodeError.toString();
        HandleOnDataReceiverException(aException, wsprError);
    }

    /**
     * Formats an exception from header handling with the header name and value, then passes it to
     * the common handler.
     */
    protected void HandleOnHeaderException(Throwable aException, String aHeaderName, String aHeaderValue)
    {
        StringBuilder httpOnReturnCodeError = new StringBuilder("Exception while handling HttpDataReceiver_OnHeader: ");

        httpOnReturnCodeError.append(aException.getMessage()).append(". Header name=").append(aHeaderName).append(", value=").append(aHeaderValue);
        String wsprError = httpOnReturnCodeError.toString();
        HandleOnDataReceiverException(aException, wsprError);
    }

    /**
     * Formats a header as name: value for both the debug and the special log.
     */
    protected String HttpHeaderLogLine(String aHeaderName, String aHeaderValue)
    {
        StringBuilder shortLine = new StringBuilder(aHeaderName);
        shortLine.append(": ").append(aHeaderValue);

        return shortLine.toString();
    }

    /**
     * Writes the header line to the debug log only, at level 4 or above.
     */
    protected void LogHttpHeader(String aHeaderName, String aHeaderValue)
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(module, new StringBuilder(" =================== ").append(HttpHeaderLogLine(aHeaderName, aHeaderValue)));
        }
    }
     
    protected void KeepHttpHeaderForLog(String aHeaderName, String aHeaderValue)
    {
        // Keeps the header line in the env's special log at any log level.
        mEnv.KeepInSpecialLog(HttpHeaderLogLine(aHeaderName, aHeaderValue));
    }

    private void HandleOnBodyPartException(Throwable aException)
    {
        StringBuilder httpOnCompleteError = new StringBuilder("Exception while handling HttpDataReceiver_OnBodyPart: ");
        // The stored byte count in the message shows how far the body had grown when the exception
        // hit.
        httpOnCompleteError.append(aException.getMessage()).append(". incremental buffer size=").append(mHttpMessageBodyLengthIncremental);

        String wsprError = httpOnCompleteError.toString();
        HandleOnDataReceiverException(aException, wsprError);
    }

    private void HandleOnCompleteException(Throwable aException, TWfHttpResult aHttpResult)
    {
        StringBuilder httpOnCompleteError = new StringBuilder("Exception while handling HttpDataReceiver_OnComplete: ");
        // Adds the HTTP result to the message before the common handler ends the step.
        httpOnCompleteError.append(aException.getMessage()).append(". http result=").append(aHttpResult);

        String wsprError = httpOnCompleteError.toString();
        HandleOnDataReceiverException(aException, wsprError);
    }
}
