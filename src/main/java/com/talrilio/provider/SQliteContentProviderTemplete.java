/*
 * Serves one SQLite table as a content provider, leaving subclasses to set authority, tableName
 * and openHelper and to build the single-row WHERE clause. onCreate registers four URI shapes, and
 * query, getType, insert, delete and update each dispatch on the match code, throwing
 * IllegalArgumentException for unmatched URIs. Writes notify observers of the request URI.
 */
package com.talrilio.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public abstract class SQliteContentProviderTemplete extends ContentProvider {
	/**
	 * These are the match codes for table/#, the bare table, table/count and table/getScrollData.
	 */
	protected static final int SINGLETON = 1;
	protected static final int SET = 2;
	protected static final int COUNT = 3;
	protected static final int LIMIT = 4;
	protected String authority;
	protected String tableName;
	protected UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	protected SQLiteOpenHelper openHelper;

	/**
	 * Needs authority and tableName set first; the table name is trimmed in every pattern.
	 */
	protected void onPrepare() {
		Log.i("PersonProviderTest", "matcher add" + authority);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, tableName.trim(), SET);
		// The # wildcard only matches digits, so table/count never reaches SINGLETON.
		uriMatcher.addURI(authority, tableName.trim() + "/#", SINGLETON);
		uriMatcher.addURI(authority, tableName.trim() + "/count", COUNT);
		uriMatcher.addURI(authority, tableName.trim() + "/getScrollData", LIMIT);
	}

	@Override
	public boolean onCreate() {
		onPrepare();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;

		switch (uriMatcher.match(uri)) {
		case SINGLETON:
			// The caller's selection is ANDed with the row filter, and selectionArgs still bind
			// its placeholders.
			c = openHelper.getReadableDatabase().query(tableName, projection, buildWhereClause(selection, uri),
					selectionArgs, null, null, sortOrder);
			break;
		case SET:
			c = openHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null,
					sortOrder);
			break;

		case COUNT:
			// Ignores projection and sortOrder and returns one count(*) column.
			c = openHelper.getReadableDatabase().query(tableName, new String[] { "count(*)" }, selection,
					selectionArgs, null, null, null);
			break;
		case LIMIT:
			// selection 形如 "where条件@limit 限制"
			String where = null;
			String limit = "";
			// Given age>3@limit 10, where becomes age>3 and limit becomes 10; the +7 skips the
			// six-character marker plus one following character. A selection without the marker is
			// dropped, so the query runs with no WHERE and an empty limit.
			if (selection.contains("@limit")) {
				where = selection.substring(0, selection.indexOf("@limit"));
				if ("".equals(where.trim())) {
					where = null;
				}
				limit = selection.substring(selection.indexOf("@limit") + 7);
			}
			c = openHelper.getReadableDatabase().query(tableName, projection, where, selectionArgs, null, null,
					sortOrder, limit);

			break;
		default:
			throw new IllegalArgumentException("unknown  uri" + uri);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Collection and paged URIs report a dir MIME type; single-row and count URIs report an
		// item type.
		String mimeType = null;
		switch (uriMatcher.match(uri)) {
		case SET:
		case LIMIT:
			mimeType = "vnd.android.cursor.dir/person";
			break;
		case SINGLETON:
		case COUNT:
			mimeType = "vnd.android.cursor.item/person";
			break;
		default:
			throw new IllegalArgumentException("unknown  uri" + uri);
		}
		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		switch (uriMatcher.match(uri)) {
		case SET:
			// A new row id of 12 gives .../table/12; a failed insert returns -1 and yields .../-1.
			long id = openHelper.getWritableDatabase().insert(tableName, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			insertUri = ContentUris.withAppendedId(uri, id);
			break;
		default:
			throw new IllegalArgumentException("unknown  uri" + uri);
		}
		return insertUri;
	}

	abstract protected String buildWhereClause(String selection, Uri uri);

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case SINGLETON:

			// Single-row delete and update pass an empty selection and null args, so caller
			// filters are ignored.
			count = openHelper.getWritableDatabase().delete(tableName, buildWhereClause("", uri), null);
			break;
		case SET:
			count = openHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("unknown  uri" + uri);
		}
		// Notifies even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case SINGLETON:
			count = openHelper.getWritableDatabase().update(tableName, values, buildWhereClause("", uri), null);
			break;
		case SET:
			count = openHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("unknown  uri" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
