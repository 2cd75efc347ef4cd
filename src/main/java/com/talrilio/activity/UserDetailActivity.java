/*
 * Shows and edits a profile, either the signed-in user's or another user's when an "ID" extra is
 * given, in a person layout or a company layout. Loading goes through CommonOperator.getInfo or
 * getInfoOther, which post a JSON string to the handler "hander". The handler runs setUpdata to
 * fill the views, then loads the avatar and up to three album images. Clicks open wheel pop
 * windows, a text editor activity (request 2000), photo picking and cropping (requests 8, 1 and 3)
 * or hobby selection (request 1000), and their results land in onActivityResult. Save posts the
 * edited fields and any picked files as one multipart request, then reloads. The views must be
 * bound by initview before anything else touches them.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quarolor.gui.main.crop.CropActivity;
import com.android.quarolor.gui.main.photo.UserPhotoActivity;
import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.comm.config_constant;
import com.talrilio.dialog.CustomPhotoDialog;
import com.talrilio.dialog.ProvinceSelectedPopWindow;
import com.talrilio.dialog.WheelDatePickPopWindow;
import com.talrilio.dialog.WheelPopWindow;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.widget.FlowLayout;
import com.talrilio.widget.TopTitleLineLay;
import com.talrilio.ty.widget.CircleImageView;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.chuangchuan.util.Tool;
import com.quarolor.talrilio.AbsBaseActivity;
import com.quarolor.talrilio.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends AbsBaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Records which picker flow is in progress, so that shared result codes route the image
	 * correctly. TOUXIANGXUANZHE sends the image to cropping and then headImagePath;
	 * ZHENGJIANXUEZHE sends it to licenceImagePath.
	 */
	enum PhotoState {
		NONE, ZHENGJIANXUEZHE, TOUXIANGXUANZHE;
	}

	private TopTitleLineLay topLineLay = null;

	/**
	 * Local file paths waiting to be uploaded on the next save. An empty or null value means there
	 * is nothing to send, and save clears each path after attaching its file.
	 */
	private String headImagePath = "";
	private String licenceImagePath = "";

	private ImageView headImageView = null;

	ImageParams imageParams = null;

	/**
	 * The three album slots are filled in order by the handler and blanked by clearAlubmNum, so
	 * the response never fills more than three.
	 */
	private int[] photoUserId = { R.id.user_album1, R.id.user_album2, R.id.user_album3 };

	private FlowLayout mHobbyParent = null;

	/**
	 * A non-empty value means another user's profile is shown. Null or empty means the user's own
	 * profile, and the same value is passed again on every reload.
	 */
	private String id = null;

	/**
	 * When true, setUpdata disables the avatar so another user's image cannot be replaced.
	 */
	private boolean isOtherPerson = false;

	private TextView mTxtName;

	private TextView mTxtBrief = null;

	// 机构的相关布局
	private LinearLayout mCommpanylay_container = null;
	private TextView mJGjianjie;
	private TextView mAddress;
	private LinearLayout mUser_person_container;

	private TextView mTalrilioId;
	private TextView mEdtBirthDay;
	private TextView mEdtEmotion;
	private TextView mEdtSexnull;

	private TextView mReZhenTiShi = null;
	private ImageView mImgLicense = null;
	private ImageView vipImageView = null;

	private TextView mEdtHome;

	/**
	 * Rebuilt from each server response and persisted with saveHobbyListData. Save reads hobbies
	 * back from SystemParams, not from this field.
	 */
	private List<String> hobbyList = new ArrayList<String>();

	/**
	 * Number of comma-separated album entries in the last response. onResume reloads only while
	 * this is at most 3.
	 */
	private int alubmNum = 0;

	// 时间选择Popwindow
	private WheelDatePickPopWindow mBirthPopSetting;
	// 地区选择PopWindow
	private ProvinceSelectedPopWindow mHomePopWin;
	// 性别PopWindow
	private WheelPopWindow mSexPop;
	// 情感PopWindow
	private WheelPopWindow mEmotionPop;

	private SystemParams mParams = SystemParams.getParams();

	PhotoState state = PhotoState.NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must run first, because loadheadimage, setcompanny_person and topsetting all
		// dereference the views it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_info_detail);

		initview();
		loadheadimage();
		setcompanny_person();

		id = null;

		topsetting();

		Intent intent = getIntent();
		// 获得id值
		if (intent != null) {
			id = getIntent().getStringExtra("ID");
			// A non-empty ID selects read-only mode: the other user is fetched and the save button
			// is hidden. Otherwise the user's own profile is loaded.
			if (!TextUtils.isEmpty(id)) {
				// 获取另外一人的个人主页的信息
				CommonOperator.getInfoOther(this, id, hander);
				// 隐藏保存
				topLineLay.hideCompletedBtn();
				// 设置为查看他人模式
				isOtherPerson = true;
			} else {
				isOtherPerson = false;
				CommonOperator.getInfo(this, id, hander);
			}
		} else {
			isOtherPerson = false;
			CommonOperator.getInfo(this, id, hander);
		}

		// 初始化popwindow
		initPopWindow();

	}

	/**
	 * 
	 * @Title: setcompanny_person
	 * @Description: 设置机构个人
	 */
	public void setcompanny_person() {
		// Runs at creation and again for every response, because setUpdata can switch the stored
		// company flag on. mJGjianjie and mAddress are bound only in this branch, so they stay
		// null while the person layout is shown.
		if (mParams.isCommpany(this)) {
			// 设置界面显示为机构界面
			mUser_person_container.setVisibility(View.GONE);
			mCommpanylay_container.setVisibility(View.VISIBLE);

			topLineLay.setTitle("机构信息");
			mJGjianjie = (TextView) findViewById(R.id.Txtjianjie);
			mAddress = (TextView) findViewById(R.id.Txtdizhi);
			mAddress.setOnClickListener(this);
			mJGjianjie.setOnClickListener(this);

		} else {
			// 设置界面显示为个人界面
			mUser_person_container.setVisibility(View.VISIBLE);
			mCommpanylay_container.setVisibility(View.GONE);

			topLineLay.setTitle("个人信息");
		}

	}

	public void topsetting() {
		// Back closes the screen, then broadcasts so that other screens can refresh.
		topLineLay.setListener(new TopTitleLineLay.InterfaceNavBack() {

			@Override
			public void navBack() {
				// After closing, this broadcasts "com.talrilio.refresh" so listening screens
				// can reload the profile.
				finish();
				Intent in = new Intent();
				in.setAction("com.talrilio.refresh");
				sendBroadcast(in);

			}
		});

		// 保存按钮
		topLineLay.setmSave(new TopTitleLineLay.InterfaceSave() {

			@Override
			public void save() {

				// The loading dialog is stopped in both the failure and success callbacks. Other
				// codes or a parse error leave no message.
				final CustomLoadDialog load = new CustomLoadDialog(
						UserDetailActivity.this, "正在保存中....");
				HttpUtils httputil = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("auth", SystemParams.getParams()
						.getAuth(getApplicationContext()));

				// Person and company modes send different field sets. Each addParam call skips
				// empty fields, except emotion, which is always sent.
				if (!mParams.isCommpany(getApplicationContext())) {
					// save person info
					addParam(params, "name", mTxtName)
							.addParam(params, "brief", mTxtBrief)
							.addParam(params, "sex", mEdtSexnull)
							.addParam(params, "emotion", mEdtEmotion);
					addParam(params, "birthday", mEdtBirthDay).addParam(
							params, "home", mEdtHome);

					// Hobbies come from the list stored in SystemParams, which setUpdata and the
					// hobby picker keep current. They are joined into one string by ConverterUtil.
					params.addBodyParameter(
							"hobby",
							ConverterUtil.convertListToString(SystemParams
									.getParams().getHobbyListData(
											UserDetailActivity.this)));
					// The licence file is attached only if it still exists on disk. The path is
					// cleared either way, so a later save will not send it again.
					if (!TextUtils.isEmpty(licenceImagePath)) {
						File f = new File(licenceImagePath);
						if (f.exists()) {
							params.addBodyParameter("license", f);
						}

						licenceImagePath = null;
					}

				} else {

					addParam(params, "name", mTxtName)
							.addParam(params, "brief", mJGjianjie)
							.addParam(params, "home", mAddress);

					if (!TextUtils.isEmpty(licenceImagePath)) {
						File f = new File(licenceImagePath);
						if (f.exists()) {
							params.addBodyParameter("license", f);
						}

						licenceImagePath = null;
					}
				}

				// The avatar follows the same rule as the licence: it is attached if the file
				// exists, and the path is cleared afterwards.
				if (!TextUtils.isEmpty(headImagePath)) {
					File f = new File(headImagePath);
					if (f.exists()) {
						params.addBodyParameter("avatar", f);
					}
					headImagePath = null;
				}

				// The auth token travels as a query parameter. All profile fields and files go in
				// the POST body.
				httputil.send(HttpRequest.HttpMethod.POST, Configuration.UpdatePerInfoUrl,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String message) {
								load.stopProgressDialog();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								System.out.println(responseInfo.result);
								load.stopProgressDialog();

								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// Only "c" equal to 1 counts as success. That case shows a
									// toast and reloads with the same id, so the views reflect
									// what the server stored.
									int c = jsonObject.getInt("c");
									if (c == 1) {
										Method.showToast("更新成功！",
												getApplicationContext());
										CommonOperator.getInfo(
												UserDetailActivity.this, id,
												hander);
									}
								} catch (Exception e) {
								}
							}

						});

			}
		});

	}

	public void loadheadimage() {
		try {
			ImageLoader.getInstance().displayImage(
					SystemParams.getParams().getHeadImgUrl(
							getApplicationContext()), headImageView);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this so that calls can be chained. Sex, birthday and home are converted from their
	 * displayed text to server values. For example, a name field reading "Tom" adds name=Tom,
	 * while an empty brief adds nothing.
	 */
	public UserDetailActivity addParam(RequestParams params, String name,
			TextView valueText) {
		if (!TextUtils.isEmpty(valueText.getText().toString())) {
			if (name.equals("sex")) {
				params.addBodyParameter(
						name,
						ConverterUtil.FromSexTextToCode(valueText.getText()
								.toString()));
			} else if (name.equals("birthday")) {
				params.addBodyParameter(
						"birthday",
						""
								+ ConverterUtil.convertDate(valueText.getText()
										.toString()));
			} else if (name.equals("home")) {
				params.addBodyParameter(
						name,
						""
								+ ConverterUtil.convertToDistrint(valueText
										.getText().toString()));
			} else if (name.equals("emotion")) {

			} else {
				// Plain fields are sent exactly as typed. The emotion branch above is left empty,
				// so emotion is added only once, by the block below.
				params.addBodyParameter(name, valueText.getText().toString());
			}
		}

		// 情感总是提交,即使为空
		if (name.equals("emotion")) {
			params.addBodyParameter(
					name,
					""
							+ ConverterUtil.convertEmotionTextToCode(valueText
									.getText().toString()));
		}
		return this;

	}

	/**
	 * findViewById depends on setContentView having already run in onCreate. The title set here is
	 * overwritten by setcompanny_person.
	 */
	public void initview() {

		// 顶部标题设置
		topLineLay = (TopTitleLineLay) findViewById(R.id.totTitle);

		topLineLay.setRightNavBtn("保存");
		topLineLay.setTitle("个人信息");

		// 加载
		imageParams = new ImageParams(120, true,
				Integer.valueOf(R.drawable.default_head), new Handler());
		// 爱好
		mHobbyParent = (FlowLayout) findViewById(R.id.hobby);
		// 头像
		headImageView = (ImageView) findViewById(R.id.ico);
		// ID
		mTalrilioId = (TextView) findViewById(R.id.talrilioId);
		// 生日
		mEdtBirthDay = (TextView) findViewById(R.id.birthday);
		mEdtBirthDay.setOnClickListener(this);
		// 情感
		mEdtEmotion = (TextView) findViewById(R.id.emotionselect);
		mEdtEmotion.setOnClickListener(this);

		// 性别
		mEdtSexnull = (TextView) findViewById(R.id.sex);
		mEdtSexnull.setOnClickListener(this);
		// 家乡
		mEdtHome = (TextView) findViewById(R.id.home);
		mEdtHome.setOnClickListener(this);
		// 签名
		mTxtBrief = (TextView) findViewById(R.id.PersonBrief);
		// 名称
		mTxtName = (TextView) findViewById(R.id.TextName);
		// 认证
		vipImageView = (ImageView) findViewById(R.id.imageViewVip);
		mTxtBrief.setOnClickListener(this);
		mTxtName.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		// 点击更新头像

		nameLabel = (TextView) findViewById(R.id.TextLabelName);
		mReZhenTiShi = (TextView) findViewById(R.id.TxtenzhenTishi);
		mImgLicense = (ImageView) findViewById(R.id.imgLincience);

		// 个人界面的容器
		mUser_person_container = (LinearLayout) findViewById(R.id.user_person_other_container);
		// 机构的界面容器
		mCommpanylay_container = (LinearLayout) findViewById(R.id.commpanylay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored. Request codes: 8 is the album, 1 is the camera,
		// 3 is cropping, 1000 is hobbies and 2000 is the text editor.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8:
				// 从相册返回
				data.getStringExtra("fileName");
				String bigFileName = data.getStringExtra("fileName");

				// The album returns a bare file name, which is joined to the common image
				// directory from Method.getSaveImgPath.
				String photoFile = Method.getSaveImgPath() + bigFileName;

				// An avatar pick is cropped first and stored only when request 3 returns. A
				// licence pick is stored and previewed directly.
				if (state == PhotoState.TOUXIANGXUANZHE) {
					cropImg(photoFile);
				}

				if (state == PhotoState.ZHENGJIANXUEZHE) {
					licenceImagePath = photoFile;
					if (new File(photoFile).exists()) {
						mImgLicense.setImageBitmap(BitmapFactory
								.decodeFile(photoFile));
					}
				}

				break;
			case 1:
				// 拍照
				String fileName1 = Method.getIdSaveImgPath(this)
						+ Method.getImageName(this);
				if (state == PhotoState.TOUXIANGXUANZHE) {
					cropImg(fileName1);
				}

				if (state == PhotoState.ZHENGJIANXUEZHE) {
					licenceImagePath = fileName1;
					if (new File(fileName1).exists()) {
						ImageLoader.getInstance().displayImage(
								"file://" + fileName1, mImgLicense);
					}
				}
				break;
			case 3:

				// The cast relies on R.id.ico being a CircleImageView in the layout. headImagePath
				// changes only during the avatar flow.
				CircleImageView imag1 = (CircleImageView) findViewById(R.id.ico);

				if (data != null) {
					String cropfileName = data.getStringExtra("fileName");

					if (state == PhotoState.TOUXIANGXUANZHE) {
						headImagePath = cropfileName;

						if (new File(cropfileName).exists()) {
							imag1.setImageBitmap(BitmapFactory
									.decodeFile(cropfileName));
						}
					}

				}

				break;
			case 1000:
				// 爱好
				mHobbyParent.removeAllViews();
				List<String> hobbyList = SystemParams.getParams()
						.getHobbyListData(getApplicationContext());

				for (String h : hobbyList) {
					addHobby(h);
				}
				break;
			case 2000:
				// The title is the literal passed to sendIntent by onClick, and it selects the
				// field to update. Empty content leaves the field unchanged. A company brief
				// edited from PersonBrief also carries "简介", so its text goes into mJGjianjie.
				String title = data.getStringExtra("title");
				String content = data.getStringExtra("content");

				if (title.equals("签名") && !TextUtils.isEmpty(content)) {
					mTxtBrief.setText(content);
				}
				if ((title.equals(getString(R.string.name)) || title
						.equals("名称")) && !TextUtils.isEmpty(content)) {
					mTxtName.setText(content);
				}

				if (title.equals("简介") && !TextUtils.isEmpty(content)) {
					mJGjianjie.setText(content);
				}

				if (title.equals("地址") && !TextUtils.isEmpty(content)) {
					mAddress.setText(content);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @Title: cropImg
	 * @Description: 裁剪图片
	 */
	private void cropImg(String fileName) {
		// The crop screen reports back as request 3 with a "fileName" extra.
		String url = fileName;
		Intent intent = new Intent();
		intent.setClass(this, CropActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, 3);
	}

	public void setUpdata(JSONObject object) throws JSONException {

		
		// The literal string "null" means the server sent no sex. A value of "3" persistently
		// marks the account as a company, and this method never clears that flag. For example, sex
		// "3" leads to setCommpanyData, while "1" keeps the current mode.
		String sex = object.getString("sex");
		// 判断是否时机构
		if (!"null".equals(sex)) {
			if (sex.equals("3")) {
				mParams.setIsCommpany(getApplicationContext(), true);
			}
		}

		// 界面的识别
		setcompanny_person();

		if (mParams.isCommpany(this)) {
			mUser_person_container.setVisibility(View.GONE);
			setCommpanyData(object);

			if (isOtherPerson) {
				headImageView.setEnabled(false);
				headImageView.setClickable(false);
			} else {
				headImageView.setClickable(true);
			}

		} else {

			// Old hobby chips are removed before the person data and the new hobbies are added.
			mHobbyParent.removeAllViews();
			setPersonData(object);

			if (isOtherPerson) {
				headImageView.setEnabled(false);
				headImageView.setClickable(false);
			} else {
				headImageView.setClickable(true);
			}

			// The hobby string is split on commas. For example, "a,b" produces two chips and the
			// list [a, b]. An empty value or "null" saves an empty list.
			String hobby = object.getString("hobby");
			hobbyList.clear();
			if (!TextUtils.isEmpty(hobby) && !"null".equals(hobby)) {
				String[] hobbyArray = hobby.split(",");
				for (String ha : hobbyArray) {
					addHobby(ha);
					hobbyList.add(ha);
				}
			}

			SystemParams.getParams().saveHobbyListData(getApplicationContext(),
					hobbyList);
		}
	}

	/**
	 * Appends an add button to the hobby flow layout. Its click opens the hobby picker through
	 * selectHobby.
	 */
	private void addHobbyOperBtn() {

		ImageButton addImageButton = new ImageButton(getBaseContext());
		addImageButton.setBackgroundResource(R.drawable.add_activity_photo_btn_bg);
		ViewGroup.LayoutParams para = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mHobbyParent.addView(addImageButton, para);

		addImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectHobby(v);
			}
		});
	}

	// 设置个人信息
	public void setPersonData(JSONObject object) {

		// Home, brief, name and id are read using the keys stored as each view's tag. A
		// JSONException stops all remaining fields, because they share one try block.
		try {

			mEdtSexnull.setText(ConverterUtil.FromSexCodeToText(object
					.getString("sex")));

			if (!TextUtils.isEmpty(Tool.filterNull(object.getString("birthday")))) {
				// The birthday arrives as milliseconds and is shown as a date string. addParam
				// converts that string back with convertDate on save.
				mEdtBirthDay.setText(""
						+ ConverterUtil.getDateTimeByMillisecond(object
								.getString("birthday")));
			}

			mEdtEmotion.setText(""
					+ ConverterUtil
							.convertEmotionCodeToText(ConverterUtil
									.convertStringInt(object
											.getString("emotion"))));

			if (!TextUtils.isEmpty(Tool.filterNull(object.getString((String) mEdtHome.getTag())))) {
				mEdtHome.setText(ConverterUtil.displayDistrict(object
						.getString((String) mEdtHome.getTag())));
			}

			String brief = object.getString((String) mTxtBrief.getTag());
			mTxtBrief.setText(Tool.filterNull(brief));

			// 名称
			String name = object.getString((String) mTxtName.getTag());
			mTxtName.setText(Tool.filterNull(name));

			mTalrilioId.setText(object.getString((String) mTalrilioId
					.getTag()));

			String licenseUrl = object.getString("license");
			// If a licence exists, sex "3" means verified: the badge is shown and the licence
			// image becomes non-clickable. Any other sex means the document is uploaded and
			// awaiting review.
			if (!TextUtils.isEmpty(licenseUrl) && !"null".equals(licenseUrl)) {
				ImageLoader.getInstance().displayImage(
						object.getString("license"), mImgLicense);
				// 判断是否已认证
				String sex = object.getString("sex");
				if (sex != null && !sex.equals("3")) {
					// 已上传证件,未认证
					mReZhenTiShi.setText("已上传，待审核中");
					vipImageView.setVisibility(View.INVISIBLE);
				} else if (sex != null && sex.equals("3")) {
					vipImageView.setVisibility(View.VISIBLE);
					mReZhenTiShi.setText("已认证");
					mImgLicense.setClickable(false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 设置机构信息
	public void setCommpanyData(JSONObject object) {

		// Unlike the person layout, brief and home are read from fixed keys, not view tags. The
		// view is shown as verified only when sex is "3".
		try {

			mEdtSexnull.setText(ConverterUtil.FromSexCodeToText(object
					.getString("sex")));
			mJGjianjie.setText(Tool.filterNull(object.getString("brief")));

			// 名称
			String name = object.getString((String) mTxtName.getTag());
			mTxtName.setText(Tool.filterNull(name));
			nameLabel.setText("名称");
			mTalrilioId.setText(Tool.filterNull(object
					.getString((String) mTalrilioId.getTag())));
			mAddress.setText(Tool.filterNull(object.getString("home")));

			String licenseUrl = object.getString("license");
			if (!TextUtils.isEmpty(licenseUrl)) {
				ImageLoader.getInstance().displayImage(
						object.getString("license"), mImgLicense);
				// 判断是否已认证
				String sex = object.getString("sex");

				if (sex != null && sex.equals("3")) {
					vipImageView.setVisibility(View.VISIBLE);
					mReZhenTiShi.setText("已认证");
					mImgLicense.setClickable(false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * msg.obj must be the response JSON as a String. Parse errors are only printed and leave the
	 * views as they were.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject object = new JSONObject((String) msg.obj);

				try {
					setUpdata(object);
					BitmapUtils bitmapUtils = new BitmapUtils(
							getApplicationContext());

					String imgurl = object.getString("avatar");
					if (!TextUtils.isEmpty(imgurl)) {
						AsyncBitmapLoader
								.getBitmapLoader()
								.loadBitmap(imageParams, imgurl, headImageView);
					}

					String photolist = object.getString("album");

					// The slots are blanked first, so a shorter album does not leave images from
					// the previous load.
					clearAlubmNum();

					if (!TextUtils.isEmpty(photolist)) {
						String[] pl = photolist.split(",");
						// For example, "u1,u2,u3,u4" sets alubmNum to 4 and fills only the first
						// three slots. onResume then skips its reload.
						alubmNum = pl.length;
						int position = 0;
						for (String url : pl) {

							if (position >= 3) {
								break;
							}

							AsyncBitmapLoader.getBitmapLoader().loadBitmap(
									imageParams,
									url,
									(ImageView) findViewById(photoUserId[position]));
							position++;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 选择图片，有拍照跟相册
	 */
	public void selectNew(View v) {

		// The tapped view decides the flow. ico and headImagelayRight choose the avatar flow, and
		// imgLincience chooses the licence flow. Any other view keeps the previous state.
		if (v.getId() == R.id.ico || v.getId() == R.id.headImagelayRight) {
			state = PhotoState.TOUXIANGXUANZHE;
		}

		// 证件选择
		if (v.getId() == R.id.imgLincience) {
			state = PhotoState.ZHENGJIANXUEZHE;
		}
		CustomPhotoDialog photoDialog = new CustomPhotoDialog(this,
				R.layout.custom_dialog_photo, 3);
		photoDialog.setChoosePhotoLister(new CustomPhotoDialog.ChoosePhotoLister() {

			@Override
			public void choose() {
				// Choosing the album opens PhotoAlbumActivity with type 8 and handles its result
				// as request 8.
				startActivityForResult(
						new Intent().setClass(UserDetailActivity.this,
								PhotoAlbumActivity.class).putExtra("type", 8),
						8);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads once after another screen sets the update flag, then resets the flag so the next
		// resume does not fetch again.
		if (alubmNum <= 3) {
			if (SystemParams.getParams().getUpdatePersonInf(
					getApplicationContext())) {
				// 重新加载个人信息
				CommonOperator.getInfo(this, id, hander);
				// 重置更新标记
				SystemParams.getParams().saveIsUpatePersonInfo(
						getApplicationContext(), false);

			}
		}
	}

	/**
	 * An empty BitmapDrawable replaces each slot's image instead of leaving a stale one.
	 */
	private void clearAlubmNum() {
		for (int i = 0; i < photoUserId.length; i++) {
			((ImageView) findViewById(photoUserId[i]))
					.setImageDrawable(new BitmapDrawable());
		}
	}

	/**
	 * Always opens the signed-in user's own photos, with isMine set to true, even when another
	 * profile is shown.
	 */
	public void enterUserPhoto(View v) {
		Intent in = new Intent();
		in.setClass(this, UserPhotoActivity.class);
		in.putExtra("isMine", true);
		in.putExtra("user_id", SystemParams.getParams()
				.getUserDetail(getApplicationContext()).getId());
		startActivity(in);
	}

	private TextView nameLabel;

	public void addHobby(String hobbyName) {
		// A Button serves as a non-interactive chip. Its margins are raw pixel values: 20 on the
		// sides and 10 at the top and bottom.
		TextView tv = new Button(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewGroup.MarginLayoutParams parm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parm.leftMargin = 20;
		parm.rightMargin = 20;
		parm.topMargin = 10;
		parm.bottomMargin = 10;
		tv.setPadding(0, 0, 0, 0);
		tv.setText(hobbyName);
		tv.setClickable(false);
		tv.setFocusable(false);
		tv.setFocusableInTouchMode(false);
		tv.setBackgroundResource(R.drawable.flag_default);
		tv.setTextColor(getResources().getColor(R.color.orange));
		mHobbyParent.addView(tv, parm);
	}

	/**
	 * The picker returns as request 1000, and onActivityResult then rebuilds the chips from the
	 * stored list.
	 */
	public void selectHobby(View v) {
		Intent in = new Intent();
		in.putExtra("TITLE", "爱好");
		in.setClass(this, ProfessionActivity.class);
		startActivityForResult(in, 1000);
	}

	/**
	 * Each pop window callback writes the chosen display text into its field. addParam converts
	 * that text to server codes on save.
	 */
	public void initPopWindow() {
		// 户籍
		mHomePopWin = new ProvinceSelectedPopWindow(this);
		mHomePopWin
				.setmCallBack(new ProvinceSelectedPopWindow.WheelDistrictCallBack() {

					@Override
					public void callback(String DistrictString) {
						mEdtHome.setText(DistrictString);
					}
				});

		// 生日
		mBirthPopSetting = new WheelDatePickPopWindow(this);
		mBirthPopSetting.setmDateCallBack(new WheelDatePickPopWindow.WheelDateCallBack() {

			@Override
			public void callback(String dateString) {
				mEdtBirthDay.setText(dateString);
			}
		});

		// 性別
		mSexPop = new WheelPopWindow(this, config_constant.sexdata);
		mSexPop.setmCallBack(new WheelPopWindow.WheelCallBack() {

			@Override
			public void callback(String dateString) {
				mEdtSexnull.setText(dateString);
			}
		});

		// 情感
		mEmotionPop = new WheelPopWindow(this, config_constant.emotionData);
		mEmotionPop.setmCallBack(new WheelPopWindow.WheelCallBack() {

			@Override
			public void callback(String dateString) {
				mEdtEmotion.setText(dateString);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Name and brief choose a person or company editor title from the company flag. Birthday
		// and home pre-seed their pickers with the current text.
		switch (v.getId()) {
		case R.id.Txtjianjie:
			sendIntent("机构信息", "简介",
					mJGjianjie.getText().toString(), "brief");
			break;
		case R.id.Txtdizhi:
			sendIntent("机构信息", "地址",
					mAddress.getText().toString(), "home");
			break;
		case R.id.sex:
			mSexPop.showPopupWindow(mEdtSexnull);
			break;
		case R.id.ico:
			selectNew(v);
			break;
		case R.id.TextName:
			if (!mParams.isCommpany(getApplicationContext())) {
				sendIntent("个人信息", "昵称", mTxtName
						.getText().toString(), "name");
			} else {
				sendIntent("机构信息", "名称", mTxtName
						.getText().toString(), "name");
			}

			break;
		case R.id.PersonBrief:
			if (!mParams.isCommpany(getApplicationContext())) {
				sendIntent("个人信息", "签名", mTxtBrief
						.getText().toString(), "brief");
			} else {
				sendIntent("机构信息", "简介", mTxtBrief
						.getText().toString(), "brief");
			}
			break;
		case R.id.birthday:
			mBirthPopSetting.setInitDateData(mEdtBirthDay.getText().toString());
			mBirthPopSetting.showPopupWindow(mEdtBirthDay);
			break;
		case R.id.home:
			mHomePopWin.setInitDateData(mEdtHome.getText().toString());
			mHomePopWin.showPopupWindow(mEdtHome);
			break;
		case R.id.emotionselect:
			mEmotionPop.showPopupWindow(mEdtEmotion);
			break;

		}
	}

	/**
	 * The editor receives its arguments in the "editUser" bundle and returns as request 2000.
	 * onActivityResult matches the "title" value to decide which field to update.
	 */
	public void sendIntent(String acttitle, String title, String value,
			String keyname) {
		Intent in = new Intent();
		in.setClass(this, UpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("activity_title", acttitle);
		bundle.putString("title", title);
		bundle.putString("commit_key", keyname);
		bundle.putString("content", value);
		in.putExtra("editUser", bundle);
		startActivityForResult(in, 2000);
	}
}
