package com.android.nuonuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local store of the chat messages (one row per ChatMessage, owned by mineID, with peer otherID)
 * and of the highest server message id received per user, which the push connection sends back
 * as "id". Rows are ordered by insertion (_id).
 */
public class DbSqlMessage extends SQLiteOpenHelper {
	private static final String DB_NAME = "chat_message.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE = "chat_message";
	private static final String ID = "_id";
	private static final String MINE_ID = "mine_id";
	private static final String OTHER_ID = "other_id";
	private static final String SEND_ID = "send_id";
	private static final String SERVER_ID = "server_id";
	private static final String TYPE = "type";
	private static final String CONTENT = "content";
	private static final String SEND_TIME = "send_time";
	private static final String LAST_TIME = "last_time";
	private static final String CHAT_FLAG = "chat_flag";
	private static final String DIRECT = "direct";
	private static final String IS_READ = "is_read";
	private static final String SEND_STATE = "send_state";
	private static final String SOUND_TIME = "sound_time";
	private static final String ORIGINAL_FILE = "original_file";
	private static final String THUMBNAIL_FILE = "thumbnail_file";
	private static final String FILE_NAME = "file_name";
	private static final String FILE_SIZE = "file_size";
	private static final String OTHER_NICK = "other_nick";
	private static final String OTHER_HEAD = "other_head";

	/** Highest server message id per user; kept when messages are deleted. */
	private static final String MARK_TABLE = "message_mark";
	private static final String MARK_LAST_ID = "last_id";

	private static DbSqlMessage dbSqlMessage;
	private final Context context;

	private DbSqlMessage(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public static synchronized DbSqlMessage getDbMessageSql(Context context) {
		if (dbSqlMessage == null) {
			Context app = context.getApplicationContext();
			dbSqlMessage = new DbSqlMessage(app != null ? app : context);
		}
		return dbSqlMessage;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MINE_ID + " TEXT, " + OTHER_ID + " TEXT, " + SEND_ID + " TEXT, " + SERVER_ID
				+ " TEXT, " + TYPE + " INTEGER, " + CONTENT + " TEXT, " + SEND_TIME + " TEXT, "
				+ LAST_TIME + " INTEGER, " + CHAT_FLAG + " INTEGER, " + DIRECT + " INTEGER, "
				+ IS_READ + " INTEGER, " + SEND_STATE + " INTEGER, " + SOUND_TIME + " INTEGER, "
				+ ORIGINAL_FILE + " TEXT, " + THUMBNAIL_FILE + " TEXT, " + FILE_NAME + " TEXT, "
				+ FILE_SIZE + " INTEGER, " + OTHER_NICK + " TEXT, " + OTHER_HEAD + " TEXT)");
		db.execSQL("CREATE INDEX chat_message_peer ON " + TABLE + " (" + MINE_ID + ", "
				+ OTHER_ID + ")");
		db.execSQL("CREATE TABLE " + MARK_TABLE + " (" + MINE_ID + " TEXT PRIMARY KEY, "
				+ MARK_LAST_ID + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + MARK_TABLE);
		onCreate(db);
	}

	/** Id of the logged-in user, or "" before login. */
	private String currentUser() {
		String id = SystemParams.getParams().getID(context);
		return id == null ? "" : id;
	}

	/**
	 * Highest server message id received for the current user, "0" if none.
	 */
	public String getLastMessageId() {
		Cursor c = getReadableDatabase().rawQuery("SELECT " + MARK_LAST_ID + " FROM " + MARK_TABLE
				+ " WHERE " + MINE_ID + "=?", new String[] { currentUser() });
		try {
			return c.moveToFirst() ? String.valueOf(c.getLong(0)) : "0";
		} finally {
			c.close();
		}
	}

	/** Number of unread messages of the current user. */
	public int getUnReadCurrentUser() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE "
				+ MINE_ID + "=? AND " + IS_READ + "=0", new String[] { currentUser() });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The conversation list of mineId: the last message with each peer, newest conversation
	 * first, with the peer's unread count, the last text and the latest known nickname and head
	 * image of the peer.
	 */
	public List<ChatMessage> selectAllLastMessage(String mineId) {
		SQLiteDatabase db = getReadableDatabase();
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + ID + " IN (SELECT MAX("
				+ ID + ") FROM " + TABLE + " WHERE " + MINE_ID + "=? GROUP BY " + OTHER_ID
				+ ") ORDER BY " + LAST_TIME + " DESC, " + ID + " DESC", new String[] { mineId });
		try {
			while (c.moveToNext()) {
				list.add(toMessage(c));
			}
		} finally {
			c.close();
		}
		Map<String, Integer> unread = new HashMap<String, Integer>();
		c = db.rawQuery("SELECT " + OTHER_ID + ", COUNT(*) FROM " + TABLE + " WHERE " + MINE_ID
				+ "=? AND " + IS_READ + "=0 GROUP BY " + OTHER_ID, new String[] { mineId });
		try {
			while (c.moveToNext()) {
				unread.put(c.getString(0), c.getInt(1));
			}
		} finally {
			c.close();
		}
		for (ChatMessage message : list) {
			Integer num = unread.get(message.getOtherID());
			message.setUnReadNum(num == null ? 0 : num);
			message.setLastMessageText(message.getChatContent());
			if (message.getOtherNickName() == null) {
				message.setOtherNickName(latest(db, OTHER_NICK, mineId, message.getOtherID()));
			}
			if (message.getOtherHeadImgUrl() == null) {
				message.setOtherHeadImgUrl(latest(db, OTHER_HEAD, mineId, message.getOtherID()));
			}
		}
		return list;
	}

	/** Latest non-null value of column in the conversation, or null. */
	private String latest(SQLiteDatabase db, String column, String mineId, String otherId) {
		if (otherId == null) {
			return null;
		}
		Cursor c = db.rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE " + MINE_ID
				+ "=? AND " + OTHER_ID + "=? AND " + column + " IS NOT NULL ORDER BY " + ID
				+ " DESC LIMIT 1", new String[] { mineId, otherId });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * One page of the conversation between mineId and otherId, counted from the newest message:
	 * rows from..from+count-1 of the newest-first order. With ascending true the page is returned
	 * oldest first (chat screen), otherwise newest first.
	 */
	public List<ChatMessage> selectChatMessage(String mineId, String otherId, int from,
			int count, boolean ascending) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " + MINE_ID
				+ "=? AND " + OTHER_ID + "=? ORDER BY " + ID + " DESC LIMIT ? OFFSET ?",
				new String[] { mineId, otherId, String.valueOf(count), String.valueOf(from) });
		try {
			while (c.moveToNext()) {
				list.add(toMessage(c));
			}
		} finally {
			c.close();
		}
		if (ascending) {
			Collections.reverse(list);
		}
		return list;
	}

	/**
	 * Stores a message and returns true. A message with a server id that is already stored for
	 * the same user is not stored again (false), so the receiving service and the open chat can
	 * both save it and a repeated delivery is dropped.
	 */
	public synchronized boolean saveChatMessage(ChatMessage message) {
		SQLiteDatabase db = getWritableDatabase();
		String serverId = message.getMessage_serve_id();
		String mineId = message.getMineID() == null ? "" : message.getMineID();
		if (!TextUtils.isEmpty(serverId)) {
			Cursor c = db.rawQuery("SELECT 1 FROM " + TABLE + " WHERE " + MINE_ID + "=? AND "
					+ SERVER_ID + "=?", new String[] { mineId, serverId });
			boolean stored;
			try {
				stored = c.moveToFirst();
			} finally {
				c.close();
			}
			updateMark(db, mineId, serverId);
			if (stored) {
				return false;
			}
		}
		return db.insert(TABLE, null, toValues(message)) != -1;
	}

	/** Raises the stored highest server id of mineId to serverId if it is a larger number. */
	private void updateMark(SQLiteDatabase db, String mineId, String serverId) {
		long id;
		try {
			id = Long.parseLong(serverId.trim());
		} catch (NumberFormatException e) {
			return;
		}
		db.execSQL("INSERT OR IGNORE INTO " + MARK_TABLE + " (" + MINE_ID + ", " + MARK_LAST_ID
				+ ") VALUES (?, 0)", new Object[] { mineId });
		db.execSQL("UPDATE " + MARK_TABLE + " SET " + MARK_LAST_ID + "=? WHERE " + MINE_ID
				+ "=? AND " + MARK_LAST_ID + "<?", new Object[] { id, mineId, id });
	}

	/** Sets the peer's nickname and head image (the non-empty ones) on all rows with otherId. */
	public void updatePeerInfo(String otherId, String nickName, String headImgUrl) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(nickName)) {
			values.put(OTHER_NICK, nickName);
		}
		if (!TextUtils.isEmpty(headImgUrl)) {
			values.put(OTHER_HEAD, headImgUrl);
		}
		if (values.size() > 0) {
			getWritableDatabase().update(TABLE, values, OTHER_ID + "=?", new String[] { otherId });
		}
	}

	/** Sets the send state of the message with this send id. */
	public void updateMessage(int sendState, String sendId) {
		ContentValues values = new ContentValues();
		values.put(SEND_STATE, sendState);
		getWritableDatabase().update(TABLE, values, SEND_ID + "=?", new String[] { sendId });
	}

	/** Sets the read flag of the message with this send id. */
	public void updateMessageRead(boolean isRead, String sendId) {
		ContentValues values = new ContentValues();
		values.put(IS_READ, isRead ? 1 : 0);
		getWritableDatabase().update(TABLE, values, SEND_ID + "=?", new String[] { sendId });
	}

	/** Marks every message of the current user's conversation with otherId as read. */
	public void updateOtherIdMessageReadState(String otherId) {
		ContentValues values = new ContentValues();
		values.put(IS_READ, 1);
		getWritableDatabase().update(TABLE, values, MINE_ID + "=? AND " + OTHER_ID + "=?",
				new String[] { currentUser(), otherId });
	}

	/** Deletes one message of mineId by its send id. */
	public void deleteOneChatMessage(String mineId, String sendId) {
		getWritableDatabase().delete(TABLE, MINE_ID + "=? AND " + SEND_ID + "=?",
				new String[] { mineId, sendId });
	}

	/** Deletes the whole conversation between mineId and otherId. */
	public void deleteLastMessageByAccount(String mineId, String otherId) {
		getWritableDatabase().delete(TABLE, MINE_ID + "=? AND " + OTHER_ID + "=?",
				new String[] { mineId, otherId });
	}

	/** Deletes all chat messages of the current user. */
	public void deleteAllchatMessage() {
		getWritableDatabase().delete(TABLE, MINE_ID + "=?", new String[] { currentUser() });
	}

	private ContentValues toValues(ChatMessage m) {
		ContentValues v = new ContentValues();
		v.put(MINE_ID, m.getMineID());
		v.put(OTHER_ID, m.getOtherID());
		v.put(SEND_ID, m.getSendID());
		v.put(SERVER_ID, m.getMessage_serve_id());
		v.put(TYPE, m.getType());
		v.put(CONTENT, m.getChatContent());
		v.put(SEND_TIME, m.getSendTime());
		v.put(LAST_TIME, m.getLastTime());
		v.put(CHAT_FLAG, m.isChatFlag() ? 1 : 0);
		v.put(DIRECT, m.getMessage_direct());
		v.put(IS_READ, m.isRead() ? 1 : 0);
		v.put(SEND_STATE, m.getSendState());
		v.put(SOUND_TIME, m.getSoundTime());
		v.put(ORIGINAL_FILE, m.getOriginalFile());
		v.put(THUMBNAIL_FILE, m.getThumbnailFile());
		v.put(FILE_NAME, m.getFileName());
		v.put(FILE_SIZE, m.getFileSize());
		v.put(OTHER_NICK, m.getOtherNickName());
		v.put(OTHER_HEAD, m.getOtherHeadImgUrl());
		return v;
	}

	private ChatMessage toMessage(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.setMineID(c.getString(c.getColumnIndexOrThrow(MINE_ID)));
		m.setOtherID(c.getString(c.getColumnIndexOrThrow(OTHER_ID)));
		m.setSendID(c.getString(c.getColumnIndexOrThrow(SEND_ID)));
		m.setMessage_serve_id(c.getString(c.getColumnIndexOrThrow(SERVER_ID)));
		m.setType(c.getInt(c.getColumnIndexOrThrow(TYPE)));
		m.setChatContent(c.getString(c.getColumnIndexOrThrow(CONTENT)));
		m.setSendTime(c.getString(c.getColumnIndexOrThrow(SEND_TIME)));
		m.setLastTime(c.getLong(c.getColumnIndexOrThrow(LAST_TIME)));
		m.setChatFlag(c.getInt(c.getColumnIndexOrThrow(CHAT_FLAG)) == 1);
		m.setMessage_direct(c.getInt(c.getColumnIndexOrThrow(DIRECT)));
		m.setRead(c.getInt(c.getColumnIndexOrThrow(IS_READ)) == 1);
		m.setSendState(c.getInt(c.getColumnIndexOrThrow(SEND_STATE)));
		m.setSoundTime(c.getInt(c.getColumnIndexOrThrow(SOUND_TIME)));
		m.setOriginalFile(c.getString(c.getColumnIndexOrThrow(ORIGINAL_FILE)));
		m.setThumbnailFile(c.getString(c.getColumnIndexOrThrow(THUMBNAIL_FILE)));
		m.setFileName(c.getString(c.getColumnIndexOrThrow(FILE_NAME)));
		m.setFileSize(c.getLong(c.getColumnIndexOrThrow(FILE_SIZE)));
		m.setOtherNickName(c.getString(c.getColumnIndexOrThrow(OTHER_NICK)));
		m.setOtherHeadImgUrl(c.getString(c.getColumnIndexOrThrow(OTHER_HEAD)));
		return m;
	}

}
