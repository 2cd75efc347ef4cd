/*
 * Shows the messages held in chatMessages as list rows. The adapter never changes the list itself:
 * callers edit the list returned by getChatMessages and then notify the adapter. getView inflates
 * a row only when there is no recycled view to reuse, and keeps the row's three views in a
 * ViewHolder stored as the view's tag. Each call then binds the content text, the send time and
 * the unread mark for that position.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilio.gui.bean.ChatMessage;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one conversation on the notification screen (layout notify_msg_item: TextView
 * notify_content, TextView notify_time, View notify_msg as the unread mark), newest at index 0.
 * Non-text messages show their kind instead of the content.
 */
public class NotifyAdapter extends BaseAdapter {
	private Context context;
	private List<ChatMessage> chatMessages;

	public NotifyAdapter(Context context) {
		this.context = context;
		chatMessages = new ArrayList<ChatMessage>();
	}

	@Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the row's own layout_* attributes from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.notify_msg_item, null);
			holder = new ViewHolder();
			holder.contentTv = (TextView) convertView.findViewById(R.id.notify_content);
			holder.timeTv = (TextView) convertView.findViewById(R.id.notify_time);
			holder.unreadMark = convertView.findViewById(R.id.notify_msg);
			convertView.setTag(holder);
		} else {
			// Every row made above sets a holder, so a recycled view always carries one.
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessage chatMessage = chatMessages.get(position);
		holder.contentTv.setText(contentText(chatMessage));
		holder.timeTv.setText(chatMessage.getSendTime() == null ? "" : chatMessage.getSendTime());
		// GONE rather than INVISIBLE, so read messages leave no space for the mark.
		holder.unreadMark.setVisibility(chatMessage.isRead() ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Text for the message kinds (2 text, 8 voice, 9 image, 10 video, 15 file).
	 */
	private String contentText(ChatMessage chatMessage) {
		// For example, type 9 shows R.string.photo_file. Type 2 and any other type not listed fall
		// through to the content, which is shown as empty text when it is null.
		switch (chatMessage.getType()) {
		case 8:
			return context.getString(R.string.sound_file);
		case 9:
			return context.getString(R.string.photo_file);
		case 10:
			return context.getString(R.string.video_file);
		case 15:
			return context.getString(R.string.various_file);
		default:
			return chatMessage.getChatContent() == null ? "" : chatMessage.getChatContent();
		}
	}

	/**
	 * This is the live list, not a copy. Changes made through it appear after the adapter is
	 * notified.
	 */
	public List<ChatMessage> getChatMessages() {
		return chatMessages;
	}

	static class ViewHolder {
		TextView contentTv;
		TextView timeTv;
		View unreadMark;
	}
}
