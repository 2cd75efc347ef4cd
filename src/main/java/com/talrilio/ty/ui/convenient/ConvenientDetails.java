/*
 * Renders one Convenient passed in the launching Intent as a title followed by a vertical run of
 * text blocks and images built at run time. onCreate must run initIntent and initTop before
 * initData, because showContent reads convenient and writes to convenientTitleTv. showContent cuts
 * the content at the comma-separated offsets in indexs and places the matching pathList entry
 * after each slice. createTextView and createImageView append to contentLayout in call order, and
 * that order is the order on screen.
 */
package com.talrilio.ty.ui.convenient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.talrilio.ty.bean.Convenient;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.BitmapLoader;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.List;

/**
 * 功能：便民服务详情
 *    
 */
public class ConvenientDetails extends CommonActivity {
	private LinearLayout contentLayout;
	private LinearLayout splitLayout;
	private TextView convenientTitleTv;
	private ImageParams imageParams;
	// 便民服务详情
	private Convenient convenient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_details_main_layout);
		// Built before initData, so images requested during showContent already have these params,
		// which carry a color resource and the activity handler to AsyncBitmapLoader.
		imageParams = new ImageParams((Integer) R.color.F0F0F0, handler);
		initIntent();
		initTop();
		ininUI();
		initData();
	}
	
	// 初始化Intent
	private void initIntent() {
		Intent intent = getIntent();
		if(intent != null)
			convenient = (Convenient) intent.getSerializableExtra("convenient");
	}
	
	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.convenience_details));
		convenientTitleTv = (TextView) findViewById(R.id.convenient_title_tv);
	}
	
	private void ininUI() {
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		splitLayout = (LinearLayout) findViewById(R.id.split_layout);
	}
	
	private void initData() {
		setActivityDetails();
	}
	
	// 设置Content
	private void setActivityDetails() {
		if(convenient != null) {
			showContent();
		}
	}
	
	// 显示详情
	private void showContent() {
		String title = convenient.getTitle();
		convenientTitleTv.setText(title);
		String content = convenient.getContent();
		String indexs = convenient.getIndexs();
		List<String> pathList = convenient.getPathList();
		if(Method.checkStr(content)) {
			if(Method.checkStr(indexs)
					&& pathList != null && pathList.size() > 0) {
				// Each offset ends one slice and starts the next. Example: content "abcdefghij",
				// indexs "3,7," and two paths give "abc", image 0, "defg", image 1, then "hij"
				// from the tail branch; String.split drops the trailing empty entry left by the
				// final comma.
				String[] ids = indexs.split(",");
				if(ids != null && ids.length > 0) {
					for(int i = 0; i < ids.length; i++) {
						int index = Integer.parseInt(ids[i]);
						int upIndex = 0;
						if(i != 0) {
							upIndex = Integer.parseInt(ids[i - 1]);
						}
						String subContent = content.substring(upIndex, index).trim();
						if(Method.checkStr(subContent)) {
							createTextView(subContent);
						}
						// Offsets past the end of pathList still cut the text but add no image.
						if(pathList.size() - 1 >= i) {
							createImageView(pathList.get(i));
						}
						if(i == ids.length - 1 && index < content.length()) {
							createTextView(content.substring(index, content.length()));
						}
					}
				} else {
					createTextView(content);
				}
			} else {
				createTextView(content);
			}
		} else {
			// The title is still set; only the separator layout is hidden.
			splitLayout.setVisibility(View.GONE);
		}
	}
	
	// 显示图片
	private void showImage(ImageView imageView, String path) {
		if(Method.checkStr(path)) {
			if(path.startsWith("http://") || path.startsWith("https://")) {
				// Remote paths load asynchronously into the view; any other path is read
				// synchronously from BitmapLoader's cache.
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, path, imageView);
			} else {
				imageView.setImageBitmap(BitmapLoader.getBitmapLoader(this).getBitmapFromCache(path));
			}
		}
	}
	
	// 动态创建TextView
	private void createTextView(String content) {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_textview, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setText(content);
		int margins = Method.dipChangePx((float)15, this);
		// Margins are left, top and right only, so each next block's top margin supplies the gap
		// between blocks.
		layoutParams.setMargins(margins, margins, margins, 0);
		contentLayout.addView(textView, layoutParams);
	}
	
	// 动态创建ImageView
	private void createImageView(String path) {
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_imageview, null);
		// Full width and a fixed 180dp height; the view is added before its bitmap is set, so the
		// slot exists while a remote load is in flight.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Method.dipChangePx((float)180, this));
		int margins = Method.dipChangePx((float)15, this);
		layoutParams.setMargins(0, margins, 0, 0);
		contentLayout.addView(imageView, layoutParams);
		showImage(imageView, path);
	}
}
