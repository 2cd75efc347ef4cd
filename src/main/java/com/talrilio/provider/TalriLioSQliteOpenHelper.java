/*
 * Opens and versions the Person.Db SQLite file holding the bind-item table and the user info
 * table, and gathers each table's name, columns, CREATE statement, authority and content URI as
 * nested constants. onCreate builds both tables and seeds four bind-item rows, while onUpgrade
 * drops and rebuilds both, so raising the version erases stored users and bindings. The two
 * providers and CachUserDataHelper all open it at version 8.
 */
package com.talrilio.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.talrilio.provider.TalriLioSQliteOpenHelper.BindDataDecription.BindDataTable;
import com.talrilio.provider.TalriLioSQliteOpenHelper.UserInfoMata.UserInfoTable;

public class TalriLioSQliteOpenHelper extends SQLiteOpenHelper {
	/**
	 * This is the database file used by the two-argument constructor.
	 */
	private static String DBName = "Person.Db";

	/**
	 * Lets a caller choose another file name or cursor factory.
	 */
	public TalriLioSQliteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 使用默认的数据库名称
	 */
	public TalriLioSQliteOpenHelper(Context context, int version) {
		super(context, DBName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created before seeding, since initItemData inserts into the item table.
		db.execSQL(BindDataDecription.BindDataTable.CREATE_SQL);
		db.execSQL(UserInfoMata.UserInfoTable.CREATE_SQL);
		// 初始化item数据。
		initItemData(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the user table empties the local cache, so afterwards CachUserDataHelper falls
		// back to the server for each ID it looks up.
		if (newVersion != oldVersion) {


			db.execSQL("drop table if exists " + BindDataTable.TABLENAME);
			db.execSQL("drop table if exists " + UserInfoTable.TABLENAME);
			onCreate(db);
		}
	}

    // 初始化数据。
	private void initItemData(SQLiteDatabase db) {
		// One transaction makes the four seed inserts commit together.
		db.beginTransaction();
		// Each row holds a label, bound and unbound icon names, bind status text, an Intent URI
		// action for the phone row only, and empty page and user IDs.
		String[] sql = new String[] {
				"insert into " + BindDataTable.TABLENAME + " (" + BindDataTable.ITEM_DATA + "," + BindDataTable.ICON_SRC
						+ "," + BindDataTable.ICON_SRC2 + "," + BindDataTable.IS_BIND + "," + BindDataTable.ACTION + ","
						+ BindDataTable.PAGE_ID + "," + BindDataTable.USER_ID + ")  values ('手机号码','bind_phone','no_bind_phone','已绑定','#Intent;component=com.talrilio.activity.BindUserActiviy;end','','')",
				"insert into " + BindDataTable.TABLENAME + " (" + BindDataTable.ITEM_DATA + "," + BindDataTable.ICON_SRC
						+ "," + BindDataTable.ICON_SRC2 + "," + BindDataTable.IS_BIND + "," + BindDataTable.ACTION + ","
						+ BindDataTable.PAGE_ID + "," + BindDataTable.USER_ID + ")  values ('QQ','bind_qq','no_bind_qq','未绑定','','','')",
				"insert into " + BindDataTable.TABLENAME + " (" + BindDataTable.ITEM_DATA + "," + BindDataTable.ICON_SRC
						+ "," + BindDataTable.ICON_SRC2 + "," + BindDataTable.IS_BIND + "," + BindDataTable.ACTION + ","
						+ BindDataTable.PAGE_ID + "," + BindDataTable.USER_ID + ")  values ('微信','bind_wx','no_bind_wx','未绑定','','','')",
				"insert into " + BindDataTable.TABLENAME + " (" + BindDataTable.ITEM_DATA + "," + BindDataTable.ICON_SRC
						+ "," + BindDataTable.ICON_SRC2 + "," + BindDataTable.IS_BIND + "," + BindDataTable.ACTION + ","
						+ BindDataTable.PAGE_ID + "," + BindDataTable.USER_ID + ")  values ('微博','bind_wb','no_bind_wb','未绑定','','','')" };
		try {
			for (int i = 0; i < sql.length; i++) {
				db.execSQL(sql[i]);
			}
			// Reached only when all four inserts succeed. If one throws, the catch skips this, so
			// endTransaction rolls every seed row back and onCreate still finishes with an empty
			// item table.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {

			db.endTransaction();
		}

	}

	/**
	 * Holds the names and SQL for the bind-item table; AUTHORITY is the one
	 * ItemDataContentProvider matches URIs against.
	 */
	public static class BindDataDecription {
		// 授权名称。
		public static final String AUTHORITY = "com.talrilio.provider.BindData";

		/**
		 * Inherits _ID from BaseColumns, which serves as the autoincrement key and as the
		 * single-row filter.
		 */
		public static class BindDataTable implements BaseColumns {
			public final static String TABLENAME = "item_data_table";
			/**
			 * 项数据。
			 */
			public final static String ITEM_DATA = "item_data";

			/**
			 * 图片资源。
			 */
			public final static String ICON_SRC = "icon_src";

			/**
			 * 图片资源。
			 */
			public final static String ICON_SRC2 = "icon_src2";

			/**
			 * 是否绑定。
			 */
			public final static String IS_BIND = "is_bind";

			/**
			 * 事件。
			 */
			public final static String ACTION = "action";

			/**
			 * page_id.
			 */
			public final static String PAGE_ID = "page_id";

			/**
			 * 用户ID。
			 */
			public final static String USER_ID = "user_id";

			/**
			 * 建表语句。
			 */
			public final static String CREATE_SQL = "create table " + TABLENAME + " ( "

					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ITEM_DATA + " TEXT," + ICON_SRC + " TEXT,"
					+ ICON_SRC2 + " TEXT," + IS_BIND + " TEXT," + ACTION + " TEXT," + PAGE_ID + " TEXT," + USER_ID
					+ " TEXT)";

			/**
			 * Matches the template's bare-table pattern; append a numeric ID to address one row.
			 */
			public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);
		}
	}

	// 用户个人信息元数据。
	public static class UserInfoMata {

		/**
		 * This is the authority used by UserInfoContentProvider's URI matcher.
		 */
		public static final String AUTHORITY = "com.talrilio.provider.userInfoTable";

		/**
		 * Rows carry both an autoincrement _ID and a text server ID; CachUserDataHelper and
		 * UserInfoContentProvider look rows up by ID.
		 */
		public static class UserInfoTable implements BaseColumns {

			/**
			 * 用户表。
			 */
			public static final String TABLENAME = "userinfo_table";

			/**
			 * 用户ID。
			 */
			public static final String ID = "id";

			/**
			 * 注册时间。
			 */
			public static final String TIMES = "times";

			/**
			 * 用户昵称。
			 */
			public static final String NAMED = "named";

			/**
			 * 性别。
			 */
			public static final String SEX = "sex";

			/**
			 * 生日。
			 */
			public static final String BIRTHDAY = "birthday";

			/**
			 * 行业代码。
			 */
			public static final String CAREER = "career";

			/**
			 * 居住地代码。
			 */
			public static final String HOME = "home";

			/**
			 * 兴趣爱好。
			 */
			public static final String HOBBY = "hobby";

			/**
			 * 情感状态。
			 */
			public static final String EMOTION = "emotion ";

			/**
			 * 关注
			 */
			public static final String FOLLOW = "follow ";

			/**
			 * 昵称介绍。
			 */
			public static final String BRIEF = "brief";

			/**
			 * 用户头像。
			 */
			public static final String AVATAR = "avatar";

			/**
			 * 用户头像--系统小图标。
			 */
			public static final String ICO = "ico";

			/**
			 * 相册
			 */
			public static final String ALBUM = "album";

			/**
			 * 个人说说
			 */
			public static final String SAID = "said";

			/**
			 * 个人说说数量。
			 */
			public static final String SAID_NUM = "said_num";

			/**
			 * 关注人数
			 */
			public static final String CARE_NUM = "care_num";

			/**
			 * 粉丝数
			 */
			public static final String FANS_NUM = "fans_num";

			/**
			 * 联系人。
			 */
			public static final String CONTACT = "contact ";

			/**
			 * 手机。
			 */
			public static final String PHONE = "phone";

			/**
			 * 时间戳。
			 */
			public static final String TIMESTAMP = "timestamp";

			/**
			 * 建表语句。
			 */
			public final static String CREATE_SQL = "create table " + TABLENAME + " ( "

					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ID + " TEXT," + TIMES + " TEXT," + NAMED + " TEXT,"
					+ SEX + " TEXT," + BIRTHDAY + " TEXT," + CAREER + " TEXT," + HOME + " TEXT" + HOBBY + " text,"
					+ EMOTION + "text," + FOLLOW + "text," + BRIEF + " text," + AVATAR + " text," + ICO + " text,"
					+ ALBUM + " text," + SAID + " text," + SAID_NUM + " text," + CARE_NUM + " text," + FANS_NUM + " text,"
					+ CONTACT + "text," + PHONE + " text," + TIMESTAMP + " text)";

			/**
			 * Append a numeric server ID to reach one user row through UserInfoContentProvider.
			 */
			public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);
		}
	}

}
