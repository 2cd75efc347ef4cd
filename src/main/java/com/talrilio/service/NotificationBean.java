/*
 * Builds a status-bar notification for the latest chat message using a custom RemoteViews layout.
 * The layout shows the time, the message text, the sender's nickname, the sender's unread count
 * taken from CachMsg, and an avatar, and tapping it opens the chat.
 */
package com.talrilio.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.android.nuonuo.alarm.data.CachMsg;
import com.talrilio.comm.Method;
import com.talrilio.gui.bean.ChatMessage;
import com.raltetra.cc.R;

import java.text.SimpleDateFormat;

/**
 * 通知栏消息
 * 
 * 
 */
public class NotificationBean extends Notification {
	public static final int NOTIFY_ID = 12;
	private Bitmap bitmap;

	@SuppressLint("SimpleDateFormat")
	public NotificationBean(Context context, CharSequence tickerText,
			ChatMessage lastMessage, String msg, Bitmap bitmap) {
		// 状态栏显示的通知文本提示
		super(R.drawable.logo, tickerText, System.currentTimeMillis());
		// Must be set before setHeadImg runs, because that method reads this field.
		this.bitmap = bitmap;
		// 通知方式
		this.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.chat_node_notify);
		String account = lastMessage.getOtherID();

		this.contentView = contentView;
		
		// lastTime is in milliseconds and is shown as hour:minute, for example 09:05.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		contentView.setTextViewText(R.id.chat_time,
				formatter.format(lastMessage.getLastTime()));
		contentView.setTextViewText(R.id.chat_record, msg);
		contentView.setTextViewText(R.id.chat_name,
				lastMessage.getOtherNickName());
		contentView.setTextViewText(
				R.id.chat_record_num,
				new StringBuilder().append(
						CachMsg.getInstance().getCount(account))
						.toString());
		contentView.setViewVisibility(R.id.chat_record_num, View.VISIBLE);
		
		setHeadImg(lastMessage, context, contentView);
		
		// The fixed request code together with FLAG_UPDATE_CURRENT makes each new notification
		// overwrite the extras of the existing PendingIntent instead of creating another one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID,
				Method.getChatIntent(context, lastMessage),
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		this.contentIntent = contentIntent;
	}

	/**
	 * 设置头像
	 * @param lastMessage
	 * @param context
	 * @param contentView
	 */
	private void setHeadImg(ChatMessage lastMessage, Context context,
			RemoteViews contentView ) {
		
		// A null bitmap falls back to the bundled default avatar.
		if(bitmap!=null){
			contentView.setImageViewBitmap(R.id.chat_logo_imge, bitmap);
		}else {
			contentView.setImageViewResource(R.id.chat_logo_imge, R.drawable.user_terry);
		}
		
	}

}
