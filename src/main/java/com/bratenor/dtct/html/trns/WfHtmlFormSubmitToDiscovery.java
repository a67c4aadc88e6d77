package com.bratenor.dtct.html.trns;

import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.generic.trns.WfToDiscovery;
import com.bratenor.dtct.html.THttpRequestMethod;
import com.bratenor.dtct.html.WfHttpRequest;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.xcpt.WfException;

/**
 * Transition from HTML form submit to Discovery: submits the login form
 * (or the next pending ajax request) and analyzes the captive response.
 * <P>
 */
public class WfHtmlFormSubmitToDiscovery
    extends WfToDiscovery
{
    /**
     * Factory method. The constructor is private, so instances come only from here.
     */
    public static WfHtmlFormSubmitToDiscovery Create() throws WfException
    {
        WfHtmlFormSubmitToDiscovery self = new WfHtmlFormSubmitToDiscovery ();
        return self;
    }
    
    private WfHtmlFormSubmitToDiscovery ()
    {
    }
    
    /*
     * If ajax requests are pending, returns a clone of the environment set up
     * for the next ajax request; otherwise returns the given environment.
     */
    private WfStateEnv CloneEnvForAjaxRequest (WfStateEnv env_in)
    {
        WfStateEnv          env;
        WfHttpRequest       ajax_req;
        WfStateEnv          clone;

        env = env_in;
        if (env.HasAjaxRequests ())
        {
        // Clone the state-environment object for new execution. We start as if
        // it is a regular captive portal case, completely ignoring the previous
        // (non-ajax) transition that discovered the captive portal.
            clone = env.Clone ();
            // A failed clone leaves the original environment in use, so a regular form submit is
            // sent. NextAjaxRequest runs only after a successful clone, so the pending ajax
            // request stays queued.
            if (clone == null)
            {
                if (WfLog.mLevel >= 1)
                    WfLog.Err (module, "cloning error - ajax request skipped");
            }
            else
            {
                // Takes one pending request off the queue, so each ChangeState sends at most one
                // ajax request.
                ajax_req = env.NextAjaxRequest ();
        // If from here the state passes to HTML form submit (not immediate)
        // then its on after-ajax-request mode
                clone.mExecutingAjax = true;
        // Populate the clone with relevant request parameters
                clone.mLoginFormSubmitByHttpPost = 
                    (ajax_req.mMethod == THttpRequestMethod.HRM_POST);
                clone.mLoginFormUrl         = ajax_req.mUrl;
                clone.mLoginFormBody        = ajax_req.mPostMessage;
                env = clone;
            }
        }
        return env;
    }

    @Override
    public void ChangeState (WfStateEnv env_in) throws WfException
    {
        // Must run before SetEnv: from here on this transition and its callbacks use the clone.
        // env_in keeps the original detection state.
        WfStateEnv env = CloneEnvForAjaxRequest (env_in);
        synchronized (this)
        {
            SetEnv (env);
            // Reset on every submit, under the same lock as SetEnv, before the request goes out.
            env.mLoginFormDecoded = false;
        }
    // A side effect of the following call: a http-request is issued!
        IssueHttpLoginRequest (env);

        // Set only after the request has been issued. If IssueHttpLoginRequest throws, the flag
        // stays unset.
        synchronized (env)
        {
            if (!env.mImmediateSubmit)
            {
            // Raise the flag only if it is the regular 'captive form' case,
            // and not the 'immediate' one.
                env.mLoginFormSubmitted = true;
            }
        }
    }
    private String RemoveUrlParameters (String url)
    {
        int     param_start = url.indexOf ("?");

        if (param_start > -1)
        {
            url = url.substring (0, param_start);
        }
        return url;
    }

    private String AbsoluteAcceptTermsUrl (WfStateEnv env)
    {
        String  url;
        String  accept_url;

        synchronized (env)
        {
            // The normalized form is written back into env, so later steps see it too.
            env.mLoginFormUrl   = NormalizeAbsolute (env.mLoginFormUrl);
        }
        accept_url = env.mLoginFormUrl;
        if (!IsAbsoluteUrl (accept_url))
        {
            // A relative form URL is resolved against the current page URL with its query removed.
            url = RemoveUrlParameters (env.mUrl);
            accept_url = AddRelativeUrlToAbsoluteFolderUrl (accept_url, url);
        }
        return accept_url;
    }

    private void IssueHttpLoginRequest (WfStateEnv env) throws WfException
    {
        String  accept_url;

        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug (module, "Sending login " + 
                        (env.mLoginFormSubmitByHttpPost? "POST" : "GET") + " request");
        }
        // Must be computed before the GET branch overwrites env.mUrl, because resolving a relative
        // URL reads env.mUrl.
        accept_url = AbsoluteAcceptTermsUrl (env);
        if (env.mLoginFormSubmitByHttpPost)
        {
            IssueHttpPost (accept_url, env.mLoginFormBody, env);
        }
        else
        {
            synchronized (env)
            {
                // The GET target goes in env.mUrl, since IssueHttpGet takes only the environment.
                env.mUrl = accept_url;
            }
            IssueHttpGet (env);
        }
    }
    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart (
        byte[]                      buf,
        int                         count,
        boolean                     is_last,
        WfUnknownItf                context)
    {
        THttpProgressDecision       decision;
        WfStateEnv                  env;
        TInternalServiceDetectorResult res;
        
        decision = super.HttpDataReceiver_OnBodyPart (buf, count, is_last, context);
    // When executing an ajax request, a cancel leads to analyzing the
    // captive body received so far.
        if (decision == THttpProgressDecision.HPD_CANCEL)
        {
            env = mEnv;
            // For non-ajax requests the base class's cancel is returned unchanged.
            if (env.mExecutingAjax)
            {
                res = AnalyzeCaptiveBody ();
                decision = TerminateTransition (res);
            }
        }
        return decision;
    }

    @Override
    public void HttpDataReceiver_OnComplete (
        TWfHttpResult               result,
        WfUnknownItf                context)
    {
        TInternalServiceDetectorResult res;
        
        WfStateEnv env = mEnv;
        // Ajax responses are analyzed before the base class handles completion. For other requests
        // only the base class runs.
        if (env.mExecutingAjax)
        {
            res = AnalyzeCaptiveBody ();
            TerminateTransition (res);
        }
        super.HttpDataReceiver_OnComplete (result, context);
    }

    @Override
    public String DebugName ()
    {
        return "HTML form submit -> Discovery";
    }
}
