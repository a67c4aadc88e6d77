package com.bratenor.sqlite;

import com.bratenor.lang.WfUnknownItf;

/**
 * The result of a WfSqliteDbItf query.
 */
public interface WfSqliteCursorItf extends WfUnknownItf
{
	public void Close();
}
