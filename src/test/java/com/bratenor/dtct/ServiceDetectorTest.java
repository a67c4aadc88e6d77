package com.bratenor.dtct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfRuntimeConfigItf;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.types.TConnMode;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TConnType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Service detection through ServiceDetector as the core creates it, with the engine's platform
 * factories (real HTTP and timers), against the captive portal stand-in. The verification site
 * comes from the runtime config, as CoreFactoryImpl hands it to the detector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceDetectorTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private CaptivePortalServer mServer;
	private Observer mObserver;
	private ConnStatus mConnStatus;
	private Supplier mSupplier;
	private ServiceDetector mDetector;

	@Before
	public void SetUp()
	{
		PlatformFactories.setCoreFactories(RuntimeEnvironment.getApplication());
		mObserver = new Observer();
		mConnStatus = new ConnStatus();
		mSupplier = new Supplier();
	}

	@After
	public void TearDown()
	{
		// Losing Wi-Fi cancels the detector's pending retry.
		if (mDetector != null)
		{
			mConnStatus.mWifi = false;
			mDetector.ConnectionChange_OnConnectionChange();
		}
		if (mServer != null)
		{
			mServer.Stop();
		}
	}

	@Test
	public void InternetVerifiedWhenTheSiteReturnsTheExpectedBody() throws Exception
	{
		Detect(CaptivePortalServer.Mode.OPEN);

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertFalse(mObserver.mIsCaptive);
		assertEquals(0, mObserver.mFailCounter);
	}

	@Test
	public void CaptivePortalFoundByRedirect() throws Exception
	{
		// In monitor mode the detector only measures: a redirect is a captive portal, and no login
		// is tried.
		mConnStatus.mMode = TConnMode.WCM_MONITOR_MODE;
		mSupplier.mCreds.add(new Creds("alice", "s3cret"));

		Detect(CaptivePortalServer.Mode.HTML_LOGIN);

		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE, mObserver.mResult);
		assertTrue(mObserver.mIsCaptive);
		assertEquals(1, mObserver.mFailCounter);
		assertEquals("/login", mObserver.mRedirectLinkDomain);
		assertEquals("[GET /test.html]", mServer.Requests().toString());
	}

	@Test
	public void WisprLoginWithStoredCredentialsEndsInInternet() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "s3cret"));

		Detect(CaptivePortalServer.Mode.WISPR);

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertTrue(mObserver.mIsCaptive);
		assertTrue(mServer.IsLoggedIn());
		assertEquals(mServer.BaseUrl() + "/wispr/login", mObserver.mWisprLoginUrl);
		assertEquals("standin-1", mObserver.mWisprNetworkId);
		assertEquals(TWisprProxyValues.WSP_NO_PROXY, mObserver.mWisprProxy);
		assertEquals("[GET /test.html, POST /wispr/login, GET /test.html]", mServer.Requests().toString());
	}

	@Test
	public void WisprLoginWithWrongCredentialsIsRejected() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "wrong"));

		Detect(CaptivePortalServer.Mode.WISPR);

		assertEquals(TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED, mObserver.mResult);
		assertFalse(mServer.IsLoggedIn());
	}

	@Test
	public void WisprLoginTriesTheNextCredentialsAfterARejection() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "wrong"));
		mSupplier.mCreds.add(new Creds("alice", "s3cret"));

		Detect(CaptivePortalServer.Mode.WISPR);

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertEquals("[GET /test.html, POST /wispr/login, POST /wispr/login, GET /test.html]",
				mServer.Requests().toString());
	}

	@Test
	public void WisprPendingLoginIsPolledUntilLoggedIn() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "s3cret"));
		mServer = CaptivePortalServer.Start(CaptivePortalServer.Mode.WISPR, "alice", "s3cret");
		mServer.SetWisprLoginPending(true);

		Detect();

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertEquals("[GET /test.html, POST /wispr/login, GET /wispr/results, GET /test.html]",
				mServer.Requests().toString());
	}

	@Test
	public void WisprWithoutAutoLoginNeedsTheUsersApproval() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "s3cret", false));

		Detect(CaptivePortalServer.Mode.WISPR);

		assertEquals(TServiceDetectorResult.WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN, mObserver.mResult);
		assertFalse(mServer.IsLoggedIn());
	}

	@Test
	public void HtmlFormLoginEndsInInternet() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "s3cret"));

		Detect(CaptivePortalServer.Mode.HTML_LOGIN);

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertTrue(mServer.IsLoggedIn());
		assertEquals("[GET /test.html, GET /login, POST /login, GET /test.html]", mServer.Requests().toString());
	}

	@Test
	public void HtmlFormLoginWithWrongCredentialsStaysCaptive() throws Exception
	{
		mSupplier.mCreds.add(new Creds("alice", "wrong"));

		Detect(CaptivePortalServer.Mode.HTML_LOGIN);

		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE, mObserver.mResult);
		assertFalse(mServer.IsLoggedIn());
	}

	@Test
	public void CaptivePortalWithoutCredentialsNeedsCredentials() throws Exception
	{
		Detect(CaptivePortalServer.Mode.HTML_LOGIN);

		assertEquals(TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS, mObserver.mResult);
		assertEquals("[GET /test.html]", mServer.Requests().toString());
	}

	@Test
	public void AcceptTermsIsSubmittedWhenAutoLoginIsAllowed() throws Exception
	{
		mSupplier.mAcceptTerms = true;
		mSupplier.mAutoLogin = true;

		Detect(CaptivePortalServer.Mode.ACCEPT_TERMS);

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertEquals("[GET /test.html, GET /terms, POST /terms, GET /test.html]", mServer.Requests().toString());
	}

	@Test
	public void AcceptTermsIsSubmittedOnAForeignConnection() throws Exception
	{
		mSupplier.mAcceptTerms = true;
		mConnStatus.mMode = TConnMode.WCM_MANUAL;

		Detect(CaptivePortalServer.Mode.ACCEPT_TERMS);

		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
		assertTrue(mServer.Requests().contains("POST /terms"));
	}

	@Test
	public void AcceptTermsIsNotSubmittedWithoutAutoLogin() throws Exception
	{
		mSupplier.mAcceptTerms = true;

		Detect(CaptivePortalServer.Mode.ACCEPT_TERMS);

		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE, mObserver.mResult);
		assertTrue(mObserver.mIsCaptive);
		assertEquals("[GET /test.html]", mServer.Requests().toString());
	}

	@Test
	public void UnreachableSiteGivesNoInternet() throws Exception
	{
		mServer = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, "alice", "s3cret");
		String port = mServer.BaseUrl().substring("http://127.0.0.1:".length());
		mServer.Stop();

		mServer = null;

		Detect("http://127.0.0.1:" + port + "/test.html");

		assertEquals(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, mObserver.mResult);
		assertFalse(mObserver.mIsCaptive);
	}

	@Test
	public void DetectionStartsWhenWifiComesBackDuringTheDualConnectionDelay() throws Exception
	{
		mConnStatus.mCell = true;
		mServer = CaptivePortalServer.Start(CaptivePortalServer.Mode.OPEN, "alice", "s3cret");
		NewDetector(mServer.VerificationUrl());

		mDetector.ConnectionChange_OnConnectionChange();
		mConnStatus.mWifi = false;
		mDetector.ConnectionChange_OnConnectionChange();
		mConnStatus.mWifi = true;
		mDetector.ConnectionChange_OnConnectionChange();

		assertTrue("no detection result", mObserver.mDone.await(30, TimeUnit.SECONDS));
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, mObserver.mResult);
	}

	// ------------------------------------------------------------------ helpers

	private void Detect(CaptivePortalServer.Mode mode) throws Exception
	{
		mServer = CaptivePortalServer.Start(mode, "alice", "s3cret");
		Detect();
	}

	private void Detect() throws Exception
	{
		Detect(mServer.VerificationUrl());
	}

	/**
	 * Sets the stand-in as verification site in the runtime config, hands the sites to a new
	 * detector as the core does, reports a Wi-Fi connection and waits for the result.
	 */
	private void Detect(String url) throws Exception
	{
		File root = NewDetector(url);
		mDetector.ConnectionChange_OnConnectionChange();

		assertTrue("no detection result", mObserver.mDone.await(30, TimeUnit.SECONDS));
		assertTrue(mObserver.mStarted);
		assertTrue(new File(root, "svcdtct/svcdtct.log").exists());
	}

	private File NewDetector(String url) throws Exception
	{
		File root = mFolder.newFolder("wefi");
		WfConfig config = WfConfig.Create(null, root.getPath());
		config.SetString("/wefi/runtime/sites/0", "name", "stand-in");
		config.SetString("/wefi/runtime/sites/0", "url", url);
		config.SetString("/wefi/runtime/sites/0", "body", CaptivePortalServer.EXPECTED_BODY);
		WfRuntimeConfigItf runtime = WfConfigWrapper.Create(config).GetRuntimeConfig();
		ArrayList<WfVerificationSiteItf> sites;
		runtime.Open();
		try
		{
			sites = runtime.GetVerSites();
		}
		finally
		{
			runtime.Close();
		}

		WfServiceDetectionNotifierItf notifier = new WfServiceDetectionNotifierItf()
		{
		};
		mDetector = ServiceDetector.Create(mObserver, notifier, mConnStatus, mSupplier, root.getPath(), "svcdtct");
		mDetector.OnConfigurationChange(sites);
		return root;
	}

	private static class Observer implements ServiceDetectorObserverItf
	{
		final CountDownLatch mDone = new CountDownLatch(1);
		volatile boolean mStarted;
		volatile TServiceDetectorResult mResult;
		volatile boolean mIsCaptive;
		volatile int mFailCounter;
		volatile String mRedirectLinkDomain;
		volatile String mWisprLoginUrl;
		volatile String mWisprNetworkId;
		volatile TWisprProxyValues mWisprProxy;

		public void ServiceDetector_OnDetectionStarted()
		{
			mStarted = true;
		}

		public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int failCounter,
				WfOpnConnectNotificationParamsItf params)
		{
			if (mDone.getCount() > 0)
			{
				mResult = result;
				mIsCaptive = isCaptive;
				mFailCounter = failCounter;
				assertNotNull(params);
				mDone.countDown();
			}
		}

		public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String domain, String param)
		{
			mRedirectLinkDomain = domain;
		}

		public void ServiceDetector_MeasuredWisprDetails(String networkId, String locName, String loginUrl,
				String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl)
		{
			mWisprNetworkId = networkId;
			mWisprLoginUrl = loginUrl;
			mWisprProxy = proxy;
		}
	}

	private static class ConnStatus implements WfCurrentConnectionsStatusItf
	{
		volatile TConnMode mMode = TConnMode.WCM_AUTOMATIC;
		volatile boolean mWifi = true;
		volatile boolean mCell;

		public TConnMode GetConnMode()
		{
			return mMode;
		}

		public boolean GetHasWiFiIpConnection()
		{
			return mWifi;
		}

		public boolean GetIsCellConnected()
		{
			return mCell;
		}

		public TConnType GetMainConnection()
		{
			return TConnType.CNT_WIFI;
		}
	}

	private static class Supplier implements WfCaptiveConnectDataSupplierItf
	{
		final ArrayList<WfWisprCredentialsItf> mCreds = new ArrayList<WfWisprCredentialsItf>();
		boolean mAcceptTerms;
		boolean mAutoLogin;

		public String GetSsidString()
		{
			return "Stand-in Hotspot";
		}

		public ArrayList<WfWisprCredentialsItf> GetCaptiveCredentials()
		{
			return mCreds;
		}

		public boolean IsOpnAcceptTerms()
		{
			return mAcceptTerms;
		}

		public boolean IsAutoLoginAllowedForCurrentAp()
		{
			return mAutoLogin;
		}
	}

	private static class Creds implements WfWisprCredentialsItf
	{
		private final String mUser;
		private final String mPassword;
		private final boolean mAutoLogin;

		Creds(String user, String password)
		{
			this(user, password, true);
		}

		Creds(String user, String password, boolean autoLogin)
		{
			mUser = user;
			mPassword = password;
			mAutoLogin = autoLogin;
		}

		public String WisprUsername()
		{
			return mUser;
		}

		public String WisprPassword()
		{
			return mPassword;
		}

		public String RealmId()
		{
			return "standin.example";
		}

		public boolean AllowAutoLogin()
		{
			return mAutoLogin;
		}
	}
}
