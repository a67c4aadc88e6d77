package com.bratenor.dtct;

/**
 * Test and diagnostics switches of service detection, held by each tester's WfStateEnv.
 */
public enum TTestFlags
{
	TF_SVC_DTCT_LOG_HTML_PAGES,
	TF_SVC_DTCT_LOG_HTTP_HEADERS,
	TF_SVC_DTCT_DISABLE_WISPR,
	TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES;
}
