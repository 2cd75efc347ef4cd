/*
 * Shows a web page in a WebView under a title bar with a back button. onCreate reads the optional
 * "url" extra before initBodyView loads the page, so that order decides which address is shown.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.cc.R;

import org.apache.commons.lang.StringUtils;

public class NWebActivity extends Activity {
	/**
	 * Default page, kept when the launching intent has no non-empty "url" extra.
	 */
	private String url = "http://company.example/zh/terms.html";
	
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quarolor_web_layout);
		initIntentData();
		initTitleView();
		initBodyView();
	}

	private void initIntentData(){
		Intent intent = this.getIntent();
		if(intent!=null){
			String u = intent.getStringExtra("url");
			// A null or empty extra is ignored, so the default address stays in effect.
			if(StringUtils.isNotEmpty(u)){
				url = u;
			}
		}
	}
	
	private void initTitleView(){
		Button back = (Button) findViewById(R.id.mx_topleft);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NWebActivity.this.finish();
			}
		});

		
		Button r = (Button) findViewById(R.id.mx_topright);
		r.setVisibility(View.GONE);
		

		TextView title = (TextView) this.findViewById(R.id.tv_title);
		// A missing "type" extra reads as 0, which picks the help title; any other value, for
		// example 1, picks the agreement title.
		int type = this.getIntent().getIntExtra("type", 0);
		if(type==0){
			title.setText(this.getString(R.string.user_help));
		}else{
			title.setText(this.getString(R.string.user_agreement));
		}
		
	}
	
	private void initBodyView(){
		webview = (WebView) this.findViewById(R.id.web_show);
		// JavaScript is switched on before loadUrl so the first page can already run scripts.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
	}

}
