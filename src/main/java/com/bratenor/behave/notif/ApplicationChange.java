/*
 * Notification tagged EApplicationChange that holds an application name and the kind of change;
 * the constructor goes through Set, so the same instance can later be refilled.
 */
package com.bratenor.behave.notif;

public class ApplicationChange extends BaseNotif
{
    private String mName;
    private TAppChange mChange = TAppChange.APC_INSTALL;

    public ApplicationChange(long time, String name, TAppChange change)
    {
        super(TCode.EApplicationChange);
        Set(time, name, change);
    }

    public void Set(long time, String name, TAppChange change)
    {
        super.DoSet(time);
        mName = name;
        mChange = change;
    }
    
    public String Name()
    {
        return mName;
    }

    public TAppChange AppChange()
    {
        return mChange;
    }
}
