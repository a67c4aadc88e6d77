package com.bratenor.srvr.hand;

import com.bratenor.srvr.DataSetterRegisterAndConnectItf;
import com.bratenor.srvr.TSetupFlag;

/**
 * Base of the REGISTER and CONNECT handlers, whose requests carry the setup flags.
 */
public abstract class RegisterAndConnect extends HandlerBase
{
	/**
	 * Raises the setup flags of what this client does, besides the ones the supplier raised.
	 */
	protected void AddKnownSetupFlags(DataSetterRegisterAndConnectItf setter)
	{
		setter.RaiseSetupFlag(TSetupFlag.STF_BEHAVIOR_REPORT);
		setter.RaiseSetupFlag(TSetupFlag.STF_TOPOLOGY_SPOTS);
	}
}
