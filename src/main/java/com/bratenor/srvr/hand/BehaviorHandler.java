package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.xcpt.WfException;

import wefi.cl.ReqBehaviorV10;
import wefi.cl.ResBehaviorV10;

/**
 * Handles 'Behavior' server communication: sends the behaviour manager's pending report, with its
 * sessions. The manager is told whether the server stored it, so that it drops the report or keeps
 * it for the next talk.
 */
public class BehaviorHandler extends HandlerBase
{
	private static final String mModule = "ServerTalker";

	private BehaviorMgrItf mBehaviorMgr;
	private BehaviorHandlerClientItf mClient;
	private ReqBehaviorV10 mRequest;
	private ResBehaviorV10 mResponse;

	public static BehaviorHandler Create(BehaviorMgrItf behaviorMgr, BehaviorHandlerClientItf client)
	{
		BehaviorHandler self = new BehaviorHandler(behaviorMgr, client);
		return self;
	}

	private BehaviorHandler(BehaviorMgrItf behaviorMgr, BehaviorHandlerClientItf client)
	{
		mBehaviorMgr = behaviorMgr;
		mClient = client;
		mRequest = null;
		mResponse = null;
	}

	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqBehaviorV10();
	}

	@Override
	public void InitSpecificRequest() throws WfException
	{
		mRequest.setReport(mBehaviorMgr.GetReportForSending());
		mRequest.setSessions(mBehaviorMgr.GetSessionsForSending());
		WfHesLog.DoLog(mRequest);
	}

	@Override
	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResBehaviorV10) response;
		WfHesLog.DoLog(mResponse);
		try
		{
			CheckStatus("Behavior", mResponse.getStatus());
		}
		catch (WfException e)
		{
			mBehaviorMgr.OnReportSent(false);
			throw e;
		}
		mBehaviorMgr.OnReportSent(true);
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Behavior report sent");
	}

	@Override
	public void OnResponseFailure()
	{
		mBehaviorMgr.OnReportSent(false);
	}

	public Object GetGenericRequest()
	{
		return mRequest;
	}

	@Override
	public Object GetGenericResponse()
	{
		return mResponse;
	}

	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_BEHAVIOR;
	}
}
