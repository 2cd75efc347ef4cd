/*
 * Composes and uploads a new convenience entry with a title, body text, an optional logo and
 * images placed inline in the body. Images enter contentEditText as bracketed markers through
 * inherited helpers. On publish, check validates the fields, and replaceImage strips each marker
 * whose file exists and records its character offset. upload then sends the title, stripped text,
 * file paths, offsets and logo through ccParams.uploadConvenientInfo. ConvenientDetails later cuts
 * the text at those offsets to put each image back in place.
 */
package com.talrilio.ty.ui.convenient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonImageTextActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.ImageParser;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：发布便民服务
 *
 */
public class PublicConvenientNewsActivity extends CommonImageTextActivity implements TextWatcher {
	private Button addDetailsImageIv;
	private Button publishBtn;
	private EditText titleEt;
	private EditText contentEditText;
	private ImageView channelLogoIv;
	private static final int LOGO_RESULT = 0;
	private ImageParams imageParams;
	// Logo地址
	private String logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_convenient_layout);
		imageParams = new ImageParams((Integer) R.drawable.information, handler);
		// Set before any image flow, because replaceImage and the camera path build file locations
		// from it.
		filePath = Method.getIdSaveImgPath(this);
		initTop();
		initUI();
	}
	
	@Override
	protected void initTop() {
		super.initTop();
		titleTv.setText(getString(R.string.publish));
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
	}

	private void initUI() {
		titleEt = (EditText) findViewById(R.id.title_et);
		contentEditText = (EditText) findViewById(R.id.content_editText);
		contentEditText.setFilters(new InputFilter[]{new TextFilter()});
		contentEditText.addTextChangedListener(this);
		addDetailsImageIv = (Button) findViewById(R.id.add_details_image_iv);
		addDetailsImageIv.setOnClickListener(this);
		publishBtn = (Button) findViewById(R.id.publish_btn);
		publishBtn.setOnClickListener(this);
		channelLogoIv = (ImageView) findViewById(R.id.channel_logo_iv);
		channelLogoIv.setOnClickListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is 0 when an edit inserts nothing, as in a deletion; the whole remaining text is
		// then passed to removeImage.
		if(count == 0) 
			removeImage(contentEditText.getText().toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.channel_logo_iv:
				// The chosen logo comes back in onActivityResult under LOGO_RESULT.
				startActivityForResult(new Intent().setClass(this,ConvenientLogoActivity.class), LOGO_RESULT);
				break;
			case R.id.add_details_image_iv:
				if(isMaxImageNum()) {
					Method.showToast(this, R.string.max_activity_image_num);
				} else {
					type = 4;
					showPhotoDialog();
				}
				break;
			case R.id.publish_btn:
				check();
				break;
		}
	}
	
	// 数据验证
	private void check() {
		String title = titleEt.getText().toString();
		String content = contentEditText.getText().toString();
		if(!Method.checkStr(title)) {
			Method.showToast(this, R.string.title_not_null);
		} else if(!Method.checkStr(content)) {
			Method.showToast(this, R.string.content_not_null);
		} else {
			replaceImage(title, content);
		}
	}
	
	// 替换图片
	private void replaceImage(String title, String content) {
		List<String> pathList = new ArrayList<String>();
		String indexs = "";
		String rContent = new String(content);
		// Only keys that are also in paths and whose file exists under filePath are stripped;
		// other markers stay in the text.
		List<String> imgs = ImageParser.replace(this, content);
		for(String key : imgs) {
			if(paths.contains(key)) {
				String flieName = (key).replace("[", "").replace("]", "");
				String path = filePath + flieName;
				File file = new File(path);
				if(file.exists()) {
					// The offset is taken before this key is removed but after earlier keys were.
					// Example: "hi[a.jpg]there" with a.jpg on disk gives index 2, rContent
					// "hithere" and indexs "2,", which ConvenientDetails shows as "hi", the image,
					// then "there".
					int index = (rContent).indexOf(key);
					rContent = rContent.replace(key, "");
					pathList.add(path);
					indexs += index + ",";
				}
			}
		}
		// The text is checked again after stripping, so content that passed check() can still be
		// refused here.
		if(!Method.checkStr(rContent)) {
			Method.showToast(this, R.string.content_must_add_text);
		} else {
			upload(title, rContent, pathList, indexs);
		}
	}
	
	// 上传便民信息
	private void upload(String title, String content, List<String> pathList, String indexs) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("pathList", pathList);
		map.put("content", content);
		map.put("indexs", indexs);
		// Null when no logo was picked on this screen.
		map.put("ico", logo);
		loadDialog = new CustomLoadDialog(this, getString(R.string.now_upload));
		ccParams.uploadConvenientInfo(map, handler);
	}
	
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch(msg.what) {
			case 7:
				Method.closeLoadDialog(loadDialog);
				Method.showToast(this, R.string.upload_activity_success);
				// Success closes the screen; on what 8 the form stays open for another try.
				finish();
				break;
			case 8:
				Method.closeLoadDialog(loadDialog);
				Method.showToast(this, R.string.upload_fail);
				break;
		}
	}
	
	// 返回取得的Logo或图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other result code, including a cancelled picker, changes nothing.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case LOGO_RESULT:
					logo = intent.getStringExtra("logo");
					// Loads the picked logo into channelLogoIv, with imageParams passing a
					// drawable resource and the handler to AsyncBitmapLoader.
					AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, logo, channelLogoIv);
					break;
				case 8:
					if(intent != null) {
						String fileName = intent.getStringExtra("fileName");
						this.cropImg(fileName);
					}
					break;
				case 3:	// 将图片加入正文
					if(intent != null) {
						String file = intent.getStringExtra("fileName");
						this.addPhotoToContent(file,contentEditText);
					}
					break;
				case 1: {
						// Builds a path from filePath and the name from ccParams, then passes
						// request code 8 to Method.sendIntent; case 8 above crops a returned
						// fileName.
						String path = filePath + ccParams.getImgName(this);
						Method.sendIntent(this, path, 8);
					} break;
				case 4:	{
						if(intent != null) {
							String fileName = intent.getStringExtra("fileName");
							this.cropImg(fileName);
						}
					} break;
				default:
					break;
			}
		}
	}
}
