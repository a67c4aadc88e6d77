package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.dtct.generic.trns.WfNoneToDiscovery;
import com.bratenor.dtct.generic.trns.WfToDiscovery;
import com.bratenor.dtct.html.trns.WfHtmlFormSubmitToDiscovery;
import com.bratenor.dtct.wispr1.trns.WfLoginAvailableToLogin;
import com.bratenor.dtct.wispr1.trns.WfPollWaitToPolling;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.xcpt.WfException;

/**
 * Tests one verification site: drives the state machine of transitions on one WfStateEnv. It
 * starts with a GET of the site (discovery) and, each time a transition ends without a result,
 * picks the next one from the state reached and what the env holds: follow a redirect, submit a
 * login or accept-terms form, log in by WISPr, poll for the WISPr login result, or fetch the site
 * again once logged in. The transitions report the result to the observer themselves.
 */
public class WfInternetTester implements WfStateTransitionObserverItf, WfTimerObserverItf
{
	private static final String module = "SvcDtct";

	private WfInternetTesterObserverItf mObserver;
	private int mId;
	private WfLoginData mLoginData;
	private String mSsid;
	private WfSpecialLog mSpecialLog;
	private WfStateEnv mEnv;
	private WfTimerItf mPollTimer;
	private boolean mCanceled;

	public static WfInternetTester Create(WfInternetTesterObserverItf observer, int id, WfLoginData loginData, String ssid,
			WfSpecialLog specialLog)
	{
		WfInternetTester self = new WfInternetTester();
		self.mObserver = observer;
		self.mId = id;
		self.mLoginData = loginData;
		self.mSsid = ssid;
		self.mSpecialLog = specialLog;
		return self;
	}

	private WfInternetTester()
	{
	}

	public int GetId()
	{
		return mId;
	}

	/**
	 * internetTimeoutMilli bounds each request; wisprTimeoutMilli bounds the whole detection from
	 * the first response on. Manual mode counts as a foreign connection (one the user made).
	 */
	public void Start(WfVerificationSiteItf site, int internetTimeoutMilli, int wisprTimeoutMilli, TConnMode connMode,
			boolean extraLogging) throws WfException
	{
		WfStateEnv env = WfStateEnv.Create(mId, mSsid, mLoginData, mSpecialLog);
		env.mSite = site;
		env.mUrl = site.GetUrl();
		env.mTimeoutMilli = internetTimeoutMilli;
		env.mWisprTimeoutMilli = wisprTimeoutMilli;
		env.mInternetTesterObserver = mObserver;
		env.mfWisprStateTransitionObserver = this;
		env.mIsMonitorMode = (connMode == TConnMode.WCM_MONITOR_MODE);
		env.mIsForeignConnection = (connMode == TConnMode.WCM_MANUAL);
		if (extraLogging)
		{
			env.mTestFlags.add(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES);
			env.mTestFlags.add(TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS);
		}
		mEnv = env;
		WfNoneToDiscovery.Create().ChangeState(env);
	}

	/**
	 * Stops the request in progress and the timers; no further transition starts.
	 */
	public void Cancel()
	{
		WfTimerItf pollTimer;
		WfStateEnv env;
		synchronized (this)
		{
			mCanceled = true;
			pollTimer = mPollTimer;
			mPollTimer = null;
			env = mEnv;
		}
		if (pollTimer != null)
		{
			pollTimer.Cancel();
		}
		if (env != null)
		{
			env.CancelDetectionTimer();
			WfHttpClientItf client = env.mHttpClient;
			if (client != null)
			{
				client.Cancel();
			}
		}
	}

	@Override
	public void WisprStateTransition_OnComplete(TServiceDetectorState state)
	{
		WfStateEnv env = mEnv;
		synchronized (this)
		{
			if (mCanceled || env.mResultReported)
			{
				return;
			}
		}
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Tester " + mId + " reached state " + state);
		}
		try
		{
			switch (state)
			{
			case SDS_WSP_DISCOVERY:
				AfterDiscovery(env);
				break;
			case SDS_WSP1_LOGIN:
				if (env.IsLoggedInViaWispr())
					Run(NewCycle(env), env);
				else if (env.mResponseCode == 201)
					SchedulePoll(0);
				else // rejected, with credentials left to try
					Run(WfLoginAvailableToLogin.Create(), env);
				break;
			case SDS_WSP1_POLLING:
				if (env.IsLoggedInViaWispr())
					Run(NewCycle(env), env);
				else if (env.mResponseCode == 100) // rejected, with credentials left to try
					Run(WfLoginAvailableToLogin.Create(), env);
				else // pending, or the poll timed out
					SchedulePoll(env.mNextStateDelay * 1000);
				break;
			default:
				break;
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Tester " + mId + " failed to go on from " + state + ": " + e.getMessage());
			}
			ReportResult(env, env.mIsCaptive ? TInternalServiceDetectorResult.ISDR_CAPTIVE
					: TInternalServiceDetectorResult.ISDR_UNDETERMINED);
		}
	}

	private void AfterDiscovery(WfStateEnv env) throws WfException
	{
		if (env.HasAjaxRequests())
			Run(WfHtmlFormSubmitToDiscovery.Create(), env);
		else if (env.LoginFormSubmitted())
			Run(WfToDiscovery.RedirectionRequired(env) ? Redirect(env) : NewCycle(env), env);
		else if (env.mIsWispr && !env.IsLoggedInViaWispr())
			Run(WfLoginAvailableToLogin.Create(), env);
		else if (WfToDiscovery.RedirectionRequired(env))
			Run(Redirect(env), env);
		else if (env.mLoginFormDecoded)
			Run(WfHtmlFormSubmitToDiscovery.Create(), env);
		else
			Run(NewCycle(env), env);
	}

	/** The next page of a redirect chain. */
	private WfStateTransitionItf Redirect(WfStateEnv env) throws WfException
	{
		synchronized (env)
		{
			env.mUrl = env.mRedirectUrl;
			++env.mRedirectCount;
		}
		return WfNoneToDiscovery.Create();
	}

	/** The verification site again, after a login or a form submit. */
	private WfStateTransitionItf NewCycle(WfStateEnv env) throws WfException
	{
		synchronized (env)
		{
			env.mUrl = env.mSite.GetUrl();
			env.mRedirectCount = 0;
			env.mLoginFormSubmitted = false;
			++env.mCycleCounter;
		}
		return WfNoneToDiscovery.Create();
	}

	private void Run(WfStateTransitionItf transition, WfStateEnv env) throws WfException
	{
		synchronized (this)
		{
			if (mCanceled)
			{
				return;
			}
		}
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Tester " + mId + ": " + transition.DebugName() + ", url=" + env.mUrl);
		}
		transition.ChangeState(env);
	}

	private void SchedulePoll(int delayMilli) throws WfException
	{
		if (delayMilli <= 0)
		{
			Run(WfPollWaitToPolling.Create(), mEnv);
			return;
		}
		WfTimerItf timer = TimeGlobals.GetFactory().CreateTimer();
		synchronized (this)
		{
			if (mCanceled)
			{
				return;
			}
			mPollTimer = timer;
		}
		timer.Start(delayMilli, this, null);
	}

	@Override
	public void Timer_OnTime(WfUnknownItf context)
	{
		synchronized (this)
		{
			mPollTimer = null;
		}
		try
		{
			Run(WfPollWaitToPolling.Create(), mEnv);
		}
		catch (WfException e)
		{
			ReportResult(mEnv, TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
		}
	}

	/**
	 * For a transition that could not start: the result goes to the observer once per env, like
	 * the results the transitions report.
	 */
	private void ReportResult(WfStateEnv env, TInternalServiceDetectorResult result)
	{
		synchronized (env)
		{
			if (env.mResultReported)
			{
				return;
			}
			env.mResultReported = true;
		}
		env.CancelDetectionTimer();
		mObserver.InternetTester_OnResults(result, mId, WfOpnConnectNotificationParams.Create(result, env), env.mIsCaptive);
	}
}
