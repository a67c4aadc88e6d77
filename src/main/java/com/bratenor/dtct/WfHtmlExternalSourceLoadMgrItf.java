package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/**
 * Loads the external sources (scripts, frames) that a captive page refers to, when the
 * TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES test flag is set.
 */
public interface WfHtmlExternalSourceLoadMgrItf extends WfUnknownItf
{
	void CheckHtmlPageForExternalSrouces(String htmlPage);
}
