/*
 * Keeps a websocket push connection open from a background service and routes every connection
 * state change through one handler running on a dedicated HandlerThread. onCreate starts that
 * thread, registers the network-broadcast helper with the handler and posts the first connect
 * request. Websocket callbacks post close, error and new-message codes back to the same handler,
 * which reconnects after 5-second delays. Each non-empty frame is parsed into ChatMessage objects
 * for flags 2, 8 and 9 and passed to ReceiverMessDealService, while a separate thread plays the
 * notification sound and vibration according to the user's settings.
 */
package com.talrilio.service;

import com.quarolor.talrilio.Configuration;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.model.MesageMain;
import com.talrilio.receiver.ConnectStateReceiver;
import com.talrilio.ty.util.AnalyDataUtil;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.talrilio.TalriLioApp;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * 接收消息的服务
 * 
 */
public class MessageService extends Service {
	private static final String LOG_TAG = "comchuangchuangserviceMessageService";
	MessageWebSocket message_connect = null;
	private HandlerThread hand_thread = null;// 用来维持接收消息的网络连接

	/**
	 * Static so other classes can post to it through getmHander; it stays null until onCreate runs
	 * and is replaced each time the service is created.
	 */
	private static Handler mHander = null;
	private static final int MESSAGE_INIT_STATE = 0;// 初始状态
	private static final int MESSAGE_CONNECT_STATE = 1;// 连接成功状态
	private static final int MESSAGE_ERROR_STATE = 2;// 连接断开状态

	
	public static final int NET_CONNECT = 3;// 表示网络重新连接上
	public static final int NET_CONNECT_IS_BROKEN = 4;// 表示网络已断开
	
	protected static final int PLAY_SOUND_OR_VIBRATOR = 5;

	private CountDownLatch initLatch = new CountDownLatch(1);
	
	/**
	 * Volatile because it is written on websocket callback threads and read on the handler thread;
	 * static, so it outlives a single service instance within the process.
	 */
	private static volatile boolean is_connect = false;// 是否已经连接

	protected Vibrator vibrator = null;// 震动器

	private InterMethod interMethod = null;
	public static final int ERROR_USER_LOGIN = -2;
	public static final int ERROR_AUTH_NULL = -3;

	private ConnectStateReceiver connectReceiver = null;// 网络连接状态广播接收者

	ConnectStateReceiver.RegisterHelper helper = null;// 用来处理网络广播

	/**
	 * Decides in MESSAGE_ERROR_STATE whether to schedule a reconnect or only re-check the
	 * connection after 5 seconds.
	 */
	private boolean is_net_available = true;// 网络是否可用，默认可用

	private Handler mainHander = new Handler() {  
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
		
	};// 主线程handler
	
	private String mineID ;// 当前玩家的id
	
	/**
	 * Created lazily in isPlayMsgSound and released in onDestroy; both paths lock this service
	 * instance, so release and start do not overlap.
	 */
	private MediaPlayer msgSound;// 播放器,用于播放新消息的提示音
	
	SystemParams mParams = null;
	private AnalyDataUtil analyDataUtil;
	private boolean isStop;
	private SystemParams params;

	public static Handler getmHander() {
		return mHander;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		interMethod = InterMethod.getInstance();
		mParams =  SystemParams.getParams();
		System.out.println("message servie intermethod :"+interMethod.toString());
		hand_thread = new HandlerThread("message_set");
		hand_thread.start();
		// hand_thread must be started first, because HandlerThread.getLooper returns null for a
		// thread that is not alive.
		mHander = new InitHander(hand_thread.getLooper());
		connectReceiver = new ConnectStateReceiver();
		helper = new ConnectStateReceiver.RegisterHelper(connectReceiver,
				getApplication());
		// Registered before the first connect message is posted, so network broadcasts are handled
		// on the same thread as connection events.
		helper.regiter(mHander);// 绑定handler，只有绑定了，才能处理相关的广播

		// Since is_connect is static, a service recreated while a socket is still marked connected
		// skips the initial connect.
		if (!is_connect) {
			mHander.sendEmptyMessage(MESSAGE_INIT_STATE);// 发出初始连接
		}
	}
	


	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.unregister();
		// Quitting the looper drops pending delayed reconnect messages, so the service does not
		// reopen the socket after destruction.
		hand_thread.quit();
		disconnect();
		synchronized (this) {
			if (msgSound != null) {
				msgSound.release();
				msgSound = null;
			}
		}
	}

	/**
	 * Runs when this service is used as the Context to stop a service; the socket is closed
	 * whichever service the intent names.
	 */
	@Override
	public boolean stopService(Intent name) {
		disconnect();
		return super.stopService(name);
	}

	private void disconnect() {
		if (message_connect != null) {
			message_connect.close();
		}
		is_connect = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOG_TAG, "message start-------------------");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Serialises all connection decisions on hand_thread, so checks and updates of message_connect
	 * never interleave with one another.
	 */
	class InitHander extends Handler {
		public InitHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reached when the server closes with reason "-2"; no reconnect is scheduled, and the
			// app exits after the other-login flag is stored.
			case ERROR_USER_LOGIN:
				Method.showToast("用户已在其他地方登录！",getApplicationContext());
				message_connect.close();
				mParams.setOtherLoginFlag(getApplicationContext(), true);
				mParams.exit(TalriLioApp.getAppContext());
				break;
			case ERROR_AUTH_NULL:
				Method.showToast("用户授权码为空" ,getApplicationContext());
				break;
			// The auth code and last message id are appended as query parameters to what
			// Configuration.url returns; with auth abc and id 42 the appended text is abc'&id=42.
			case MESSAGE_INIT_STATE:// 初始状态
				if (!is_connect) {
					String url = Configuration.url("ws://203.0.113.9:5818/cc/push?auth='")
							+ SystemParams.getParams().getAuth(getApplicationContext()) + "'&id=" + TalriLioApp.getLastMessageId();
					// 授权码不输出到日志
					System.out.println("message send message-- conntext-----------------" + "id=" + TalriLioApp.getLastMessageId());
					URI connect = URI.create(url);
					message_connect = new MessageWebSocket(connect);
					message_connect.connect();
					// Set right after connect(), before the handshake finishes, so a second init
					// message arriving in the meantime does not open another socket.
					is_connect = true;
				}
				break;
			// If onClose and onError both post this message, two delayed init messages are queued;
			// the first sets is_connect and the second then does nothing. While the network is
			// down, this case reposts itself every 5000 ms.
			case MESSAGE_ERROR_STATE:// 连接断开状态
				is_connect = false;
				if (message_connect != null) {
					message_connect.close();
				}
				if (is_net_available) {// 网络可用，消息服务连接不可用，重新连接服务
					sendEmptyMessageDelayed(MESSAGE_INIT_STATE, 5000);
				} else {// 网络不可用，消息服务连接不可用
					sendEmptyMessageDelayed(MESSAGE_ERROR_STATE, 5000);
				}
				break;
			case 1000:// 网络连接成功
				if (!is_connect) {
					sendEmptyMessage(MESSAGE_INIT_STATE);// 网络可用，但是消息服务断开，则重新连接
				}
				break;
			// Only clears the flag; the next 1000 message then starts a new connection.
			case 1001:// 网络连接中断
				is_connect = false;
				break;
			case PLAY_SOUND_OR_VIBRATOR:// 播放音频或震动
				
				/**
				 * 根据设置播放新消息提示音
				 */
				System.out.println("message send message-- conntext--play---------------");
				// Runs on its own thread so MediaPlayer.prepare and the settings lookups do not
				// hold up the connection handler.
				new Thread(){
					@Override
					public void run() {
						isPlayMsgSound(TalriLioApp.getAppContext(), SystemParams.getParams().getUserDetail(getApplicationContext()).getId());
						isPlayVibration(TalriLioApp.getAppContext(), SystemParams.getParams().getUserDetail(getApplicationContext()).getId());
					};
				}.start();
				
				
				break;
			}
		}

	}

	// 消息推送连接
	class MessageWebSocket extends WebSocketClient {
		public MessageWebSocket(URI serverUri) {
			super(serverUri);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			System.out.println("close:" + code+";;"+reason);
			is_connect = false;
			if (code == 1000) {// 正常关闭，按原因处理
				if("-2".equals(reason)){
					mHander.sendEmptyMessage(ERROR_USER_LOGIN);
				}else if("-3".equals(reason)){
					mHander.sendEmptyMessage(ERROR_AUTH_NULL);
				}else {
					mHander.sendEmptyMessage(MESSAGE_ERROR_STATE);
				}
			} else if (code == 1006) {// 表示连接断开，重新连接
				mHander.sendEmptyMessage(MESSAGE_ERROR_STATE);
			}
		}

		@Override
		public void onError(Exception ex) {
			System.out.println("error:" + ex);
			mHander.sendEmptyMessage(MESSAGE_ERROR_STATE);
			is_connect = false;
		}

		@Override
		public void onMessage(String message) {
			// The sound is triggered before parsing, so it plays even when no element has flag 2,
			// 8 or 9.
			if (!TextUtils.isEmpty(message)) {
				System.out.println("received:" + message);
				if ("[]".equals(message)) {// 空列表不处理
					return;
				}
				mHander.sendEmptyMessage(PLAY_SOUND_OR_VIBRATOR);// 有消息，播放音频或震动

				List<MesageMain> messageList = JSONArray.parseArray(message, MesageMain.class);

				List<ChatMessage> list = new ArrayList<>();

				for (int i = 0; i < messageList.size(); i++) {
					MesageMain mess = messageList.get(i);

					/**
					 * 针对每种文件类型进行操作
					 */
					if ("2".equals(mess.getFlag())) {// 文本，既普通消息
						MesageMain.TextMessage tm = JSON.parseObject(mess.getMsg(), MesageMain.TextMessage.class);
						System.out.println(tm.toString());
						ChatMessage chatMessage = new ChatMessage();//
						chatMessage.setOtherID(mess.getUid());// 对方的账号

						// The recipient falls back to the current user's id when toid is null or
						// JSON null.
						chatMessage.setMineID(mess.getToid() == null || JSONObject.NULL.equals(mess.getToid())? mParams.getUserDetail(getApplicationContext()).getId() : mess.getToid());
						chatMessage.setChatContent(tm.r);// 文本内容
						chatMessage.setSendTime(ConverterUtil.getDateTimeByMillisecondYMH(mess.getTimes()));
						chatMessage.setType(2);// 类型：文本
						// times holds milliseconds as a string; Long.parseLong throws
						// NumberFormatException on this websocket thread if it is not numeric.
						chatMessage.setLastTime(Long.parseLong(mess.getTimes()));
						chatMessage.setMessage_serve_id(mess.getId());// 服务器消息
						
						// With local ID 7, clock 123456 and server id 55, this gives "7123456_55".
						chatMessage.setSendID(mParams.getID(getApplicationContext())+""+System.currentTimeMillis()+"_"+mess.getId());// 发送id (the clock alone repeats within one frame)
						
						list.add(chatMessage);
					}
					if ("8".equals(mess.getFlag())) {// 音频
						MesageMain.TextMessage tm = JSON.parseObject(mess.getMsg(), MesageMain.TextMessage.class);
						System.out.println(tm.toString());
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setOtherID(mess.getUid());
						chatMessage.setMineID(mess.getToid() == null || JSONObject.NULL.equals(mess.getToid()) ? mParams.getUserDetail(getApplicationContext()).getId() : mess.getToid());
						chatMessage.setOriginalFile(tm.file);//原始文件
						// 对音频文件而言，只需要文件名
						String path = tm.file;
						// With "a/b/c.amr" this yields "c.amr"; with no slash lastIndexOf returns
						// -1, so the whole string is kept.
						path = path.substring(path.lastIndexOf("/") + 1);
						chatMessage.setFileName(path);// 文件名
						// 音频的秒数
						int timeSec = ConverterUtil.convertStringInt(tm.r);
						chatMessage.setSoundTime(timeSec);// 音频时间
						chatMessage.setSendTime(ConverterUtil.getDateTimeByMillisecondYMH(mess.getTimes()));
						chatMessage.setType(8);// 音频
						chatMessage.setLastTime(Long.parseLong(mess.getTimes()));
						chatMessage.setMessage_serve_id(mess.getId());
						
			
						chatMessage.setSendID(mParams.getID(getApplicationContext())+""+System.currentTimeMillis()+"_"+mess.getId());
						
						list.add(chatMessage);
					}
					if ("9".equals(mess.getFlag())) {// 图片
						MesageMain.TextMessage tm = JSON.parseObject(mess.getMsg(), MesageMain.TextMessage.class);
						System.out.println(tm.toString());
						// 图片消息
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setOtherID(mess.getUid());
						chatMessage.setMineID(mess.getToid() == null || JSONObject.NULL.equals(mess.getToid()) ? mParams.getUserDetail(getApplicationContext()).getId() : mess.getToid());
						chatMessage.setOriginalFile(tm.file);
						chatMessage.setThumbnailFile(tm.ico);
						chatMessage.setSendTime(ConverterUtil.getDateTimeByMillisecondYMH(mess.getTimes()));
						chatMessage.setType(9);
						chatMessage.setLastTime(Long.parseLong(mess.getTimes()));
						chatMessage.setMessage_serve_id(mess.getId());
						
		
						chatMessage.setSendID(mParams.getID(getApplicationContext()) +""+ System.currentTimeMillis()+"_"+mess.getId());
						
						list.add(chatMessage);
					}
				}
				// The list is sent even when it is empty, which happens when no element has a
				// recognised flag.
				Intent in = new Intent();
				in.setClass(MessageService.this, ReceiverMessDealService.class);
				in.putExtra("isLastMessage", false);
				in.putExtra("chatmessage", (Serializable) list);
				in.putExtra("type", 2);
				startService(in);
			}
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			is_connect = true;
		}
	}

	/**
	 * Matches running services by fully qualified class name; a null or empty list returns false.
	 */
	public static boolean isServiceRunning(Context mContext) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(MessageService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 根据消息设置判定是否播放新消息提示音
	 */
	private synchronized void isPlayMsgSound(Context c, String mineAccount) {
		boolean isOpen = SystemParams.getParams().getSound(c, mineAccount);
		if(isOpen){// 如果可以播放消息提示音
			if(msgSound == null){
				try {
					msgSound = new MediaPlayer();
					msgSound.setDataSource(c, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					msgSound.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					if (msgSound != null) {
						msgSound.release();
					}
					msgSound = null;
					return;
				}
			}
			msgSound.start();
		}
	}

	/**
	 * 根据消息设置判定是否震动
	 */
	private void isPlayVibration(Context c, String mineAccount) {
		boolean isOpen = SystemParams.getParams().getVibration(c, mineAccount);
		if(isOpen){// 如果可以震动
			// The pattern is a 10 ms wait, 200 ms vibration, 100 ms pause and 200 ms vibration,
			// 510 ms in total.
			long[] pattern = {10, 200, 100, 200};   // 暂停和震动的时长列表，单位毫秒
			if(vibrator == null){
				vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(pattern, -1);//-1表示不重复震动
		}
	}
}
