/*
 * Runs network quality tests (latency, then connected peers, then bandwidth) on the current Wi-Fi
 * or cellular connection and reports each result to the behavior manager and to the owning
 * observer. A time polling callback starts a test cycle when the manager is idle and the minimum
 * interval has passed. It fills the current connection context, picks the first test and starts
 * it. Each asynchronous test callback then sets the context's next test and calls HandleNextTest,
 * which starts that test or closes everything and returns to idle. Every connection change bumps a
 * context id, so results carrying an older context are dropped. Instances must come from Create,
 * which also registers for polling.
 */
package com.bratenor.core.net.tests;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.Bandwidth;
import com.bratenor.behave.notif.ConnectedPeersNotif;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.TBandwidthType;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.net.WfBandwidthProbeData;
import com.bratenor.core.net.trfc.WfTrafficReductionFactory;
import com.bratenor.core.net.trfc.WfTrafficReductionItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.net.util.WfBandwidthFinder;
import com.bratenor.net.util.WfBandwidthFinderObserverItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfNetworkTestMgr implements 
	WfTimePollingThreadObserverItf, WfConnectedPeersObserverItf,  WfLatencyObserverItf,
	WfBandwidthFinderObserverItf, WfConnectionChangeNotifierItf
	{

	private final static String module = "NetworkTestMgr";
	// Latency host
	private static final String LATENCY_CHECK_URL = "cdn-test.example";	

	// Parameters are updated from the AP quality settings
	private static long LATENCY_THRESHOLD_INTERVAL = 500L; // minimal interval between test cycles
	/**
	 * Overwritten from WfApQuality each time Wi-Fi latency results are handled. Results above it,
	 * or equal to -1, count as bad.
	 */
	private static long LATENCY_THRESHOLD = 30000L;    // default threshold - above which latency is considered bad
	/**
	 * Number of consecutive bad Wi-Fi latency results in one cycle that marks the connected AP as
	 * having degraded service.
	 */
	private static final int MAX_BAD_LATENCY_CHECKS = 3;
	/**
	 * Reselection counts as disabled only when the latency threshold equals this value and the Rx
	 * threshold equals DISABLED_RX_THRESHOLD.
	 */
	private static final int DISABLED_LATENCY_THRESHOLD = 1000000;
	private static final int DISABLED_RX_THRESHOLD = 1000000;
	
	// State of the test cycle
	private static enum TNetTestState {
   	   	NTS_IDLE,
   	   	NTS_IN_PROGRES
	}
	
	/**
	 * Guarded by this object's lock. It is set to IN_PROGRES only in TimePollingThread_OnPolling,
	 * and set back to IDLE by CloseTests and Cancel.
	 */
	private TNetTestState mState;	
	private WfLatencyTest	   mLatencyTest;
	private WfCurrentConnectionsStatusItf mCurrentConStatus;
	private WfConnectedPeersItf mConnectedPeers;
	private WfCellMgrItf mCellMgr;		
	
	private TConnMode    mConnMode = TConnMode.WCM_AUTOMATIC;
	private TConnType 	mConnType = TConnType.CNT_NONE;
	/**
	 * Local time at which the last cycle selected a latency test. Cancel resets it to 0, so the
	 * next poll after a connection change passes the interval check at once.
	 */
	private long mLastTestTimeStamp = 0L;	
    /**
     * Non-null from the start of a bandwidth test until CloseTests clears it. While it is set,
     * IsLatencyCheckAllowedOnWifi refuses latency tests.
     */
    private WfBandwidthFinder mBwFinder;

    private WfBandwidthProbeData mProbData;
    
    /**
     * Context of the current connection. It is null while neither or both links are up, and
     * polling does nothing while it is null.
     */
    private WfConnectionContext mConnectionContext;
    /**
     * Incremented on every connection change. OutOfContext compares a callback's context id
     * against this value to reject results from earlier connections.
     */
    private int mConnectionContextId = 0;
    
    // Interfaces
    private ApMgrInternalItf						mApMgr;
    private ConnPickerItf                 		mConnPicker;
    private BehaviorMgrInternalItf              mBehaviorMgr;
    private ServerTalkerItf                   	mServerTalker;
    private CommunityCacheItf                   mCommunityCache;
    private ScannerItf                          mScanner;
    
    /**
     * Receives latency, connected peers and bandwidth progress and results for the owner.
     */
    private WfNetworkTestObserverItf 			mNetObserver;    // Interface to owner with private results
    
	/*
	 * Constructor
	 */	
	private WfNetworkTestMgr (ScannerItf scanner, ServerTalkerItf serverTalker, 
			ApMgrInternalItf apMgr, CommunityCacheItf communityCache,
			ConnPickerItf ConnPicker, WfCellMgrItf cellMgr, 
			BehaviorMgrInternalItf behaviorMgr, WfCurrentConnectionsStatusItf currentConnectionsStatus,
			WfNetworkTestObserverItf networkTestObserver)
	{
		// A new manager starts idle, with no context, so no test runs before the first connection
		// change creates a context.
		mState = TNetTestState.NTS_IDLE;
		mApMgr = apMgr;	
		mConnPicker = ConnPicker;
        mBehaviorMgr = behaviorMgr;
        mServerTalker = serverTalker;
        mCommunityCache = communityCache;
        mScanner = scanner;
        mCurrentConStatus = currentConnectionsStatus;
        mCellMgr = cellMgr;
        mNetObserver = networkTestObserver;
	}
	
	
	
	public static WfNetworkTestMgr Create (ScannerItf scanner, ServerTalkerItf serverTalker, 
			ApMgrInternalItf apMgr, CommunityCacheItf communityCache,
			ConnPickerItf ConnPicker, WfCellMgrItf cellMgr, 
			BehaviorMgrInternalItf behaviorMgr, WfCurrentConnectionsStatusItf currentConnectionsStatus,
			WfNetworkTestObserverItf networkTestObserver) throws WfException
	{
		// Two-step creation: the object is built first, then Construct creates the probe data and
		// registers the object as a polling observer. Any WfException from that step reaches the
		// caller.
		WfNetworkTestMgr self = new WfNetworkTestMgr (scanner, serverTalker, apMgr, communityCache, 
				ConnPicker, cellMgr, behaviorMgr, currentConnectionsStatus, networkTestObserver);
		self.Construct();
		return self;
	}		
	
	private void Construct() throws WfException{

		// Probe data supplies the bandwidth URL, the measurement duration and the connection
		// status used by StartBandwidthCheck.
		mProbData = WfBandwidthProbeData.Create(mBehaviorMgr, mCurrentConStatus);
		mConnMode = mConnPicker.GetConnectionMode();	
		TimeFactoryItf Factory = TimeGlobals.GetFactory();
		// After this registration, TimePollingThread_OnPolling starts being called with this
		// instance.
		Factory.AddTimePollingThreadObserver(this);
	}

	
	/*
	 * Called to initialize the different tests for one specific connection type.
	 * Tests are chosen according to connection type.
	 */
	private void StartTests(WfConnectionContext connectionContext, long curTime){
		// Tests are selected only for Wi-Fi and cellular links. For any other type mNextTest stays
		// TST_NONE, and the HandleNextTest call that follows closes the tests and returns to idle.
		switch(connectionContext.mConnType){
		case CNT_WIFI:
			HandleConnectedToWifi(connectionContext, curTime);
			break;
		case CNT_CELL:
			HandleConnectedToCell(connectionContext, curTime);
			break;
		default:
			//nothing to do
			break;			
		}
	}

	
	/*
	 * Called when Wi-Fi connected and selects tests to be done
	 */
	private void HandleConnectedToWifi(WfConnectionContext connectionContext, long curTime) {
		// No mLatencyDone check is made here, so on Wi-Fi every cycle that is allowed starts with
		// a latency test. When it is not allowed, mLastTestTimeStamp is left unchanged and the
		// check is repeated on the next poll.
		boolean allowedLatency = IsLatencyCheckAllowedOnWifi(connectionContext);
		if (allowedLatency)
		{
			connectionContext.mNextTest = TTestType.TST_LATENCY;
			mLastTestTimeStamp = curTime; 
		}		
	}
	
	
	/*
	* Called when Cell connected and selects tests to be done
	*/
	private void HandleConnectedToCell(WfConnectionContext connectionContext, long curTime){
		// On cellular, latency is measured at most once per context. mLatencyDone is set as soon
		// as the test is started.
		if (!connectionContext.mLatencyDone && IsLatencyCheckAllowedOnCell(connectionContext)){
			connectionContext.mNextTest = TTestType.TST_LATENCY;
			mLastTestTimeStamp = curTime;
		}
	}

	
	/* implements time polling observer, used to trigger latency checks */
	public void TimePollingThread_OnPolling(long timeStamp)
	{
		// The interval is compared against the local time from the time factory, not against the
		// timeStamp argument.
		long curTime = LocalTime();
		
		//Check if we need to run latency check			
		LATENCY_THRESHOLD_INTERVAL = WfApQuality.mLatencyThresholdTimeMili;
		if (WfLog.mLevel >= 5) WfLog.Noise(module, "Entering timePolling: timeStamp="+timeStamp);

		WfConnectionContext nextContext;			
		// First locked phase: return without changes if there is no context, a cycle is running,
		// or too little time has passed. For example, with an interval of 500 ms, last test at
		// 10000 and now 10300, the difference of 300 is below 500, so nothing starts.
		synchronized (this) {
			if (mConnectionContext == null)
				return;
			
			if (mState != TNetTestState.NTS_IDLE)
				return;
			
			if(curTime - mLastTestTimeStamp < LATENCY_THRESHOLD_INTERVAL )
				return;
			
			//Initializing tests... 
			ResetNetworkService();			
			// The statistics reset on the line above runs even when the cellular check below then
			// returns, leaving the state IDLE.
			nextContext = mConnectionContext;
			
			// on cell, latency is checked only once per connection
			if (nextContext.mConnType==TConnType.CNT_CELL && nextContext.mLatencyDone)
				return;
			
			//start the test
			this.mState = TNetTestState.NTS_IN_PROGRES;
		}		
		
		// Runs outside the lock and queries other managers. The IN_PROGRES state set above keeps
		// other polls from starting a second cycle meanwhile.
		UpdateConnectionContext(nextContext);
			
		synchronized (this) {
			// A connection change during the unlocked update replaces the context id. The cycle
			// then drops back to IDLE without starting a test.
			if (OutOfContext(nextContext))
				this.mState = TNetTestState.NTS_IDLE;
			
			//handle network tests 		
			if (this.mState != TNetTestState.NTS_IDLE)
			{
				// Cleared first so that, when StartTests selects nothing, HandleNextTest closes
				// the tests and returns the state to IDLE.
				nextContext.mNextTest = TTestType.TST_NONE;		
				StartTests(nextContext, curTime);	// select and start the test
				HandleNextTest(nextContext);		// run the test
			}
		}
	}
	
	
	/*
	 * reset the statistics for the new service context
	 */
	private void ResetNetworkService(){
		// Runs at the start of each cycle, so the bad latency count only accumulates across
		// latency retries inside one cycle.
		mConnectionContext.mBadLatencyCount = 0;
		mConnectionContext.mDegradedServiceFound = false;
		mConnectionContext.mGoodServiceFound = false;
	}
	
	
	

	/*
	 * Update the connection context 
	 */
	private WfConnectionContext UpdateConnectionContext(WfConnectionContext connectionContext)
	{
		// Copies a snapshot of the link state into the context, which the IsLatencyCheckAllowed
		// methods then read. The return value is always null. The context is updated in place.
		if (WfLog.mLevel >= 5)
			WfLog.Noise(module, "Updating connection context: " + "Id= " +  connectionContext.GetId());
		
		TConnMode connMode = mConnPicker.GetConnectionMode();
		boolean serverTalkerInProgress = mServerTalker.IsCurrentlyTalking();
		boolean RxAvgAllowsBandwidth = RxAvgAllowsReselection();		
		
		// Only the branch for the context's own connection type runs. For other types, only the
		// log line runs.
		if (connectionContext.mConnType == TConnType.CNT_WIFI)
		{
			boolean internetFoundWifi = this.InterntFoundOnConnectedWiFi();
			boolean isUpdatingCommCache = mCommunityCache.IsUpdating();
			Bssid connectedBssid = GetConnectedBssid();
			connectionContext.SetForWifi(serverTalkerInProgress, internetFoundWifi, 
					isUpdatingCommCache, connMode, connectedBssid, RxAvgAllowsBandwidth);	
		}		

		if (connectionContext.mConnType == TConnType.CNT_CELL)
		{
			boolean homeNetwork = CellNotRoaming();	
			boolean cellConnected = mCellMgr.IsCellConnected();
			boolean stayingOnCell = mCellMgr.IsDecidedToStayConnected();
			connectionContext.SetForCell(cellConnected, stayingOnCell, homeNetwork, serverTalkerInProgress, connMode, RxAvgAllowsBandwidth);
		}
		return null;
	}
	
		
	/*
	 * Determines whether the average Rx is low enough to allow reselection tests.
	 * This decision is made according to the AverageRx and RxThreshold
	 */
	
	public boolean RxAvgAllowsReselection()
	{
		// A value of -1 from the behavior manager means no average is known, and the result is
		// then false. Otherwise the average must be strictly below the threshold: with a threshold
		// of 100000 bps, 50000 gives true and 100000 gives false.
		boolean ret = false;
		long RxThreshold = WfApQuality.mRxThresholdBps;
		long AverageRx = mBehaviorMgr.GetAverageRxBps();
		if (AverageRx != -1)
		{
			if (WfLog.mLevel >= 5)
					WfLog.Noise(module, "Current RxAvg= " + AverageRx);
			
			if (AverageRx<RxThreshold)
			{
				if (WfLog.mLevel >= 5)
					WfLog.Noise(module, "Average Rx is lower than RxThreshold: " + 
						"AverageRx= " + AverageRx + " < " + "RxThreshold= " + RxThreshold);
				
				ret = true;
			}
		}
		return ret;
	}
	
	/*
	 * Start latency test and update connection context  
	 */
	private void StartLatencyTest(WfConnectionContext connectionContext) throws WfException{
		// A new latency test object is created on every start, replacing any earlier reference.
		// The context passed in comes back in Latency_OnLatencyTestResults for the id check.
		mLatencyTest = WfLatencyTest.Create(this);
		WfUnknownItf context = connectionContext;
		// The manager's mConnType is passed, not the context's field. The two are set together in
		// ConnectionChange_OnConnectionChange.
		mLatencyTest.StartAsync(mConnType, context);				
		// Marked done when the test starts, not when its result arrives. This is what limits
		// cellular latency to once per context.
		connectionContext.mLatencyDone = true;
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Latency test started");
	}

	
	/*
	 * Close all running tests
	 */	
	private void CloseTests(){
		// Ends a cycle: the state goes back to IDLE and every running test is cancelled and
		// dropped. Clearing mBwFinder here is what allows Wi-Fi latency tests again.
		synchronized (this) {
			mState = TNetTestState.NTS_IDLE;
			if (mLatencyTest != null || mConnectedPeers != null || mBwFinder != null) {
				// Latency/ ConnectedPeers/ BandwidthFinder - for debugging display that they were running
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, "Closing all network tests");
				
				if (mLatencyTest != null) {
					mLatencyTest.Cancel();
					mLatencyTest = null;
				}
				if (mConnectedPeers != null) {
					mConnectedPeers.Cancel();
					mConnectedPeers = null;
				}
				if (mBwFinder != null) {
					mBwFinder.Cancel();
					mBwFinder = null;
				}
			}
		}
	}
	
	/*
	 * Determine whether latency check is allowed (Wifi connection)
	 */
	private boolean IsLatencyCheckAllowedOnWifi(WfConnectionContext connectionContext){
		
		// Every condition must hold: screen on, internet found or not yet tested on the AP, no
		// server talk and no community cache update in progress, reselection enabled, low average
		// Rx, and no bandwidth test object present. The connection mode is only logged.
		boolean ret = false;
		boolean screenOn = IsScreenOn();
		boolean reselactionEnabled;
		boolean RxAvgAllowsReselection;
		
		if (!screenOn)
		{
			if (WfLog.mLevel >= 5)
				WfLog.Noise(module, "Latency test not allowed, screen is off");
			return false;	
		}
		
		reselactionEnabled = IsReselactionEnabled();
		// These values come from the snapshot taken by UpdateConnectionContext, not from a fresh
		// query. Screen state is the exception and is read live.
		RxAvgAllowsReselection = connectionContext.mRxAvgAllowsReselection;		

		boolean ServerTalkerInProgress = connectionContext.mServerTalkerInProgress;
		boolean internetFound = connectionContext.mInternetFoundWifi;
		boolean IsUpdatingCommCache = connectionContext.mIsUpdatingCommCache;
		TConnMode connMode = connectionContext.mConnMode;
		boolean bwInProgress = (mBwFinder!=null)? true:false; 		// no latency test while a bandwidth test is running
		
		
		if (WfLog.mLevel >= 5)
				WfLog.Noise(module, "Latency decision params: " +
						"screenOn= " + screenOn  + 
						" isUpdatingCommCache= " + IsUpdatingCommCache + 
						" serverTalkerInProgress= " + ServerTalkerInProgress + 
						" bwInProgress= " + bwInProgress + 
						" internetFound= " + internetFound + 
						" connMode= " + WfEnumToString.ConnModeStr(connMode) + 
						" reselactionEnabled= " + reselactionEnabled +
						" rxAvgAllowsReselection= " + RxAvgAllowsReselection);	
		
		if (screenOn && internetFound && 
				!ServerTalkerInProgress &&
				!IsUpdatingCommCache &&
				reselactionEnabled && RxAvgAllowsReselection &&
				!bwInProgress){
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Latency allowed on wifi");
			ret = true;
		}
		return ret;
	}
	
	
	/*
	 * Check if reselaction is enabled.
	 * Reselaction is disabled if both Rx and latency threshold are set to 1000000
	 */
	private boolean IsReselactionEnabled(){
		//disable reselaction if both Rx and latency threshold are set to 1000000
		long rxThreshold = WfApQuality.mRxThresholdBps;
		long latencyThreshold = WfApQuality.mLatencyThresholdMili;
		// Example: Rx threshold 1000000 with latency threshold 30000 keeps reselection enabled.
		// Only both at 1000000 disable it.
		return (!(rxThreshold==DISABLED_RX_THRESHOLD && latencyThreshold==DISABLED_LATENCY_THRESHOLD));
	}
	
	
	/*
	 * Determines whether latency test is allowed (Cell connection) 
	 */
	private boolean IsLatencyCheckAllowedOnCell(WfConnectionContext connectionContext){
		
		boolean ret = false;
		boolean screenOn = IsScreenOn();
		if (!screenOn)
		{
			if (WfLog.mLevel >= 5)
				WfLog.Noise(module, "Latency test on cell not allowed, screen is off");
			
			return false;
		}
		

		TConnMode connMode = connectionContext.mConnMode;
		boolean homeNetwork = connectionContext.mHomeNetwork;
		boolean cellConnected = connectionContext.mCellConnected;
		boolean stayingOnCell = connectionContext.mStayingOnCell;	
		boolean serverTalkerInProgress = connectionContext.mServerTalkerInProgress;
		// In automatic mode, latency on cellular is allowed only after the cell manager has
		// decided to stay connected. In other modes stayingOnCell is ignored.
		boolean autoModeOn = (connMode==TConnMode.WCM_AUTOMATIC)? true:false;
		
		if (WfLog.mLevel >= 5)
				WfLog.Noise(module, "Latency decision param: " +
						"screenOn= " + screenOn + " homeNetwork= " + homeNetwork + 
						" cellConnected= " + cellConnected + " stayingOnCell= " + stayingOnCell +
						" serverTalkerInProgress= " + serverTalkerInProgress + " autoModeOn= " + autoModeOn);		
	
		
		// A roaming or disconnected cell link, or active server talk, blocks the test as well.
		if (cellConnected && screenOn && homeNetwork && 
				!serverTalkerInProgress && (!autoModeOn || stayingOnCell))
		{
			ret = true;
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Latency allowed on cell");
		}
		
		return ret;
	}
	
	/*
	 * Determines if we are connected to the home cell network
	 */
	private boolean CellNotRoaming(){
		WfCellItf cellData =  mCellMgr.GetCellData();
		TCellNetworkType cellNetworkType = cellData.GetNetworkType();
		// Any network type other than the home network counts as roaming, so no cellular latency
		// test is allowed.
		return (cellNetworkType == TCellNetworkType.CNT_HOME_NETWORK);
	}

	
	/*
	 * Check screen state.
	 * Tests are done only when screen is On
	 */
	private boolean IsScreenOn(){
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		TScreenState screenState = systemMgr.GetScreenState();
		return (screenState == TScreenState.SST_SCREEN_ON);
	}
	
	

	/*
	 *  Determine if we have found Internet on currently connected WiFi
	 */
	private boolean InterntFoundOnConnectedWiFi(){
		boolean ret = false;
		
        // With no connected AP the answer is false. With a connected AP, a detector result of
        // internet or of not tested gives true.
        AccessPointItf connectedAp = mApMgr.GetConnectedAccessPoint();
        if (connectedAp !=null)
        {	
        	TServiceDetectorResult tDtctrRslt = connectedAp.GetLastServiceDetectorResult();
        	if  (tDtctrRslt == TServiceDetectorResult.WF_SERVICE_INTERNET ||
        		 tDtctrRslt == TServiceDetectorResult.WF_SERVICE_NOT_TESTED)
        		ret = true;		
         }         
         return ret;		 
	}
	
	
	
	/**
	 * Local time from the shared time factory. It is used for interval checks and for the
	 * timestamps of reported notifications.
	 */
	private static long LocalTime()
	{
		TimeFactoryItf Factory = TimeGlobals.GetFactory();		
		return Factory.LocalTime();
	}
		
		
	
	/* Start bandwidth test */	
	private void StartBandwidthCheck(WfConnectionContext connectionContext) throws WfException  {
		
		//Check whether bandwidth test can run with current traffic reduction
		WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
		// When traffic reduction forbids a bandwidth test on this link, a traffic-reduction
		// bandwidth value is still reported. Next test is set to none, and HandleNextTest then
		// closes the cycle. This reentrant call runs under the lock already held by the caller.
		if (!trafficReduction.CanTestBw(connectionContext.mConnType)){
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Bandwidth Test failed to start due to traffic reduction in connection type - " 
						+ connectionContext.mConnType);
			ReportBandwidthResults(Bandwidth.BW_TRAFFIC_REDUCTION , connectionContext.mConnType);
			connectionContext.mNextTest = TTestType.TST_NONE;
			HandleNextTest(connectionContext);
		}
		else{	
			
			// The finder is created before the URL check. If the exception below is thrown,
			// HandleNextTest's catch runs CloseTests, which cancels and clears it.
			mBwFinder = WfBandwidthFinder.Create(this);
			// Create the URL by adding a timestamp to it (to make it unique)
			String url = CreateUrl();
			if (url==null)
				throw new WfException("Bandwidth URL has not yet been set");
	
			long durationInMilliSeconds = mProbData.GetMeasurementDurationInMilli();
			WfCurrentConnectionsStatusItf pConnections = mProbData.GetCurrentConnectionsStatus(); 
			// Starts an asynchronous measurement that reports back through the BandwidthFinder_
			// callbacks, carrying the context for the id check.
			mBwFinder.Start(url, durationInMilliSeconds, this.mConnType, pConnections , null, connectionContext);
			connectionContext.mBwDone = true;
		}
	}
	
	
	public void BandwidthFinder_OnConnecting(String url, TConnType connType,
			WfUnknownItf platformData, WfUnknownItf context) {
		
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Bandwidth Test : Connecting");
		
		// Progress notifications are passed straight to the observer, without a context check.
		mNetObserver.NetworkTester_BandwidthOnConnecting(url, connType, platformData);
	}


	public void BandwidthFinder_OnStartMeasuring(String url, TConnType connType,
			WfUnknownItf platformData, WfUnknownItf context) {
		
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Bandwidth Test : Start measuring");
		
		// update Observer
		mNetObserver.NetworkTester_BandwidthOnStartMeasuring(url, connType, platformData);
		
	}


	public void BandwidthFinder_OnSuccess(long bps, TConnType connType,
			WfUnknownItf platformData, WfUnknownItf context) {
		if (WfLog.mLevel >= 3)
			WfLog.Info(module, "Bandwidth found: " + bps + " bits/sec");
						
		// Success is accepted only for the current context. A stale result is neither reported nor
		// allowed to start another test.
		WfConnectionContext connectionContext = WfConnectionContext.UpCast(context);
		synchronized (this) {
			if (OutOfContext(connectionContext))
				return;		
		}

		// Report results
		ReportBandwidthResults(bps, connType);

		//update the observer
		mNetObserver.NetworkTester_BandwidthOnSuccess(bps, connType, platformData);
		
		// Bandwidth is the last test in the chain, so the cycle ends here through CloseTests.
		connectionContext.mNextTest = TTestType.TST_NONE;			
		HandleNextTest(connectionContext);
	}
	
	
	public void BandwidthFinder_OnFailure(TBandwidthFailure failure,
			TConnType connType, WfUnknownItf platformData, WfUnknownItf context) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Bandwidth measurement failed: " + FailureString(failure));
		
		//check context
		WfConnectionContext connectionContext = WfConnectionContext.UpCast(context);
		synchronized (this) {
			if (OutOfContext(connectionContext))
				return;		
		}

		// report the failure to the behavior manager
		ReportBandwidthResults(Bandwidth.BW_GENERAL_ERROR , connType);
		
		// update observer 
		mNetObserver.NetworkTester_BandwidthOnFailure(failure, connType, platformData);
		
		connectionContext.mNextTest = TTestType.TST_NONE;		
		HandleNextTest(connectionContext);
	}
	


	
	
	
	public void ConnectedPeers_OnConnectedPeersResults(
			WfUnknownItf context,
			ArrayList<Bssid> connectedPeers,
			String errorHappend) {
				
		// Results from an earlier connection are ignored.
		WfConnectionContext connectionContext = WfConnectionContext.UpCast(context);
		synchronized (this) {
			if (OutOfContext(connectionContext))
				return;		
		}
		
		ReportConnectedPeersResults(connectedPeers, errorHappend);	
		connectionContext.mPeersDone = true;			
		// Peers are always followed by a bandwidth test. mPeersDone keeps later Wi-Fi cycles of
		// this context from running peers again.
		connectionContext.mNextTest = TTestType.TST_BANDWIDTH;
		HandleNextTest(connectionContext);

	}

	
	
	/* 
	 * Handle connection change events .
	 * In case connection type is changed a new connection context is allocated.
	 */
	public void ConnectionChange_OnConnectionChange(){
						
		// Exactly one of Wi-Fi IP or cellular must be up for a new context to be created. When
		// both or neither are up, the id still advances and the context becomes null, so pending
		// results are dropped and polling stays inactive.
		boolean isWiFiIpConnected = mApMgr.HasWiFiIpConnection();
		boolean isCellConnected = mCellMgr.IsCellConnected();
		TConnMode connMode = mConnPicker.GetConnectionMode();
		
		boolean connectionChanged = (isWiFiIpConnected != isCellConnected);
		
        synchronized (this) {
        	// The id is bumped before anything else, so every callback already in flight for the
        	// old context fails OutOfContext.
        	mConnectionContextId++;	
            mConnectionContext = null;
            if (connectionChanged){
	            // Running tests are cancelled and the interval timer reset only on this branch.
	            // Then the link type and mode are fixed for the new context.
	            Cancel();
	            SetConnectionType(isWiFiIpConnected);
	            SetConnectionMode(connMode);
		        WfNameResolverItf nameResolver = AllocateNameResolver();
	            // Each new context receives its own name resolver, together with the latency host.
	            mConnectionContext = WfConnectionContext.Create(mConnectionContextId, mConnType, mConnMode, nameResolver, LATENCY_CHECK_URL);
            }
		}
	}
	
	private WfNameResolverItf AllocateNameResolver(){
        WfNameResolverItf nameResolver = WfNetGlobals.AllocateNameResolver();
        return nameResolver;
	}
	
	private void SetConnectionMode(TConnMode mode){
        synchronized (this) {
        	this.mConnMode = mode;
		}
	}
	
	/**
	 * Credential changes do not affect the tests.
	 */
	public void ConnectionChange_OnCredentialsChanged(){}

	
	/*
	 * Cancel all ongoing tests
	 */
	private void Cancel(){
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Cancelling network tests");
		// Same as CloseTests, plus a timestamp reset to 0, so the next poll for the new context is
		// not held back by the interval.
		synchronized (this) {
			CloseTests();
			mState = TNetTestState.NTS_IDLE;
			mLastTestTimeStamp = 0L;
		}
	}
			
		
	/*
	 * Report bandwidth results to Behaivor manager
	 */
	private void ReportBandwidthResults(long bps, TConnType connType){
		long caltulatedBandwidthBps	= bps;	
		
		//Check that Bandwidth is in the range of the Bandwidth measurement (should be anyway)
		if (caltulatedBandwidthBps > 0 && (caltulatedBandwidthBps & 0xffffffff80000000l) != 0 ){
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Bandwidth too big for storing in measurement. Treating this as an error");
			caltulatedBandwidthBps = Bandwidth.BW_GENERAL_ERROR;
		}
		long time  = LocalTime();
		TBandwidthType pType = TBandwidthType.BTP_ACTIVE; 	
		// Measured results and error codes travel in the same int field of the active bandwidth
		// notification.
		Bandwidth bandWidth = new Bandwidth(time, connType, pType, (int)caltulatedBandwidthBps);
		mBehaviorMgr.Notify(bandWidth);		
	}
	
	
	private String TBandwidthFailure2String(TBandwidthFailure error)
	{
		String ret;
  		
  		// Any value without its own case maps to the same text as BWF_UNKNOWN_ERROR.
  		switch(error)
   		{
   			case BWF_BAD_URL:
   				ret = "Bad URL";
   				break;
   			case BWF_CANNOT_RESOLVE_HOST:
   				ret = "Cannot resolve host";
   				break;
   			case BWF_CONNECTION_CLOSED_BY_PEER:
   				ret = "Connection closed by peer";
   				break;
   			case BWF_CONNECTION_REFUSED:
   				ret = "Connection refused";
   				break;
   			case BWF_UNKNOWN_ERROR:
   				ret = "Unknown error";
   				break;
   			case BWF_NOT_ENOUGH_DATA:
   				ret = "Not enough data";
   				break;
   			case BWF_TIMEOUT:
   				ret = "Timeout";
   				break;
   			case BWF_URL_UNAVAILABLE:
   				ret = "URL not available on server";
   				break;
   			case BWF_WRONG_CONN_TYPE:
   				ret = "Wrong connection type";				
   				break;
   			default:
   				ret = "Unknown error";				
				break;		
   		}
   		return ret;
	}
	
	
	private String FailureString(TBandwidthFailure error)
	{
	   // Produces text such as "<ordinal>(Timeout)" for log output only.
	   return ""+error.ordinal()+"("+TBandwidthFailure2String(error)+")";	
	}

	
	private String CreateUrl() {
		// Open URL and parameters:
		String ret;
		String base = mProbData.GetUrl();
		// Without a configured base URL, StartBandwidthCheck receives this placeholder, and its
		// null check decides whether the test may start.
		if (base == null)
			ret = WfStringUtils.NullString();
		else
		{
 			StringBuilder url = new StringBuilder (base);
 			url.append ("?x=");
 			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
	        url.append( timeFactory.LocalTime());
	        ret = url.toString();
		}	
		return ret;
	}
	
	
	/*
	 * Start Connectected peers test
	 */
	private void StartConnectedPeersTest(WfConnectionContext connectionContext) throws WfException{
		// A new connected peers tester is allocated per test. Its result arrives in
		// ConnectedPeers_OnConnectedPeersResults with the context.
		mConnectedPeers = 
			 WfNetGlobals.AllocateConnectedPeers(this);
		WfUnknownItf context = connectionContext;
		mConnectedPeers.StartAsyncConnectedPeersTest(context);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Connected peers test started.");
	}
	
	
	//implements latency observer 
	public void Latency_OnLatencyTestResults(long latencyTime, WfUnknownItf context) {
		// The context and the IN_PROGRES state are checked both before and after reporting.
		// Reporting runs outside the lock, and a connection change or CloseTests in that gap must
		// stop the chain.
		WfConnectionContext connectionContext = WfConnectionContext.UpCast(context);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Latency result: " + latencyTime);
		
		synchronized (this) {
			if (OutOfContext(connectionContext))
				return;
			
			if (mState !=  TNetTestState.NTS_IN_PROGRES)
				return;
		}
				
		ReportLatencyResults(latencyTime);
		
		synchronized (this) {
			if (OutOfContext(connectionContext))
				return;
			
			if (mState !=  TNetTestState.NTS_IN_PROGRES)
				return;
			
			// Both flags are cleared before HandleLatencyResults sets at most one of them. A
			// result from an earlier latency run then cannot trigger AP marking again.
			connectionContext.mDegradedServiceFound = false;
			connectionContext.mGoodServiceFound = false;			
			try{
				// Set before handling, so an exception leaves TST_NONE in place. The
				// HandleNextTest call at the end then closes the tests.
				connectionContext.mNextTest = TTestType.TST_NONE;		
				HandleLatencyResults(latencyTime, connectionContext);
			}
			catch(Throwable e){
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle latency results", e, "");
			}			
		}
		
		// The flags are read after the lock is released. A degraded mark asks the AP manager to
		// flag the BSSID. If it accepts, a scan follows only with the screen on and in automatic
		// mode.
		if (connectionContext.mDegradedServiceFound){					
			Bssid connectedBssid = connectionContext.mConnectedBssid;
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Significant bad latency on connected Wi-Fi: " + "BSSID - " + connectedBssid.toString());
			// When the AP manager does not accept the mark, no scan is made and the method
			// returns after handling the next test.
			boolean set = this.mApMgr.SetDegradedService(connectionContext.mConnectedBssid, true);
			// When the AP manager refuses the mark, the scan and the good-service step are
			// skipped.
			if (!set) {
				HandleNextTest(connectionContext);
				return;
			}
			
			boolean screenOn = IsScreenOn();
			if (screenOn && mConnMode==TConnMode.WCM_AUTOMATIC){
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, "Screen is on and automatic mode is on, " +
							"initiating scan due to significant bad latency on connected Wi-Fi");
				mScanner.Scan();
			}
		}
		
		if (connectionContext.mGoodServiceFound)
		{
			// A good latency result clears any degraded mark on the connected BSSID.
			this.mApMgr.SetDegradedService(connectionContext.mConnectedBssid, false);
		}
		HandleNextTest(connectionContext);
	}

	
	
	

	
	
	// Run the test selected in the context, if the context is still valid
	private void HandleNextTest(WfConnectionContext connectionContext){
		// Single dispatch point for the test chain. Every async callback and the polling cycle end
		// here, and anything other than a start request ends the cycle in CloseTests.
		synchronized (this) {
			if (OutOfContext(connectionContext))
				return;	
			
			try{
				switch(connectionContext.mNextTest){
	        	case TST_LATENCY:
					StartLatencyTest(connectionContext);
	           		break;
	           		
	        	case TST_PEERS:
	        		StartConnectedPeersTest(connectionContext);
	        		break;
	        		
	        	case TST_BANDWIDTH:
	        		StartBandwidthCheck(connectionContext);
	        		break;
	        		
	        	case TST_NONE:
	        		CloseTests();
	        		break;
	        		
	        	default:
	        		CloseTests();
	                if (WfLog.mLevel >= 1)
	                    WfLog.Err(module, "Unhandled nextTest: " + connectionContext.mNextTest);
	        	}
	        }catch (Throwable e){
	       		WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to start network test: ", e, "");
	       		CloseTests();
	       	}
		}
	}
	
	
	/*
	 * Called when latency test is done- select next test according to connection type
	 */
	private void HandleLatencyResults(long latencyTime, WfConnectionContext connectionContext) throws WfException{

		// Chooses by the manager's mConnType rather than the context's. For types other than Wi-Fi
		// and cellular, mNextTest stays TST_NONE.
		switch (this.mConnType){
		case CNT_WIFI:
			HandleLatencyResultsWifi(latencyTime ,connectionContext);
			break;
		case CNT_CELL:
			HandelLatencyResultsCell(connectionContext);
			break;			
		default:
			//nothing to do
			break;
		}
	}


	/*
	 *Handle latency results for Wi-Fi connection type
	 */
	private void HandleLatencyResultsWifi(long latencyTime, WfConnectionContext connectionContext) throws WfException {		
		LATENCY_THRESHOLD = WfApQuality.mLatencyThresholdMili;
		Bssid connectedBssid = connectionContext.mConnectedBssid;
		
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Handling wifi latency results: " +
					"ConnectedBssid= " + connectedBssid.toString() +
					" ConnMode= " + WfEnumToString.ConnModeStr(mConnMode));

		
		// With the threshold at 30000, a result of 200 is good and resets the count, while 40000
		// or -1 counts as bad.
		if (latencyTime <= LATENCY_THRESHOLD && latencyTime != -1)
		{
			ResetBadLatencyCount(connectionContext);
			connectionContext.mGoodServiceFound = true;
			connectionContext.mNextTest = AfterLatencyIsDone(connectionContext);
		}
		else{				
			IncreaseBadLatencyCount(connectionContext);		
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Latency test result: " + latencyTime + ", LatencyThreshold= " + LATENCY_THRESHOLD +
						". BadLatencyCount= " + connectionContext.mBadLatencyCount + ".");
			
			// Three bad results in a row, the first two each rerun latency, mark degraded service
			// on the third and move on like a good result. A count above the maximum stops the
			// chain. Otherwise latency is measured again at once, inside the same cycle.
			if (IsBadLatencyCountReachedNow(connectionContext)){
				connectionContext.mDegradedServiceFound = true;
				connectionContext.mNextTest = AfterLatencyIsDone(connectionContext);
			}
			else if (connectionContext.mBadLatencyCount > MAX_BAD_LATENCY_CHECKS){
				connectionContext.mNextTest = TTestType.TST_NONE;
			}
			else
			{
				connectionContext.mNextTest = TTestType.TST_LATENCY;
			}
		}
	}
	

	
	/*
	 * Get current connected BSSID
	 */
	private Bssid GetConnectedBssid(){
		Bssid connectedBssid = null;
        AccessPointItf connectedAp = mApMgr.GetConnectedAccessPoint();
        if (connectedAp != null)
           connectedBssid = connectedAp.GetBssid();
        return connectedBssid;
	}


	/*
	 * Select next test after latency test is done 
	 */
	private TTestType AfterLatencyIsDone(WfConnectionContext connectionContext){
		// Peers run at most once per context, so after the first peers test, latency ends the
		// Wi-Fi chain.
		return (connectionContext.mPeersDone)? TTestType.TST_NONE : TTestType.TST_PEERS;
	}
	

	private boolean IsBadLatencyCountReachedNow(WfConnectionContext connectionContext){
		// True only at exactly the maximum, so the degraded mark is raised once, when the count
		// reaches 3.
		return (MAX_BAD_LATENCY_CHECKS == connectionContext.mBadLatencyCount)? true:false;
	}

	
	/*
	 * Reset/increase badLatencyCount in connection context
	 */
	private void ResetBadLatencyCount(WfConnectionContext connectionContext){
		connectionContext.mBadLatencyCount = 0;
	}

	
	private void IncreaseBadLatencyCount(WfConnectionContext connectionContext){
		connectionContext.mBadLatencyCount++;
	}


	/*
	 * Handle latency results for cell connection type 
	 */	
	private void HandelLatencyResultsCell(WfConnectionContext connectionContext){
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Handling Cell latency results and seting the next test.");
				
		// A cellular latency result of any value leads straight to a bandwidth test. No threshold
		// is applied.
		connectionContext.mLatencyDone = true;
		connectionContext.mNextTest = TTestType.TST_BANDWIDTH;
	}	
	
	
	/*
	 * Send latency results to the behavior manager and the observer
	 */
	private void ReportLatencyResults(long latancyDuration)
	{
		long localTimeMsSince1970 = LocalTime();
		
		// The notification is stamped with the local time and the manager's current connection
		// type.
		Latency latency = new Latency(localTimeMsSince1970, this.mConnType, latancyDuration);
		mBehaviorMgr.Notify(latency);
		
		// Send The latency Results to the Observer
		mNetObserver.NetworkTester_OnLatencyResults(latancyDuration,this.mConnType);
	}
	

	/*
	 * Report connected peers results to behaivor manager
	 */
	private void ReportConnectedPeersResults(ArrayList<Bssid> connectedPeers, String errorHappend)
	{
		int numOfPeers = -1;
		boolean subtype = true;
		// A null error string means success, and the peer count is the list size. Any error
		// reports -1 peers and sets the subtype flag. The list is passed on in both cases.
		if (errorHappend==null)
		{
			numOfPeers = connectedPeers.size();
			subtype = false;
		}
		else
		{
			numOfPeers = -1;
			subtype = true;
		}
			
		ConnectedPeersNotif connectedPeersNotif = 
			new ConnectedPeersNotif(subtype,connectedPeers );
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Connected peers results : " 
					+"PeersNum = "+numOfPeers+", Error = "+errorHappend);
		mBehaviorMgr.Notify(connectedPeersNotif);
		
		//update the observer
		mNetObserver.NetworkTester_OnConnectedPeersResults(numOfPeers);
	}
	
	
	
	/**
	 * Set the Wi-Fi or Cellular connection when connection update indicated
	 */
	private void SetConnectionType(boolean isWiFiIpConnected)
	{
        synchronized (this) {
			TConnType newConnType;
						
			// Called only when exactly one link is up, so the absence of Wi-Fi IP means cellular.
			if (isWiFiIpConnected)			
				newConnType = TConnType.CNT_WIFI;	
			else						
				newConnType = TConnType.CNT_CELL;
		
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Connection chnaged: " + mConnType + "-->"  + newConnType);
			
			mConnType = newConnType;
		}
	}
	
	
	/*
	 * Returns true when
	 * 1. connection is replaced or 
	 * 2. context is null or
	 * 3. connection type is changed
	 */
	private boolean OutOfContext(WfConnectionContext connectionContext) {
		// The check compares against the latest id, not against the stored context. After a change
		// to both or neither links, every earlier context is therefore stale, even though no new
		// one exists.
		return (connectionContext==null) || (mConnectionContextId != connectionContext.GetId());
	}

}
