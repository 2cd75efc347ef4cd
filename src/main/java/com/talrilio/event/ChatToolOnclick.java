/*
 * Handles a long press on a chat row by building a copy/delete tool dialog for one message and
 * applying the chosen action through a Handler. Copy passes the message text to the adapter's
 * getCmb(). Delete goes through a confirmation dialog, then removes the message from the database
 * and from the adapter's list and redraws the rows.
 */
package com.talrilio.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.adapter.ChatListAdapter;
import com.talrilio.dialog.CustomHinkDialog;
import com.talrilio.ty.widget.CustomToolDialog;
import com.talrilio.gui.bean.ChatMessage;
import com.raltetra.cc.R;

/**
 * 聊天工具栏事件
 * 长按聊天列表时弹出的工具栏点击事件
 */
public class ChatToolOnclick implements View.OnLongClickListener{

	private ChatListAdapter adapter;
	private Context context;
	/**
	 * Message code for delete; 127 is used for copy.
	 */
	protected static final int REFRESH = 0x001;
	private ChatMessage chatMessage;
	private CustomToolDialog customToolDialog;
	private DbSqlMessage dbSqlMessage;

	public ChatToolOnclick(ChatMessage chatMessage,ChatListAdapter adapter){
		this.context = adapter.getContext();
		this.chatMessage = chatMessage;
		this.adapter = adapter;
		this.dbSqlMessage = DbSqlMessage.getDbMessageSql(context);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The last argument is true only for type-2 text messages.
		customToolDialog = new CustomToolDialog(context, true, isChatType());
		customToolDialog.setCopyLister(new CustomToolDialog.CopyLister() {
			@Override
			public void copy() {
				// 127: 复制文本
				handler.sendEmptyMessage(127);
			}
		});
		customToolDialog.setDeleteLister(new CustomToolDialog.DeleteLister() {
			@Override
			public void delete() {
				showDeleteDialog();
			}
		});
		// Returning true marks the long press as consumed, so no ordinary click follows it.
		return true;
	}
	
	// 类型 2 为文本消息
	private boolean isChatType(){
		return chatMessage.getType() == 2;
	}
	
	private void showDeleteDialog(){
		CustomHinkDialog hinkDialog = new CustomHinkDialog(context, null,
				context.getResources().getString(R.string.is_delete));
		hinkDialog.setHink(new CustomHinkDialog.Hink() {
			@Override
			public void prompt() {
				handler.sendEmptyMessage(REFRESH);
			}
		});
	}
	
	/**
	 * Bound to the Looper of the thread that builds this listener.
	 */
	private	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// Storage is cleared first, by the message's mine and send IDs, then the same
				// object is dropped from the adapter's list.
				dbSqlMessage.deleteOneChatMessage(chatMessage.getMineID(),chatMessage.getSendID());
				adapter.getChatMessages().remove(chatMessage);
				adapter.showTime();
				adapter.notifyDataSetChanged();
				break;
			case 127:
				// Null content is skipped and getCmb() is left untouched.
				if(chatMessage.getChatContent() != null)adapter.getCmb().setText(chatMessage.getChatContent());
				break;
			}
		}
	};
}
