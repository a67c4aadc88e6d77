package com.bratenor.engine.platform;

import android.database.sqlite.SQLiteDatabase;

import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;

/**
 * The engine's SQLite databases for the core (WfSqliteGlobals), on android.database.sqlite.
 */
public class AndroidSqliteFactory implements WfSqliteFactoryItf
{
	public AndroidSqliteFactory()
	{
	}

	@Override
	public WfSqliteDbItf OpenOrCreateWriteable(String fullPath)
	{
		return new AndroidSqliteDb(SQLiteDatabase.openOrCreateDatabase(fullPath, null));
	}
}
