package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierDefault;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.html.WfHttpRequest;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.util.WfCookieStorageItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The state one internet tester carries through its transitions: the request in hand, what the
 * pages so far revealed (captive, redirects, login form, WISPr values), the credentials left to
 * try, the queued AJAX requests and the special log. Transitions read and write the fields under
 * the env's monitor.
 */
public class WfStateEnv implements WfUnknownItf, Cloneable
{
	// the request
	public String mUrl;
	public WfVerificationSiteItf mSite;
	public int mTimeoutMilli;
	public int mWisprTimeoutMilli;
	public String mCurrentHttpPath;
	public WfHttpClientItf mHttpClient;
	public WfCookieStorageItf mCookieStorage;
	public InternetTesterStatus mStatus = InternetTesterStatus.IT_STATUS_OK;
	public boolean mHttpTimeout;
	public boolean mNoResponse = true;
	public WfTimerItf mDetectionTimer;
	public boolean mResultReported;

	// who is told
	public WfInternetTesterObserverItf mInternetTesterObserver;
	public WfStateTransitionObserverItf mfWisprStateTransitionObserver;

	// the connection
	public WfLoginData mLoginData;
	public boolean mIsForeignConnection;
	public boolean mIsMonitorMode;
	public EnumSet<TTestFlags> mTestFlags = EnumSet.noneOf(TTestFlags.class);

	// captive portal and redirects
	public boolean mIsCaptive;
	public String mRedirectUrl;
	public int mRedirectCount;
	public String mRedirectLinkDomain;
	public String mRedirectLinkParam;
	public String mSavedRedirectLinkDomain;
	public String mSavedRedirectLinkParam;
	public int mSavedRedirectTesterId;
	public ArrayList<WfStringAdapter> mAdditionalRedirectUrls;
	public int mAdditionalRedirectUrlIndex;
	/** Discovery cycles started again after a login or a form submit. */
	public int mCycleCounter;

	// HTML login form
	public boolean mLoginFormDecoded;
	public boolean mAcceptTermsFound;
	public boolean mAcceptTermsEitherDoneOrNotAvailable;
	public boolean mImmediateSubmit;
	public boolean mAutomaticAccessAfterFirstPageDisplay;
	public boolean mLoginFormSubmitByHttpPost;
	public boolean mLoginFormSubmitted;
	public String mLoginFormUrl;
	public String mLoginFormUrlLog;
	public String mLoginFormBody;
	public String mLoginFormBodyLog;
	public String mHtmlBaseUrl;
	public String mCookie;
	public boolean mExecutingAjax;
	public boolean mHtmlExternalSource;
	public String mHtmlExternalSourceUrl;
	public WfHtmlExternalSourceLoadMgrItf mHtmlExternalSourceLoadMgr;

	// WISPr
	public boolean mIsWispr;
	public int mMessageType;
	public int mResponseCode;
	public String mLoginUrl;
	public String mLoginBody;
	public String mLoginResultsUrl;
	public String mLogoffUrl;
	public String mReplyMessage;
	public long mPollingStartTime;
	/** Seconds to wait before the next poll. */
	public int mNextStateDelay;
	public boolean mWisprTimeout;

	private int mTesterId;
	private String mSsid;
	private WfSpecialLog mSpecialLog;
	private String mLastHttpGet;
	private int mCredentialsIndex;
	private ArrayList<WfHttpRequest> mAjaxRequests;
	private boolean mAjaxRequestsInProgress;
	private WfStateEnv mOriginalEnv;

	/**
	 * specialLog may be null.
	 */
	public static WfStateEnv Create(int testerId, String ssid, WfLoginData loginData, WfSpecialLog specialLog)
	{
		WfStateEnv self = new WfStateEnv();
		self.mTesterId = testerId;
		self.mSsid = ssid;
		self.mLoginData = loginData;
		self.mSpecialLog = specialLog;
		self.mCookieStorage = WfCookieStorage.Create();
		self.mAjaxRequests = new ArrayList<WfHttpRequest>();
		return self;
	}

	private WfStateEnv()
	{
	}

	public static long GmtTime()
	{
		return TimeGlobals.GetFactory().GmtTime();
	}

	public int GetTesterId()
	{
		return mTesterId;
	}

	public String GetSsidString()
	{
		return mSsid;
	}

	public boolean IsTestFlagSet(TTestFlags flag)
	{
		return mTestFlags.contains(flag);
	}

	public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier()
	{
		return WfHtmlLoginDataSupplierDefault.Create();
	}

	public void CancelDetectionTimer()
	{
		WfTimerItf timer;
		synchronized (this)
		{
			timer = mDetectionTimer;
			mDetectionTimer = null;
		}
		if (timer != null)
		{
			timer.Cancel();
		}
	}

	// ---------------------------------------------------------------- login state

	public boolean IsLoggedInViaWispr()
	{
		return mLoginData.mIsLoggedInViaWispr;
	}

	public boolean LoginFormSubmitted()
	{
		return mLoginFormSubmitted;
	}

	public boolean IsOpnAcceptTerms()
	{
		return mLoginData.IsOpnAcceptTerms();
	}

	public boolean IsAutoLoginAllowedForCurrentAp()
	{
		return mLoginData.IsAutoLoginAllowed();
	}

	/** No discovery cycle has followed a submit yet. */
	public boolean AcceptTermsNotTriedBefore()
	{
		return mCycleCounter == 0;
	}

	/** The credentials to try next, or null when all were tried. */
	public WfWisprCredentialsItf GetCredentialsNotTriedYet()
	{
		ArrayList<WfWisprCredentialsItf> creds = mLoginData.Credentials();
		return mCredentialsIndex < creds.size() ? creds.get(mCredentialsIndex) : null;
	}

	public boolean HasCredentialsNotTriedYet()
	{
		return mCredentialsIndex < mLoginData.Credentials().size();
	}

	public void MoveToNextCredentials()
	{
		++mCredentialsIndex;
	}

	/** The next of the additional redirect URLs the login form decoder gave, or null. */
	public String NextAdditionalRedirectUrl()
	{
		if (mAdditionalRedirectUrls != null && mAdditionalRedirectUrlIndex < mAdditionalRedirectUrls.size())
		{
			return mAdditionalRedirectUrls.get(mAdditionalRedirectUrlIndex++).GetValue();
		}
		return null;
	}

	// ---------------------------------------------------------------- AJAX requests of a page

	public boolean HasAjaxRequests()
	{
		return !mAjaxRequests.isEmpty();
	}

	/** Takes the next queued request; the page's requests are then in progress. */
	public WfHttpRequest NextAjaxRequest()
	{
		mAjaxRequestsInProgress = true;
		return mAjaxRequests.remove(0);
	}

	public boolean AjaxRequestsInProgress()
	{
		return mAjaxRequestsInProgress;
	}

	public void ResetAjaxRequests()
	{
		mAjaxRequests.clear();
		mAjaxRequestsInProgress = false;
	}

	/**
	 * A copy of this env to run one AJAX request on; it shares the login data, cookies, observers
	 * and log, and OriginalEnvForClone gives this env back. Null if the copy fails.
	 */
	public WfStateEnv Clone()
	{
		try
		{
			WfStateEnv clone = (WfStateEnv) super.clone();
			clone.mOriginalEnv = this;
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	public WfStateEnv OriginalEnvForClone()
	{
		return mOriginalEnv;
	}

	// ---------------------------------------------------------------- special log

	public void SetLastHttpGet(String httpGetLog)
	{
		mLastHttpGet = httpGetLog;
	}

	/** Starts the log of a response with the request it answers. */
	public void InitSpecialLog()
	{
		KeepInSpecialLogWithTimestamp("Response to: " + mLastHttpGet);
	}

	public void KeepInSpecialLog(String text)
	{
		if (mSpecialLog != null && text != null)
		{
			mSpecialLog.Keep(text + "\n");
		}
	}

	public void KeepInSpecialLogWithTimestamp(String text)
	{
		if (mSpecialLog != null && text != null)
		{
			mSpecialLog.Keep(TimeGlobals.GetFactory().TimeString(GmtTime()) + " [" + mTesterId + "] " + text + "\n");
		}
	}

	public void KeepBytesInSpecialLog(byte[] data, int offset, int length)
	{
		if (mSpecialLog != null)
		{
			mSpecialLog.Keep(new String(data, offset, length, StandardCharsets.UTF_8));
		}
	}
}
