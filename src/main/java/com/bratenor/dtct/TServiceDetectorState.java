package com.bratenor.dtct;

/**
 * State of an internet tester's state machine: the state a transition leads into.
 */
public enum TServiceDetectorState
{
	SDS_WSP_NONE,
	SDS_WSP_DISCOVERY,
	SDS_WSP1_LOGIN,
	SDS_WSP1_POLLING;
}
