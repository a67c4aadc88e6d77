package com.bratenor.engine.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteValue;

/**
 * An open database of the core on SQLiteDatabase. Values and where-arguments are bound as
 * parameters; failures come as the SQLException that Android throws.
 */
class AndroidSqliteDb implements WfSqliteDbItf
{
	private final SQLiteDatabase m_db;

	AndroidSqliteDb(SQLiteDatabase db)
	{
		m_db = db;
	}

	@Override
	public boolean IsOpen()
	{
		return m_db.isOpen();
	}

	@Override
	public void Close()
	{
		m_db.close();
	}

	@Override
	public void ExecSql(String sql)
	{
		m_db.execSQL(sql);
	}

	@Override
	public void BeginTransaction()
	{
		m_db.beginTransaction();
	}

	@Override
	public void SetTransactionSuccessful()
	{
		m_db.setTransactionSuccessful();
	}

	@Override
	public void EndTransaction()
	{
		m_db.endTransaction();
	}

	@Override
	public void Insert(String table, HashMap<WfStringAdapter, WfSqliteValue> values)
	{
		m_db.insertOrThrow(table, null, toContentValues(values));
	}

	@Override
	public void Delete(String table, String whereClause)
	{
		m_db.delete(table, whereClause, null);
	}

	@Override
	public int DoUpdate(String table, HashMap<WfStringAdapter, WfSqliteValue> values, String whereClause, ArrayList<WfStringAdapter> whereArgs)
	{
		return m_db.update(table, toContentValues(values), whereClause, toStrings(whereArgs));
	}

	@Override
	public WfSqliteCursorItf Query(String table, ArrayList<WfStringAdapter> columns, String selection, String orderBy, String groupBy, String having)
	{
		return new AndroidSqliteCursor(m_db.query(table, toStrings(columns), selection, null, groupBy, having, orderBy));
	}

	private static ContentValues toContentValues(HashMap<WfStringAdapter, WfSqliteValue> values)
	{
		ContentValues cv = new ContentValues();
		for (Map.Entry<WfStringAdapter, WfSqliteValue> e : values.entrySet())
		{
			String column = e.getKey().GetValue();
			Object value = (e.getValue() == null) ? null : e.getValue().GetValue();
			if (value instanceof Long)
				cv.put(column, (Long) value);
			else if (value instanceof Double)
				cv.put(column, (Double) value);
			else if (value instanceof String)
				cv.put(column, (String) value);
			else
				cv.putNull(column);
		}
		return cv;
	}

	private static String[] toStrings(ArrayList<WfStringAdapter> list)
	{
		if (list == null)
			return null;
		String[] ret = new String[list.size()];
		for (int i = 0; i < ret.length; ++i)
			ret[i] = list.get(i).GetValue();
		return ret;
	}

	/**
	 * The rows of a query, read one row at a time.
	 */
	private static class AndroidSqliteCursor implements WfSqliteCursorItf
	{
		private final Cursor m_cursor;

		AndroidSqliteCursor(Cursor cursor)
		{
			m_cursor = cursor;
		}

		@Override
		public void Close()
		{
			m_cursor.close();
		}

		@Override
		public boolean MoveToNext()
		{
			return m_cursor.moveToNext();
		}

		@Override
		public long GetInt64(int column)
		{
			return m_cursor.getLong(column);
		}

		@Override
		public double GetFloat64(int column)
		{
			return m_cursor.getDouble(column);
		}

		@Override
		public String GetString(int column)
		{
			return m_cursor.getString(column);
		}
	}
}
