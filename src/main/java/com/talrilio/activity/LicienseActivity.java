/*
 * Shows the user agreement by loading a bundled HTML asset into a WebView. The layout and the
 * WebView are bound through xUtils annotations before onCreate configures the view.
 */
package com.talrilio.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raltetra.cc.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quarolor.talrilio.AbsTitleBaseActivity;

@ContentView(R.layout.activity_liciense)
public class LicienseActivity extends AbsTitleBaseActivity {
	@ViewInject(R.id.licience_content)
	WebView	mWeb_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebSettings setting = mWeb_view.getSettings();
		setting.setJavaScriptEnabled(true);
		
		setting.setLoadsImagesAutomatically(true);
		setting.setUseWideViewPort(true);
		mWeb_view.setHorizontalScrollBarEnabled(false);
		// Wide viewport and text autosizing fit the page to the screen width, and the horizontal
		// scroll bar is turned off.
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		mWeb_view.loadUrl("file:///android_asset/user_liciense/user_agree.htm");

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The title is set in onStart, when mTopFragment is available.
		mTopFragment.setTitle("用户手册");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
