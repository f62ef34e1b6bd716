/*
 * Pairs a cursor with the DAO that produced it, so that finalize closes both when the adapter is
 * garbage collected. Failures during that cleanup are only logged as warnings.
 */
package br.com.selvinia.lidamob.db;

import android.database.Cursor;
import android.util.Log;

public class CursorDBAdapter {
	private static final String TAG_DEBUG = "Error finalizing CursorDBAdapter";
	private final Cursor cursor;
	private final AbstractDao absDao;

	public CursorDBAdapter(AbstractDao absDao, Cursor cursor) {
		this.cursor = cursor;
		this.absDao = absDao;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public AbstractDao getSession() {
		return this.absDao;
	}

	@Override
	public void finalize() {
		try {
			cursor.close();
			absDao.close();
		} catch (Exception e) {
			Log.w(TAG_DEBUG, e);
		}
	}


}
