/*
 * Second step of registration: the user sets a nickname, sex, birthday, hometown, hobbies and a
 * head image, then submits them. The head image is chosen through a chain of result requests:
 * PhotoAlbumActivity answers request 8, cropImg opens CropActivity under request 3, and the
 * cropped file path is kept in headFileName. Hobbies come from ProfessionActivity under request 4
 * and are read back from SystemParams. On submit, the fields are merged into the stored UserDetail
 * and sent with CommonOperator.updateUserInfo, but only when a head image file exists; a result
 * code of 0 opens MainActivity.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.quarolor.gui.main.crop.CropActivity;
import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.dialog.CustomPhotoDialog;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.util.TextFilter;
import com.talrilio.widget.FlowLayout;
import com.talrilio.widget.ItemData;
import com.talrilio.ty.widget.CircleImageView;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.talrilio.AbsTitleBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.register_two_layout)
public class PersonRegisteSecondActivity extends AbsTitleBaseActivity {

	
	@ViewInject(R.id.register_head_img)
	private CircleImageView headImageView=null;
	
	int[] getUpdataId= new int[] { R.id.nickName, R.id.sex, R.id.homeTown, R.id.birdthDay };
	
	@ViewInject(R.id.nickName)
	private EditText nickName = null;

	@ViewInject(R.id.hobbycontainer)
	FlowLayout mHobbyParent = null;
	
	//头像图片存放路径
	private String headFileName=null;
	
	/**
	 * Mirror of the hobby list stored in SystemParams, rebuilt whenever ProfessionActivity
	 * returns.
	 */
	private List<String> hobby=new ArrayList<String>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopFragment.setTitle(getResources().getString(R.string.register_title));
		EditText nameEdit=(EditText)findViewById(R.id.nickName);
		// Limits the nickname through TextFilter(20); nameEdit is the same view as the injected
		// nickName.
		InputFilter[] filter={new TextFilter(20)};
		nameEdit.setFilters(filter);
		headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				takeHeadPick(paramView);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@OnClick(R.id.register_head_img)
	public void takeHeadPick(View v){
		// The dialog's choose callback opens the photo album with type 8 under request code 8,
		// whose result is passed on to cropImg.
		CustomPhotoDialog  photoDialog=new CustomPhotoDialog(this,R.layout.custom_dialog_photo, 3);
		photoDialog.setChoosePhotoLister(new CustomPhotoDialog.ChoosePhotoLister() {
			
			@Override
			public void choose() {
				startActivityForResult(new Intent().setClass(PersonRegisteSecondActivity.this,PhotoAlbumActivity.class).putExtra("type", 8),8);
			}
		});
		
	}
	
	/**
	 * The file name is relative to Method.getSaveImgPath(); the crop result comes back under
	 * request 3.
	 */
	private void cropImg(String fileName) {
		String url = Method.getSaveImgPath() + fileName;
		Intent intent = new Intent();
		intent.setClass(this, CropActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
		// code.
		if (resultCode == -1) {
			switch (requestCode) {
			case 1:
				// Builds the path from the id image directory and the stored image name, then
				// passes it to Method.sendIntent with code 8.
				String path = Method.getIdSaveImgPath(ChChApp) + SystemParams.getParams().getImgName(this);
				Method.sendIntent(this, path, 8);
				File imgF = new File(path);
				if (imgF.exists()) {
					ImageLoader.getInstance().displayImage("file://" + headFileName, headImageView);
				}
				break;
			case 3:
					if (intent != null) {
						try {
							headFileName= intent.getStringExtra("fileName");
							ImageLoader.getInstance().displayImage("file://" + headFileName, headImageView);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				break;
			case 4:
					// The hobby views and list are cleared even when no intent comes back. The
					// list is then reloaded from SystemParams, which ProfessionActivity writes
					// before returning RESULT_OK.
					mHobbyParent.removeAllViews();
					hobby.clear();
					if(intent!=null){
						hobby.addAll(SystemParams.getParams().getHobbyListData(ChChApp));
						for(String h:hobby){
							addHobby(h);
						}
					}
				break;
			case 8:
				if (intent != null) {
					String fileName = intent.getStringExtra("fileName");
					// Falls through into default, which only breaks, so the missing break has no
					// effect.
					cropImg(fileName);
				}
			default:
				break;
			}
		}
	}
	@OnClick({R.id.buttonCompleted,R.id.nav_left_btn})
	public void finishRegister(View v){
		// A nickname is mandatory; every other field is optional.
		if(TextUtils.isEmpty(nickName.getText())){
			Method.showToast(getString(R.string.nick_name_not_null), this);
		}else{
			// Reuses the detail saved by the first step (cell, code, password, device data), or
			// starts a fresh one if nothing is stored.
			UserDetail user = SystemParams.getParams().getUserDetail(ChChApp);
			if(user==null){
				user=new UserDetail();
			}
			user.setNamed(nickName.getText().toString());
			user.setSex(((ItemData)(findViewById(R.id.sex))).getItemCode());
			user.setBirthday(""+ConverterUtil.convertDate(((ItemData)(findViewById(R.id.birdthDay))).getItemValue()));
			// Hometown is saved only when the converted value differs from the placeholder text,
			// so an untouched field leaves the stored hometown as it was.
			if(!"填写家乡的地址".equals(ConverterUtil.convertToDistrint(((ItemData)(findViewById(R.id.homeTown))).getItemValue()))){
				user.setHome(ConverterUtil.convertToDistrint(((ItemData)(findViewById(R.id.homeTown))).getItemValue()));
			}
			user.setHobby(ConverterUtil.convertListToString(hobby));
			// The detail is saved first and then read back to build the request, so the request
			// carries the merged values. auth goes in the query string and name in the body.
			SystemParams.getParams().saveUserDetail(user, ChChApp);
			RequestParams parmas= SystemParams.getParams().getUserDetail(v.getContext()).user2RequestParams();
			parmas.addQueryStringParameter("auth", SystemParams.getParams().getAuth(v.getContext()));
			parmas.addBodyParameter("name", SystemParams.getParams().getUserDetail(v.getContext()).getNamed());
			//发送头像数据
			if (!TextUtils.isEmpty(headFileName) && new File(headFileName).exists()) {
				parmas.addBodyParameter("avatar", new File(headFileName));
				final CustomLoadDialog loadDlg=new CustomLoadDialog(this, "正在进行中...");
				CommonOperator.updateUserInfo(v, parmas, new CommonOperator.interfaceCallBack() {
					@Override
					public void callback(int result_code) {
						loadDlg.stopProgressDialog();
						// Only result code 0 moves on to MainActivity and closes this screen; any
						// other code just dismisses the loading dialog.
						if(result_code==0){
							Intent in=new Intent();
							in.setClass(PersonRegisteSecondActivity.this,MainActivity.class);
							startActivity(in);
							finish();
						}
					}
				});
			}else{
				Method.showToast(R.string.upload_user_head, ChChApp);
			}
		}
	}
	
	public void addHobby(String hobbyName){
		Button tv=new Button(this);
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(param);
		// Each hobby becomes an orange button with 20 px side margins and 10 px top and bottom
		// margins. These margin params replace the ones set on the button just above when it is
		// added.
		ViewGroup.MarginLayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parm.leftMargin = 20;
		parm.rightMargin = 20;
		parm.topMargin = 10;
		parm.bottomMargin = 10;
		tv.setPadding(0, 0, 0, 0);
		tv.setText(hobbyName);
		tv.setBackgroundResource(R.drawable.tab_background_selector);
		tv.setTextColor(getResources().getColor(R.color.orange));
		mHobbyParent.addView(tv,parm);
		
	}

	/**
	 * Opens the hobby picker titled "爱好" under request 4; onActivityResult rebuilds the list from
	 * its saved result.
	 */
	public void addTech(View v) {
		Intent in=new Intent();
		in.putExtra("TITLE", "爱好");
		in.setClass(this,ProfessionActivity.class);
		startActivityForResult(in, 4);
	}

}
