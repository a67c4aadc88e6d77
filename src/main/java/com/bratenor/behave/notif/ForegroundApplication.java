/*
 * Notification tagged EForegroundApplication that holds a time and an application name, both
 * overwritten by Set.
 */
package com.bratenor.behave.notif;

public class ForegroundApplication extends BaseNotif
{
    private String mName;

    public ForegroundApplication(long time, String name)
    {
        super(TCode.EForegroundApplication);
        Set(time, name);
    }

    public void Set(long time, String name)
    {
        super.DoSet(time);
        mName = name;
    }
    
    public String Name()
    {
        return mName;
    }
}
