/*
 * Serves the bind-item table through the template provider, setting authority and table in an
 * instance initializer so both exist before onCreate builds the URI matcher.
 */
package com.talrilio.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.talrilio.provider.TalriLioSQliteOpenHelper.BindDataDecription;
import com.talrilio.provider.TalriLioSQliteOpenHelper.BindDataDecription.BindDataTable;

public class ItemDataContentProvider extends SQliteContentProviderTemplete {
	{
		authority = BindDataDecription.AUTHORITY;
		tableName = BindDataTable.TABLENAME;

	}

	@Override
	public boolean onCreate() {
		openHelper = new TalriLioSQliteOpenHelper(getContext(), 8);
		return super.onCreate();
	}

	@Override
	protected String buildWhereClause(String selection, Uri uri) {
		StringBuffer where = new StringBuffer();
		// A URI ending in /5 with selection is_bind='x' yields _id=5 and (is_bind='x').
		long _id = ContentUris.parseId(uri);
		where.append(BaseColumns._ID + "=" + _id + " ");
		if (selection != null && !"".equals(selection)) {
			where.append(" and (" + selection + ")");
		}
		return where.toString();

	}

}
