package com.bratenor.hessian;

import com.bratenor.lang.WfUnknownItf;

/**
 * The platform's Hessian clients, set once through WfHesGlobals.SetFactory.
 */
public interface WfHesFactoryItf extends WfUnknownItf
{
	//* A new client; ServerTalker takes one per packet.
	WfHesClientItf AllocateHessianClient();
}
