/*
 * Keeps token records, keyed by app id, in one SQLite table whose columns are app id, user id,
 * access token, expiry time and refresh token. A private SQLiteOpenHelper creates the table on
 * first use. On a version change it drops the table and builds it again. Every insert, query,
 * update and delete goes through the db field, which only open() sets, so callers must call open()
 * first and close() when done.
 */
package cn.com.prinofen.openapi.appcenter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SDKDBAdapter {

	public static final String KEY_APPID = "appid";
	public static final String KEY_USERID = "userid";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_TIME = "time";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_REFRESH_TOKEN = "refreshtoken";

	private static final String TAG = "SDKDBAdapter";

	private static final String DATABASE_NAME = "authorizations";
	private static final String DATABASE_TABLE = "tokens";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Every column is text, time included, so expiry values are stored as strings and callers must
	 * parse them back into numbers.
	 */
	private static final String DATABASE_CREATE = "create table tokens (_id integer primary key autoincrement, "
		+ "appid text , userid text , token text , time text , refreshtoken text );";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; the data methods dereference it without a check.
	 */
	private SQLiteDatabase db;

	public SDKDBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Dropping the table discards every stored token whenever DATABASE_VERSION is raised.
			db.execSQL("DROP TABLE IF EXISTS tokens");
			onCreate(db);
		}
	}

	public SDKDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The db field still holds the closed database afterwards, so open() must run again before
		// the next data call.
		DBHelper.close();
	}

	public long insertTitle(String appid, String userid, String token,
			String time, String refreshtoken) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_APPID, appid);
		initialValues.put(KEY_USERID, userid);
		initialValues.put(KEY_TOKEN, token);
		initialValues.put(KEY_TIME, time);
		initialValues.put(KEY_REFRESH_TOKEN, refreshtoken);
		// Returns the new row id, or -1 on failure. No check is made for an existing row with the
		// same appid, so repeated inserts create duplicates.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteTitle() {

		// With no where clause this removes the rows of every app id, not just one; it returns
		// true only if at least one row went.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	public Cursor getTitle() throws SQLException {

		// Returns all rows and columns, unfiltered and in no set order.
		return db.query(DATABASE_TABLE, null, null, null, null, null,
				null);
	}

	public Cursor getCont(String appid) {

		// bound as a string so a null appid still matches the text "null"
		return db.query(true, DATABASE_TABLE, null, KEY_APPID + "=?",
				new String[] { String.valueOf(appid) }, null, null, null, null);
	}

	public boolean updateCont(String appid, String userid, String token,
		String time, String refreshtoken) {
		ContentValues args = new ContentValues();
		if ("" != appid) {
			args.put(KEY_APPID, appid);
		}
		args.put(KEY_USERID, userid);
		args.put(KEY_TOKEN, token);
		args.put(KEY_TIME, time);
		args.put(KEY_REFRESH_TOKEN, refreshtoken);

		// Every row whose appid matches receives the same new values; returns true if at least one
		// row changed.
		return db.update(DATABASE_TABLE, args, KEY_APPID + "=?",
				new String[] { appid }) > 0;
	}

}
