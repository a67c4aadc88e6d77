package com.bratenor.time;

/**
 * The platform's calendar, returned by TimeFactoryItf.GetCalendar. No caller uses a member of it.
 */
public interface WfCalendarItf
{
}
