package com.talrilio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.nuonuo.alarm.data.CachMsg;
import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.comm.InterMethod;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.model.CachUserData;
import com.talrilio.model.CachUserDataHelper;
import com.quarolor.talrilio.TalriLioApp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes the chat messages that MessageService received (extra "chatmessage", type 2), stores
 * them, counts the unseen ones and tells the open screens. A message from the peer whose chat is
 * open goes to that chat and is stored as read; the others count as unread in CachMsg and the
 * database. The new-message sound and vibration are played by MessageService itself.
 */
public class ReceiverMessDealService extends Service {
	/** Value of the "type" extra for received chat messages. */
	private static final int TYPE_CHAT_MESSAGE = 2;

	private static CachUserDataHelper userData;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("type", TYPE_CHAT_MESSAGE) == TYPE_CHAT_MESSAGE) {
			List<ChatMessage> messages = (List<ChatMessage>) intent.getSerializableExtra("chatmessage");
			if (messages != null && !messages.isEmpty()) {
				deal(messages);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** Runs on the main thread, where the screens' listeners expect to be called. */
	private void deal(List<ChatMessage> messages) {
		DbSqlMessage db = DbSqlMessage.getDbMessageSql(this);
		InterMethod interMethod = InterMethod.getInstance();
		CachMsg cachMsg = CachMsg.getInstance();
		InterMethod.ChatActivityLister chat = interMethod.chatActivityLister;
		String chatId = interMethod.getChatId();
		// Last new message of each peer whose chat is not open.
		Map<String, ChatMessage> lastOfPeer = new LinkedHashMap<String, ChatMessage>();

		for (ChatMessage message : messages) {
			if (message == null || message.getOtherID() == null) {
				continue;
			}
			boolean open = chat != null && message.getOtherID().equals(chatId);
			fillPeer(message, db);
			message.setRead(open);
			if (!db.saveChatMessage(message)) {
				continue; // delivered before
			}
			if (open) {
				chat.sendChat(message);
			} else {
				cachMsg.add(message.getOtherID());
				lastOfPeer.put(message.getOtherID(), message);
			}
		}
		// A reconnect of the push service asks only for messages after this id.
		TalriLioApp.setLastMessageId(db.getLastMessageId());

		if (lastOfPeer.isEmpty()) {
			return;
		}
		if (interMethod.recordActivityLister != null) {
			for (ChatMessage last : lastOfPeer.values()) {
				interMethod.recordActivityLister.sendFriendInfo(
						cachMsg.getCount(last.getOtherID()), last);
			}
		}
		if (interMethod.updateRecordUnReadLister != null) {
			interMethod.updateRecordUnReadLister.updateMsg();
		}
		if (interMethod.mainActivityLister != null) {
			interMethod.mainActivityLister.sendMainNum(db.getUnReadCurrentUser());
		}
	}

	/**
	 * Push messages carry no peer name or head image. They are taken from the user cache; a peer
	 * not cached yet is fetched, and its stored rows get the name when the answer comes.
	 */
	private void fillPeer(ChatMessage message, final DbSqlMessage db) {
		if (!TextUtils.isEmpty(message.getOtherNickName())) {
			return;
		}
		if (userData == null) {
			userData = new CachUserDataHelper(getApplicationContext());
		}
		final String peerId = message.getOtherID();
		if (userData.isExistValue(peerId)) {
			CachUserData data = userData.getIdCachUserData(peerId);
			if (data != null) {
				message.setOtherNickName(data.getNamed());
				if (TextUtils.isEmpty(message.getOtherHeadImgUrl())) {
					message.setOtherHeadImgUrl(data.getIco());
				}
			}
		} else {
			userData.getAsynIdCachUserData(peerId, new CachUserDataHelper.GetOtherInfoCallback() {
				@Override
				public void succeed(CachUserData data) {
					db.updatePeerInfo(peerId, data.getNamed(), data.getIco());
					InterMethod interMethod = InterMethod.getInstance();
					if (interMethod.updateRecordUnReadLister != null) {
						interMethod.updateRecordUnReadLister.updateMsg();
					}
				}
			});
		}
	}

}
