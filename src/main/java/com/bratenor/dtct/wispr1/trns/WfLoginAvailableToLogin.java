/*
 * Builds a WISPr login request, posts it to the captive portal and turns the portal's reply into a
 * detector result. ChangeState binds the shared WfStateEnv, builds the form body from the next
 * untried credentials and posts it to env.mLoginUrl. The HTTP receiver callbacks then check the
 * return code and capture selected headers, and AnalyzeHttpBody decodes the reply. Results go back
 * into the shared env under its lock, including the polling start time and results URL that
 * WfPollWaitToPolling reads when the reply asks the client to wait. The outcomes handled here end
 * through TerminateTransition or SetWisprLoginSucceeded.
 */
package com.bratenor.dtct.wispr1.trns;

import com.bratenor.dtct.InternetTesterStatus;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.TServiceDetectorState;
import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfHtmlUtil;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.WfStateTransitionViaHttp;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.xcpt.WfException;

/**
 * Transition from the Login Available state to the Login state: posts a WISPr
 * authentication request to the captive portal. On the transition procedure,
 * the login body is generated from the next credentials not tried yet.
 * <P>
 */
public class WfLoginAvailableToLogin extends WfStateTransitionViaHttp
{
    /**
     * The constructor is private, so instances come only from this factory, with Construct run
     * before the object is returned.
     */
    public static WfLoginAvailableToLogin Create () throws WfException
    {
        WfLoginAvailableToLogin      self;

        self = new WfLoginAvailableToLogin ();
        self.Construct ();
        return self;
    }
    
    private void Construct ()
        throws WfException
    {
        // The target state is fixed at construction, so every instance of this transition leads to
        // SDS_WSP1_LOGIN.
        mToState = TServiceDetectorState.SDS_WSP1_LOGIN;
    }

    private WfLoginAvailableToLogin ()
    {
    }
    
    /**
     * Builds the form body from the current credentials and env.mUrl. It reads state through mEnv,
     * so SetEnv must have run first. Each failed check throws WfException, which ChangeState lets
     * propagate before any request is sent.
     */
    private String CreateWisprLoginBody ()
        throws WfException
    {
        WfWisprCredentialsItf   credentials;
        String                  username;
        String                  password;
        String                  body;
        String                  url;
        
        WfStateEnv env = mEnv;
        credentials = env.GetCredentialsNotTriedYet ();
        if (credentials == null)
        {
            throw new WfException ("WISPr credentials is NULL. Should have been set before.");
        }
        // MoveToNextCredentials runs before the username, password, URL and auto-login checks
        // below, so it has already taken effect if one of them throws.
        env.MoveToNextCredentials ();
        username = credentials.WisprUsername ();
        if ((username == null) || (username.length () == 0))
        {
            throw new WfException ("WISPr username is missing");
        }
        password = credentials.WisprPassword ();
        if ((password == null) || (password.length () == 0))
        {
            throw new WfException ("WISPr password is missing");
        }
        // The host sent as OriginatingServer is taken from env.mUrl, not from env.mLoginUrl, which
        // is where the POST goes.
        url = env.mUrl;
        if ((url == null) || (url.length () == 0))
        {
            throw new WfException ("Login URL is missing");
        }
        // Login is blocked only when both conditions hold: credentials that disallow auto login
        // are still used on a foreign connection.
        if (!credentials.AllowAutoLogin () && !env.mIsForeignConnection)
        {
            throw new WfException ("Auto login not allowed and connection mode not foreign");
        }
        body = BuildWisprLoginBody (username, password, url, env.mRedirectLinkParam);

        return body;
    }
    
    /**
     * Joins the fields in a fixed order. For user "a", password "b", host "h" and link param "x=1"
     * the result is UserName=a&Password=b&OriginatingServer=h&button=Login&FNAME=0&x=1. Only the
     * username and password go through UrlEncode; the host and the link param are appended as
     * given, and a null or empty link param adds nothing.
     */
    private static String BuildWisprLoginBody (String username, String password,
        String login_page_url, String link_param)
    {
        StringBuilder   ret_val;
        String          username_url_enc;
        String          password_url_enc;
        String          originating_server;

        ret_val = new StringBuilder ("");
        username_url_enc = WfHtmlUtil.UrlEncode (username);
        password_url_enc = WfHtmlUtil.UrlEncode (password);
        originating_server = ExtractHost (login_page_url);
        
        ret_val.append ("UserName=").append (username_url_enc);
        ret_val.append ("&Password=").append (password_url_enc);
        ret_val.append ("&OriginatingServer=").append (originating_server);
        ret_val.append ("&button=Login").append ("&FNAME=0");
        if ((null != link_param) && (link_param.length () > 0))
        {
            ret_val.append ("&");
            ret_val.append (link_param);
        }
        return ret_val.toString ();
    }
    
    private static String ExtractHost (String url)
    {
        int idx;
        int start_idx;
        int end_idx;
        
        idx = url.indexOf ("://");
        if (idx == -1)
             start_idx = 0;
        else start_idx = idx + "://".length ();
        end_idx = url.indexOf ("/", start_idx);
        if (end_idx == -1) end_idx = url.length ();
        return url.substring (start_idx, end_idx);
    }
    @Override
    public void ChangeState (WfStateEnv env) throws WfException
    {
        // SetEnv must come before CreateWisprLoginBody, which reads mEnv. The preparation is held
        // under this object's lock, while the POST itself is issued after the lock is released.
        synchronized (this)
        {
            SetEnv (env);
        // Check if the 'location URL' value (the redirect location, which is not necessarily 
        // the same hostName as in the actual URL) contains redirection-params
            RedirectLinkDomainAndParam (env.mLoginUrl);        
            // The body is built after RedirectLinkDomainAndParam has been given env.mLoginUrl, and
            // it appends env.mRedirectLinkParam when that value is non-empty.
            env.mLoginBody = CreateWisprLoginBody ();
        }
        IssueHttpPostLogin (env);
    }

    private void IssueHttpPostLogin (WfStateEnv env)
        throws WfException
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug (module, "Sending WISPr login request");
        }
        // Posts the body that ChangeState stored in env.mLoginBody to env.mLoginUrl.
        IssueHttpPost (env.mLoginUrl, env.mLoginBody, env);
    }
    @Override
    public String DebugName ()
    {
        return "Login Available -> Login";
    }

    /**
     * A tester that is no longer valid cancels the download. A code that SaveReturnCode rejects
     * ends the transition as undetermined, and the decision TerminateTransition returns is passed
     * on. Anything thrown goes to HandleOnReturnCodeException and also cancels.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode (
        int                         code,
        String                      url,
        WfUnknownItf                context)
    {
        THttpProgressDecision   progress;
        boolean                 ok;

        try
        {
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug (module, "HTTP return code: " + code);
            }
            if (TesterNoLongerValid ())
                progress = THttpProgressDecision.HPD_CANCEL;
            else
            {
                ok = SaveReturnCode (code);
                if (!ok)
                 // invalid return code - end transition here !
                     progress = TerminateTransition (TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                else progress = THttpProgressDecision.HPD_CONTINUE;
            }
        } catch (Throwable t) {
            HandleOnReturnCodeException (t, code, url);
            progress = THttpProgressDecision.HPD_CANCEL;
        }
        return progress;
    }
    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader (
        String                      name,
        String                      value,
        WfUnknownItf                context)
    {
        THttpProgressDecision   decision;

        try
        {
            if (TesterNoLongerValid ())
            {
                if (WfLog.mLevel >= 4)
                {
                    WfLog.Debug (module, "HttpDataReceiver_OnHeader: thread canceled" +
			                        " while receiving header with name=" + name +
                                    ", value=" + value);
                }
                decision = THttpProgressDecision.HPD_CANCEL;
            }
            else
            {
                WfStateEnv env = mEnv;
                if (env.IsTestFlagSet (TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS))
                {
                    LogHttpHeader (name, value);
                }
                KeepHttpHeaderForLog (name, value);
                // Content-Length is read only once, because the flag is cleared after the first
                // match. A non-numeric value makes parseInt throw, and the catch below turns that
                // into a cancel.
                if (mNeedsContentLengthFromHeader && name.equalsIgnoreCase ("Content-Length"))
                {
                    synchronized (this)
                    {
                        mHttpMessageBodyLength = Integer.parseInt (value);
                        mNeedsContentLengthFromHeader = false;
                    }
                }
            // Sometimes we may want to extract redirect parameters from the HTTP response header.
            // In this case we check location value.
                else if (mNeedsRedirectLocationFromHeader &&
                         env.mIsCaptive &&
                         name.equalsIgnoreCase ("Location"))
                {
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug (module, "WfLoginAvailableToLogin: Http response header, " +
                            "Location=" + value);
                    }
                    synchronized (this)
                    {
                        // Clearing the flag keeps only the first Location header. It is read only
                        // while env marks the network as captive.
                        mNeedsRedirectLocationFromHeader = false;
                        mRedirectLocationFromHeader = value;
                    }
                }
            // Continue as normal
                decision = THttpProgressDecision.HPD_CONTINUE;
            }
        } catch (Throwable t) {
            HandleOnHeaderException (t, name, value);
            decision = THttpProgressDecision.HPD_CANCEL;
        }
        return decision;
    }
    /*
     * Decodes the WISPr reply to the login request and terminates the
     * transition according to its message type and response code.
     */
    @Override
    protected void AnalyzeHttpBody ()
    {
        boolean                     ok;
        long                        time;
        TInternalServiceDetectorResult     result;
        WfStateEnv                  env;

        env = mEnv;
        // If DecodeWispr fails, the outer else branch ends the transition as a server error.
        ok = DecodeWispr ();
        if (ok)
        {
            WfWisprDecoder wispr = mWisprDecoder;
        
            if (wispr.IsDecoded ())
            {
                // The message type and response code are published to the shared env under its
                // lock before they drive the checks below.
                synchronized (env)
                {
                    env.mIsWispr = true;
                    env.mMessageType = wispr.GetMessageType ();
                    env.mResponseCode = wispr.GetResponseCode ();
                }
                // Only message type 120 is handled as a login reply here. Any other type sets an
                // HTTP error status and ends the transition as undetermined.
                if (env.mMessageType == 120)
                {
                    synchronized (env)
                    {
                        env.mReplyMessage = wispr.GetReplyMessage ();
                    }
        
                    switch (env.mResponseCode)
                    {
                    case 50:
                        SetWisprLoginSucceeded (env);
                        break;
                    case 100:
                        // While untried credentials remain, the result is "unavailable yet", which
                        // leaves room for an attempt with the next credentials. Once they are used
                        // up, the login counts as rejected.
                        if (env.HasCredentialsNotTriedYet ())
                             result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
                        else result = TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED;
                        TerminateTransition (result);
                        break;
                        
                    case 102:
                    case 255:
                        TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                        break;
                        
                    case 201:
                        // Records the polling start time and the results URL. WfPollWaitToPolling
                        // later sends a GET to that URL and stops polling once
                        // mMaxPollingTimeMilli has passed since this time.
                        time = WfStateEnv.GmtTime ();
                        synchronized (env)
                        {
                            env.mPollingStartTime = time;
                            env.mLoginResultsUrl = wispr.GetLoginResultsUrl ();
                        }
                        TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        break;
                        
                    default:
                        // Any other response code under message type 120 is passed to
                        // HandleIllegalWisprResponse.
                        HandleIllegalWisprResponse (env.mMessageType, env.mResponseCode);
                        break;
                    }
                }
                else
                {
                    if (WfLog.mLevel >= 2)
                    {
                        WfLog.Warn (module, "WfWispr1StateTransitionLoginAvailableToLogin: " +
                                "Message type unexpected: " + env.mMessageType);
                    }
                    synchronized (env)
                    {
                        env.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                    }
                    TerminateTransition (TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                }
            }
        }
        else
        {
            if (WfLog.mLevel >= 2)
            {
                WfLog.Warn (module, "WfWispr1StateTransitionLoginAvailableToLogin: " +
                                "WISPr XML missing");
            }
            TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
        }
    }
}
