/*
 * Shows the web page named by the "http" Intent extra in a WebView, under a title bar whose back
 * button finishes the activity. A custom WebViewClient gets the handler and an error listener. A
 * page error sends message 126, which reloads the same link, and message 114 closes the loading
 * dialog.
 */
package com.talrilio.ty.ui.web;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.widget.view.CustomWebViewClient;
import com.raltetra.cc.R;

/**
 * 显示webView的activity
 */
public class WebActivity extends Activity implements View.OnClickListener {
	private TextView top_title;
	private Button backBtn;
	private WebView webView;
	private CustomLoadDialog progressDialog;
	private CustomWebViewClient customWebViewClient;
	private String httpLink;
	
	/**
	 * Created on the main thread, so messages from the web client are handled there.
	 */
	private Handler handler=new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 126:// 页面出错, 重新加载
					initData();
					break;
				case 114:// 加载结束
					Method.closeLoadDialog(progressDialog);
					break;
				}
			};
	};
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		// initIntent must run before initData, which loads httpLink.
		initIntent();
		initUI();
		initData();
	}
	
	
	private void initIntent(){
		if(getIntent()!=null){
			httpLink=getIntent().getStringExtra("http");
		}
	}
	
	
	private void initUI(){
		top_title=(TextView)findViewById(R.id.tv_title);
		top_title.setText(getString(R.string.activity));
		
		backBtn=(Button)findViewById(R.id.mx_topleft);
		backBtn.setOnClickListener(this);
		
		webView=(WebView)findViewById(R.id.webview);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setBlockNetworkImage(true);//最初设置为true
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebSettings.setBuiltInZoomControls(false);// 不使用内置的缩放机制
        // JavaScript and DOM storage are both enabled for the loaded page.
        mWebSettings.setJavaScriptEnabled(true);//设置可以解析javascript
        mWebSettings.setDomStorageEnabled(true);
        
        
        progressDialog=new CustomLoadDialog(this,getString(R.string.now_load));
        customWebViewClient=new CustomWebViewClient(handler);
        customWebViewClient.setErrorLister(new CustomWebViewClient.PageErrorLister() {
			public void onRefresh() {
				// The reload goes through the handler instead of calling initData directly, so
				// loadUrl runs on the handler's thread.
				handler.sendEmptyMessage(126);
			}
		});
        webView.setWebViewClient(customWebViewClient);
	}
	
	
	private void initData(){
		// Also called after every page error, reloading the same link; httpLink is null when the
		// extra was missing.
		webView.loadUrl(httpLink);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mx_topleft:
			finish();
			break;
		}
		
	}

}
