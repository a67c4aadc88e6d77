/*
 * Generic event notification tagged ESimpleEvent. Set converts the caller's TSimpleEventType once
 * into a TRecType and stores only that record type. The integer parameter and fail reason are set
 * separately through their own setters. Set does not touch mIntParam1 or mFailReason, so a reused
 * instance keeps their earlier values unless they are set again.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TRecType;

public class SimpleEvent extends BaseNotif
{
    /**
     * This default is never seen by callers, because the only constructor calls Set, which always
     * replaces it.
     */
    private TRecType mRecType = TRecType.RTP_CELL_EJECT;
    private int mIntParam1;
    private int mFailReason;
    
    public SimpleEvent(long localTimeMsSince1970, TSimpleEventType simpleEventType)
    {
        super(TCode.ESimpleEvent);
        Set(localTimeMsSince1970, simpleEventType);
    }
    
    public void Set(long localTimeMsSince1970, TSimpleEventType simpleEventType)
    {
        super.DoSet(localTimeMsSince1970);
        mRecType = SimpleEvent.TSimpleEventType2TRecType(simpleEventType);
    }
    
    public void SetIntParam1(int intParam1)
    {
        mIntParam1 = intParam1;
    }
    
    public void SetFailReason(int failReason)
    {
        mFailReason = failReason;
    }

    public TRecType RecType()
    {
        return mRecType;
    }

    public int IntParam1()
    {
        return mIntParam1;
    }
    
    public int FailReason()
    {
        return mFailReason;
    }
    
    /**
     * Maps each supported event type one-to-one onto its record type; for example,
     * SET_FLOODGATE_LIMIT_APPROACHED becomes RTP_APPROACH_FLOODGATE_LIMIT. Any other constant
     * throws IllegalArgumentException, so a new event type needs its own case here. A null
     * argument fails with a NullPointerException at the switch.
     */
    private static TRecType TSimpleEventType2TRecType(TSimpleEventType simpleEventType)
    {
        TRecType ans = null;
        switch(simpleEventType)
        {
            case SET_CELLULAR_MODEM_EJECT:
                ans = TRecType.RTP_CELL_EJECT;
                break;
            case SET_CELLULAR_MODEM_INSERT:
                ans = TRecType.RTP_CELL_INSERT;
                break;
            case SET_DEVICE_SHUTDOWN:
                ans = TRecType.RTP_DEVICE_SHUTDOWN;
                break;
            case SET_WEFI_CRASH:
                ans = TRecType.RTP_WEFI_CRASH;
                break;
            case SET_ENTER_AIRPLANE_MODE:
            	ans = TRecType.RTP_ENTER_AIRPLANE_MODE;
            	break;
            case SET_EXIT_AIRPLANE_MODE:
            	ans = TRecType.RTP_EXIT_AIRPLANE_MODE;
            	break;
            case SET_ENTER_HIBERNATE:
                ans = TRecType.RTP_ENTER_HIBERNATE;
                break;
            case SET_RETURN_FROM_HIBERNATE:
            	ans = TRecType.RTP_RETURN_FROM_HIBERNATE;
                break;
            case SET_FLOODGATE_LIMIT_APPROACHED:
            	ans = TRecType.RTP_APPROACH_FLOODGATE_LIMIT;
            	break;
            default:
            	String msg = String.valueOf(simpleEventType);
                throw new IllegalArgumentException("Unsupported TSimpleEventType: " +  msg) ;
        }
        return ans;
        }
}
