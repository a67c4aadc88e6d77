/*
 * Polls the login results URL after a WISPr login reply has asked the client to wait, and decides
 * whether polling goes on. ChangeState copies env.mLoginResultsUrl, saved by
 * WfLoginAvailableToLogin, into env.mUrl and issues a GET. The return-code and header callbacks
 * only check the code and log, and AnalyzeHttpBody decodes the reply. A reply that is still
 * pending sets env.mNextStateDelay for another poll until the time since env.mPollingStartTime
 * reaches the limit. After that, env.mWisprTimeout is set and the transition ends as a server
 * error.
 */
package com.bratenor.dtct.wispr1.trns;

import com.bratenor.dtct.InternetTesterStatus;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.dtct.TServiceDetectorState;
import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.WfStateTransitionViaHttp;
import com.bratenor.dtct.wispr.WfWisprDecoder;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.xcpt.WfException;

/**
 * Service Detection utility class: WISPr polling
 * <P>
 */
public class WfPollWaitToPolling extends WfStateTransitionViaHttp
{
    /**
     * Written to env.mNextStateDelay when the reply reports a delay of 0.
     */
    private static final int    mDefaultPollingIntervalSec = 2;
    /**
     * Limit on the difference between the current GmtTime and env.mPollingStartTime for a
     * still-pending reply.
     */
    private static final long   mMaxPollingTimeMilli = 40000L;
    
    public static WfPollWaitToPolling Create () throws WfException
    {
        WfPollWaitToPolling           self;

        self = new WfPollWaitToPolling ();
        self.Construct ();
        return self;
    }
    
    private void Construct () throws WfException
    {
        synchronized (this)
        {
            // The target state is fixed at construction, so every instance leads to
            // SDS_WSP1_POLLING.
            mToState = TServiceDetectorState.SDS_WSP1_POLLING;
        }
    }

    private WfPollWaitToPolling ()
    {
    }
    @Override
    public void ChangeState (WfStateEnv env) throws WfException
    {
        synchronized (env)
        {
            // env.mUrl is set to the results URL under the env lock before the GET is issued with
            // env.
            env.mUrl = env.mLoginResultsUrl;
        }
        IssueHttpGet (env);    
    }
    @Override
    public String DebugName ()
    {
        return "Poll Wait -> Polling";
    }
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
            // A tester that is no longer valid cancels the download. A rejected code ends the
            // transition as undetermined, and anything thrown is handled and cancels.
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
                // Unlike the login transition, no Content-Length or Location value is captured
                // here; headers are only logged and kept for the log.
                KeepHttpHeaderForLog (name, value);
                
                decision = THttpProgressDecision.HPD_CONTINUE;
            }
        } catch (Throwable t) {
            HandleOnHeaderException (t, name, value);
            decision = THttpProgressDecision.HPD_CANCEL;
        }
        return decision;
    }
    @Override
    protected void AnalyzeHttpBody ()
    {
        boolean                         ok;
        WfStateEnv                      env;
        int                             delay;

        env = mEnv;
        ok = DecodeWispr ();
        if (ok)
        {
            WfWisprDecoder  wispr = mWisprDecoder;
            
            if (wispr.IsDecoded ())
            {
                synchronized (env)
                {
                    env.mIsWispr = true;
                    env.mMessageType = wispr.GetMessageType ();
                    env.mResponseCode = wispr.GetResponseCode ();
                }
                // Only message type 140 is treated as a polling reply. Other types set an HTTP
                // error status and end the transition as a server error.
                if (env.mMessageType == 140)
                {
                    switch (env.mResponseCode)
                    {
                    case 50:
                        SetWisprLoginSucceeded (env);
                        break;
                    case 100:
                        // Same rule as after login: untried credentials give "unavailable yet",
                        // and exhausted credentials give a rejected login.
                        if (env.HasCredentialsNotTriedYet ())
                             TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        else TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED);
                        break;
                        
                    case 102:
                    case 255:
                        TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                        break;
                        
                    // With polling started at T, a pending reply at T+39000 is below 40000 and
                    // schedules another poll. A reply at T+40000 is not below the limit, so the
                    // else branch ends polling.
                    case 201:
                        // Keep polling until the maximum polling time has elapsed
                        if ((WfStateEnv.GmtTime () - env.mPollingStartTime) < mMaxPollingTimeMilli)
                        {
                            delay = wispr.GetDelay ();
                            // A reported delay of 0 becomes mDefaultPollingIntervalSec (2), so the
                            // next poll does not follow with zero delay.
                            if (delay == 0)
                                delay = mDefaultPollingIntervalSec;
                            synchronized (env)
                            {
                                env.mNextStateDelay = delay;
                            }
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                        }
                        else
                        {
                            synchronized (env)
                            {
                                // mWisprTimeout records that the time limit, not a reply code,
                                // ended polling. The result is the same server error used for the
                                // other failures.
                                env.mWisprTimeout = true;
                            }
                            if (WfLog.mLevel >= 2)
                            {
                                WfLog.Warn (module, "WfWispr1StateTransitionPollWaitToPolling: "
                                    + "Maximum polling time exceeded" + " - polling stopped. ");
                            }
                            TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                        }
                        break;
                        
                    default:
                        HandleIllegalWisprResponse (env.mMessageType, env.mResponseCode);
                        break;
                    }
                }
                else
                {
                    if (WfLog.mLevel >= 2)
                    {
                        WfLog.Warn (module, "WfWispr1StateTransitionPollWaitToPolling: " +
                                "Mesage type unexpected: "+ env.mMessageType);
                    }
                    synchronized (env)
                    {
                        env.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                    }
                    TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                }
            }
            else
            {
                // The reply was read but did not decode, so the status is set to HTTP error and
                // the transition ends as a server error.
                if (WfLog.mLevel >= 2)
                {
                    WfLog.Warn (module, "WfWisprStateTransitionPapLoginAvailableToPapLogin: " +
                                        "WISPr xml missing or corrupt");
                }
                synchronized (env)
                {
                    env.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                }
                TerminateTransition (TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
            }
        }
    }
}
