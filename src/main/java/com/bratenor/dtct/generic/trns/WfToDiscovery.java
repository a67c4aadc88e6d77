/*
 * Runs the discovery step of a captive-portal detector. It issues an HTTP GET and reacts to the
 * status code and headers as they arrive. Once the body is complete, it classifies the response as
 * the expected verification body, a plain captive portal, a WISPr portal, or an HTML login or
 * accept-terms page. All shared progress lives in the WfStateEnv held in mEnv, and writes to it
 * are mostly made while synchronized on that env. Each redirect target is turned into an absolute
 * URL and kept in env.mRedirectUrl for the next cycle, until MAX_REDIRECTS is passed. ChangeState
 * must run first, and an expired detection timer ends the whole detection as no-internet.
 */
package com.bratenor.dtct.generic.trns;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.TServiceDetectorState;
import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfInternetTesterObserverItf;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.WfStateTransitionViaHttp;
import com.bratenor.dtct.html.WfHtmlLoginPageDecoder;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * Acts both as an HTTP transition, receiving per-response callbacks, and as the timer observer
 * started from HttpDataReceiver_OnReturnCode; Timer_OnTime ends detection with ISDR_NO_INTERNET.
 */
public abstract class WfToDiscovery extends WfStateTransitionViaHttp implements WfTimerObserverItf {

    /**
     * RedirectionRequired compares env.mRedirectCount with this using >, so redirects are still
     * requested at a count of 10 and refused from 11 on.
     */
    private final static int MAX_REDIRECTS = 10;

    protected WfToDiscovery() {
        // Every subclass gets SDS_WSP_DISCOVERY as the state this transition leads to.
        mToState = TServiceDetectorState.SDS_WSP_DISCOVERY;
    }

    @Override
    public void ChangeState(WfStateEnv env) throws WfException
    {
        // The redirect URL and form-decoded flag are reset under the env lock before the request,
        // so a redirect or base URL found in an earlier cycle does not steer this response;
        // HttpPath falls back to env.mCurrentHttpPath while mLoginFormDecoded is false.
        synchronized(env) {
            env.mRedirectUrl = WfStringUtils.NullString();
            env.mLoginFormDecoded = false;
        }
        IssueHttpGet(env);
        return;
    }

    /**
     * Decides, from the status code alone, whether to keep reading the response, and returns
     * HPD_CANCEL or the decision produced by TerminateTransition to stop early; the headers and
     * body that follow are only processed after HPD_CONTINUE.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode, String actualUrl, WfUnknownItf context) {
        THttpProgressDecision decision;
        try {
            if(WfLog.mLevel >= 4) {
                WfLog.Debug(module, "HTTP return code: " + retCode);
            }
            // If the tester was invalidated before this first response, nothing is recorded and
            // the download is cancelled.
            if(TesterNoLongerValidAfterFirstResponse())
                decision = THttpProgressDecision.HPD_CANCEL;
            else {
                WfStateEnv env = mEnv;
                // Seeing any status code means the network answered, so mNoResponse is cleared and
                // the detection timer is started if needed, both under the env lock.
                env.InitSpecialLog();
                synchronized(env) {
                    env.mNoResponse = false;
                    StartDetectionTimerIfNeeded(this);
                }
                // When SaveReturnCode refuses the code, the transition ends at once: an AJAX
                // sub-request goes straight to body analysis, a cycle after a login submission
                // reports ISDR_RESULT_UNAVAILABLE_YET so another cycle runs, and anything else is
                // ISDR_UNDETERMINED.
                if(!SaveReturnCode(retCode))
                    decision = env.mExecutingAjax ? TerminateTransition(AnalyzeCaptiveBody()) :
                        (env.LoginFormSubmitted() ?
                        TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET) : TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED));
                else {
                    boolean okCode = WfNetUtils.isHttpOk(retCode);
                    boolean redirectCode = WfNetUtils.IsHttpAutoRedirection(retCode);
                    // A code that is neither OK nor an auto-redirection per WfNetUtils is
                    // undetermined; an OK code while logged in via WISPr just continues without
                    // marking captive.
                    if(!okCode && !redirectCode)
                        decision = TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                    else if(okCode && env.IsLoggedInViaWispr())
                        decision = THttpProgressDecision.HPD_CONTINUE;
                    else {
                        // A redirection status is taken as proof of a captive portal; mIsCaptive
                        // is read before being set, so the debug line appears only for the first
                        // redirect, and setting it enables Location handling in
                        // HttpDataReceiver_OnHeader.
                        if(redirectCode) {
                            if(!env.mIsCaptive && (WfLog.mLevel >= 4)) {
                                WfLog.Debug(module, "Got redirection. Must be a captive portal");
                            }
                            synchronized(env) {
                                env.mIsCaptive = true;
                            }
                        }
                        decision = THttpProgressDecision.HPD_CONTINUE;
                    }
                }
            }
        } catch(Throwable t) {
            // Any failure while deciding, including runtime errors, is logged with the code and
            // URL and cancels the download.
            HandleOnReturnCodeException(t, retCode, actualUrl);
            decision = THttpProgressDecision.HPD_CANCEL;
        }
        return decision;
    }

    /**
     * Handles one response header at a time: each header is kept for the log, and Content-Length,
     * the first Location of a captive response, and Set-Cookie values are also captured.
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) {
        final WfStateEnv env = mEnv;
        THttpProgressDecision decision;
        try {
            if(TesterNoLongerValid()) {
                if(WfLog.mLevel >= 4) {
                    WfLog.Debug(module, "HttpDataReceiver_OnHeader: thread canceled while receiving header with name=" + name + ", value=" + value);
                }
                decision = THttpProgressDecision.HPD_CANCEL;
            } else {
                // Header logging to the debug log only happens under this test flag, but every
                // header is still kept for the special log.
                if(env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS))
                    LogHttpHeader(name, value);
                KeepHttpHeaderForLog(name, value);
                // Content-Length is read once per response; a non-numeric value makes
                // Integer.parseInt throw, which lands in the catch below and cancels or ends the
                // AJAX analysis.
                if(mNeedsContentLengthFromHeader && name.equalsIgnoreCase("Content-Length")) {
                    if(WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "WfToDiscovery: Http response header, Content-Length=" + value);
                    }
                    synchronized(this) {
                        mHttpMessageBodyLength = Integer.parseInt(value);
                        mNeedsContentLengthFromHeader = false;
                    }
                } else if(!env.IsLoggedInViaWispr() && mNeedsRedirectLocationFromHeader && env.mIsCaptive && name.equalsIgnoreCase("Location")) {
                    if(WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "WfToDiscovery: Http response header, Location=" + value);
                    }
                    // Only the first Location is taken, only when the status code already marked
                    // the network captive, and only when not logged in via WISPr; clearing the
                    // flag makes later Location headers fall through to the other branches.
                    synchronized(this) {
                        mNeedsRedirectLocationFromHeader = false;
                        mRedirectLocationFromHeader = value;
                    }
                    synchronized(env) {
                        // The stored redirect is resolved against HttpPath, while
                        // RedirectLinkDomainAndParam below receives the raw header value.
                        env.mRedirectUrl = AbsoluteUrl(mRedirectLocationFromHeader);
                    }
                    RedirectLinkDomainAndParam(value);
                } else if(name.equalsIgnoreCase("Set-Cookie")) {
                    if(WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "WfToDiscovery: Http response header, Set-Cookie: " + value);
                    }
                    StoreCookie(value);
                }
                decision = THttpProgressDecision.HPD_CONTINUE;
            }
        } catch(Throwable t) {
            HandleOnHeaderException(t, name, value);
            // During an AJAX sub-request an error still ends in a body analysis, so the main page
            // flow keeps going; otherwise the download is cancelled.
            decision = env.mExecutingAjax ? TerminateTransition(AnalyzeCaptiveBody()) :
                        THttpProgressDecision.HPD_CANCEL;
        }
        return decision;
    }

    //////////////////////////////////////////////////////////////////////
    /// Captive Portal Body Handling
    //////////////////////////////////////////////////////////////////////

    private TInternalServiceDetectorResult ExpectedBodyFound() {
        // Reached only after IsExpectedBody matched the full body byte for byte under an OK
        // status.
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Got expected HTTP body");
        }
        // We got the expected body
        return TInternalServiceDetectorResult.ISDR_INTERNET;
    }

    private void CheckForMetaRefreshRedirection() {
        WfStateEnv env = mEnv;
        if(CheckForMetaRefresh()) {
            synchronized(env) {
                env.mRedirectUrl = AbsoluteUrl(NormalizeAbsolute(mMetaRefreshUrl));
            }
            RedirectLinkDomainAndParam(mMetaRefreshUrl);
        }
    }

    /**
     * With no AJAX requests in progress, the page is decoded with NullString credentials, as only
     * forms such as accept-terms need none; otherwise the pending AJAX requests are reset instead
     * of decoding.
     */
    private void DoAjaxOrDecodeLoginFormAndSaveResults() {
        WfStateEnv env = mEnv;
        if(!env.AjaxRequestsInProgress())
            DecodeLoginFormAndSaveResults(WfStringUtils.NullString(), WfStringUtils.NullString(), WfStringUtils.NullString());
        else {
            env.ResetAjaxRequests();
        }
    }

    /**
     * The decoder's results are saved even when no form was found, so a next-page URL or
     * additional redirect from the decoder still takes effect.
     */
    private boolean DecodeLoginFormAndSaveResults(String username, String password, String realmId) {
        boolean loginFormFoundinHtmlPage = DecodeLoginForm(username, password, realmId);
        SaveDecodedFormResults();
        return loginFormFoundinHtmlPage;
    }

    /**
     * One-shot guard: the first call sets mAcceptTermsEitherDoneOrNotAvailable and returns true
     * only if terms were never tried, and every later call returns false. After the form was
     * submitted and the next cycle is still captive, AnalyzeCaptiveBody therefore moves on to
     * ISDR_ACCEPT_TERMS_FAILED when mCycleCounter > 0.
     */
    private boolean ShouldSubmitAcceptTerms() {
        WfStateEnv env = mEnv;
        synchronized(env) {
            if(env.mAcceptTermsEitherDoneOrNotAvailable)
                return false; // Terms already accepted
            // Terms not accepted yet
            env.mAcceptTermsEitherDoneOrNotAvailable = true;
            if(env.AcceptTermsNotTriedBefore()) {
                // Terms not tried yet
                return true;
            }
            return false;
        }
    }

    /**
     * Starts from ISDR_CAPTIVE, which is returned unchanged when the decoder does not report WISPr
     * version 1 support; AnalyzeCaptiveBody calls this only after HasCredentialsNotTriedYet
     * returned true.
     */
    private TInternalServiceDetectorResult SetWisprDataAndDetermineResult() {
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "SetWisprDataAndDetermineResult");
        }
        TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_CAPTIVE;
        WfStateEnv env = mEnv;
        // The first captive redirect details are saved before the WISPr fields, so
        // NotifyMeasuredCaptiveDetails can report them after the analysis.
        SaveMeasuredCaptiveDetails();
        final WfWisprDecoder wisprDecoder = mWisprDecoder;
        if(wisprDecoder.IsVersion1Supported()) {
            env.mIsWispr = true;
            env.mMessageType = wisprDecoder.GetMessageType();
            env.mResponseCode = wisprDecoder.GetResponseCode();
            env.mLoginUrl = wisprDecoder.GetLoginUrl();
            WfInternetTesterObserverItf internetTesterObserver = env.mInternetTesterObserver;
            internetTesterObserver.InternetTester_MeasuredWisprDetails(wisprDecoder.GetNetworkId(),
                                                                      wisprDecoder.GetLocationName(),
                                                                      wisprDecoder.GetLoginUrl(),
                                                                      wisprDecoder.GetAbortLoginUrl(),
                                                                      wisprDecoder.IsProxy() ? TWisprProxyValues.WSP_PROXY_EXISTS : TWisprProxyValues.WSP_NO_PROXY,
                                                                      wisprDecoder.GetLogoffUrl(),
                                                                      env.GetTesterId());
            if(WfLog.mLevel >= 4) {
                WfLog.Debug(module, "MeasuredWisprDetails: " + wisprDecoder.GetNetworkId() + ", " + wisprDecoder.GetLocationName() + ", " +
                                      wisprDecoder.GetLoginUrl() +
                                      wisprDecoder.GetAbortLoginUrl() + ", " +
                                      (wisprDecoder.IsProxy() ? TWisprProxyValues.WSP_PROXY_EXISTS : TWisprProxyValues.WSP_NO_PROXY) + ", " +
                                      wisprDecoder.GetLogoffUrl());
            }
            WfWisprCredentialsItf creds = env.GetCredentialsNotTriedYet();
            // A foreign connection or credentials that allow auto login leave the result pending
            // so the login can be attempted in a following cycle; otherwise the user must approve
            // first.
            if(creds.AllowAutoLogin() || env.mIsForeignConnection)
                result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
            else { // Not foreign and auto login not allowed: user approval is needed
                result = TInternalServiceDetectorResult.ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
            }
        }
        return result;
    }

    /**
     * Copies the login page decoder's findings into the env under its lock. When the decoder asks
     * to go on to another page, only the redirect URL changes and mLoginFormDecoded stays false,
     * so HttpPath keeps using the current path.
     */
    private void SaveDecodedFormResults() {
        WfStateEnv env = mEnv;
        synchronized(env) {
            WfHtmlLoginPageDecoder loginFormDecoder = mLoginFormDecoder;
            if(loginFormDecoder.ShouldProceedToNextPage())
                env.mRedirectUrl = AbsoluteUrl(loginFormDecoder.NextPageUrl());
            else {
                env.mLoginFormDecoded       = true;
                env.mAcceptTermsFound       = loginFormDecoder.IsAcceptTerms();
                env.mImmediateSubmit        = loginFormDecoder.IsImmediateSubmit();
                env.mAutomaticAccessAfterFirstPageDisplay    = loginFormDecoder.NotExpectingUserInput();
                env.mLoginFormSubmitByHttpPost = loginFormDecoder.UseHttpPostMethod();
                env.mLoginFormUrl           = loginFormDecoder.SubmitUrl();
                env.mLoginFormUrlLog        = loginFormDecoder.SubmitUrlLog();
                env.mLoginFormBody          = loginFormDecoder.SubmitBody();
                env.mLoginFormBodyLog       = loginFormDecoder.SubmitBodyLog();
                env.mHtmlBaseUrl            = loginFormDecoder.HtmlBaseUrl();
                env.mCookie                 = loginFormDecoder.Cookie();
                String cookie = env.mCookie;
                // A cookie found in the HTML is stored only when non-null and non-empty.
                if(cookie != null && cookie.length() > 0)
                    StoreCookieFromHtmlPage(cookie);
                final ArrayList<WfStringAdapter> additionalRedirectUrls = loginFormDecoder.AdditionalRedirectUrls();
                SaveAdditionalRedirectUrls(additionalRedirectUrls);
                // NextAdditionalRedirectUrl is read even when the decoder returned no list, in
                // which case any list saved earlier and its index are used. A non-null URL
                // replaces the redirect chosen above.
                String additionalRedirectUrl = env.NextAdditionalRedirectUrl();
                if(additionalRedirectUrl != null) // If there is an additional one, overwrite what was originally supposed to be redirected to
                    ForceRedirection(additionalRedirectUrl);
            }
        }
    }

    /**
     * A null list leaves the previous list and index untouched; a new list always restarts
     * navigation at index 0.
     */
    private void SaveAdditionalRedirectUrls(ArrayList<WfStringAdapter> additionalRedirectUrls) {
        WfStateEnv env = mEnv;
        if(additionalRedirectUrls != null) {
            env.mAdditionalRedirectUrls = additionalRedirectUrls;
            env.mAdditionalRedirectUrlIndex = 0; // Prepare to navigate from first element
        }
    }

    /**
     * Attempts an HTML form login with the next untried credentials. Missing or empty username or
     * password, or a page with neither a form nor a pending redirect, gives ISDR_CAPTIVE;
     * otherwise the result is pending and the credentials advance.
     */
    private TInternalServiceDetectorResult HtmlLoginFound() {
        WfStateEnv env = mEnv;
        WfWisprCredentialsItf creds = env.GetCredentialsNotTriedYet();
        // While AJAX requests are in progress, no form is decoded; the requests are reset and the
        // credentials are only advanced if the reset leaves none in progress.
        if(!env.AjaxRequestsInProgress()) {
            String username = WfStringUtils.NullString(),
                   password = WfStringUtils.NullString(),
                   realmId  = WfStringUtils.NullString();
            if(creds != null) {
                username = creds.WisprUsername();
                password = creds.WisprPassword();
                realmId  = creds.RealmId();
            }
            if(username == null || username.length() == 0 || password == null || password.length() == 0)
                return TInternalServiceDetectorResult.ISDR_CAPTIVE;
            boolean loginFormFoundinHtmlPage = DecodeLoginFormAndSaveResults(username, password, realmId);
            if(!loginFormFoundinHtmlPage && !RedirectionRequired(env)) {
                if(WfLog.mLevel >= 4) {
                    WfLog.Debug(module, "No login form in HTML page and no redirection - login process terminated");
                }
                return TInternalServiceDetectorResult.ISDR_CAPTIVE;
            }
        } else {
            env.ResetAjaxRequests();
        }
        // While AJAX requests are still in progress, keep the current credentials
        if(!env.AjaxRequestsInProgress() && creds != null)
            env.MoveToNextCredentials();
        // Example: credentials present and a form found, so the next cycle submits it with these
        // credentials while env already points at the following ones.
        return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
    }

    /**
     * Marks the env captive even when the body came with an OK status, logging only on the first
     * detection, and saves the first redirect details.
     */
    private TInternalServiceDetectorResult CaptivePortalFound() {
        WfStateEnv env = mEnv;
        synchronized(env) {
            if(!env.mIsCaptive && (WfLog.mLevel >= 4)) {
                WfLog.Debug(module, "HTTP body different than expected. Must be a captive portal.");
            }
            env.mIsCaptive = true;
        }
        SaveMeasuredCaptiveDetails();
        return TInternalServiceDetectorResult.ISDR_CAPTIVE;
    }

    /**
     * When the current env is an AJAX clone, mEnv is switched back to the env it was cloned from,
     * and the end of the request is logged there; callers must re-read mEnv afterwards, as
     * AnalyzeCaptiveBody does.
     */
    private void RestoreOrigianlEnvFromAjaxEnv() {
        WfStateEnv env = mEnv;
        if(env.mExecutingAjax) {
            synchronized(env) {
                mEnv = env.OriginalEnvForClone();
                WfStateEnv mainEnv = mEnv;
                String ajaxDoneMessage = "Ajax request done - returning to HTML page";
                if(WfLog.mLevel >= 4) {
                    WfLog.Debug(module, ajaxDoneMessage);
                }
                // Record the end of the AJAX request in the original environment's special log
                mainEnv.KeepInSpecialLogWithTimestamp(ajaxDoneMessage);
            }
        }
    }

    private boolean ImmediateFormSubmission() {
        WfStateEnv env = mEnv;
        return env.mImmediateSubmit;
    }

    /**
     * Decides what a captive body means for login. Monitor mode always answers ISDR_CAPTIVE,
     * pending AJAX or external loads postpone the answer, and otherwise the accept-terms path or
     * the credentials path chooses the result.
     */
    protected TInternalServiceDetectorResult AnalyzeCaptiveBody() {
        // Examine the body...
        WfStateEnv env = mEnv;
        TInternalServiceDetectorResult result;
        if(env.mIsMonitorMode) {
            if(WfLog.mLevel >= 4) {
                WfLog.Debug(module, "Monitor mode - returning captive");
            }
            result = TInternalServiceDetectorResult.ISDR_CAPTIVE;
        } else {
            // The local env may be the AJAX clone, so it is re-read after the restore; later
            // checks then use the main page's env.
            RestoreOrigianlEnvFromAjaxEnv();
            env = mEnv;
            if(env.HasAjaxRequests()) {
                if(WfLog.mLevel >= 4) {
                    WfLog.Debug(module, "Ajax requests still pending. Result unavailable yet.");
                }
                result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
            } else if(env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES) && env.mHtmlExternalSource) {
                env.mHtmlExternalSource = false;
                env.mHtmlExternalSourceUrl = WfStringUtils.NullString();
                if(WfLog.mLevel >= 4) {
                    WfLog.Debug(module, "Loading an external source. Page analysis postponed for later");
                }
                result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
            } else {
                // For an accept-terms network, a non-foreign connection whose AP disallows auto
                // login returns ISDR_CAPTIVE right away, skipping the remaining checks.
                boolean isOpnAcceptTerms = env.IsOpnAcceptTerms();
                if(isOpnAcceptTerms) {
                    final boolean foreign = env.mIsForeignConnection,
                                   acceptTermsAllowed = env.IsAutoLoginAllowedForCurrentAp();
                    if(!foreign && !acceptTermsAllowed) {
                        if(WfLog.mLevel >= 4) {
                            WfLog.Debug(module, "Accept terms page, but accepting the terms not allowed (foreign=" + foreign + ",allowedForAp=" + acceptTermsAllowed + ")");
                        }
                        return TInternalServiceDetectorResult.ISDR_CAPTIVE;
                    }
                    // With no redirect known yet, the page is decoded again to find forms; a page
                    // that grants access without user input gets a fake submission, so
                    // LoginFormSubmitted holds below.
                    if(!HasRedirectionUrl(env)) {
                        DoAjaxOrDecodeLoginFormAndSaveResults(); // Try again to find forms in the page
                        if(env.mAutomaticAccessAfterFirstPageDisplay) {
                            FakeLoginFormSubmit();
                        }
                    }
                }
                // Computed once here, after any decoding above could have set a redirect, and
                // reused by both branches below.
                boolean redirectionRequired = RedirectionRequired(env);
                if(WfLog.mLevel >= 4) {
                    WfLog.Debug(module, "AnalyzeCaptiveBody: redirectionRequired=" + redirectionRequired);
                }
                // After a submission, real or fake, the final answer needs another cycle, whether
                // or not a redirect is pending.
                if(env.LoginFormSubmitted()) {
                    if(WfLog.mLevel >= 4) {
                        WfLog.Debug(module, redirectionRequired ? "LoginFormSubmitted - keep redirecting" : "LoginFormSubmitted - another cycle is needed for final result");
                    }
                    result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
                } else if(isOpnAcceptTerms) {
                    // Accept-terms order: follow a pending redirect, then an immediate-submit
                    // form, then a first submission attempt; only when all are out, a repeat cycle
                    // means the terms failed and a first cycle means no terms form was found.
                    if(redirectionRequired) {
                        if(WfLog.mLevel >= 4) {
                            WfLog.Debug(module, "Redirection required while looking for Accept Terms page");
                        }
                        result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET; // Have to keep looking for it in the next redirected page
                    } else if(ImmediateFormSubmission()) {
                        if(WfLog.mLevel >= 4) {
                            WfLog.Debug(module, "Form has to be submitted immediately on page load without being displayed");
                        }
                        result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
                    } else if(ShouldSubmitAcceptTerms()) {
                        if(WfLog.mLevel >= 4) {
                            WfLog.Debug(module, "Still need to submit Accept Terms form");
                        }
                        result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
                    } else if(env.mCycleCounter > 0) {
                        if(WfLog.mLevel >= 4) {
                            WfLog.Debug(module, "After submitting Accept Terms form, still got captive");
                        }
                        result = TInternalServiceDetectorResult.ISDR_ACCEPT_TERMS_FAILED;
                    } else { // Got captive, but no accept terms form
                        if(WfLog.mLevel >= 4) {
                            WfLog.Debug(module, "Looking for Accept Terms, did not find one");
                        }
                        result = TInternalServiceDetectorResult.ISDR_CAPTIVE;
                    }
                } else {
                    if(WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "IsOpnLoginUsingCredentials");
                    }
                    // Untried credentials go to WISPr first, then to following redirects, then to
                    // an HTML form on this page; with none left, a repeat cycle is a WISPr server
                    // error or failed HTML login, and a first cycle means credentials are needed.
                    if(env.HasCredentialsNotTriedYet()) {
                        if(DecodeWispr()) // WISPR detected
                            result = SetWisprDataAndDetermineResult();
                        else {
                            if(redirectionRequired)
                                result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET; // Have to keep looking for it in the next redirected page
                            else // No more redirection: look for a login form in this page
                                result = HtmlLoginFound();
                        }
                    }
                    else if(env.mCycleCounter > 0)
                        result = env.mIsWispr ? TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR : TInternalServiceDetectorResult.ISDR_HTML_LOGIN_FAILED;
                    else
                        result = TInternalServiceDetectorResult.ISDR_WISPR_NEED_CREDENTIALS;
                }
            }
        }
        // The AJAX swap happens before any branch other than monitor mode, so mEnv may differ from
        // the env the caller held.
        return result;
    }

    /**
     * Classifies the finished body. An OK status with the expected body is internet, an OK or
     * redirect status is treated as captive and analyzed further, and any other status is
     * ISDR_UNDETERMINED; TerminateTransition always runs with the chosen result.
     */
    @Override
    protected void AnalyzeHttpBody()
    {
        WfStateEnv env = mEnv;
        TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
        boolean okCode = WfNetUtils.isHttpOk(mReturnCode);
        if(okCode && IsExpectedBody())
            result = ExpectedBodyFound();
        else {
            boolean redirectCode = WfNetUtils.IsHttpAutoRedirection(mReturnCode);
            if(okCode || redirectCode) {
                CaptivePortalFound();
                // A meta refresh can only come from a rendered page, so it is looked for only
                // under an OK status.
                if(okCode)
                    CheckForMetaRefreshRedirection();
                result = AnalyzeCaptiveBody();
                // Reads mEnv rather than the local env, because AnalyzeCaptiveBody may have
                // switched back from an AJAX clone; captive details are sent only for WISPr or
                // plain captive results.
                if(mEnv.mIsWispr || (result == TInternalServiceDetectorResult.ISDR_CAPTIVE)) // If got WISPR result or got simple captive, notify the last redirection information
                    NotifyMeasuredCaptiveDetails();
            }
        }
        TerminateTransition(result);
        return;
    }

    protected boolean IsAbsoluteUrl(String url) {
        if(url != null) {
            final String urlLowerCase = url.toLowerCase();
            return urlLowerCase.startsWith("http://") || urlLowerCase.startsWith("https://");
        }
        return false; // By default "null" is considered to be NOT an absolute URL
    }

    protected String NormalizeAbsolute(String url) {
        if(url == null)
            url = WfStringUtils.NullString();
        else if(url.startsWith("//"))
            url = "http:" + url;
        return url;
    }

    private String AbsoluteUrl(String possiblyRelativeUrl) {
        if(possiblyRelativeUrl == null)
            possiblyRelativeUrl = "";
        possiblyRelativeUrl = NormalizeAbsolute(possiblyRelativeUrl);
        // See if this is the URL of a completely different host
        if(!IsAbsoluteUrl(possiblyRelativeUrl)) {
            if((possiblyRelativeUrl.length() > 0) && (possiblyRelativeUrl.charAt(0) == '/')) {
                // This is relative to the root - format is "/some/path/to/file". Need to add domain name
                possiblyRelativeUrl = AbsoluteOfUrlRelativeToRoot(possiblyRelativeUrl);
            } else // URL is relative to current folder
                possiblyRelativeUrl = AbsoluteOfUrlRelativeToFolder(possiblyRelativeUrl);
        }
        return possiblyRelativeUrl;
    }

    /**
     * The page's decoded base URL wins only after a form was decoded and only when it is absolute;
     * otherwise the current request path is the base.
     */
    private String HttpPath() {
        final WfStateEnv env = mEnv;
        return env.mLoginFormDecoded && (env.mHtmlBaseUrl != null) && IsAbsoluteUrl(env.mHtmlBaseUrl) ? env.mHtmlBaseUrl : env.mCurrentHttpPath;
    }

    private String AbsoluteOfUrlRelativeToRoot(String url) {
        if((url.length() > 0) && (url.charAt(0) != '/'))
            return WfStringUtils.NullString();
        String httpPath = HttpPath(),
               // After characters "https://" in HTTP path, want to find slash
               httpDomain;
        int endOfHttpDomain = httpPath.indexOf('/', "https://".length());
        if(endOfHttpDomain == -1)
            httpDomain = httpPath;
            else
                httpDomain = httpPath.substring(0, endOfHttpDomain);
        final StringBuilder sb = new StringBuilder(httpDomain);
        sb.append(url);
        httpPath = sb.toString();
        return httpPath;
    }

    private String AbsoluteOfUrlRelativeToFolder(String url) {
        if((url.length() > 0) && (url.charAt(0) == '/'))
            return WfStringUtils.NullString();
        String httpPath = HttpPath(),
               httpFolder;
        int lastFolderSeparator = httpPath.lastIndexOf('/');
        // Not letting folder go beyond the characters "https://" in HTTP path
        if(lastFolderSeparator < "https://".length())
            httpFolder = httpPath;
        else
            httpFolder = httpPath.substring(0, lastFolderSeparator);
        final StringBuilder sb = new StringBuilder(httpFolder);
        sb.append('/');
        sb.append(url);
        httpPath = sb.toString();
        return httpPath;
    }

    //////////////////////////////////////////////////////////////////////
    /// Captive Portal Details Notification
    //////////////////////////////////////////////////////////////////////

    private void SaveMeasuredCaptiveDetails() {
        // Only the first save sticks: the details are copied while mSavedRedirectLinkDomain is
        // null, so later redirects do not overwrite them; if the copied domain was itself null,
        // the next call copies again.
        WfStateEnv env = mEnv;
        synchronized(env) {
            // Save the details from the first redirection detected (ignore subsequent ones)
            if(env.mSavedRedirectLinkDomain == null) {
                env.mSavedRedirectLinkDomain = env.mRedirectLinkDomain;
                env.mSavedRedirectLinkParam = env.mRedirectLinkParam;
                env.mSavedRedirectTesterId = env.GetTesterId();
            }
        }
    }

    private void NotifyMeasuredCaptiveDetails() {
        WfStateEnv env = mEnv;
        // Send the saved details, with the tester ID saved along with them
        String redirectLinkDomain = env.mSavedRedirectLinkDomain;
        // Nothing is sent when no redirect domain was saved or it is empty; the login type is
        // always reported as CLT_UNKNOWN, with the tester ID saved alongside the details.
        if(redirectLinkDomain != null && redirectLinkDomain.length() > 0) {
            WfInternetTesterObserverItf internetTesterObserver = env.mInternetTesterObserver;
            internetTesterObserver.InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType.CLT_UNKNOWN, redirectLinkDomain, env.mSavedRedirectLinkParam, env.mSavedRedirectTesterId);
            if(WfLog.mLevel >= 4) {
                WfLog.Debug(module, "MeasuredCaptiveDetails: " + WfTypeStr.TCaptiveLoginType_(TCaptiveLoginType.CLT_UNKNOWN) + ", " + redirectLinkDomain + ", " + env.mSavedRedirectLinkParam);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    /// Redirection and store/retrieve Cookies
    //////////////////////////////////////////////////////////////////////

    private void ForceRedirection(String redirectUrl) {
        // Unlike the header and meta-refresh paths, this write does not take the env lock itself;
        // SaveDecodedFormResults calls it while already holding it.
        WfStateEnv env = mEnv;
        env.mRedirectUrl = AbsoluteUrl(redirectUrl);
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Force redirection: url=" + env.mRedirectUrl);
        }
    }

    private void FakeLoginFormSubmit() {
        // Setting the submitted flag makes AnalyzeCaptiveBody answer ISDR_RESULT_UNAVAILABLE_YET,
        // so the next cycle checks whether access was granted.
        mEnv.mLoginFormSubmitted = true;
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Fake login form submission (because no submission is required)");
        }
    }

    private void StoreCookieFromHtmlPage(String cookie) {
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "StoreCookieFromHtmlPage: \"" + cookie + "\"");
        }
        StoreCookie(cookie);
    }

    public static boolean HasRedirectionUrl(WfStateEnv env) {
        return env.mRedirectUrl != null;
    }

    /**
     * Returns false once the redirect count passes MAX_REDIRECTS even if a URL is pending, so
     * callers stop following redirects and fall back to analyzing the current page.
     */
    public static boolean RedirectionRequired(WfStateEnv env) {
        if(env.mRedirectCount > MAX_REDIRECTS) {
            if(WfLog.mLevel >= 4) {
                WfLog.Debug(module, "RedirectionRequired: limit (" + MAX_REDIRECTS + ") reached. Won't redirect again.");
            }
            return false;
        }
        return HasRedirectionUrl(env);
    }

    //////////////////////////////////////////////////////////////////////
    /// Other
    //////////////////////////////////////////////////////////////////////

    private boolean IsExpectedBody() {
        // The body counts as expected only under an OK status when the received length equals the
        // site's expected length and every byte matches; an expected length of 0 with an empty
        // body also matches.
        WfStateEnv env = mEnv;
        WfVerificationSiteItf site = env.mSite;
        int expectedLength = site.GetExpectedBodyLength();
        if(WfNetUtils.isHttpOk(mReturnCode) && (mHttpMessageBodyLengthIncremental == expectedLength)) {
            final byte[] expectedBody = site.GetExpectedBody();
            for(int i = 0; i < mHttpMessageBodyLengthIncremental; ++i) {
                if(expectedBody[i] != mHttpMessageBody[i]) // Returns "true" only if the entire body matched
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override // WfTimerObserverItf
    public void Timer_OnTime(WfUnknownItf context) {
        // The detection timer is cancelled before the detection ends, so this expiry ends it once
        // with ISDR_NO_INTERNET.
        WfStateEnv env = mEnv;
        env.CancelDetectionTimer();
        TInternalServiceDetectorResult detectorResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Detection timeout. result=" + WfTypeStr.TInternalServiceDetectorResult_(detectorResult));
        }
        TerminateEntireDetection(detectorResult);
    }

    /**
     * Joins a relative URL to an absolute URL; with a null base it only warns and returns the
     * relative URL unchanged, and otherwise relativeUrl must be non-null because its length is
     * read.
     */
    public static String AddRelativeUrlToAbsoluteFolderUrl(String relativeUrl, String absoluteFolderUrl) {
        if(WfLog.mLevel >= 4) {
            WfLog.Debug(module, "AddRelativeUrlToAbsoluteFolderUrl: rel=" + (relativeUrl == null ? "null" : relativeUrl) + ", abs=" + (absoluteFolderUrl == null ? "null" : absoluteFolderUrl));
        }
        if(absoluteFolderUrl == null) {
            if(WfLog.mLevel >= 2) {
                WfLog.Warn(module, "Absolute folder URL null, using relative URL " + relativeUrl);
            }
        } else {
            boolean isRelativeToRoot = (relativeUrl.length() > 0) && (relativeUrl.charAt(0) == '/');
            int urlFolderDelimeterIndex = isRelativeToRoot ? absoluteFolderUrl.indexOf('/', "https://".length()) : absoluteFolderUrl.lastIndexOf('/');
            final String urlFolder = urlFolderDelimeterIndex > "https://".length() ? absoluteFolderUrl.substring(0, urlFolderDelimeterIndex) : absoluteFolderUrl;
            final StringBuilder sb = new StringBuilder(urlFolder);
            if(!isRelativeToRoot)
                sb.append('/');
            sb.append(relativeUrl);
            relativeUrl = sb.toString();
        }
        return relativeUrl;
    }

}
