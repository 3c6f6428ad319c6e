package com.zenratix.football.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.ui.bean.WarnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's store of pushed system messages, one for the whole app.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "football.db";
	private static final int VERSION = 1;
	private static final String TABLE_WARN = "warn";

	private static DBHelper singleton;
	private static Context singletonContext;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * The one helper, on the application's context. A new application (each Robolectric test
	 * has one) gets a new helper.
	 */
	public static synchronized DBHelper getSingleton() {
		// A changed application context also gets a new helper, not just the first call.
		if (singleton == null || singletonContext != FootBallApplication.context) {
			singletonContext = FootBallApplication.context;
			singleton = new DBHelper(singletonContext);
		}
		return singleton;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// New rows are unread unless insert() passes read.
		db.execSQL("CREATE TABLE " + TABLE_WARN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, content TEXT, time TEXT, read INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored message and does not migrate them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WARN);
		onCreate(db);
	}

	/** Keeps one message; the newest one inserted comes first in find(). */
	public void insert(WarnBean warn) {
		ContentValues values = new ContentValues();
		values.put("title", warn.title);
		values.put("content", warn.content);
		values.put("time", warn.time);
		values.put("read", warn.read);
		getWritableDatabase().insert(TABLE_WARN, null, values);
	}

	/** Up to limit messages from offset on, newest first; an empty list when there are none. */
	public List<WarnBean> find(int limit, int offset) {
		List<WarnBean> warns = new ArrayList<WarnBean>();
		// The order is by _id, so the insertion order and not the time text decides which rows
		// come first.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT title, content, time, read FROM " + TABLE_WARN
						+ " ORDER BY _id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(limit), String.valueOf(offset) });
		try {
			while (cursor.moveToNext()) {
				WarnBean warn = new WarnBean();
				warn.title = cursor.getString(0);
				warn.content = cursor.getString(1);
				warn.time = cursor.getString(2);
				warn.read = cursor.getInt(3);
				warns.add(warn);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		return warns;
	}

	public void deleteAll() {
		// A null where clause deletes every row; AUTOINCREMENT keeps later ids above the deleted
		// ones, so newest-first order still holds.
		getWritableDatabase().delete(TABLE_WARN, null, null);
	}
}
