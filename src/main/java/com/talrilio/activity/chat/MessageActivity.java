/*
 * Lists the latest message of each conversation for the current user, read from the local message
 * database. Each reload queries the database again, installs a new adapter and pushes the unread
 * count to the main screen's listener if one is set. The list is kept current through listeners
 * set on the shared InterMethod instance and through a "com.talrilio.clearmessage" broadcast, all
 * of which reach the list through the main-thread handler. Tapping a row opens the chat, and a
 * long press shows a delete popup above the row. onDestroy clears only the listeners that this
 * instance still owns.
 */
package com.talrilio.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.talrilio.adapter.ChatNodeAdapter;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;
import com.raltetra.cc.R;

import java.util.List;

public class MessageActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{
	/** 新消息 */
	protected static final int ADD_LAST_MSG = 0;

	/** 更新消息 */
	protected static final int UPDATE_UN_READ_NUM = 1;
	/**
	 * Handled only by mHandler, where it registers the unread and delete listeners again.
	 */
	private static final int WHAT_DID_REFRESH = 111;
	
	private ListView mListView;
	private ChatNodeAdapter adapter;
	private SystemParams params;
	private DbSqlMessage dbSqlMessage;
	private InterMethod interMethod;
	private CustomPopupWindow popupWindow;
	private RelativeLayout topLayout;
	/**高度*/
	private int topHeight;
	private RelativeLayout noChatLayout;
	private InterMethod.ChatRecordActivityLister recordLister;
	private InterMethod.UpdateRecordUnReadLister unReadLister;
	private InterMethod.DeleteLastMessageLister deleteLister;
	/**
	 * Row index of the last long press; the popup's delete button reads it later.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.quarolor_msg_layout);
		params = SystemParams.getParams();
		interMethod = InterMethod.getInstance();
		initUI();
		lister();
		// initUI must run before lister, because the first load writes into mListView and
		// noChatLayout.
		registerclearReceiver();
	}
	
	public void registerclearReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talrilio.clearmessage");
		registerReceiver(clearReceiver, filter);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(this.getString(R.string.message));

		Button leftBtn = (Button) findViewById(R.id.mx_topleft);
		leftBtn.setVisibility(View.GONE);
		Button rightBtn = (Button) findViewById(R.id.mx_topright);
		rightBtn.setVisibility(View.GONE);
		
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_down_view);
		mListView = pullToRefreshListView.refreshableView;
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.title_bar);
		noChatLayout = (RelativeLayout) findViewById(R.id.no_chat_layout);
	}

	/**
	 * 设置滑动聊天的监听
	 */
	private void lister() {
		getAllLastChatRecord(); // 获取所有最后的聊天
		chatRecordActivityLister(); // 管理所有最后聊天记录
		updateChatRecordLister(); // 更新所有聊天记录标签
	}
	
	private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			if ("com.talrilio.clearmessage".equals(action)) { 
				// The broadcast is turned into a handler message, so the reload runs on the main
				// thread.
				handler.sendEmptyMessage(UPDATE_UN_READ_NUM);
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(clearReceiver);
		// Each listener is cleared only if it is still this instance's own, so listeners installed
		// by a newer instance survive.
		if (interMethod.recordActivityLister == recordLister) {
			interMethod.recordActivityLister = null;
		}
		if (interMethod.updateRecordUnReadLister == unReadLister) {
			interMethod.updateRecordUnReadLister = null;
		}
		if (interMethod.deleteLastMessageLister == deleteLister) {
			interMethod.deleteLastMessageLister = null;
		}
		super.onDestroy();
	}
	/**
	 * 获取所有最后的聊天
	 */
	private void getAllLastChatRecord() {
		dbSqlMessage = DbSqlMessage.getDbMessageSql(this);
		// Each reload builds a fresh adapter from the database, replacing the previous list
		// entirely.
		List<ChatMessage> messages = dbSqlMessage.selectAllLastMessage(params.getID(this));
		adapter = new ChatNodeAdapter(this, messages);
		mListView.setAdapter(adapter);
		if (interMethod.mainActivityLister != null) {
			interMethod.mainActivityLister.sendMainNum(dbSqlMessage
					.getUnReadCurrentUser());
		}
		isNoRecord();
	}

	/**
	 * 管理所有最后聊天记录
	 */
	private void chatRecordActivityLister() {
		// The chained assignment keeps a private reference so onDestroy can compare it with the
		// shared field.
		interMethod.recordActivityLister = recordLister = new InterMethod.ChatRecordActivityLister() {
			@Override
			public void sendFriendInfo(int num, ChatMessage message) {
				// The count travels in arg1 and the message in obj.
				Message msg = handler.obtainMessage(ADD_LAST_MSG, message);
				msg.arg1 = num;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 更新所有聊天记录标签
	 */
	private void updateChatRecordLister() {
		interMethod.updateRecordUnReadLister = unReadLister = new InterMethod.UpdateRecordUnReadLister() {
			@Override
			public void updateMsg() {
				// Triggers a full reload from the database on the main thread.
				handler.sendEmptyMessage(UPDATE_UN_READ_NUM);
			}
		};
		interMethod.deleteLastMessageLister = deleteLister = new InterMethod.DeleteLastMessageLister(){

			@Override
			public void delete(String mineID, String otherID) {
				// Only the first row whose mine and other IDs both match is deleted; the break
				// matters because deleteRecord removes from the list being iterated.
				List<ChatMessage> messages = adapter.getLastMessages();
				for(ChatMessage message : messages){
					if(message != null && message.getMineID()!=null  
							&& message.getMineID().equals(mineID) && message.getOtherID()!=null
							&& message.getOtherID().equals(otherID)){
						deleteRecord(message);
						break;
					}
				}
			}
		};
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				updateChatRecordLister();
				break;

			default:
				break;
			}
		};
	};
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_UN_READ_NUM:
				getAllLastChatRecord();
				break;
			}
		}
	};
	/** 判断是否有聊天记录 */
	private void isNoRecord() {
		// An empty list swaps in the no-chat placeholder, and the list is shown again once rows
		// exist.
		int size = adapter.getLastMessages().size();
		if(size == 0){
			noChatLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			noChatLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatMessage msg = (ChatMessage) parent.getItemAtPosition(position);
		startActivity(Method.getChatIntent(this,msg));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long arg3) {
		// Saved for onClick, which deletes the message at this index.
		this.position = position;
		popupWindow = new CustomPopupWindow(view, this);
		MessageActivity.this.adapter.setSelected(position);
		MessageActivity.this.adapter.notifyDataSetChanged();
		
		int statusHeight = Method.getStatusBarHeight(this);
		// Row tops are relative to the list, so the status bar and title bar heights are added to
		// get window coordinates.
		topHeight = statusHeight + topLayout.getHeight();
		int vWidth = view.getWidth();
		int pWidth = this.popupWindow.getWidth();
		int pHeight = this.popupWindow.getHeight();
		int top = view.getTop(); // 得到view顶部的位置
		
		// The popup is centred horizontally and sits above the row, nudged down by 12 dp. For
		// example, vWidth 720 and pWidth 164 give x = 278; topHeight 150, pHeight 120, top 300 and
		// 12 dp = 24 give y = 150 - 120 + 300 + 24 = 354.
		this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (vWidth - pWidth)/2,  topHeight - pHeight + top + Method.dipChangePx(12, this));
		popupWindow.setOnDismissListener(onDismissListener);
		return true;
	}
	PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Closing the popup by any route clears the row highlight.
			adapter.setSelected(ListView.INVALID_POSITION); 
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * @describe 弹出框，删除聊天记录
	 */
	class CustomPopupWindow extends PopupWindow{
		public CustomPopupWindow(View view, View.OnClickListener lister){
			// The content view given here is replaced by the inflated del_pop layout below, and
			// its delete button reports to the passed listener.
			super(view);
			View rootView = LayoutInflater.from(view.getContext()).inflate(R.layout.del_pop, null);
			Button btn = (Button) rootView.findViewById(R.id.delete_btn);
			btn.setOnClickListener(lister);
			this.setWidth(Method.dipChangePx(82,MessageActivity.this));
			this.setHeight(Method.dipChangePx(60, MessageActivity.this));
			// Outside touches and focus, together with the transparent background, let a tap
			// elsewhere dismiss the popup; its size is fixed at 82 by 60 dp.
			this.setOutsideTouchable(true);
			this.setFocusable(true);
			// 实例化一个透明的ColorDrawable
            ColorDrawable mDrawable = new ColorDrawable(0);
            this.setBackgroundDrawable(mDrawable);
			this.setContentView(rootView);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_btn:
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			// The message is looked up by the index saved at long press, in the adapter's current
			// list.
			ChatMessage message = adapter.getLastMessages().get(position);
			deleteRecord(message);
			break;

		default:
			break;
		}
		
	}

	/**
	 * 删除聊天记录
	 * @param message - 所要删除的对象
	 */
	private void deleteRecord(ChatMessage message) {
		// The database row is removed first by current user and other ID, then the in-memory list,
		// and then the unread count and placeholder are refreshed.
		dbSqlMessage.deleteLastMessageByAccount(params.getID(this), message.getOtherID());
		adapter.getLastMessages().remove(message);
		adapter.notifyDataSetChanged();
		if (interMethod.mainActivityLister != null) {
			interMethod.mainActivityLister.sendMainNum(dbSqlMessage
					.getUnReadCurrentUser());
		}
		isNoRecord();
	}
}
