package com.bratenor.dtct;

/**
 * Status of the HTTP exchange of an internet tester: fine, failed, body too long, or a body that
 * is not UTF-8.
 */
public enum InternetTesterStatus
{
	IT_STATUS_OK,
	IT_STATUS_HTTP_ERROR,
	IT_STATUS_MESSAGE_BODY_OVERFLOW,
	IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED;
}
