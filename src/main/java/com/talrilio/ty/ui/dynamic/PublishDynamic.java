/*
 * Composes and publishes a post with text, an optional title, at most one photo and a location
 * string, then reacts to the upload result through handler messages. Photos come from the camera
 * (request 1) or the album (request 8). A PhotoThread processes each photo and reports the
 * resulting path back as message 4. The emoji panel and the soft keyboard take turns:
 * hiddenExpressLayout returns false when it has just closed the panel. Drafts are restored in
 * onCreate, offered for saving on back when anything was entered, and deleted after a successful
 * publish or when the user declines.
 */
package com.talrilio.ty.ui.dynamic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.ui.map.MapLabel;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.ty.util.ImageTools;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.util.PhotoThread;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说说
 */
public class PublishDynamic extends CommonActivity implements View.OnClickListener,
		View.OnFocusChangeListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener{

	/**
	 * Handler what-code for opening the emoji panel; it must not collide with the other codes
	 * handled in handlerMsg (8, 7, 100, -14, -15, 4).
	 */
	private final static int SHOW_EXPRESSION = 2;
	/**
	 * Request code for MapLabel; 0 keeps it apart from the camera (1) and album (8) codes in
	 * onActivityResult.
	 */
	private final static int RESULT_PLACE_CODE = 0;

	private EmojiconEditText editText; // 编辑
	private FrameLayout expressionLayout; // 表情布局
	/**
	 * Directory prefix that album file names are appended to in onActivityResult.
	 */
	private String filePath; // 文件路径
	private Uri uri;
	private Button expressionBtn; // 表情选择按钮
	private ImageView photoIv;
	private ImageView deleteIv;
	
	private Button takePhotoBtn;//拍照
	private Button choosePhotoBtn;//相册选择

	// 地址
	private Button locationBtn;

	/**
	 * Path of the single attached photo; null means none, and both publish and saveDraft read it.
	 */
	private String imgPath; // 图片路径
	private String location; // 地址信息
	private String label; // 标签
	private String actID;//活动的ID
	private CustomLoadDialog progressDialog;
	private CustomHintDialog hinkDialog;

	//标题
	private EditText titleEt;
	private FrameLayout photoLayout;
	private LinearLayout titleLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_dynamic);
		// initIntent must precede initData, which reads label to decide whether the title field is
		// shown.
		initIntent();
		initTop();
		initUI();
		initData();
		filePath = Method.getIdSaveImgPath(PublishDynamic.this);
		setEmojiconFragment(false);
	}
	

	private void setEmojiconFragment(boolean useSystemDefault) {
		// Replaces whatever fragment occupies the emojicons container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}
	
	/**
	 * intent获取活动参数
	 */
	private void initIntent(){
		if(getIntent() != null){
			label = getIntent().getStringExtra("label");
			actID = getIntent().getStringExtra("act_id");
		}
	}

	private void initUI() {
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		rightBtn.setBackgroundResource(R.drawable.publish_dynamic_button_bg);
		titleTv.setText(getString(R.string.publish));
		editText = (EmojiconEditText) findViewById(R.id.content_editText);
		editText.setOnClickListener(PublishDynamic.this);
		editText.setOnFocusChangeListener(PublishDynamic.this);
		expressionLayout = (FrameLayout) findViewById(R.id.emojicons);
		expressionBtn = (Button) findViewById(R.id.addExpression);
		expressionBtn.setOnClickListener(PublishDynamic.this);
		locationBtn = (Button) findViewById(R.id.location_btn);
		locationBtn.setOnClickListener(PublishDynamic.this);
		photoIv = (ImageView) findViewById(R.id.photo_iv);
		deleteIv = (ImageView) findViewById(R.id.delete_iv);
		deleteIv.setOnClickListener(PublishDynamic.this);
		takePhotoBtn = (Button) findViewById(R.id.take_photo_btn);
		takePhotoBtn.setOnClickListener(PublishDynamic.this);
		choosePhotoBtn = (Button) findViewById(R.id.choose_photo_btn);
		choosePhotoBtn.setOnClickListener(PublishDynamic.this);
		photoLayout = (FrameLayout) findViewById(R.id.photo_layout);
		//标题
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleEt = (EditText) findViewById(R.id.title_et);
	}

	private void initData() {
		// City and district are joined with no separator, e.g. "A" + "B" gives "AB"; this is sent
		// as addr unless the map picker changes it.
		location = params.getCity(PublishDynamic.this)
				+ params.getDistrict(PublishDynamic.this);
		locationBtn.setText(location);
		// The title field is shown only for the mine_city label; with no label its visibility is
		// left as laid out.
		if(Method.checkStr(label)){
			if(label.equals(getString(R.string.mine_city))){
				titleLayout.setVisibility(View.VISIBLE);
			}else{
				titleLayout.setVisibility(View.GONE);
			}
		}
		addDraft();
	}
	
	/**
	 * Restores the stored draft, copying each field only when it passes checkStr; a saved photo
	 * path also rebuilds the thumbnail.
	 */
	private void addDraft(){
		Dynamic dynamic = params.getDynamic(PublishDynamic.this);
		if(dynamic != null){
			//标题
			if(Method.checkStr(dynamic.getTitle())){
				titleEt.setText(dynamic.getTitle());
			}
			//内容
			if(Method.checkStr(dynamic.getContent())){
				editText.setText(dynamic.getContent());
			}
			//获取图片的路径
			if(Method.checkStr(dynamic.getImg())){
				imgPath = dynamic.getImg();
				setImg();
				isShowPhoto(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.take_photo_btn:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to getSaveImgFile, while case 1 of onActivityResult rebuilds the
			// path from getIdSaveImgPath and getImgName, so both must name the same file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(Method.getSaveImgFile(PublishDynamic.this)));
			startActivityForResult(intent,
					1);
			break;
		case R.id.addExpression:
			createExpressionDialog();
			break;
		case R.id.left_btn:
			// When the draft dialog is shown, finishing waits for the user's choice in that
			// dialog.
			if(!isSaveDraft()){
				finish();
			}
			break;
		case R.id.right_btn:
			publish();
			break;
		case R.id.content_editText:
			hiddenExpressLayout();
			break;
		case R.id.location_btn:
			startActivityForResult(new Intent(PublishDynamic.this, MapLabel.class), RESULT_PLACE_CODE);
			break;
		case R.id.choose_photo_btn:
			//选择活动图片
			startActivityForResult(
					new Intent().setClass(PublishDynamic.this, PhotoAlbumActivity.class)
					.putExtra("type", 8), 8);
			break;
		case R.id.delete_iv:
			// Clearing imgPath drops the photo from publish and from any draft saved later, not
			// just from view.
			imgPath = null;
			isShowPhoto(false);
	 		break;
		}
	}
	
	/**
	 * 发布
	 */
	private void publish(){
		String title = titleEt.getText().toString();
		String content = editText.getText().toString();

		if (content == null) {
			Method.showToast(R.string.say_more_little, PublishDynamic.this);
		} else {
			// Whitespace-only content is rejected; the trimmed content is sent, while the title is
			// sent untrimmed.
			String contentTrim = content.trim();
			if (contentTrim.equals("")) {
				Method.showToast(R.string.say_more_little,
						PublishDynamic.this);
			} else {
				// The publish button stays disabled until a result message (8, 7, 100, -14 or -15)
				// re-enables it, so a second tap cannot resubmit.
				rightBtn.setEnabled(false);
				progressDialog = new CustomLoadDialog(PublishDynamic.this,
						getString(R.string.now_publish));
				// This local map shadows the params field, so stored user data is read through
				// this.params.
				Map<String, Object> params = new HashMap<String, Object>();
				List<String> pathList = new ArrayList<String>();
				// pathList holds zero or one entry.
				if (Method.checkStr(imgPath)) {
					pathList.add(imgPath);
				}
				params.put("auth", this.params
						.getAuth(PublishDynamic.this));// 用户认证信息
				params.put("title", title);
				params.put("content", contentTrim);// 内容
				params.put("addr", location); // 定位
				params.put("label", label);// 标签(便民资讯，城区)
				params.put("pathList", pathList);// 照片
				params.put("lat", this.params
						.getLatitude(PublishDynamic.this));// 纬度
				params.put("lon", this.params
						.getLongitude(PublishDynamic.this));// 经度
				params.put("pid", actID);//活动ID
				ccParams.uploadDynamicPhoto(params, handler);
			}
		}
	}

	/** 表情布局 */
	private void createExpressionDialog() {
		// True means the panel was hidden, so it is opened via the handler; false means the call
		// just closed it, so the keyboard opens instead.
		if (hiddenExpressLayout()) {
			expressionBtn.setBackgroundResource(R.drawable.dynamic_key_bg);
			// Sent as a message so the keyboard is closed in handlerMsg before the panel becomes
			// visible.
			handler.sendEmptyMessage(SHOW_EXPRESSION);
		} else {
			expressionBtn
					.setBackgroundResource(R.drawable.dynamic_expression_bg);
			Method.openKey(PublishDynamic.this, editText);
		}
	}

	/**
	 * 处理请求
	 */
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		case 8:
			// Code 8 is the failure result: close the dialog, re-enable publishing and keep the
			// text for another try.
			Method.closeLoadDialog(progressDialog);
			rightBtn.setEnabled(true);
			Method.showToast(R.string.publish_fail, PublishDynamic.this);
			break;
		case 7:
			rightBtn.setEnabled(true);
			Method.closeLoadDialog(progressDialog);
			Method.showToast(R.string.publish_success, PublishDynamic.this);
			// On success the stored draft is deleted before finishing, so it is not restored next
			// time.
			cancelDraft();
			finish();
			break;
		case SHOW_EXPRESSION:
			Method.closeKey(PublishDynamic.this);
			expressionLayout.setVisibility(View.VISIBLE);
			break;
		case 100:
			rightBtn.setEnabled(true);
			break;
		// Code -14 appends the text in msg.obj to the gag explanation shown to the user.
		case -14:
			rightBtn.setEnabled(true);
			Method.closeLoadDialog(progressDialog);
			String data = (String) msg.obj;
			String gag = getString(R.string.gag_explain) + data;
			Method.showToast(gag, PublishDynamic.this);
			break;
		case -15:
			Method.closeLoadDialog(progressDialog);
			rightBtn.setEnabled(true);
			Method.showToast(R.string.repeat_dynamic_prompt, PublishDynamic.this);
			break;
		// Code 4 comes from PhotoThread with the processed image path in msg.obj; it also closes
		// the loading dialog opened in onActivityResult.
		case 4:
			Method.closeLoadDialog(progressDialog);
			imgPath = (String) msg.obj;
			setImg();
			isShowPhoto(true);
			break;
		}
	}
	
	private void setImg(){
		// Builds a small preview using 120 by 120 as the target size; if the bitmap fails
		// checkBitmap, a placeholder is shown instead.
		Bitmap bitmap = ImageTools.narrowBitmap(imgPath, PublishDynamic.this, 120, 120);
		if(Method.checkBitmap(bitmap)){
			photoIv.setImageBitmap(bitmap);
		}else{
			photoIv.setImageResource(R.drawable.url_image_failed);
		}
	}
	
	/**
	 * 照片显隐
	 * @param isShow 显现
	 */
	private void isShowPhoto(boolean isShow){
		if(isShow){
			if(photoLayout.getVisibility() != View.VISIBLE){
				photoLayout.setVisibility(View.VISIBLE);
			}
		}else{
			if(photoLayout.getVisibility() != View.GONE){
				photoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Wraps a message into a Media, taking the file URL from msg.obj and the position from arg1.
	 */
	protected Media addMedia(Message msg) {
		Media media = new Media();
		media.setFileUrl((String) msg.obj);
		media.setPosition(msg.arg1);
		return media;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false skips super.onKeyDown, so default back handling never starts and the
		// activity stays open. That happens when an open panel was just closed, or when the draft
		// dialog is shown. Otherwise isSaveDraft has already deleted the draft, and super handles
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(hiddenExpressLayout()){
				if(isSaveDraft()){
					return false;
				}
			}else{
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 隐藏表情布局 */
	private boolean hiddenExpressLayout() {
		// Returns false when it hid a visible panel, and true when the panel was already hidden or
		// not yet bound.
		if (expressionLayout != null
				&& expressionLayout.getVisibility() == View.VISIBLE) {
			expressionLayout.setVisibility(View.GONE);
			expressionBtn
					.setBackgroundResource(R.drawable.dynamic_expression_bg);
			return false;
		} else {
			return true;
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the text field closes the emoji panel so it does not sit under the keyboard.
		if (hasFocus) {
			hiddenExpressLayout();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相机调用
			case 1:
				// Rebuilds the camera file path from the id directory and the image name; see the
				// note on the camera intent.
				uri = Uri
						.fromFile(new File(Method
								.getIdSaveImgPath(PublishDynamic.this), ccParams
								.getImgName(PublishDynamic.this)));
				openDialog();
				// Reading and saving run on a background thread; completion arrives as message 4.
				PhotoThread readAndSave = new PhotoThread(uri.getPath(),
						PublishDynamic.this, handler);
				readAndSave.start();
				break;
			// 地址选择
			case RESULT_PLACE_CODE:
				if (resultCode == RESULT_OK && data != null) {
					String place_name = data.getStringExtra("address");
					// A missing address resets location to null, so addr is then sent as null.
					if (place_name != null) {
						location = place_name;
						locationBtn.setText(location);
					} else {
						location = null;
						locationBtn.setText(getString(R.string.location));
					}
				}
				break;
			case 8:
				//获取选择的图片名称
				String fileName = data.getStringExtra("fileName");
				// The album returns only a file name, and the full path is plain concatenation,
				// e.g. "dir/" + "a.jpg" gives "dir/a.jpg", so filePath must end with a separator.
				// This local uri shadows the field.
				String uri = filePath + fileName;
				openDialog();
				PhotoThread readAndSave2 = new PhotoThread(uri,
						PublishDynamic.this, handler);
				readAndSave2.start();
				break;
			}
		}
	}
	
	private void openDialog() {
		progressDialog = new CustomLoadDialog(PublishDynamic.this,
				getString(R.string.now_load));
		progressDialog.setCancel();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Both emoji callbacks edit the main content field, never the title.
		EmojiconsFragment.backspace(editText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(editText, emojicon);
	}
	
	/** 是否保存草稿 */
	private boolean isSaveDraft(){
		// If anything was entered, shows a dialog: confirm saves the draft and finishes, cancel
		// deletes it and finishes. It returns true so the caller does not finish. With nothing
		// entered, the old draft is deleted and false is returned.
		if(isSave()){
			hinkDialog = new CustomHintDialog(PublishDynamic.this, null,
					getResources().getString(R.string.is_save_draft));
			hinkDialog.setHink(new CustomHintDialog.Hink() {

				@Override
				public void prompt() {
					saveDraft();		
				}
			});
			hinkDialog.setCancel(new CustomHintDialog.Cancel() {
				
				@Override
				public void prompt() {
					cancelDraft();
					finish();
				}
			});
			return true;
		}else{
			cancelDraft();
		}
		return false;
	}
	
	private boolean isSave(){
		//内容
		String content = editText.getText().toString();
		//标题
		String title = titleEt.getText().toString();
		// Any one of photo, content or title is enough to offer saving.
		if(Method.checkStr(imgPath) || Method.checkStr(content) || Method.checkStr(title)){
			return true;
		}else{
			return false;
		}
	}
	
	/** 保存草稿 */
	protected void saveDraft(){
		//内容
		String content = editText.getText().toString();
		//标题
		String title = titleEt.getText().toString();
		// Only non-empty fields are set, and the stored draft is replaced as a whole.
		Dynamic dynamic = new Dynamic();
		if(Method.checkStr(content)){ //内容
			dynamic.setContent(content);
		}
		if(Method.checkStr(title)){ //标题
			dynamic.setTitle(title);
		}
		if(Method.checkStr(imgPath)){ //图片
			dynamic.setImg(imgPath);
		}
		params.saveDyanmic(PublishDynamic.this, dynamic);
		finish();
	}
	
	private void cancelDraft(){
		params.delDynamic(PublishDynamic.this);
	}
	
}
