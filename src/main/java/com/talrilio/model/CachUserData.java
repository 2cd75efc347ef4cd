package com.talrilio.model;

import android.content.ContentValues;

import com.talrilio.provider.TalriLioSQliteOpenHelper.UserInfoMata.UserInfoTable;

/**
 * A cached profile of a chat peer (id, nickname, avatar), stored in the user info table.
 */
public class CachUserData {
	private String id;
	private String named;
	private String ico;
	private String avatar;

	/** The row for the user info table; only non-null values are put. */
	public ContentValues convert2ContentValue() {
		ContentValues values = new ContentValues();
		if (id != null) {
			values.put(UserInfoTable.ID, id);
		}
		if (named != null) {
			values.put(UserInfoTable.NAMED, named);
		}
		if (ico != null) {
			values.put(UserInfoTable.ICO, ico);
		}
		if (avatar != null) {
			values.put(UserInfoTable.AVATAR, avatar);
		}
		return values;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNamed() {
		return named;
	}

	public void setNamed(String named) {
		this.named = named;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
