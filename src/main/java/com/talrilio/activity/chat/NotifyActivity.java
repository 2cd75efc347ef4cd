/*
 * Shows the stored messages exchanged with one other user as a list with the newest at the top,
 * and loads older ones a page at a time from the local message database. onCreate builds the
 * views, then initIntentData reads the other user's id, name and avatar from the intent, starts a
 * fresh adapter and loads the first page; onNewIntent repeats this for a new conversation.
 * Incoming messages arrive through the chatActivityLister callback and go through the handler,
 * which changes the adapter's list and refreshes it. Scrolling to the bottom fetches the next page
 * on a background thread. close(), run by the back button and the back key, reports the newest
 * message or the unread state to other listeners and unregisters the callback.
 */
package com.talrilio.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nuonuo.alarm.data.CachMsg;
import com.android.nuonuo.db.DbSqlMessage;
import com.android.nuonuo.gui.main.common.CommonScrollActivity;
import com.talrilio.adapter.NotifyAdapter;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.SystemParams;
import com.talrilio.ty.widget.CustomToolDialog;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.widget.AddWigetUtil;
import com.raltetra.cc.R;

import java.util.List;

public class NotifyActivity extends CommonScrollActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Handler message codes; each change to the adapter's list is followed by REFRESH, so
	 * notifyDataSetChanged runs on the handler's thread.
	 */
	protected static final int ADD_ONE_MSG = 0;
	protected static final int REFRESH = 1;
	protected static final int ADD_MORE_MSG = 2;
	protected static final int SHOW_FRIST_MSG = 3;
	private SystemParams params;
	private String mineID;
	private String otherID;
	private String nickName;
	private InterMethod interMethod;
	private View moreLoadLayout;
	private ListView notifyListView;
	private TextView titleText;
	private Button backBtn;
	private String otherHeadImgUrl;

	private NotifyAdapter adapter;

	/**
	 * from is the offset of the next page and count is the page size; after a first page of 15
	 * rows, the next query starts at offset 15.
	 */
	private int from = 0;
	private int count = 15;
	private Thread mThread;
	/**
	 * Stays true only while the last page came back full; it is cleared when a load starts, so
	 * only one fetch runs at a time.
	 */
	private boolean loadFlag = true;
	/**
	 * Set once any live message is added; close() uses it to choose between sending the last
	 * message and the plain unread update.
	 */
	private boolean isAddInfo;
	private CachMsg cachMsg;
	private DbSqlMessage dbSqlMessage;
	private CustomToolDialog customToolDialog;

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; the
	 * loader thread and the chat callback post their UI work here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_ONE_MSG:
				ChatMessage chatMessage = (ChatMessage) msg.obj;
				addOneMsg(chatMessage);
				break;
			case REFRESH:
				adapter.notifyDataSetChanged();
				break;
			case ADD_MORE_MSG:
				List<ChatMessage> chatMessages = (List<ChatMessage>) msg.obj;
				showData(chatMessages);
				break;
			case SHOW_FRIST_MSG:
				notifyListView.setSelection(0);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_main);
		params = SystemParams.getParams();
		mineID = params.getID(this);
		interMethod = InterMethod.getInstance();
		cachMsg = CachMsg.getInstance();

		dbSqlMessage=DbSqlMessage.getDbMessageSql(this);
		initUI();
		// initUI must run first because initIntentData writes to titleText and notifyListView.
		initIntentData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntentData(intent);
	}

	private void initIntentData(Intent intent) {
		if (intent != null) {
			otherHeadImgUrl = intent.getStringExtra("heardImgUrl");
			nickName = intent.getStringExtra("name");
			otherID = intent.getStringExtra("id");
			interMethod.setChatId(otherID);
			getIntent().getBooleanExtra("isBackstage", false);

			titleText.setText(nickName);
			initData();
			initInterface();
		}
	}

	private void initData() {
		cachMsg.remove(otherID);

		// A new adapter for each intent means a new conversation starts from an empty list instead
		// of adding to the previous one.
		adapter = new NotifyAdapter(this);

		notifyListView.setAdapter(adapter);

		// First page: the newest count rows.
		from = 0;
		showData(getChatRecord(from, count));

	}

	private List<ChatMessage> getChatRecord(int from, int count) {
		return dbSqlMessage.selectChatMessage(
				mineID, otherID, from, count,false);
	}

	private void initInterface() {
		// Replaces any earlier listener; close() sets it back to null.
		interMethod.chatActivityLister = new InterMethod.ChatActivityLister() {

			@Override
			public void sendChat(ChatMessage chatMessage) {
				addChat(chatMessage);
			}

		};
	}

	protected void addChat(ChatMessage chatMessage) {
		// Goes through the handler, so the list changes on the handler's thread whichever thread
		// calls sendChat.
		handler.sendMessage(handler.obtainMessage(ADD_ONE_MSG, chatMessage));
	}

	private void initUI() {
		titleText = (TextView) findViewById(R.id.tv_title);

		backBtn = (Button) findViewById(R.id.mx_topleft);
		backBtn.setOnClickListener(this);
		notifyListView = (ListView) findViewById(R.id.notify_listview);
		notifyListView.setOnItemClickListener(this);
		notifyListView.setOnScrollListener(this);

		// 创建可加载更多的view
		moreLoadLayout = AddWigetUtil.getWigetUtil().addProgressBar(this);
		// Added before any data exists; showData removes it once a page comes back short.
		notifyListView.addFooterView(moreLoadLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_topleft:
			// close() runs before finish() so the other listeners are updated before the screen
			// goes away.
			close();	
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatMessage chatMessage = (ChatMessage) parent
				.getItemAtPosition(position);
		int type;
		if (chatMessage != null) {
			type = chatMessage.getType();
			chatMessage.getChatContent();

			// Every type reaches the default branch: the message is marked read in memory and in
			// the database by its sender ID, then the list is refreshed.
			switch (type) {

			default:
				chatMessage.setRead(true);
				dbSqlMessage.updateMessageRead(true, chatMessage.getSendID());
				handler.sendEmptyMessage(REFRESH);
				break;
			}
		}
	}

	@Override
	protected void loadMore() {
		// True when the last visible row is the last row; for example, 16 items (15 rows plus the
		// footer) with firstItemIndex 8 and 8 visible gives 8 + 8 = 16.
		if (totalItem == firstItemIndex + visibleItem) {// 滑动到底部时加载数据

			if (mThread == null || !mThread.isAlive()) {
				if (loadFlag) {// 如果可以获取数据

					// Cleared before the thread starts, so repeated scroll events do not start a
					// second load; showData sets it again.
					loadFlag = false;
					mThread = new Thread() {
						public void run() {
							synchronized (this) {

								// The offset equals the rows already shown, so with 15 shown the
								// query returns the rows from 15 onward.
								from = adapter.getChatMessages().size();
								List<ChatMessage> chatMessages = getChatRecord(
										from, count);

								try {
									// Delays the hand-off by 500 ms; an interrupt only prints the
									// trace and the result is still posted.
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								handler.sendMessage(handler.obtainMessage(
										ADD_MORE_MSG, chatMessages));
							}
						}
					};
					mThread.start();
				}
			}
		}
	}

	protected void addOneMsg(ChatMessage chatMessage) {
		if (chatMessage != null) {

			if (!isAddInfo) {
				isAddInfo = true;

			}
			// Index 0 is the top of the list, where the newest message belongs.
			adapter.getChatMessages().add(0, chatMessage);
			handler.sendEmptyMessage(REFRESH);
			// Queued after REFRESH, so the list scrolls to the top only after it has been redrawn.
			handler.sendEmptyMessage(SHOW_FRIST_MSG);
		}
	}

	protected void showData(List<ChatMessage> chatMessages) {
		if (chatMessages != null) {
			int currentSize = chatMessages.size();

			adapter.getChatMessages().addAll(chatMessages);
			handler.sendEmptyMessage(REFRESH);
			// A short page, such as 7 of 15 or an empty one, means there are no older rows, so
			// loading stops and the footer goes. A full page turns loading on again and puts the
			// footer back.
			if (currentSize < count) {
				loadFlag = false;
				if (notifyListView.getFooterViewsCount() > 0) {
					notifyListView.removeFooterView(moreLoadLayout);
				}
			} else {
				loadFlag = true;// 可以加载数据
				if (notifyListView.getFooterViewsCount() == 0) {// 重新显示加载更多view
					notifyListView.addFooterView(moreLoadLayout);
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			close();
		}
		// The key is still passed to the superclass, so the default back handling goes ahead after
		// close().
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		// If live messages were added, the newest one is sent to the record listener; otherwise
		// that listener is only asked to refresh its unread state.
		if (isAddInfo && adapter.getCount() > 0) {
			updateLastMessage();

		} else if (interMethod.updateRecordUnReadLister != null) {

			interMethod.updateRecordUnReadLister.updateMsg();
		}
		if (interMethod.mainActivityLister != null) {
			interMethod.mainActivityLister.sendMainNum(cachMsg.fullCount());
		}
		interMethod.chatActivityLister = null;
	}

	private void updateLastMessage() {
		if (adapter.getChatMessages() != null
				&& adapter.getChatMessages().size() > 0) {

			// Index 0 holds the newest message.
			ChatMessage chatMessage = (ChatMessage) adapter.getChatMessages().get(0);

			if (chatMessage.getOtherNickName() == null) {
				chatMessage.setOtherNickName(nickName);
			}
			// Fills in the name and avatar from the intent so the receiver can show who the
			// message is from.
			chatMessage.setOtherHeadImgUrl(otherHeadImgUrl);
			sendLastMessageLister(chatMessage);
		}

	}

	private void sendLastMessageLister(ChatMessage lastMessage) {
		if (interMethod.recordActivityLister != null) {
			interMethod.recordActivityLister.sendFriendInfo(
					CachMsg.getInstance().getCount(otherID), lastMessage);
		}
	}

}
