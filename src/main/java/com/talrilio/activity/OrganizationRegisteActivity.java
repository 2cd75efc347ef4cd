/*
 * Collects an organization sign-up form, with an optional avatar and license image, and submits it
 * as a user-info update. onCreate indexes the tagged children of the form container by tag, and
 * registerJiGou reads them back as ItemData to check the name and build the request. Image picking
 * runs through activity results: the album returns a file name under request 8, cropImg starts
 * cropping under request 3, and the crop result goes to the avatar or the license according to the
 * PhotoState set when the button was tapped. A zero result code opens MainActivity and closes this
 * screen.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quarolor.gui.main.crop.CropActivity;
import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.dialog.CustomPhotoDialog;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.widget.ItemData;
import com.talrilio.ty.widget.CircleImageView;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.talrilio.AbsTitleBaseActivity;
import com.quarolor.talrilio.TalriLioApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建机构类的界面
 * 
 */
@ContentView(R.layout.oranization_register)
public class OrganizationRegisteActivity extends AbsTitleBaseActivity {
	private String headFileName = null;// 保存头像截图存储路径
	private String zhengShuPath = null;// 证书截图存储路径

	/**
	 * Decides which image a finished crop replaces; while it is NONE, a crop result changes
	 * nothing.
	 */
	PhotoState state = PhotoState.NONE; // 图片选择状态
	@ViewInject(R.id.register_head_img)
	CircleImageView headImageView; // 头像

	@ViewInject(R.id.btnAddLicenseImage)
	ImageView imgAdd;

	@ViewInject(R.id.zhengjian)
	ImageView imgZhengJian;
	@ViewInject(R.id.zhenjianTishi)
	TextView txtTip;

	@ViewInject(R.id.commit_container)
	LinearLayout container;
	/**
	 * Filled once in onCreate, so the submit only sees children that were in the container at that
	 * point.
	 */
	private Map<String, View> cacheCommit = new HashMap<String, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initcachview();
	}

	private void initcachview() {
		// Only direct children of container are scanned, and untagged ones are skipped.
		cacheCommit.clear();
		int len = container.getChildCount();

		for (int i = 0; i < len; i++) {
			View v = container.getChildAt(i);
			if (v.getTag() != null) {
				// The tag must be a String or this cast throws; if two children share a tag, the
				// later one wins.
				cacheCommit.put((String) v.getTag(), v);
			}
		}
	}

	enum PhotoState {
		NONE, ZHENGJIANXUEZHE, TOUXIANGXUANZHE
	}

	@OnClick({ R.id.register_head_btn, R.id.btnAddLicenseImage })
	public void takeHeadPick(final View v) {

		// The state is recorded before any picking starts, so the crop result arriving later knows
		// which image to update.
		if (v.getId() == R.id.register_head_btn) {
			state = PhotoState.TOUXIANGXUANZHE;

		}
		if (v.getId() == R.id.btnAddLicenseImage) {
			state = PhotoState.ZHENGJIANXUEZHE;

		}

		CustomPhotoDialog photoDialog = new CustomPhotoDialog(this,
				R.layout.custom_dialog_photo, 3);
		photoDialog.setChoosePhotoLister(new CustomPhotoDialog.ChoosePhotoLister() {

			@Override
			public void choose() {
				// Request code 8 matches the case in onActivityResult that passes the returned
				// file name on to cropImg.
				startActivityForResult(new Intent().setClass(
						OrganizationRegisteActivity.this,
						PhotoAlbumActivity.class).putExtra("type", 8), 8);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave every path and image unchanged.
		if (resultCode == RESULT_OK) {
			String fileName;
			Bitmap bitmap;
			switch (requestCode) {
			case 1:// 拍照标示
				String path = Method.getIdSaveImgPath(ChChApp)
						+ SystemParams.getParams().getImgName(this);
				Method.sendIntent(this, path, 8);
				break;
			case 8:// 截图标示
				if (data != null) {
					fileName = data.getStringExtra("fileName");
					cropImg(fileName);
				}

				break;
			case 3:// 截图完成
				if (data != null) {
					try {
						// OutOfMemoryError is caught on its own because it is an Error, not an
						// Exception. After either catch the earlier picture stays shown, but the
						// path field may already hold the new file.
						if (state == PhotoState.TOUXIANGXUANZHE) {
							headFileName = data.getStringExtra("fileName");
							bitmap = BitmapFactory.decodeFile(headFileName);
							headImageView.setImageBitmap(bitmap);
						} else if (state == PhotoState.ZHENGJIANXUEZHE) {
							zhengShuPath = data.getStringExtra("fileName");
							bitmap = BitmapFactory.decodeFile(zhengShuPath);
							imgZhengJian.setImageBitmap(bitmap);
							imgZhengJian.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	private void cropImg(String fileName) {
		// The album's file name is taken as relative to the save directory. The full path goes to
		// CropActivity, and its result comes back under request code 3.
		String url = Method.getSaveImgPath() + fileName;
		Intent intent = new Intent();
		intent.setClass(this, CropActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, 3);

	}

	@Override
	protected void onStart() {
		super.onStart();
		mTopFragment
				.setTitle(getResources().getString(R.string.oranization_register_title));

	}

	@OnClick({ R.id.oranization_register_button })
	public void registerJiGou(final View v) {
		// 名称为必填项
		for (String k : cacheCommit.keySet()) {
			// Every tagged child of container is cast to ItemData. Only the "name" entry is
			// required, and an empty value for it stops the submit.
			ItemData itemdata = (ItemData) cacheCommit.get(k);
			if (TextUtils.isEmpty(itemdata.getItemValue()) && k.equals("name")) {
				Method.showToast("\u7528\u6237\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a", ChChApp);
				return;
			}
		}

		// 创建参数
		final CustomLoadDialog loadDlg = new CustomLoadDialog(this, this
				.getResources().getString(R.string.now_register));
		// Starts from parameters built from the stored user detail, and the form values are added
		// on top of them.
		RequestParams paramas = SystemParams.getParams().getUserDetail(ChChApp)
				.user2RequestParams();

		for (String k : cacheCommit.keySet()) {
			ItemData itemdata = (ItemData) cacheCommit.get(k);
			// Only views with a non-empty item type are sent. Birthday passes through
			// ConverterUtil.convertDate and is sent as a string; every other value goes under its
			// tag unchanged.
			if (!TextUtils.isEmpty(itemdata.getItemType())) {

				if (k.equals("birthday")) {
					paramas.addBodyParameter("birthday", ""
							+ ConverterUtil.convertDate(itemdata.getItemValue()));
				} else {
					paramas.addBodyParameter(k, itemdata.getItemValue());
				}

			}
		}
		paramas.addBodyParameter("sex", "3");// 设置成机构
		if (headFileName != null) {// 头像截图
			File headFile = new File(headFileName);
			// A path whose file no longer exists is left out instead of failing the upload.
			if (headFile.exists()) {
				paramas.addBodyParameter("avatar", new File(headFileName));
			}

		}
		if (zhengShuPath != null) {// 证书截图
			File licenseFile = new File(zhengShuPath);
			if (licenseFile.exists()) {
				paramas.addBodyParameter("license", new File(zhengShuPath));
			}

		}

		// auth travels in the query string, while every other value goes in the body.
		paramas.addQueryStringParameter("auth",
				SystemParams.getParams().getAuth(ChChApp));
		SystemParams sparam = SystemParams.getParams();
		paramas.addBodyParameter("district",
				sparam.getDistrict(TalriLioApp.getAppContext()));
		paramas.addBodyParameter("city",
				sparam.getCity(TalriLioApp.getAppContext()));
		paramas.addBodyParameter("province",
				sparam.getProvince(TalriLioApp.getAppContext()));
		paramas.addBodyParameter("addr",
				sparam.getAddress(TalriLioApp.getAppContext()));

		// The dialog is stopped for every result code; any non-zero code leaves the user on this
		// form with the entered values.
		CommonOperator.updateUserInfo(v, paramas, new CommonOperator.interfaceCallBack() {
			@Override
			public void callback(int result_code) {
				loadDlg.stopProgressDialog();
				if (result_code == 0) {
					Intent in = new Intent();
					in.setClass(OrganizationRegisteActivity.this,
							MainActivity.class);
					startActivity(in);
					finish();
				}
			}
		});

	}
}
