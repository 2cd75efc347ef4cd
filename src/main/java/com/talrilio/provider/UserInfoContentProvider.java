/*
 * Serves the user info table through the template provider; unlike the bind-item provider, a
 * single-row URI filters on the text server ID column instead of _ID.
 */
package com.talrilio.provider;

import android.content.ContentUris;
import android.net.Uri;

import com.talrilio.provider.TalriLioSQliteOpenHelper.UserInfoMata;
import com.talrilio.provider.TalriLioSQliteOpenHelper.UserInfoMata.UserInfoTable;

public class UserInfoContentProvider extends SQliteContentProviderTemplete {
	{
		authority = UserInfoMata.AUTHORITY;
		tableName = UserInfoTable.TABLENAME;

	}

	@Override
	public boolean onCreate() {
		openHelper = new TalriLioSQliteOpenHelper(getContext(), 8);
		return super.onCreate();
	}

	@Override
	protected String buildWhereClause(String selection, Uri uri) {
		StringBuffer where = new StringBuffer();
		// Only SINGLETON URIs reach here, so the last segment is numeric; .../userinfo_table/42
		// gives id=42.
		long _id = ContentUris.parseId(uri);
		where.append(UserInfoTable.ID + "=" + _id + " ");
		if (selection != null && !"".equals(selection)) {
			where.append(" and (" + selection + ")");
		}
		return where.toString();

	}

}
