package com.talrilio.widget.view;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetra.cc.R;

/**
 * Keeps links inside the WebView and reports to the screen's handler: what 114 when a page has
 * finished loading. When the page fails, a small error page with a "reload" link replaces it; a
 * tap on that link calls PageErrorLister.onRefresh (the screens then load their link again).
 */
public class CustomWebViewClient extends WebViewClient {
	/**
	 * Target of the reload link on the error page; never loaded.
	 */
	private static final String REFRESH_URL = "talrilio-refresh://reload";
	public static final int PAGE_FINISHED = 114;

	private Handler handler;
	private PageErrorLister errorLister;

	public CustomWebViewClient(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (REFRESH_URL.equals(url)) {
			if (errorLister != null) {
				errorLister.onRefresh();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (handler != null) {
			handler.sendEmptyMessage(PAGE_FINISHED);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		String title = view.getContext().getString(R.string.load_data_fail);
		String retry = view.getContext().getString(R.string.re_load);
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
				+ "<body style=\"text-align:center;padding-top:40%;color:#666666\"><p>"
				+ TextUtils.htmlEncode(title) + "</p><p><a href=\"" + REFRESH_URL + "\">"
				+ TextUtils.htmlEncode(retry) + "</a></p></body></html>";
		view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", failingUrl);
	}

	public void setErrorLister(PageErrorLister errorLister) {
		this.errorLister = errorLister;
	}

	public interface PageErrorLister {
		void onRefresh();
	}
}
