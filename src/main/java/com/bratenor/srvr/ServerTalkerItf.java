package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

/**
 * This interface is used by the party that starts ServerTalker, handles its
 * requests and informs it of events that may require it to force talking
 * with the server.
 */
public interface ServerTalkerItf extends WfUnknownItf
{
	/**
	 * Called in order to stop talking activity.
	 * @param reason
	 */
	public void Cancel(String reason);

	/**
	 * Forces ServerTalker to talk with the server.
	 * 
	 * @param observer
	 * @return
	 * 			The result of the forcing request
	 */
	public TForceTalkResult ForceTalking(WfUnknownItf observer);

	/**
	 * @return Whether talking is currently in progress
	 */
	public boolean IsCurrentlyTalking();


    /**
     * Triggers ServerTalker to start talking.
     *
     * @param observer
     * @return - true if ServerTalker started successfully
     */
    public boolean StartTalking(WfUnknownItf observer, String reasonForDebug);

    /**
     * Inform ServerTalker that client initialization is completed
     * and it is safe to start using client configuration values
     */
    public void OnInfoInitialized();

    /**
     * Informs ServerTalker of the outcome of an internet connection test.
     *
     * @param success - Whether internet connection was validated or not
     */
    void OnInternetTestResult(boolean success);

}
