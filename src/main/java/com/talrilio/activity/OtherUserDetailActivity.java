/*
 * Shows another user's profile: onCreate binds the views, sets up the top bar menu, reads the
 * target id from the launching Intent and asks CommonOperator for that user's data, with every
 * reply delivered to the shared Handler. Message 0 carries the profile JSON. It is parsed with
 * Gson into UserData to fill the header, the personal or company section, the hobbies, the follow
 * state and up to three album thumbnails, then parsed again with fastjson and saved through
 * CachUserDataHelper. The follow, shield, chat, posts and activity actions read the user_id and
 * follow state that this reply leaves behind. Message 1, sent after a follow change, re-requests
 * the profile on a new thread and broadcasts a refresh, so a fresh message 0 redraws the screen.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.quarolor.gui.main.photo.UserPhotoActivity;
import com.talrilio.activity.chat.TalriLioChat;
import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.common.popup.CommonListViewPopup;
import com.talrilio.dialog.CustomHinkDialog;
import com.talrilio.dialog.CustomZoomHeadImageDialog;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.model.CachUserData;
import com.talrilio.model.CachUserDataHelper;
import com.talrilio.model.UserData;
import com.talrilio.ty.ui.activity.JoinActivityMain;
import com.talrilio.ty.ui.dynamic.DynamicActivity;
import com.talrilio.widget.FlowLayout;
import com.talrilio.widget.PersonTitleInfoLay;
import com.talrilio.widget.TopTitleLineLay;
import com.google.gson.Gson;
import com.raltetra.cc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.chuangchuan.util.DateUtil;
import com.quarolor.chuangchuan.util.Tool;
import com.quarolor.talrilio.AbsBaseActivity;
import com.quarolor.talrilio.TalriLioApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 显示他人详情
 * 
 */
public class OtherUserDetailActivity extends AbsBaseActivity {

	private TopTitleLineLay topLineLay = null;
	private ImageView headImageView = null;

	ImageParams imageParams;
	ImageParams imageParams2 = null;
	/**
	 * View ids of the three album thumbnails, filled in order by the album loop in message 0;
	 * album URLs beyond the third are ignored.
	 */
	private int[] photoUserId = new int[] { R.id.user_album1,
			R.id.user_album2, R.id.user_album3 };

	private FlowLayout mHobbyParent = null;

	/**
	 * Set only here, so setUpdata always takes the branch that disables the head image view.
	 */
	private boolean isOtherPerson = true;
	/**
	 * 个人基本信息，如昵称，头像，粉丝数等
	 */
	private PersonTitleInfoLay personInfo = null;

	private TextView mEdHomeTown = null;
	private TextView mEdSaid = null;
	private TextView mEdEmotion = null;
	private TextView mEdFollow = null;

	private TextView mTxtActivity;
	private TextView mTxtAddress;
	private TextView mTxtRenZheng;

	private int[] oper_edit_id = new int[] { R.id.hometown,
			R.id.said, R.id.emotion, };

	/**
	 * Target user's id, read from the "ID" extra; sent with every fetch, follow, shield, chat,
	 * posts and album request.
	 */
	private String user_id = "";

	private LinearLayout mPeronLinerLay = null;
	private LinearLayout mCompanyLinerlay = null;

	private View control_view = null;

	private Button mBtnCare;
	private Button mBtnStartTalk;

	/**
	 * Name and avatar URL from the last profile reply, forwarded to the chat screen; the URL also
	 * gates the zoom dialog.
	 */
	private String mUserName = null;
	private String mHeadImageUrl = null;

	private View mLayInstituteActivtiy = null;

	CachUserDataHelper cachDataHelpe = null;

	private List<String> hobbyList = new ArrayList<String>();
	
	/**
	 * Follow relation as numeric codes from the server's follow field; ECHOTHERCARE and MYFOLLOW
	 * are the two states that show the unfollow label.
	 */
	enum CARESTATE{
		NOCARE(0),ECHOTHERCARE(1),FOLLOWME(2),MYFOLLOW(3);
		int value = 0;
		CARESTATE(int value){
			this.value = value;
		}
		
		/**
		 * Linear search over the four values; any code without a match falls back to NOCARE, so
		 * parse(3) gives MYFOLLOW and parse(7) gives NOCARE.
		 */
		static CARESTATE parse(int code){
			for(CARESTATE s:CARESTATE.values()){
				if(s.value== code){
					return s;
				}
			}
			return CARESTATE.NOCARE;
		}
	}
	
	/**
	 * Stays NOCARE until the first profile reply runs setUpdata, so a follow tap before then sends
	 * true.
	 */
	CARESTATE state = CARESTATE.NOCARE;

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.said:// 说说
				if (!TextUtils.isEmpty(mEdSaid.getText())) {
					Intent in_dynamic = new Intent();
					in_dynamic.setClass(OtherUserDetailActivity.this,
							DynamicActivity.class);
					in_dynamic.putExtra("user_id", user_id);
					startActivity(in_dynamic);
				}
				break;
			case R.id.TxtHuoDong:// 活动
				if (!TextUtils.isEmpty(mTxtActivity.getText())) {
					Intent in_atc = new Intent();
					in_atc.setClass(OtherUserDetailActivity.this,
							JoinActivityMain.class);
					in_atc.putExtra("is", "3");
					in_atc.putExtra("type", 1);
					in_atc.putExtra("user_id", user_id);
					startActivity(in_atc);
				}

				break;
			case R.id.btn_start_talk: {//开始交谈
				Intent in = new Intent();
				in.setClass(OtherUserDetailActivity.this, TalriLioChat.class);
				in.putExtra("heardImgUrl", mHeadImageUrl);
				in.putExtra("id", user_id);
				in.putExtra("name", mUserName);
				startActivity(in);
			}
				break;
			case R.id.btn_care_btn:{//关注
				// Sends false when the state is ECHOTHERCARE or MYFOLLOW, the states labelled
				// "取消关注", and true for NOCARE and FOLLOWME; a success reply arrives as message 1
				// and triggers a re-fetch that updates state and label.
				CommonOperator.CareUser(getApplicationContext(), user_id, (CARESTATE.ECHOTHERCARE == state || CARESTATE.MYFOLLOW == state) ? false : true, hander);
			}
				break;
			}
		}
	};

	/**
	 * Receives every CommonOperator reply on the thread that created it; what 0 is profile JSON, 1
	 * is a follow change, 2 is a generic success.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String temp = (String) msg.obj;
				if (!TextUtils.isEmpty(temp)) {
					// An empty JSON array means no profile for this id, so nothing is parsed and
					// the screen keeps its defaults.
					if (!TextUtils.isEmpty(temp) && temp.equals("[]")) {
						Method.showToast("没有查看信息",
								TalriLioApp.getAppContext());
						return;
					}
					// 设置个人信息控件
					Gson gson = new Gson();
					UserData parseData = gson.fromJson(temp, UserData.class);
					setPersonInf(parseData);
					// Sex code "3" selects the company layout instead of the personal one; the
					// same code sets the VIP badge in setPersonInf.
					if (parseData.sex.equals("3")) {
						mPeronLinerLay.setVisibility(View.GONE);
						mCompanyLinerlay.setVisibility(View.VISIBLE);

						// This placeholder text means no address was entered, so the company
						// address is left blank.
						if ("填写家乡的地址".equals(parseData.home)) {
							mTxtAddress.setText("");
						} else {
							mTxtAddress.setText(ConverterUtil
									.displayDistrict(parseData.home));
						}

						mTxtRenZheng.setText("已认证");

						mLayInstituteActivtiy.setVisibility(View.VISIBLE);

					}else{
						mPeronLinerLay.setVisibility(View.VISIBLE);
						mCompanyLinerlay.setVisibility(View.GONE);
					}

					try {
						setUpdata(parseData);
						// 用户相册加载

						String photolist = parseData.album;
						if (!TextUtils.isEmpty(photolist)) {
							int position = 0;
							// Takes the comma-separated URLs in order and stops at three, the
							// number of slots in photoUserId; "a,b,c,d" loads a, b and c only.
							for (String url : photolist.split(",")) {
								if (position >= 3) {
									break;
								}
								ImageLoader.getInstance()
										.displayImage(
												url,
												(ImageView) findViewById(photoUserId[position++]));
							}
						}

						// The same raw JSON is parsed a second time into the cache model so the
						// stored copy holds the server fields as sent.
						CachUserData cacheData = JSON.parseObject(temp,
								CachUserData.class);
						cachDataHelpe.savetUser(cacheData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:// 关注/取消关注成功
				// The fetch runs off the main thread through work; its reply comes back here as a
				// new message 0.
				new Thread(work).start();
				Intent in = new Intent();
				// Notifies any receiver registered for this action that follow data changed.
				in.setAction("com.talrilio.refresh");
				sendBroadcast(in);
				break;
			case 2:// 操作成功
				Method.showToast(R.string.success,
						TalriLioApp.getContext());
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_person_lay);
		initview();
		setTopTitle();
		Intent intent = getIntent();
		// Sends the profile request, so the views from initview and the title from setTopTitle
		// must already exist.
		initIntentData(intent);
		cachDataHelpe = new CachUserDataHelper(this);
	}

	/**
	 * 设置top的title
	 */
	private void setTopTitle() {
		topLineLay.setMoreVisibile(true);
		topLineLay.setmMore(new TopTitleLineLay.InterfaceMore() {
			@Override
			public void more() {
				// Only position 0 has a branch below; picking the other entry just closes the
				// choice.
				List<String> data = new ArrayList<String>();
				data.add("屏蔽");
				data.add("举报");
				CommonListViewPopup list_pop = new CommonListViewPopup(
						topLineLay, data, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								switch (position) {
								case 0:// 屏蔽
									CustomHinkDialog hinkDia = new CustomHinkDialog(
											OtherUserDetailActivity.this,
											getString(R.string.shield_this_person),
											getString(R.string.shield_prompt));
									// Shielding is sent only after the user confirms the dialog; a
									// success reply comes back through hander.
									hinkDia.setHink(new CustomHinkDialog.Hink() {
										@Override
										public void prompt() {
											CommonOperator.ShieldUser(
													getApplicationContext(),
													user_id, hander);
										}
									});
									break;

								default:
									break;
								}
							}
						});

				// The x offset right-aligns the popup with the bar: a 1080 px bar and a 300 px
				// popup give an offset of 780.
				list_pop.showAsDropDown(topLineLay,
						topLineLay.getWidth() - list_pop.getWidth(), 0);

			}
		});
	}

	public void initIntentData(Intent intent) {
		if (intent != null) {
			// Reads getIntent() rather than the parameter; the parameter is only checked for null.
			user_id = getIntent().getStringExtra("ID");
			String nickName = getIntent().getStringExtra("NICKNAME");
			if(!TextUtils.isEmpty(nickName)){
				topLineLay.setTitle(nickName);
			}

			// When the id is the signed-in user's own, the follow and chat controls and the
			// relation area are hidden.
			if (user_id.equals(SystemParams.getParams()
					.getUserDetail(getApplicationContext()).getId())) {
				control_view.setVisibility(View.GONE);
				findViewById(R.id.relationcontrol).setVisibility(View.INVISIBLE);
			}

			CommonOperator.getInfoOther(this, user_id, hander);

		}
	}

	public void initview() {

		topLineLay = (TopTitleLineLay) findViewById(R.id.topTitle);
		topLineLay.setTitle("他人信息");

		mEdHomeTown = (TextView) findViewById(R.id.hometown);
		mEdSaid = (TextView) findViewById(R.id.said);
		mEdEmotion = (TextView) findViewById(R.id.emotion);
		mEdFollow = (TextView) findViewById(R.id.follow);

		mBtnCare = (Button) findViewById(R.id.btn_care_btn);
		mBtnStartTalk = (Button) findViewById(R.id.btn_start_talk);
		mBtnCare.setOnClickListener(onclick);
		mBtnStartTalk.setOnClickListener(onclick);

		// 头像和用户信息整合在一个View中
		personInfo = (PersonTitleInfoLay) findViewById(R.id.perinfoMain);
		mHobbyParent = (FlowLayout) findViewById(R.id.hobby);

		headImageView = personInfo.getHeadImagView();

		topLineLay.setListener(new TopTitleLineLay.InterfaceNavBack() {
			@Override
			public void navBack() {
				finish();
			}
		});

		topLineLay.hideCompletedBtn();
		mPeronLinerLay = (LinearLayout) findViewById(R.id.personpart);
		mCompanyLinerlay = (LinearLayout) findViewById(R.id.commpanypart);

		mLayInstituteActivtiy = findViewById(R.id.instituteActivity);
		mTxtActivity = (TextView) findViewById(R.id.TxtHuoDong);
		mTxtAddress = (TextView) findViewById(R.id.Txtdizhi);
		mTxtRenZheng = (TextView) findViewById(R.id.TxtenzhenTishi);

		mTxtActivity.setOnClickListener(onclick);
		mEdSaid.setOnClickListener(onclick);

		control_view = findViewById(R.id.control_lay);

		personInfo
				.setmNavListener(new PersonTitleInfoLay.InterfaceListener() {
					@Override
					public void click() {
						// The literal "null" is treated like a missing URL, so no zoom dialog
						// opens for it.
						if (!TextUtils.isEmpty(mHeadImageUrl)
								&& !("null".equals(mHeadImageUrl))) {
							CustomZoomHeadImageDialog headimageDlg = new CustomZoomHeadImageDialog(
									OtherUserDetailActivity.this,
									mHeadImageUrl);
							headimageDlg.show();

						}
					}
				});

		// 默认设置头像
		Bitmap defalutHeaderIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic__head_default);
		// Stays in place if the avatar load later fails, since onLoadingFailed does nothing.
		personInfo.setHeadImage(defalutHeaderIcon);

	}

	private void setPersonInf(UserData user) {
		personInfo.setMine(false);

		personInfo.setVip("3".equals(user.sex));
		personInfo.setNickName(Tool.filterNull(user.named));
		personInfo.setUserDiscription(Tool.filterNull(user.brief));
		personInfo.setCareAbout(user.care_num);
		personInfo.setFeiSi(user.fans_num);
		personInfo.setDongTai(user.said_num);

		// Throws NumberFormatException on a non-numeric sex code; codes 3 and above skip the sex
		// and age display.
		int sexcode = Integer.parseInt(user.sex);
		if (sexcode < 3) {
			// An empty or "null" birthday shows age 0; otherwise the birthday string is converted
			// to a date and then to whole years.
			if (TextUtils.isEmpty(user.birthday) || "null".equals(user.birthday)) {
				this.personInfo.setSexAge(sexcode, 0);
			} else {
				this.personInfo.setSexAge(
						sexcode,
						(int) DateUtil.getAge2(ConverterUtil
								.getDateTimeByMillisecond2(user.birthday)));
			}
		}

		mUserName = user.named;
		mHeadImageUrl = user.ico;

		// The loaded bitmap is handed to personInfo rather than bound to a view; the header is
		// made visible both when loading starts and when it completes.
		ImageLoader.getInstance().loadImage(user.ico,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						OtherUserDetailActivity.this.personInfo
								.setVisibility(View.VISIBLE);
						// 设置动画
						Animation animal = AnimationUtils
								.loadAnimation(OtherUserDetailActivity.this,
										R.anim.fade_in);
						OtherUserDetailActivity.this.personInfo
								.setAnimation(animal);
					}

					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view,
							Bitmap loadedImage) {
						OtherUserDetailActivity.this.personInfo
								.setVisibility(View.VISIBLE);
						OtherUserDetailActivity.this.personInfo
								.setHeadImage(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
	}

	public void setUpdata(UserData user) throws JSONException {
		// Clears hobby tags from an earlier reply, since message 1 triggers a reload into the same
		// container.
		mHobbyParent.removeAllViews();
		if (isOtherPerson) {
			headImageView.setEnabled(false);
			headImageView.setClickable(false);
		} else {
			headImageView.setClickable(true);
		}
		// Hometown and emotion are left unchanged when empty; emotion must be numeric text, or
		// parseInt throws.
		if (!TextUtils.isEmpty(user.home)) {
			mEdHomeTown.setText(ConverterUtil
					.displayDistrict(user.home));
		}
		mEdSaid.setText(user.said);

		if (!TextUtils.isEmpty(user.emotion)) {
			mEdEmotion.setText(ConverterUtil
					.convertEmotionCodeToText(Integer
							.parseInt(user.emotion)));
		}
		mEdFollow.setText(ConverterUtil.convertFollowCodeToText(user.follow));

		//识别关注状态
		state = CARESTATE.parse(user.follow);
		// The care button label follows the parsed state: ECHOTHERCARE or MYFOLLOW show unfollow,
		// the rest show follow.
		if(CARESTATE.MYFOLLOW == state || CARESTATE.ECHOTHERCARE == state){
			mBtnCare.setText("取消关注");
		}else{
			mBtnCare.setText("添加关注");
		}

		String hobby = user.hobby;
		// Rebuilt in step with the tag views, so both always hold the hobbies of the latest reply.
		hobbyList.clear();
		if (!TextUtils.isEmpty(hobby)) {
			String[] hobbyArray = hobby.split(",");
			for (String ha : hobbyArray) {
				addHobby(ha);
				hobbyList.add(ha);
			}
		}
		
		setNavButton(user.follow);
	}

	/**
	 * 根据关注状态设置导航按钮（暂无操作）
	 * 
	 * @param followStatus 关注状态
	 */
	public void setNavButton(int followStatus) {

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void enterUserPhoto(View v) {
		Intent in = new Intent();
		in.setClass(this, UserPhotoActivity.class);
		in.putExtra("isMine", false);
		// Without a user id the intent is built but never started.
		if (!TextUtils.isEmpty(user_id)) {
			in.putExtra("user_id", user_id);
			startActivity(in);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is created in onCreate, so this runs only after onCreate completed.
		cachDataHelpe.release();
	}

	/**
	 * Re-fetches the profile with the application context; used after a follow change so the
	 * button label and counts match the server.
	 */
	private Runnable work = new Runnable() {
		@Override
		public void run() {
			CommonOperator.getInfoOther(getApplicationContext(), user_id, hander);
		}
	};

	// 添加一个兴趣标签
	public void addHobby(String hobbyName) {

		Button tv = new Button(OtherUserDetailActivity.this);

		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// These params replace the ones set just above when passed to addView; the margins are in
		// pixels, 20 on each side and 10 above and below.
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parm.leftMargin = 20;
		parm.rightMargin = 20;
		parm.topMargin = 10;
		parm.bottomMargin = 10;

		tv.setPadding(0, 0, 0, 0);
		tv.setText(hobbyName);
		tv.setBackgroundResource(R.drawable.tab_background_selector);
		tv.setTextColor(getResources().getColor(R.color.orange));

		mHobbyParent.addView(tv, parm);
	}
}
