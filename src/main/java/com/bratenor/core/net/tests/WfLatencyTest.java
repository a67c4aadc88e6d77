package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/*****************************************************************************
 * Tests the latency to the address held by the connection context, by
 * measuring the time a socket connect takes.
 *****************************************************************************/
public class WfLatencyTest implements WfSocketObserverItf
{
    // Timeout for socket connect
    private static final int LATENCY_TIMEOUT = 12000;
    // module name for log
	private static final String module = "LatencyTest";
	// special value to signal that we are not interested in our results.
	private static final long   IGNORE_RESULTS = -2;
	// members.
	private TLtState            mState;
	private WfSocketItf         mSocket;		
	private WfLatencyObserverItf mLatencyObserver;
	
	/*****************************************************************************
	 * Ctor().
	 *****************************************************************************/
	private WfLatencyTest (
		WfLatencyObserverItf _latencyObserver
	)
	{
		mState	          = TLtState.BFS_IDLE;
		mLatencyObserver  = _latencyObserver;
	}
	
	/*****************************************************************************
	 * Create().
	 *****************************************************************************/
	public static WfLatencyTest Create (
		WfLatencyObserverItf _latencyObserver
	)
	{
		//Allocate the object
		WfLatencyTest checker = new WfLatencyTest (_latencyObserver);
		return checker;
	}

	/*****************************************************************************
	 * StartAsync.
	 *****************************************************************************/
	public void StartAsync (
		TConnType _connType,
		WfUnknownItf _callerContext
	) throws WfException 
	{
        WfSocketItf socket;
        synchronized (this)
        {
            // only if wee are idle we can start.
            if (mState != TLtState.BFS_IDLE)
            {
                // A test runs only once: the state never goes back to IDLE, so a second StartAsync
                // on the same instance always throws. Create a new test instead.
                throw new WfException ("Latency start called when state is " + mState);
            }
            // set status as in progress.
            mState = TLtState.BFS_IN_PROGRESS;
            
            // allocate temporary socket.
            mSocket = DoAllocateSocket (_connType);
            // The socket is copied while holding the lock so StartAsynchronously runs outside it.
            // A concurrent Cancel can clear mSocket, but this local handle stays valid.
            socket = mSocket;
        }
        try
        {
            // start asynch.
            socket.StartAsynchronously (_callerContext);
        }
        catch (WfException e)
        {
            WfLog.CreateCrashReport (
            	TCrashReportType.CRT_DEVELOPER,
            	"Failed to start latency check",
            	e,
            	"Socket asynchronic start has failed"
            );
            // After the crash report the exception goes back to the caller. The state stays
            // IN_PROGRESS and the socket stays allocated; Cancel moves the state to DONE and
            // closes the socket.
            throw e;
        }
	}
	
	/*****************************************************************************
	 * DoAllocateSocket.
	 *****************************************************************************/
	private WfSocketItf DoAllocateSocket (TConnType _connType)
	{
        // Passing this as the observer routes Socket_OnAsynchronousStart back to this object.
        WfSocketItf socket  = WfNetGlobals.AllocateSocket (
        	this,
        	TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT,
        	_connType
        );
        return socket;
	}
	
	/*****************************************************************************
	 * Socket has started asynchronously. Run the check, close the socket and
	 * report the result.
	 *****************************************************************************/
	@Override
	public void Socket_OnAsynchronousStart (WfUnknownItf _context)
	{
		long resultToReport;
        // The check runs without holding the lock, so a Cancel during a connect that can take up
        // to LATENCY_TIMEOUT closes the socket instead of waiting. DoLatencyCheck locks the state
        // itself where needed.
        resultToReport = DoLatencyCheck (_context);
        // close socket.
        CloseSocket ();
        // report results if needed.
        if (resultToReport != IGNORE_RESULTS)
        {
       		// report after unlocking.
       		mLatencyObserver.Latency_OnLatencyTestResults (resultToReport, _context);
        }
	}

	/*****************************************************************************
	 * DoLatencyCheck. Called by socket asynchronous start.
	 * Do it. To this end:
	 * - check whether we are still "in show" (i.e., not canceled). If not, return
	 *   special value -2 to signal not to notify the owner.
	 * - ask socket to connect, and measure time.
	 * - after measuring time, set final state as done.
	 * - return -1 if the address was not resolved or connect has failed.
	 *****************************************************************************/
	private long DoLatencyCheck (
		WfUnknownItf _context
	) 
    {
		// -2 means the result is not reported. -1 means the address was unresolved or the connect
		// failed. Any other value is the difference of two LocalTime readings.
		long latencyCheckDuration;
		// if not active.
        if (!IsActive ())
        {
            // report back to signal that we are not interested in our results.
        	latencyCheckDuration = IGNORE_RESULTS;
        }
        else
        {
            // retrieve address to check.
        	WfConnectionContext connContext = WfConnectionContext.UpCast (_context);
            WfHostAddressItf address = connContext.mAddress;
            // latency start-time
            long timeStart;
            // assume failure by default.
            // may be replaced in case of success only.
            latencyCheckDuration = -1;
            // only if address has been resolved.
            if (address == null)
            {
            	if (WfLog.mLevel >= 4) 
            	{
                    WfLog.Debug (module, "Failed to resolve address for latency test: " + connContext.mResolverErr);
            	}
            }
            else
            {
                // take the socket handle under lock; a concurrent Cancel may have cleared it.
                WfSocketItf socket;
                synchronized (this)
                {
                    socket = mSocket;
                }
                if (socket == null)
                {
                    return IGNORE_RESULTS;
                }
                // start-time
                timeStart = LocalTime ();
                // Connect to the address on port 80 and measure connect-time
                boolean succes = socket.Connect (address, 80, LATENCY_TIMEOUT);
                // finish-time
                long timeFinish = LocalTime ();
                // update the state under lock.
                synchronized (this)
                {
                      // if not active -> report back to signal that we are not interested in our results.
                      if (IsActive ())
                      {
                          // done now.            
                          mState = TLtState.BFS_DONE;
                      }
                      else
                      {
                   			// Returning here skips both result branches, so the caller closes the
                   			// socket but notifies no one.
                   			return IGNORE_RESULTS;
                	  }
                }
                
                // if falied.
                if (!succes)
                {
                	if (WfLog.mLevel >= 4) 
                	{
                        WfLog.Debug (module, "Failed to connect for latency test:" + mSocket.GetLastError() + " ("+ mSocket.GetLastErrorString ()+")");
                	}
                }
                else
                {
                    // compute value of success case.
                    latencyCheckDuration = timeFinish - timeStart;
                    if (WfLog.mLevel >= 4) 
                    {
                        // log
                        WfLog.Debug (module,
                        	"Latency check results: " +
                        	"Latency= " + latencyCheckDuration
                        );
                    }
                }
            }
        }
        return latencyCheckDuration;
    }

    /*****************************************************************************
     * Retrieve the current time of the device.
     *****************************************************************************/
    static private long LocalTime()
    {
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory ();

        // Whatever unit the time factory uses is also the unit of the reported latency.
        return timeFactory.LocalTime ();
    }

    /*****************************************************************************
     * Cancel the test and close the socket.
     *****************************************************************************/
    public void Cancel ()
    {
    	// lock.
        synchronized (this)
        {
        	// if already done -> do nothing.
        	if (mState == TLtState.BFS_DONE)
        	{
        		// Cancel after the check has finished, or a second Cancel, does nothing; the
        		// callback path closes the socket in that case.
        		return;
        	}
        	else
        	{
                // done now.            
                mState = TLtState.BFS_DONE;
        	}
        }
        // close socket. 
        CloseSocket ();
    }

    /*****************************************************************************
     * Is active (lock mu and return answer).
     *****************************************************************************/
    private boolean IsActive ()
    {
        synchronized (this)
        {
        	return (mState == TLtState.BFS_IN_PROGRESS);
        }
    }
    
    /*****************************************************************************
     * close socket, if still open.
     *****************************************************************************/
    private void CloseSocket ()
    {
        // allocate handle on socket for lock free access.
        WfSocketItf socket = null;
        // save member in temporary.
        synchronized (this)
        {
        	// null if nothing to do.
        	if (mSocket == null) return;
        	// save handle.
        	socket  = mSocket;
        	// null member.
        	mSocket = null;
        }
    	// Taking the handle and clearing the member under the lock means only one caller ever
    	// closes a given socket, even when Cancel and the callback race. Close itself runs
    	// unlocked.
    	if (WfLog.mLevel >= 4)
    	{
            WfLog.Debug (module, "Closing socket");
    	}
        // close and forget.
        socket.Close ();
    	if (WfLog.mLevel >= 4)
    	{
            WfLog.Debug (module, "Socket closed");
    	}
    }
    
	/*****************************************************************************
	 * latency test states.
	 *****************************************************************************/
	private enum TLtState
	{
		/**
		 * The state only moves forward: IDLE, then IN_PROGRESS, then DONE, and it never goes back.
		 */
		BFS_IDLE,
		BFS_IN_PROGRESS,
		BFS_DONE
	}
}
