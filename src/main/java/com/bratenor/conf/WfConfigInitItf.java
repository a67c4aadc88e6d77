package com.bratenor.conf;

import com.bratenor.xcpt.WfException;

/**
 * The platform's initializer of the config, given to WfConfig.Create (it may be null).
 */
public interface WfConfigInitItf
{
	/**
	 * Called once by WfConfig.Create after the files are read and before the config is published,
	 * so the platform may set its own values. An exception fails the Create.
	 */
	void InitConfig(WfConfigItf config) throws WfException;
}
