package com.bratenor.stubs.server;

import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;

/**
 * Stand-in for the Hessian service of the product's server: one method per packet of
 * ServerTalker, named as srvr.hand.HandlerBase.GetMethodName names it (after the request class).
 */
public interface HessianServiceItf
{
	ResAccessV10 accessV10(ReqAccessV10 request);

	ResRegisterV10 registerV10(ReqRegisterV10 request);

	ResConnectV10 connectV10(ReqConnectV10 request);

	ResBehaviorV10 behaviorV10(ReqBehaviorV10 request);

	ResTopologyV10 topologyV10(ReqTopologyV10 request);
}
