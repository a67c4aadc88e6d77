package com.bratenor.logger;

/**
 * Kind of a crash report: a fault the developers should look at, or an exception that was caught.
 */
public enum TCrashReportType
{
	CRT_DEVELOPER,
	CRT_EXCEPTION
}
