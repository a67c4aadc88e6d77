package com.bratenor.sqlite;

import com.bratenor.lang.WfUnknownItf;

/**
 * Platform factory of SQLite databases.
 */
public interface WfSqliteFactoryItf extends WfUnknownItf
{
	/** Opens the database file for writing, creating it if missing. */
	public WfSqliteDbItf OpenOrCreateWriteable(String fullPath);
}
