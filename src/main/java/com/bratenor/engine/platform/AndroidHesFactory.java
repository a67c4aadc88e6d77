package com.bratenor.engine.platform;

import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesFactoryItf;

/**
 * The engine's Hessian factory, set through WfHesGlobals.SetFactory: each client calls over
 * HttpURLConnection with com.caucho's Hessian 2 streams (AndroidHesClient).
 */
public class AndroidHesFactory implements WfHesFactoryItf
{
	public AndroidHesFactory()
	{
	}

	@Override
	public WfHesClientItf AllocateHessianClient()
	{
		return new AndroidHesClient();
	}
}
