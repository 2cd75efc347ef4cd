/*
 * Runs a one-to-one chat screen: loads the newest stored messages with the peer named in the
 * intent, pages older ones in on pull-down, and sends text, emoji, pictures, files, short videos
 * and voice notes. Outgoing and incoming messages pass through addChat into the handler, which
 * saves each to the message database and appends it to the adapter. Send results, upload progress
 * and retries arrive through listeners set on the shared InterMethod object and are matched to
 * rows by send ID. Voice notes record while the record button is held, with drag targets to cancel
 * or preview. A per-peer draft of the typed text lives in account preferences.
 */
package com.talrilio.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nuonuo.alarm.data.CachMsg;
import com.android.nuonuo.db.DbSqlMessage;
import com.android.nuonuo.gui.main.common.CommonPhotographActivity;
import com.talrilio.ty.widget.pull.PullToRefreshBase;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.talrilio.adapter.ChatListAdapter;
import com.talrilio.adapter.ChatMoreAdapter;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.gui.bean.MoreFunction;
import com.talrilio.http.FileUploadAsyncTask;
import com.talrilio.model.CachUserData;
import com.talrilio.model.CachUserDataHelper;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.ty.util.BitmapLoader;
import com.talrilio.widget.view.CircleProgress;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.MyDate;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself implements the click, focus, grid-item, emoji and touch listener interfaces;
 * its own onTouch is attached only to the record button, while the chat list gets a separate
 * anonymous touch listener.
 */
public class TalriLioChat extends CommonPhotographActivity implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		View.OnTouchListener {
	/**
	 * Set to true once a message has been added through addOneMsg and never reset in this class.
	 */
	private boolean isAddInfo = false;
	private Button backBtn, expressionBtn, sendBtn, cancelBtn, playBtn,
			chatSendBtn, chatMoreBtn, sendSoundBtn;
	private ImageView recordBtn, delBtn, listenBtn, pressSoundBtn,
			leftSoundAmplitude, rightSoundAmplitude, delImageview,
			listenImageview;
	/**
	 * Recorder for the current voice note; null when no recording is active or when preparing it
	 * failed, which recordThread and stopSoundRecording use to pick their branch.
	 */
	private MediaRecorder lyAmr;
	private ListView chatListView;
	/**
	 * File of the latest voice note, used by preview playback, sending and deletion until the next
	 * recording replaces it.
	 */
	private File amrFile;
	private CachMsg cachMsg;
	private TextView title, timeText, listenTime;
	private EmojiconEditText chatEdit;
	private SystemParams params;
	private InterMethod interMethod;
	/** 单聊对方id */
	private String otherID, nickName, otherHeadImgUrl, mineHeadImgUrl, mineID;
	private ChatListAdapter adapter;
	private View soundLine, bgView;
	private CircleProgress roundProgress;
	private FrameLayout expressionLayout;
	private RelativeLayout moreLayout, timeLayout, soundLayout, recordLayout,
			listenLayout;
	private GridView moreGridView;
	private TextView soundHink;
	/**
	 * Recording state: isRecord blocks a second start, isMove enables drag tracking, isCancelSend
	 * and isListen tell which drop target the finger is over, isTimeOver marks an automatic stop
	 * at the time limit, and isPlay tracks preview playback.
	 */
	private boolean isMove, isRecord, isCancelSend, isListen, isTimeOver,
			isPlay;
	/**
	 * Screen rectangles of the delete and listen targets, measured on first use and then reused.
	 */
	private Rect delRect, listenRect;
	/**
	 * Distance from the record button's lower-right corner to the delete target's center, taken
	 * when recording starts; the reference length for drag scaling.
	 */
	private double fristTouchDistance;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animationDrawable;
	/**
	 * time counts recorded seconds and seconds counts preview playback; from is the row offset for
	 * the next history query and count the page size, so each query asks for at most 15 messages.
	 */
	private int time = 0, seconds, from = 0, count = 15;// 取最新的count条聊天记录
	/**
	 * Normal scale of the drop targets and the largest scale they grow to as the finger
	 * approaches.
	 */
	private float multiple = 1f, maxMultiple = 1.8f;
	/**
	 * Milliseconds between preview progress ticks.
	 */
	private static final int playSpeed = 200;
	/**
	 * Preview ring progress accumulated so far and the amount added per tick, both on a 0 to 100
	 * scale.
	 */
	private double allProgress = 0, progress = 0;
	/**
	 * False while a recording or its preview page is in progress; panels and buttons stay locked
	 * then.
	 */
	private boolean isEnabled = true;
	private CachUserDataHelper cachUserData = null;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Message codes handled by handler; it also handles 115, -14 and -16, which are not named here
	 * and come from code the handler is passed to, such as params.sendMsg.
	 */
	private static final int SHOW_EXPRESSION = 2, ADD_ONE_MESSAGE = 0,
			REFRESH = 1, SHOW_LAST_MSG = 3;

	@Override
	protected void onCreate(Bundle savedBundle) {
		// Order matters: params and cachUserData must exist before initIntentData, and initView
		// must run first because initIntentData writes to the title and edit views.
		super.onCreate(savedBundle);
		setContentView(R.layout.quarolor_chat);
		params = SystemParams.getParams();
		mineID = params.getUserDetail(this).getId();
		interMethod = InterMethod.getInstance();
		cachMsg = CachMsg.getInstance();
		cachUserData = new CachUserDataHelper(this);
		initView();
		initSoundView();
		initIntentData(getIntent());
		setEmojiconFragment(false);
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// Puts the emoji picker into the R.id.emojicons container; its taps come back through
		// onEmojiconClicked and onEmojiconBackspaceClicked because this activity implements the
		// fragment's listener interfaces.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		backBtn = (Button) findViewById(R.id.mx_topleft);
		backBtn.setOnClickListener(this);
		chatEdit = (EmojiconEditText) findViewById(R.id.chat_editmessage);
		chatEdit.addTextChangedListener(watcher);
		chatEdit.setOnClickListener(this);
		chatEdit.setOnFocusChangeListener(this);
		chatSendBtn = (Button) findViewById(R.id.chat_send);
		chatSendBtn.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_ListView);
		// The adapter and the panel-hiding touch listener go on the inner ListView, while the
		// wrapper reports pull-to-refresh.
		chatListView = mPullRefreshListView.refreshableView;
		// A fully transparent color drawable as selector hides the pressed-row highlight.
		chatListView.setSelector(new ColorDrawable(0));
		expressionBtn = (Button) findViewById(R.id.addExpression);
		expressionBtn.setOnClickListener(this);
		expressionLayout = (FrameLayout) findViewById(R.id.emojicons);
		chatMoreBtn = (Button) findViewById(R.id.chat_more_btn);
		chatMoreBtn.setOnClickListener(this);
		moreLayout = (RelativeLayout) findViewById(R.id.more_Layout);
		moreGridView = (GridView) findViewById(R.id.more_gridView);
		moreGridView.setOnItemClickListener(this);
		moreGridView.setSelector(new ColorDrawable(0));
		sendSoundBtn = (Button) findViewById(R.id.add_sound_btn);
		sendSoundBtn.setOnClickListener(this);
		pressSoundBtn = (ImageView) findViewById(R.id.press_sound_btn);
		pressSoundBtn.setOnClickListener(this);
		ChatMoreAdapter chatMoreAdapter = new ChatMoreAdapter(this);
		moreGridView.setAdapter(chatMoreAdapter);
		moveHideFunction();
	}

	private void moveHideFunction() {
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP falls through to the empty default, so only a finger lift hides the
				// panels; returning false leaves the event to the list so scrolling and clicks
				// still work.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					hiddenAll();
				default:
					break;
				}
				return false;
			}
		});
	}

	protected void hiddenAll() {
		hiddenExpressLayout();
		hiddenMoreLayout();
		// While recording or previewing (isEnabled false) the sound panel stays open so the
		// recording controls are not hidden.
		if (isEnabled) {
			hiddenSoundLayout();
		}
		Method.closeKey(this);
	}

	private void initSoundView() {
		soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		recordBtn = (ImageView) findViewById(R.id.record_btn);
		recordBtn.setOnTouchListener(this);
		delBtn = (ImageView) findViewById(R.id.del_btn);
		delImageview = (ImageView) findViewById(R.id.del_imageview);
		listenBtn = (ImageView) findViewById(R.id.listen_btn);
		listenImageview = (ImageView) findViewById(R.id.listen_imageview);
		soundLine = findViewById(R.id.sound_line);
		soundHink = (TextView) findViewById(R.id.sound_hink);
		leftSoundAmplitude = (ImageView) findViewById(R.id.amp_left_imageview);
		rightSoundAmplitude = (ImageView) findViewById(R.id.amp_right_imageview);
		timeText = (TextView) findViewById(R.id.time_textview);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		roundProgress = (CircleProgress) findViewById(R.id.round_progress);
		playBtn = (Button) findViewById(R.id.play_btn);
		playBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(this);
		listenTime = (TextView) findViewById(R.id.listen_time);
		recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
		listenLayout = (RelativeLayout) findViewById(R.id.listen_layout);
		bgView = findViewById(R.id.bg_view);
	}

	private void initIntentData(Intent intent) {
		if (intent != null) {
			// When the activity is reused for another peer through onNewIntent, otherID still
			// holds the previous peer, so that peer's draft is saved before the fields are
			// overwritten.
			if (otherID != null) {
				saveDraft();
			}
			otherHeadImgUrl = intent.getStringExtra("heardImgUrl");
			nickName = intent.getStringExtra("name");
			otherID = intent.getStringExtra("id");
			interMethod.setChatId(otherID);
			if (TextUtils.isEmpty(otherHeadImgUrl)) {
				// an uncached peer is fetched in the background: the blocking lookup waits for an
				// answer that is delivered on this (main) thread
				if (cachUserData.isExistValue(otherID)) {
					otherHeadImgUrl = cachUserData.getIdCachUserData(otherID).getIco();
				} else {
					cachUserData.getAsynIdCachUserData(otherID, new CachUserDataHelper.GetOtherInfoCallback() {
						@Override
						public void succeed(CachUserData data) {
							otherHeadImgUrl = data.getIco();
						}
					});
				}
			}
			getIntent().getBooleanExtra("isBackstage", false);
			title.setText(nickName);
			// The draft is restored first, initData then rebuilds the list from the database, and
			// initInterface replaces the shared listeners so events go to this peer.
			addDraft();
			initData();
			initInterface();
		}
	}

	private void addDraft() {
		String draft = getDraft();
		// A non-empty saved draft is put back with the cursor at its end; otherwise any text left
		// from the previous peer is cleared.
		if (checkDraft(draft)) {
			chatEdit.setText(draft);
			chatEdit.setSelection(draft.length());
		} else {
			chatEdit.getText().clear();
		}
	}

	private void initData() {
		initChatRecord();
		pullLoadLister();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent on the running activity switches the chat to the peer it names by
		// re-running the whole setup.
		initIntentData(intent);
	}

	private void initInterface() {
		// Each listener is stored on the shared InterMethod instance, so a later setup replaces
		// the previous one.
		interMethod.chatActivityLister = new InterMethod.ChatActivityLister() {
			@Override
			public void sendChat(ChatMessage chatMessage) {
				// Incoming message: added the same way as an outgoing one; if it carries a
				// different peer picture URL, the stored URL is updated and the list redrawn.
				addChat(chatMessage);
				if (!TextUtils.isEmpty(chatMessage.getOtherHeadImgUrl())) {
					if (!chatMessage.getOtherHeadImgUrl().equals(
							otherHeadImgUrl)) {
						otherHeadImgUrl = chatMessage.getOtherHeadImgUrl();
						handler.sendEmptyMessage(REFRESH);
					}
				}
			}
		};
		interMethod.repeatMsgLister = new InterMethod.RepeatMsgLister() {
			@Override
			public void sendRepeatMsg(ChatMessage chatMessage) {
				if (chatMessage != null) {
					// Retry: the row is reset to state 2 and redrawn, then text (type 2) goes back
					// through params.sendMsg and voice, image, video and file messages (8, 9, 10,
					// 15) are uploaded again; other types only get the state change.
					chatMessage.setSendState(2);
					handler.sendEmptyMessage(REFRESH);
					switch (chatMessage.getType()) {
					case 2:
						params.sendMsg(handler, TalriLioChat.this,
								chatMessage, 2);
						break;
					case 8:
					case 9:
					case 10:
					case 15:
						uploadFile(chatMessage);
						break;
					default:
						break;
					}
				}
			}
		};
		interMethod.progressLister = new InterMethod.UpdateProgressLister() {
			@Override
			public synchronized void update(String id, int progress,
					String sendID) {
				// Upload progress: ignored unless id is the open peer, then the first row whose
				// send ID matches gets the new value; sendID must not be null. The method is
				// synchronized on the listener object, so concurrent calls run one at a time.
				if (otherID != null) {
					if (otherID.equals(id)) {
						List<ChatMessage> chatMessages = adapter
								.getChatMessages();
						for (ChatMessage chatMessage : chatMessages) {
							if (sendID.equals(chatMessage.getSendID())) {
								chatMessage.setProgress(progress);
								handler.sendEmptyMessage(REFRESH);
								break;
							}
						}
					}
				}
			}
		};
		interMethod.msgStateLister = new InterMethod.ModifyMsgStateLister() {
			@Override
			public void modify(ChatMessage chatMessage) {
				// Updates the row in memory first, then writes the same state to the database row
				// with that send ID.
				modifyMsgState(chatMessage);
				DbSqlMessage.getDbMessageSql(getApplicationContext())
						.updateMessage(chatMessage.getSendState(),
								chatMessage.getSendID());
			}
		};
	}

	private void initChatRecord() {
		mineHeadImgUrl = params.getHeadImgUrl(this);
		// Removes this peer's entry from the shared CachMsg instance when the chat is set up.
		cachMsg.remove(otherID);
		// A fresh adapter is built on each setup, so switching peers discards the old list; it is
		// filled with one page starting at offset from and showTime runs over it before it is
		// attached.
		adapter = new ChatListAdapter(this, chatListView, mineHeadImgUrl,
				otherHeadImgUrl);
		adapter.getChatMessages().addAll(getChatRecord(from, count));
		adapter.showTime();
		chatListView.setAdapter(adapter);
	}

	private List<ChatMessage> getChatRecord(int from, int count) {
		// Reads messages between mineID and otherID from the local database, with from as the
		// number of rows already shown and count as the page size; the final true is passed
		// through to selectChatMessage unchanged.
		return DbSqlMessage
				.getDbMessageSql(getApplicationContext()).selectChatMessage(
						mineID, otherID, from, count, true);
	}

	private void pullLoadLister() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(){
				// Each pull starts a new task; the list itself is changed in onPostExecute on the
				// main thread.
				new GetDataTask().execute();
			}
		});
	}

	/** 线程 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<ChatMessage>> {
		@Override
		protected List<ChatMessage> doInBackground(Void... params) {
			List<ChatMessage> chatMessages = null;
			try {
				// The offset is the number of rows already listed, so the query asks for the next
				// page, which onPostExecute puts above the current rows; with 15 shown and count
				// 15, rows 15 to 29 are requested.
				from = adapter.getChatMessages().size();
				chatMessages = getChatRecord(from, count);
				// The 500 ms pause keeps the refresh indicator up for at least that long; if
				// interrupted, whatever was already read is returned.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return chatMessages;
		}

		@Override
		protected void onPostExecute(List<ChatMessage> chatMessages) {
			if (chatMessages != null) {
				if (chatMessages.size() > 0) {
					// Older rows go in at index 0; selecting the last inserted row keeps the view
					// near where the user was instead of jumping to the top. With 15 rows loaded
					// the selection is 14, the row just above the previous first one.
					adapter.getChatMessages().addAll(0, chatMessages);
					adapter.showTime();
					adapter.notifyDataSetChanged();
					chatListView.setSelection(chatMessages.size() - 1);
				}
			}
			// Reached even when nothing was loaded, so the pull indicator closes in that case too.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(chatMessages);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:// 取消发送语音
			// Cancel and send on the preview page both stop playback first, then return to the
			// record page and unlock the UI; cancel deletes the file, send uploads it.
			if (isPlay) {
				stopListen();
			}
			deleteFile();
			isJumpListenPage(false);
			setEnabled(true);
			break;
		case R.id.addExpression:// 表情
			createExpressionDialog();
			break;
		case R.id.play_btn:// 播放语音
			listenEvent();
			break;
		case R.id.send_btn:// 发送语音
			if (isPlay) {
				stopListen();
			}
			sendSound();
			isJumpListenPage(false);
			setEnabled(true);
			break;
		case R.id.chat_more_btn:// 更多功能显示
			showMoreLayout();
			break;
		case R.id.chat_send:// 发送消息
			sendMsg();
			break;
		case R.id.add_sound_btn:
			toggleSoundBtn();
			break;
		case R.id.chat_editmessage://点击编辑框
			hiddenExpressLayout();
			hiddenMoreLayout();
			hiddenSoundLayout();
			break;
		case R.id.press_sound_btn:
			toggleSoundLayout();
			break;
		case R.id.mx_topleft:
			// close() notifies other screens and saves the draft before finish().
			close();
			finish();
			break;
		default:
			break;
		}
	}

	private void toggleSoundLayout() {
		if (soundLayout.getVisibility() == View.GONE) {
			showSoundLayout();
		} else {
			hiddenSoundLayout();
		}
	}

	private void listenEvent() {
		if (!isPlay) {
			playListen();
		} else {
			stopListen();
		}
	}

	private void stopListen() {
		// Stops both preview timers, resets the ring, shows the full recorded length again and
		// restores the play icon.
		isPlay = false;
		handler.removeCallbacks(countProgressThread);
		handler.removeCallbacks(runningTimeThread);
		roundProgress.setMainProgress(0);
		listenTime.setText(formatTime(time));
		playBtn.setBackgroundResource(R.drawable.listen_sound_btn);
		stopSound();
	}

	private void stopSound() {
		// The player is stopped and released only while it is still playing.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playListen() {
		// The progress timers and the player start together; seconds and the accumulated progress
		// restart from zero.
		isPlay = true;
		allProgress = 0;
		listenTime.setText(getString(R.string.time));
		seconds = 0;
		playBtn.setBackgroundResource(R.drawable.stop_sound_btn);
		countProgress();
		playSound();
	}

	private void playSound() {
		try {
			mediaPlayer = new MediaPlayer();
			// Plays the last recorded file; any failure is only logged, while the progress timers
			// keep running.
			mediaPlayer.setDataSource(amrFile.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void countProgress() {
		// Amount added every 200 ms so the ring fills over the recorded length: time 5 gives 5000
		// / 200 = 25 ticks, 4 per tick. The preview page opens only for recordings of at least 1
		// second, so the divisor is at least 5.
		progress = 100.0 / ((time * 1000) / playSpeed);
		handler.post(countProgressThread);
		handler.postDelayed(runningTimeThread, 1000);
	}

	/** 显示更多功能布局 */
	private void showMoreLayout() {
		// The button toggles the panel; opening it closes the keyboard, the emoji panel and voice
		// mode so one panel shows at a time.
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
			chatMoreBtn.setBackgroundResource(R.drawable.chat_more_bg);
		} else {
			Method.closeKey(this);
			hiddenExpressLayout();
			hiddenSoundBtn();
			moreLayout.setVisibility(View.VISIBLE);
			chatMoreBtn.setBackgroundResource(R.drawable.chat_more_close_bg);
		}
	}

	private void createExpressionDialog() {
		// The emoji panel opens only if it was closed; tapping while it is open just closes it.
		// Showing is posted through the handler, which also hides the keyboard and the more panel.
		if (hiddenExpressLayout()) {
			hiddenSoundBtn();
			handler.sendEmptyMessage(SHOW_EXPRESSION);
		}
	}

	/** 发送消息 */
	private void sendMsg() {
		String message = chatEdit.getText().toString();
		// Whitespace-only text is ignored; clearing the field before sending makes the watcher
		// swap back to the voice button.
		if (message != null && !message.trim().equals("")) {
			chatEdit.getText().clear();
			// The message is queued for the list first and then handed to params.sendMsg with the
			// handler passed along.
			params.sendMsg(handler, this,
					addOneChatMsg(message, null, null, 2), 2);
		}
	}

	/** 添加信息 */
	protected void addOneMsg(ChatMessage chatMessage) {
		if (chatMessage != null) {
			if (!isAddInfo) {
				isAddInfo = true;
			}
			// Stored in the database before it is shown; the redraw and scroll-to-last are queued
			// as separate handler messages, so they run after this handler call returns.
			DbSqlMessage.getDbMessageSql(getApplicationContext())
					.saveChatMessage(chatMessage);
			adapter.getChatMessages().add(chatMessage);
			adapter.showTime();
			handler.sendEmptyMessage(REFRESH);
			handler.sendEmptyMessage(SHOW_LAST_MSG);
		}
	}

	/** 修改状态 */
	protected void modifyMsgState(ChatMessage chatMessage) {
		// Only rows of the open peer are updated, and only the first row whose send ID matches; a
		// message without a send ID changes nothing. The message's other ID must not be null.
		if (chatMessage.getOtherID().equals(otherID)) {
			if (chatMessage.getSendID() != null) {
				List<ChatMessage> chatMessages = adapter.getChatMessages();
				for (ChatMessage chatMsg : chatMessages) {
					if ((chatMessage.getSendID()).equals(chatMsg.getSendID())) {
						modifyStateRefresh(chatMessage.getSendState(), chatMsg);
						break;
					}
				}
			}
		}
	}

	/** 修改状态刷新 */
	public void modifyStateRefresh(int sendState, ChatMessage chatMsg) {
		// Sets the row's state and queues a redraw; a null row is ignored.
		if (chatMsg != null) {
			chatMsg.setSendState(sendState);
			handler.sendEmptyMessage(REFRESH);
		}
	}

	private ChatMessage addOneChatMsg(String msg, String filePath, Long size,
			int type) {
		// Builds an outgoing message for the open peer in state 2, marked read, with direction 1
		// and the current time.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setMineID(mineID);
		chatMessage.setOtherID(otherID);
		chatMessage.setSendState(2);
		chatMessage.setSendTime(MyDate.getDateEN());
		chatMessage.setChatFlag(true);
		chatMessage.setType(type);
		chatMessage.setMessage_direct(1);
		chatMessage.setRead(true);
		chatMessage.setLastTime(System.currentTimeMillis());
		// The send ID is the peer ID followed by the current milliseconds, so peer "u7" at 1000 ms
		// gives "u71000"; progress and state updates find rows by this value.
		chatMessage.setSendID(otherID + System.currentTimeMillis());
		chatMessage.setOtherNickName(nickName);
		// msg is the text for type 2 and a file name for types 8, 9, 10 and 15; for images the
		// name also serves as the original file and a thumbnail path is derived from it, voice
		// stores the recorded seconds from time, and video and file keep the size.
		switch (type) {
		case 2:
			chatMessage.setChatContent(msg);
			break;
		case 8:// 语音
			chatMessage.setFileName(msg);
			chatMessage.setOriginalFile(filePath);
			chatMessage.setSoundTime(time);
			break;
		case 9://图片
			chatMessage.setOriginalFile(msg);
			chatMessage.setFileName(msg);
			chatMessage.setThumbnailFile(Method.getThImageFile(this,msg));
			break;
		case 10://小视频
			chatMessage.setFileName(msg);
			chatMessage.setThumbnailFile(Method.getThImageFile(this,msg));
			chatMessage.setOriginalFile(filePath);
			chatMessage.setFileSize(size);
			break;
		case 15://文件
			chatMessage.setFileName(msg);
			chatMessage.setOriginalFile(filePath);
			chatMessage.setFileSize(size);
			break;
		default:
			break;
		}
		// The message is queued for display but returned at once, so callers can send or upload it
		// before it reaches the list.
		addChat(chatMessage);
		return chatMessage;
	}

	/** 添加消息到界面 */
	private void addChat(ChatMessage chatMessage) {
		// Every addition goes through the handler so the database write and the list change happen
		// in handleMessage, in order with the redraw messages.
		Message msg = new Message();
		msg.what = ADD_ONE_MESSAGE;
		msg.obj = chatMessage;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a panel open hides the first open one in the order emoji, more, voice, and
		// returns false without calling the superclass, so the activity stays; only when all are
		// already hidden does close() run and the superclass handle the key. While recording or
		// previewing the key is held back the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isEnabled) {
				if (hiddenExpressLayout()) {
					if (hiddenMoreLayout()) {
						if (hiddenSoundLayout()) {
							close();
						} else
							return false;
					} else
						return false;
				} else
					return false;
			} else {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭表情布局
	 * 
	 * @return
	 */
	private boolean hiddenExpressLayout() {
		// Returns true when the panel was already hidden or absent, false when this call hid it;
		// callers treat false as the back press being used up.
		boolean isGone = true;
		if (expressionLayout != null) {
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				expressionLayout.setVisibility(View.GONE);
				isGone = false;
			}
		}
		return isGone;
	}

	/** 关闭 */
	private boolean hiddenMoreLayout() {
		// Same contract as hiddenExpressLayout: true means it was already hidden.
		boolean isGone = true;
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
			chatMoreBtn.setBackgroundResource(R.drawable.chat_more_bg);
			isGone = false;
		}
		return isGone;
	}

	/**
	 * 关闭音频布局
	 * 
	 * @return
	 */
	private boolean hiddenSoundLayout() {
		boolean isGone = true;
		if (soundLayout.getVisibility() == View.VISIBLE) {
			soundLayout.setVisibility(View.GONE);
			pressSoundBtn.setImageResource(R.drawable.up_sound_bg);
			isGone = false;
		}
		return isGone;
	}

	/**显示音频布局*/
	private void showSoundLayout(){
		// Opening the voice panel closes the other two and starts on the record page, not the
		// preview.
		hiddenExpressLayout();
		hiddenMoreLayout();
		soundLayout.setVisibility(View.VISIBLE);
		pressSoundBtn.setVisibility(View.VISIBLE);
		pressSoundBtn.setImageResource(R.drawable.down_sound_bg);
		isJumpListenPage(false);
	}
	
	private void close() {
		// Before leaving, the unread listener is asked to update and the main screen gets the
		// total CachMsg count; the chat listener is cleared so incoming messages are no longer
		// delivered to this screen.
		if (interMethod.updateRecordUnReadLister != null) {
			interMethod.updateRecordUnReadLister.updateMsg();
		}
		if (interMethod.mainActivityLister != null) {
			interMethod.mainActivityLister.sendMainNum(cachMsg.fullCount());
		}
		interMethod.chatActivityLister = null;
		saveDraft();
		sendMessageListActivity();
	}

	/** 刷新messageListActivity列表 */
	public void sendMessageListActivity() {
		Intent in = new Intent();
		// Broadcast action that other screens can register for to refresh their message lists.
		in.setAction("com.talrilio.clearmessage");
		sendBroadcast(in);
		if (interMethod.updateRecordUnReadLister != null) {
			interMethod.updateRecordUnReadLister.updateMsg();
		}
	}

	/** 通知聊天记录最新消息 */
	private void sendLastMessageLister(ChatMessage lastMessage) {
		// Passes this peer's CachMsg count and the given message to the record listener, if one is
		// set.
		if (interMethod.recordActivityLister != null) {
			interMethod.recordActivityLister.sendFriendInfo(
					CachMsg.getInstance().getCount(otherID), lastMessage);
		}
	}

	// 草稿
	private void saveDraft() {
		// The draft is stored under the peer ID with a timestamp under peer ID + "_time". An
		// unchanged draft keeps its old time unless the chat has no messages; an empty field
		// removes the draft, and with no messages the peer's last-message entry is deleted through
		// the listener. adapter must already exist, which holds because this runs only after a
		// peer was set up.
		String draft = chatEdit.getText().toString().trim();
		SharedPreferences.Editor editor = params.getAccountSp(this).edit();
		if (checkDraft(draft)) {
			if (!isEqualDraft(draft)) {
				editor.putString(otherID, draft);
				editor.putLong(otherID + "_time", System.currentTimeMillis());
			} else {
				if (adapter.getCount() == 0) {
					editor.putLong(otherID + "_time", System.currentTimeMillis());
				}
			}
		} else {
			editor.remove(otherID);
			if (adapter.getCount() == 0) {
				if(interMethod.deleteLastMessageLister != null){
					interMethod.deleteLastMessageLister.delete(mineID, otherID);
				}
			}
		}
		editor.commit();
	}

	/** 获取草稿 */
	private String getDraft() {
		return params.getAccountSp(this).getString(otherID, "");
	}

	/** 检验草稿 */
	private boolean checkDraft(String draft) {
		// null and empty both count as no draft; whitespace is not trimmed here, but saveDraft
		// trims before checking.
		if (draft != null && !draft.equals("")) {
			return true;
		}
		return false;
	}

	/** 比较是否相同 */
	private boolean isEqualDraft(String draft) {
		return draft.equals(getDraft());
	}

	Runnable countProgressThread = new Runnable() {
		@Override
		public void run() {
			// Adds the per-tick amount every 200 ms; it reposts itself before checking, so the
			// removal right after is what ends the loop at 100, and stopListen then resets the
			// ring.
			allProgress += progress;
			roundProgress.setMainProgress((int) allProgress);
			handler.postDelayed(this, playSpeed);
			if (allProgress >= 100) {
				handler.removeCallbacks(this);
				stopListen();
			}
		}
	};

	Runnable runningTimeThread = new Runnable() {
		@Override
		public void run() {
			// Advances the elapsed-seconds label once a second and stops once it reaches the
			// recorded length.
			seconds += 1;
			listenTime.setText(formatTime(seconds));
			handler.postDelayed(this, 1000);
			if (seconds == time) {
				handler.removeCallbacks(this);
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on the edit field closes all three panels.
		if (hasFocus) {
			hiddenExpressLayout();
			hiddenMoreLayout();
			hiddenSoundLayout();
		}
	}

	/**
	 * Created with the activity on its thread's looper, so every list and view change routed here
	 * runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_ONE_MESSAGE:// 添加消息
				addOneMsg((ChatMessage) msg.obj);
				break;
			case REFRESH:// 刷新
				adapter.notifyDataSetChanged();
				break;
			case SHOW_EXPRESSION:
				Method.closeKey(TalriLioChat.this);
				hiddenMoreLayout();
				expressionLayout.setVisibility(View.VISIBLE);
				break;
			case SHOW_LAST_MSG:
				chatListView.setSelection(adapter.getCount() - 1);
				break;
			case 115:// 传送结果
				// Send result: arg1 is set by the sender; a row that ended in state 1 shows a
				// network-error toast unless arg1 is 1.
				ChatMessage chatMessage = (ChatMessage) msg.obj;
				int type = msg.arg1;
				modifyMsgState(chatMessage);
				if (chatMessage.getSendState() == 1 && type != 1) {
					Method.showToast(R.string.chat_net_error,
							TalriLioChat.this);
				}
				break;
			case -14:// 禁言
				String error = "";
				// The text in obj is appended to the gag_explain string.
				error = (String) msg.obj;
				error = getString(R.string.gag_explain) + error;
				Method.showToast(error, TalriLioChat.this);
				break;
			case -16:
				// The peer's nickname is wrapped in single quotes and inserted into the
				// shield_msg_prompt format.
				Method.showToast(String.format(
						getString(R.string.shield_msg_prompt), "'" + nickName
								+ "'"), TalriLioChat.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
		MoreFunction moreFunction = (MoreFunction) adapterView.getItemAtPosition(position);
		// Grid position 0 starts photoMethod with request 1, position 1 opens the album with type
		// 4 and request code 4; results come back in onActivityResult.
		switch (moreFunction.getPosition()) {
		case 0:
			photoMethod(1);
			break;
		case 1:
			startActivityForResult(new Intent().setClass(this,
					PhotoAlbumActivity.class).putExtra("type", 4), 4);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored. Request 1 rebuilds the image path from the save folder and
		// image name and hands it to Method.sendIntent with 4; requests 4, 5 and 9 each create the
		// matching image, file or video message and start its upload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String imgPath = Method.getIdSaveImgPath(this)+ params.getImgName(this);
				Method.sendIntent(this, imgPath, 4);
				break;
			case 4://发送图片
				if (data != null) {
					String fileName = data.getStringExtra("fileName");
					ChatMessage chatMessage = addOneChatMsg(fileName, null,null, 9);
					uploadFile(chatMessage);
				}
				break;
			case 5://发送文件
				if (data != null) {
					String fileName = data.getStringExtra("fileName");
					String filePath = data.getStringExtra("filePath");
					// A missing size defaults to 0.
					long fileSize = data.getLongExtra("fileSize", 0);
					ChatMessage chatMessage = addOneChatMsg(fileName, filePath,fileSize, 15);
					uploadFile(chatMessage);
				}
				break;
			case 9://发送小视频
				if (data != null) {
					String fileName = data.getStringExtra("fileName");
					String videoPath = data.getStringExtra("filePath");
					long fileSize = data.getLongExtra("fileSize", 0);
					ChatMessage chatMessage = addOneChatMsg(fileName,videoPath, fileSize, 10);
					uploadFile(chatMessage);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void uploadFile(ChatMessage chatMessage){
		// Upload parameters: images are read from the ID save folder plus file name, other types
		// from the original path, and voice also sends its length; "is" carries the message type.
		// Retries reuse this with the stored message.
		Map<String, Object> map = new HashMap<String, Object>();
		if (chatMessage.getType() == 9) {
			String filePath = com.talrilio.ty.util.Method.getIdSaveImgPath(this)
					+ chatMessage.getFileName();
			map.put("filePath", filePath);
		} else {
			map.put("filePath", chatMessage.getOriginalFile());
			if (chatMessage.getType() == 8) {
				map.put("time", chatMessage.getSoundTime());
			}
		}
        map.put("is", chatMessage.getType());
		map.put("auth", params.getAuth(this));
		map.put("toid", otherID);
		// The upload runs as an AsyncTask given this activity, the message and the peer nickname.
		new FileUploadAsyncTask(this, chatMessage, nickName).execute(map);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(chatEdit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(chatEdit, emojicon);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps MOVE and UP events coming to the record button after DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startVoice(event);
			break;
		case MotionEvent.ACTION_UP:
			// After the 59-second limit upEvent has already run, so the later finger lift is
			// skipped.
			if (!isTimeOver) {
				upEvent();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveEvent((int) event.getRawX(), (int) event.getRawY());
			break;
		default:
			break;
		}
		return true;
	}

	private void moveEvent(int touchX, int touchY) {
		// Drag handling is active only after recording has actually started.
		if (isMove) {
			isTouchBtn(touchX, touchY);
			scaleBtnEvent(touchX, touchY);
		}
	}

	private void isTouchBtn(int touchX, int touchY) {
		// Both targets are checked; over the listen target its hint wins because it is set second.
		// Off both targets the timer shows instead of a hint.
		boolean isTouch = false;
		if (isTouchDelRect(touchX, touchY)) {
			isTouch = true;
			isCancelSend = true;
			soundHink.setText(getString(R.string.loosen_cancel_send));
			delBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_indicate_enter);
			delImageview.setImageResource(R.drawable.skin_aio_audio_panel_del_press);
		} else {
			isCancelSend = false;
			delBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_indicate_move_dist);
			delImageview.setImageResource(R.drawable.skin_aio_audio_panel_del_nor);
		}
		if (isTouchListenRect(touchX, touchY)) {
			isTouch = true;
			isListen = true;
			soundHink.setText(getString(R.string.loosen_listen));
			listenBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_indicate_enter);
			listenImageview.setImageResource(R.drawable.skin_aio_audio_panel_listen_press);
		} else {
			isListen = false;
			listenBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_indicate_move_dist);
			listenImageview.setImageResource(R.drawable.skin_aio_audio_panel_listen_nor);
		}
		if (isTouch) {
			isHiddenSoundHink(false);
		} else {
			isHiddenSoundHink(true);
		}
	}

	/** move缩放事件 */
	private void scaleBtnEvent(int touchX, int touchY) {
		// Each target grows as the finger nears it: scale = 1 + (d0 - d) / d0, capped at 1.8, with
		// d0 the distance measured at start. With d0 300 and d 150 the scale is 1.5; d 30 would
		// give 1.9 and is capped.
		double delDistance = Math.sqrt(Math
				.pow(initDelRect().centerX() - touchX, 2)
				+ Math.pow(initDelRect().centerY() - touchY, 2));
		if (delDistance >= fristTouchDistance) {
			setScaleBtn(delBtn, multiple);
		} else {
			float value = (float) (multiple + ((fristTouchDistance - delDistance) / fristTouchDistance));
			if (value > maxMultiple) {
				value = maxMultiple;
			}
			setScaleBtn(delBtn, value);
		}
		double listenDistance = Math.sqrt(Math.pow(initListenRect().centerX()
				- touchX, 2)
				+ Math.pow(initListenRect().centerY() - touchY, 2));
		if (listenDistance >= fristTouchDistance) {
			setScaleBtn(listenBtn, multiple);
		} else {
			float value = (float) (multiple + ((fristTouchDistance - listenDistance) / fristTouchDistance));
			if (value > maxMultiple) {
				value = maxMultiple;
			}
			setScaleBtn(listenBtn, value);
		}
	}

	/**
	 * 取消发送音频与语音布局切换
	 * 
	 * @param isHidden
	 *            true 隐藏提示信息，显示语音布局<br />
	 *            false 隐藏语音布局，显示提示信息
	 */
	private void isHiddenSoundHink(boolean isHidden) {
		if (isHidden) {
			soundHink.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
		} else {
			soundHink.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
		}
	}

	private void toggleSoundBtn(){
		// Switches between voice mode and typing mode; leaving voice mode focuses the edit field
		// and opens the keyboard.
		if(pressSoundBtn.getVisibility() == View.GONE){
			showSoundBtn();
		}else{
			hiddenSoundBtn();
			chatEdit.requestFocus();
			Method.openKey(this, chatEdit);
		}
	}
	
	/**
	 * 显示语音按钮
	 */
	private void showSoundBtn() {
		Method.closeKey(this);
		chatEdit.setVisibility(View.GONE);
		showSoundLayout();
		sendSoundBtn.setBackgroundResource(R.drawable.chat_key_bg);
	}

	/**
	 * 隐藏语音按钮
	 */
	private void hiddenSoundBtn() {
		hiddenSoundLayout();
		chatEdit.setVisibility(View.VISIBLE);
		pressSoundBtn.setVisibility(View.GONE);
		sendSoundBtn.setBackgroundResource(R.drawable.chat_sound_bg);
	}

	/** Down开始事件 开始录音 */
	private void startVoice(MotionEvent e) {
		// A second DOWN while a recording is under way is ignored.
		if (!isRecord) {
			isRecord = true;
			isTimeOver = false;
			// Locks the rest of the UI and shrinks the button to 0.8 while the loading animation
			// runs; the recorder starts 500 ms later, and a lift before then removes that start in
			// upEvent.
			setEnabled(false);
			isHiddenSoundHink(false);
			initFristDistance();
			setScaleBtn(recordBtn, 0.8f);
			recordBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_speak_bg_press);
			prepareAnimation();
			handler.postDelayed(recordThread, 500);
		}
	}

	Runnable recordThread = new Runnable() {
		public void run() {
			initSoundRecording();
			// Recording begins if the recorder is ready or there is no SD card; when the card
			// exists but the recorder failed, the press is ended at once.
			if (lyAmr != null || !Method.isSdcard()) {
				startSoundRecording();
			} else {
				upEvent();
			}
		}
	};

	private void prepareAnimation() {
		soundHink.setText(getString(R.string.prepare));
		// The drawable needs bounds before setCompoundDrawables, and reading it back gives the
		// AnimationDrawable to start.
		Drawable progress = getResources().getDrawable(
				R.anim.loading_progress_round);
		progress.setBounds(0, 0, progress.getMinimumWidth(),
				progress.getMinimumHeight());
		soundHink.setCompoundDrawables(progress, null, null, null);
		Drawable[] compoundDrawables = soundHink.getCompoundDrawables();
		animationDrawable = (AnimationDrawable) compoundDrawables[0];
		animationDrawable.start();
	}

	@SuppressLint("NewApi")
	private void setScaleBtn(ImageView view, float value) {
		// Above SDK 11 the scale is set on the view; older levels use a ScaleAnimation around the
		// center kept by fillAfter, which clearAnimation in hiddenRecordBtn later removes.
		if (Method.getAndroidSDKVersion() > 11) {
			view.setScaleX(value);
			view.setScaleY(value);
		} else {
			Animation anim = new ScaleAnimation(value, value, value, value,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			view.startAnimation(anim);
		}
	}

	/** 初始化录音按钮右下角与删除按钮中心的距离 */
	private void initFristDistance() {
		// Screen coordinates match the raw touch coordinates passed to moveEvent. A corner at
		// (500, 900) and delete center at (200, 500) give sqrt(90000 + 160000) = 500.
		int[] recordLocation = new int[2];
		recordBtn.getLocationOnScreen(recordLocation);
		int x = recordLocation[0];
		int y = recordLocation[1];
		double temp = Math.pow((x + recordBtn.getWidth())
				- initDelRect().centerX(), 2)
				+ Math.pow((y + recordBtn.getHeight())
						- initDelRect().centerY(), 2);
		fristTouchDistance = Math.sqrt(temp);
	}

	private boolean isTouchDelRect(int touchX, int touchY) {
		return initDelRect().contains(touchX, touchY);
	}

	private Rect initDelRect() {
		// Measured once on first use; later layout changes do not move the cached rectangle.
		if (delRect == null) {
			int[] delLocation = new int[2];
			delBtn.getLocationOnScreen(delLocation);
			int x = delLocation[0];
			int y = delLocation[1];
			delRect = new Rect(x, y, x + delBtn.getWidth(), y + delBtn.getHeight());
		}
		return delRect;
	}

	private boolean isTouchListenRect(int touchX, int touchY) {
		return initListenRect().contains(touchX, touchY);
	}

	private Rect initListenRect() {
		if (listenRect == null) {
			int[] listenLocation = new int[2];
			listenBtn.getLocationOnScreen(listenLocation);
			int x = listenLocation[0];
			int y = listenLocation[1];
			listenRect = new Rect(x, y, x + listenBtn.getWidth(),
					y + listenBtn.getHeight());
		}
		return listenRect;
	}

	/** 隐藏音频按键 */
	private void hiddenRecordBtn() {
		// clearAnimation drops any ScaleAnimation left by setScaleBtn on older SDKs.
		delImageview.setVisibility(View.INVISIBLE);
		delBtn.setVisibility(View.INVISIBLE);
		delBtn.clearAnimation();
		listenBtn.setVisibility(View.INVISIBLE);
		listenBtn.clearAnimation();
		listenImageview.setVisibility(View.INVISIBLE);
		soundLine.setVisibility(View.INVISIBLE);
	}

	/** 显示音频按键 */
	private void showRecordBtn() {
		delImageview.setVisibility(View.VISIBLE);
		delBtn.setVisibility(View.VISIBLE);
		listenBtn.setVisibility(View.VISIBLE);
		listenImageview.setVisibility(View.VISIBLE);
		soundLine.setVisibility(View.VISIBLE);
	}

	/** 录音实例化 */
	@SuppressLint("InlinedApi")
	private void initSoundRecording() {
		boolean isSdcard = Method.isSdcard();
		try {
			if (isSdcard) {
				// The file name is the user ID, an underscore, the current milliseconds and .amr,
				// inside the per-ID file folder.
				String name = mineID + "_" + System.currentTimeMillis() +".amr";
				amrFile = new File(Method.createIdFileDir(this), name);
				// An existing recorder is reset and reconfigured rather than rebuilt; source,
				// format, encoder, output, prepare and start follow the order MediaRecorder
				// requires.
				if (lyAmr == null) {
					lyAmr = new MediaRecorder();
				} else {
					lyAmr.reset();
				}
				lyAmr.setAudioSource(MediaRecorder.AudioSource.MIC);
				lyAmr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				lyAmr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				lyAmr.setOutputFile(amrFile.getAbsolutePath());
				lyAmr.prepare();
				lyAmr.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and set to null so recordThread ends the press.
			if (lyAmr != null) {
				lyAmr.release();
				lyAmr = null;
			}
		}
	}

	Runnable setSoundAmplitude = new Runnable() {
		public void run() {
			// Reposts itself every 100 ms until upEvent removes it, updating the level meter while
			// a recorder exists.
			handler.postDelayed(this, 100);
			if (lyAmr != null) {
				updateDisplay(getAmplitude());
			}
		}
	};

	/** 声剑布局展示 */
	private void startSoundRecording() {
		// Clears the drop-target flags, enables drag handling, stops the loading animation and
		// starts the one-second timer and the level meter.
		isCancelSend = false;
		isListen = false;
		isMove = true;
		showRecordBtn();
		setScaleBtn(recordBtn, 1f);
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		soundHink.setCompoundDrawables(null, null, null, null);
		time = 0;
		handler.postDelayed(setSoundThread, 1000);
		handler.post(setSoundAmplitude);// 设置声剑
		timeText.setText(getString(R.string.time));
		isHiddenSoundHink(true);
	}

	Runnable setSoundThread = new Runnable() {
		public void run() {
			// Increments once a second; when it fires with time at 59, about 60 seconds after
			// start, the recording stops as if dropped on the listen target, so it opens the
			// preview page instead of sending.
			if (time == 59) {
				isListen = true;
				isCancelSend = false;
				isTimeOver = true;
				upEvent();
			} else {
				time += 1;
				timeText.setText(formatTime(time));
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** up停止事件 */
	private void upEvent() {
		// Removes all three recording callbacks, resets both targets to normal scale and look,
		// hides them, then stops the recorder.
		isMove = false;
		handler.removeCallbacks(recordThread);
		handler.removeCallbacks(setSoundThread);
		handler.removeCallbacks(setSoundAmplitude);// 取消声剑
		soundHink.setText(getString(R.string.press_talk));
		isHiddenSoundHink(false);
		recordBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_speak_bg_nor);
		delBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_indicate_move_dist);
		delImageview.setImageResource(R.drawable.skin_aio_audio_panel_del_nor);
		listenBtn.setBackgroundResource(R.drawable.skin_aio_audio_panel_indicate_move_dist);
		listenImageview.setImageResource(R.drawable.skin_aio_audio_panel_listen_nor);
		setScaleBtn(delBtn, multiple);
		setScaleBtn(listenBtn, multiple);
		hiddenRecordBtn();
		stopSoundRecording();
	}

	/** 关闭录音 */
	private void stopSoundRecording() {
		if (lyAmr != null) {
			try {
				// stop can throw, for example when called right after start with no data; the
				// recorder is released either way before the file is handled.
				lyAmr.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			lyAmr.release();
			lyAmr = null;
			sendSoundFile();
		} else {
			// No recorder means nothing was recorded, so the UI is reset and unlocked here.
			setScaleBtn(recordBtn, multiple);
			soundHink.setCompoundDrawables(null, null, null, null);
			setEnabled(true);
		}
		isRecord = false;
	}

	/** 发送音频 正常发送，听听界面，取消发送 */
	private void sendSoundFile() {
		// Outcome: dropped on delete deletes the file; under 1 second or an empty file deletes it
		// with a toast; dropped on listen opens the preview with the UI still locked; otherwise
		// the note is sent. Lifting after 0 seconds gives the toast. The finally block unlocks the
		// UI in every case except the preview.
		boolean enabled = true;
		try {
			if (!isCancelSend) {
				if (time >= 1 && amrFile != null && amrFile.length() > 0) {
					if (!isListen) {
						sendSound();
					} else {
						enabled = false;
						isJumpListenPage(true);
					}
				} else {
					deleteFile();
					Method.showToast(R.string.not_Lessthan_one, this);
				}
			} else {// 取消发送
				deleteFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			setEnabled(enabled);
		}
	}

	/** 发送语音 */
	private void sendSound() {
		// Voice messages use the file name as message text and the absolute path as original file;
		// the length comes from time.
		ChatMessage chatMessage = addOneChatMsg(amrFile.getName(),amrFile.getAbsolutePath(), null, 8);
		uploadFile(chatMessage);
	}

	/** 跳转 */
	private void isJumpListenPage(boolean isJump) {
		if (isJump) {
			// The preview page shows the full recorded length before playback.
			listenTime.setText(formatTime(time));
			listenLayout.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
		} else {
			listenLayout.setVisibility(View.GONE);
			recordLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 删除文件 */
	private void deleteFile() {
		if (amrFile != null) {
			amrFile.delete();
		}
	}

	/** 设置时间格式 */
	private String formatTime(int time) {
		// One-digit values get the time_format_one prefix and longer ones time_format_tow: 7 gives
		// the first prefix + "7", 42 the second + "42".
		return String.valueOf(time).length() == 1 ? getString(R.string.time_format_one) + time : getString(R.string.time_format_tow) + time;
	}

	public double getAmplitude() {
		// getMaxAmplitude returns the peak since the previous call, at most 32767, so the ratio
		// runs from 0 to about 21.8.
		if (lyAmr != null)
			return (lyAmr.getMaxAmplitude() / 1500.0);
		else
			return 0;

	}

	/** 设置声剑大小 */
	private void updateDisplay(double signalEMA) {
		// The integer part picks the meter image: 0 to 7 map to levels 1 to 8, and 8 or more to
		// level 9. A peak of 4500 gives 3.0 and level 4.
		switch ((int) signalEMA) {
		case 0:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_1);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_1);
			break;
		case 1:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_2);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_2);
			break;
		case 2:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_3);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_3);
			break;
		case 3:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_4);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_4);
			break;
		case 4:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_5);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_5);
			break;
		case 5:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_6);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_6);
			break;
		case 6:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_7);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_7);
			break;
		case 7:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_8);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_8);
			break;
		default:
			leftSoundAmplitude.setImageResource(R.drawable.amp_left_9);
			rightSoundAmplitude.setImageResource(R.drawable.amp_right_9);
			break;
		}
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any text shows the send button in place of the voice button; an empty field brings
			// the voice button back.
			if (s.length() > 0) {
				sendSoundBtn.setVisibility(View.INVISIBLE);
				chatSendBtn.setVisibility(View.VISIBLE);
			} else {
				chatSendBtn.setVisibility(View.INVISIBLE);
				sendSoundBtn.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void setEnabled(boolean enabled) {
		// Locks or unlocks the list items and the buttons and shows the bgView overlay while
		// locked; hiddenAll and onKeyDown read isEnabled.
		isEnabled = enabled;
		adapter.setEnabled(enabled);
		adapter.notifyDataSetChanged();
		backBtn.setEnabled(enabled);
		expressionBtn.setEnabled(enabled);
		chatMoreBtn.setEnabled(enabled);
		sendSoundBtn.setEnabled(enabled);
		pressSoundBtn.setEnabled(enabled);
		if (enabled) {
			bgView.setVisibility(View.GONE);
		} else {
			bgView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Two shared listeners are cleared here; the chat listener is cleared in close().
		interMethod.repeatMsgLister = null;
		interMethod.progressLister = null;
		cachUserData.release();
		BitmapLoader.getBitmapLoader(this).clearMemoryCache();
		closeSoundAndAnimation();
		// A recording still running at destruction is stopped and released without sending.
		if (lyAmr != null) {
			try {
				lyAmr.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			lyAmr.release();
			lyAmr = null;
		}
	}

	private void closeSoundAndAnimation() {
		// Stops playback and the sound animation the list adapter may still be running for a voice
		// message row.
		if (adapter.getMediaPlayer() != null) {
			adapter.getMediaPlayer().stop();
		}
		if (adapter.getSoundDrawable() != null) {
			if (adapter.getSoundDrawable().isRunning()) {
				adapter.getSoundDrawable().stop();
			}
		}
	}

}
