package com.bratenor.behave;

/**
 * Traffic sample of one application, as the behaviour manager hands a list of them to the UXT report.
 */
public class ApplicationTraffic
{
}
