package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/confidential: the cnc value.
 */
public class WfConfidentialConfig extends WfKeyWrapper implements WfConfidentialConfigItf
{
	public static WfConfidentialConfig Create(WfConfigItf config)
	{
		WfConfidentialConfig self = new WfConfidentialConfig();
		self.Construct(config, WfConfStr.mWeFiParamsPath);
		return self;
	}

	private WfConfidentialConfig()
	{
	}

	public void SetCnc(long cnc) throws WfException
	{
		CheckOpen();
		mKey.SetInt64(WfConfStr.cnc, cnc);
	}
}
