package com.bratenor.infra;

/**
 * Package-private, so only types in com.bratenor.infra can refer to these modes.
 */
enum ConnectionManagerMode
{
	/** the CM is working automatically according to priorities and preferences  */
	CM_AUTO,
	
	/** the Client Manager service is working but only in Non-Active mode */  
	CM_MONITOR,
	
	/** the Client Manager service is not reached */
	NON_CM_MONITOR;
	
}
