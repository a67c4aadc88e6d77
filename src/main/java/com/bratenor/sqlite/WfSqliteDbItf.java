package com.bratenor.sqlite;

import java.util.ArrayList;
import java.util.HashMap;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

/**
 * An open SQLite database. Failures (bad SQL, a failed Insert, a missing column) are thrown as
 * runtime exceptions. Values and where-arguments are passed as parameters, never put into the SQL.
 */
public interface WfSqliteDbItf extends WfUnknownItf
{
	public boolean IsOpen();
	public void Close();

	public void ExecSql(String sql);

	public void BeginTransaction();
	/** Marks the current transaction to be committed by EndTransaction; otherwise it rolls back. */
	public void SetTransactionSuccessful();
	public void EndTransaction();

	/** Inserts one row: column name to value. */
	public void Insert(String table, HashMap<WfStringAdapter, WfSqliteValue> values);
	public void Delete(String table, String whereClause);
	/** Updates the matching rows; whereArgs fill the ? of whereClause. Returns the number of rows updated. */
	public int DoUpdate(String table, HashMap<WfStringAdapter, WfSqliteValue> values, String whereClause, ArrayList<WfStringAdapter> whereArgs);
	/** Null selection, orderBy, groupBy or having leave that part out. */
	public WfSqliteCursorItf Query(String table, ArrayList<WfStringAdapter> columns, String selection, String orderBy, String groupBy, String having);
}
