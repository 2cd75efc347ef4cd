/*
 * Shows, in a WebView with JavaScript and DOM storage on, the page named by the launching intent's
 * "http" extra. An "auth" cookie is set for that address before the page loads. onCreate reads the
 * intent, then sets up the view and cookie, and only then loads, so the first request already
 * carries the cookie. The page can end the activity through plus.close(), and the back key runs
 * the page's pre() script instead. A Handler reloads on message 126 and hides the loading text on
 * 114.
 */
package com.talrilio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrilio.comm.SystemParams;
import com.talrilio.widget.CustomAlterDialog;
import com.talrilio.widget.view.CustomWebViewClient;
import com.raltetra.cc.R;
import com.quarolor.talrilio.AbsBaseActivity;

public class GoldWebActivity extends AbsBaseActivity {
	private WebView webView;
	private String httpLink;
	private TextView tv_load;
	private CustomWebViewClient customWebViewClient;
	
	private SystemParams params;

	/**
	 * Returning true consumes every long press, so the WebView's own long-press handling never
	 * runs.
	 */
	View.OnLongClickListener clickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View arg0) {
			return true;
		}
	};
	/**
	 * The web client is given this handler, and the error listener sends 126 to it, which reloads
	 * httpLink through initData.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 126:
					initData();
					break;
				case 114:
					tv_load.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Confirms the JsResult right after opening the dialog, so the page script goes on without
	 * waiting; returning true suppresses the WebView's default alert.
	 */
	class CustomWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			new CustomAlterDialog(GoldWebActivity.this, message);
			result.confirm();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_web_layout);
		
		params=SystemParams.getParams();
		initIntent();
		initUI();
		initData();
	}

	/**
	 * 获取传来的数据
	 */
	private void initIntent() {
		if (getIntent() != null){
			httpLink = getIntent().getStringExtra("http");
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initUI() {
		tv_load = (TextView) findViewById(R.id.tv_load);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setBlockNetworkImage(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		addJs();
		customWebViewClient = new CustomWebViewClient(handler);
		customWebViewClient.setErrorLister(new CustomWebViewClient.PageErrorLister() {
			public void onRefresh() {
				handler.sendEmptyMessage(126);
			}
		});
		webView.setOnLongClickListener(clickListener);
		webView.setWebViewClient(customWebViewClient);
		webView.setWebChromeClient(new CustomWebChromeClient());
		setCookie();
	}

	@SuppressLint("JavascriptInterface")
	private void addJs() {
		// Page scripts see the Close object as "plus"; on API 17 and up only its
		// @JavascriptInterface method close() can be called.
		webView.addJavascriptInterface(new Close(), "plus");
	}

	/**
	 * 对要传递的链接进行cookies的配置
	 */
	private void setCookie(){
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String url = httpLink;
		// Must run before loadUrl so the first request carries the cookie; initUI calls this ahead
		// of initData in onCreate.
		cookieManager.setCookie(url, "auth="+SystemParams.getParams().getAuth(getApplicationContext()));
	}
	private void initData() {
		webView.loadUrl(httpLink);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean ret = true;
		 // Key code 4 is the back key: the page's pre() runs and super is not called, so back does
		 // not finish the activity here.
		 if(keyCode == 4){
			 webView.loadUrl("javascript:pre()");
			 ret = false;
		 }else {
			 ret = super.onKeyDown(keyCode, event);
		 }
		return ret;
	}

	private class Close {
		@JavascriptInterface
		public void close() {
			finish();
		}
	}
}
