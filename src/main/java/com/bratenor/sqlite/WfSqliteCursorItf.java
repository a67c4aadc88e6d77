package com.bratenor.sqlite;

import com.bratenor.lang.WfUnknownItf;

/**
 * The result of a WfSqliteDbItf query.
 */
public interface WfSqliteCursorItf extends WfUnknownItf
{
	public void Close();

	/** Moves to the next row of the result, the first one on the first call; false when there is none. */
	public boolean MoveToNext();
	/** Values of the current row by the column's place in the query's column list. */
	public long GetInt64(int column);
	public double GetFloat64(int column);
	public String GetString(int column);
}
