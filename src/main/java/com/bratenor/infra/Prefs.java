package com.bratenor.infra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference classes: typed reads and writes of one SharedPreferences file, whose name
 * the subclass gives. A read returns the given default when the key is absent; a write returns
 * whether it was stored.
 */
public abstract class Prefs {
	private final Context m_ctx;
	private SharedPreferences m_prefs;

	protected Prefs(Context ctx) {
		m_ctx = ctx;
	}

	protected abstract String getPrefFileName();

	private synchronized SharedPreferences prefs() {
		if (m_prefs == null) {
			m_prefs = m_ctx.getSharedPreferences(getPrefFileName(), Context.MODE_PRIVATE);
		}
		return m_prefs;
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	protected boolean setBoolean(String key, boolean value) {
		return prefs().edit().putBoolean(key, value).commit();
	}

	protected int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	protected boolean setInt(String key, int value) {
		return prefs().edit().putInt(key, value).commit();
	}

	protected long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	protected boolean setLong(String key, long value) {
		return prefs().edit().putLong(key, value).commit();
	}

	protected String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	protected boolean setString(String key, String value) {
		return prefs().edit().putString(key, value).commit();
	}
}
