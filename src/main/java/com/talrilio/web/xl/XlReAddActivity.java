/*
 * Lets the user edit and publish a post to Sina Weibo through its REST statuses API. onCreate
 * reads the token saved by the login screen and optional content from the extras, then fills the
 * editor and attaches a 140-character watcher with an "n/140" counter. Pressing send shows a load
 * dialog, builds a status with optional coordinates and posts it asynchronously to update.json
 * with the token attached. mListener reports the result through setToast, which stops the dialog.
 */
package com.talrilio.web.xl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class XlReAddActivity extends Activity implements View.OnClickListener {

    private static final String API_BASE_URL = "https://api.weibo.com/2/statuses";
    private static final String HTTPMETHOD_POST = "POST";
    private EditText content = null;
    private TextView topTilTextView;
    private Button send, backBtn;
    private TextView textView_num;
    private CustomLoadDialog progressDialog;

    private String contentStr;
    private SystemParams params;
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_broadcast);

        params = SystemParams.getParams();
        initUI();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // If this is null, requestAsync shows the share-failure toast instead of sending.
        mAccessToken = SystemParams.getParams().getXlToken(this);
        if(bundle != null) {
            contentStr = bundle.getString("content");
        }

        // The text is set before the watcher is attached, so prefilled text over 140 characters is
        // not trimmed by it, and the counter then shows "140/140".
        content.setText(contentStr);
        content.addTextChangedListener(watcher);
        if (contentStr != null && !contentStr.equals("")) {
            if (contentStr.length() > 140) {
                textView_num.setText("140" + "/140");
            } else {
                textView_num.setText(String.valueOf(contentStr.length()) + "/140");
            }
        }
    }

    private void initUI() {
        content = (EditText) findViewById(R.id.wb_content);
        textView_num = (TextView) findViewById(R.id.content_num);

        send = (Button) findViewById(R.id.send_btn);
        send.setOnClickListener(this);

        topTilTextView = (TextView) findViewById(R.id.tv_title);
        topTilTextView.setText(getResources().getString(R.string.xl_wb));

        backBtn = (Button) findViewById(R.id.mx_topleft);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            selectionStart = content.getSelectionStart();
            selectionEnd = content.getSelectionEnd();

            // Over 140 characters, the span from the character before the recorded cursor to the
            // selection end is removed, the text is reset and the cursor returns to the recorded
            // start; otherwise the counter is updated, so 12 characters show "12/140".
            if (temp.length() > 140) {
                Method.showToast(R.string.max_input_num, XlReAddActivity.this);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                content.setText(s);
                content.setSelection(tempSelection);
            } else {
                textView_num.setText(String.valueOf(s.length()) + "/140");
            }
        }
    };

    /**
     * 发布微博
     */
    protected void reAddWeibo() {
        progressDialog = new CustomLoadDialog(this, getString(R.string.now_load));
        contentStr = content.getText().toString();

        // 经纬度
        String lon = params.getLongitude(this);
        String lat = params.getLatitude(this);

        WeiboParameters bundle = buildUpdateParams(contentStr, lat, lon);
        requestAsync(API_BASE_URL + "/update.json", bundle, HTTPMETHOD_POST, mListener);
    }

    /**
     * 发布结果回调
     */
    private RequestListener mListener = new RequestListener() {
        // Any completed response counts as success, with no check of its body, and the screen then
        // closes.
        @Override
        public void onComplete(String response) {
            setToast(getString(R.string.share_success));
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            setToast(e.getMessage());
        }
    };

    /**
     * 异步请求
     */
    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // The token and every argument are checked first; if any is missing, the failure toast is
        // shown and no request is made.
        if(mAccessToken != null && !TextUtils.isEmpty(url) && params != null
                && !TextUtils.isEmpty(httpMethod) && listener != null) {
            // The token is added to the same parameter object the caller built, so the request
            // carries status, the optional long and lat, and access_token.
            params.put("access_token", mAccessToken.getToken());
            AsyncWeiboRunner.requestAsync(url, params, httpMethod, listener);
        } else {
            setToast(getString(R.string.share_fail));
        }
    }

    /**
     * 构建参数
     */
    private WeiboParameters buildUpdateParams(String content, String lat, String lon) {
        // For example, content "hi", lat "" and lon "116.4" yield status and long only; status is
        // always added.
        WeiboParameters bundle = new WeiboParameters();
        bundle.put("status", content);
        if (!TextUtils.isEmpty(lon)) {
            bundle.put("long", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.put("lat", lat);
        }
        return bundle;
    }

    /**
     * Every result path goes through here, so the dialog from reAddWeibo is stopped before the
     * toast is shown.
     */
    private void setToast(String str) {
        Method.stopProgressDialog(progressDialog);
        Method.showToast(str, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                reAddWeibo();
                break;
            case R.id.mx_topleft:
                finish();
                break;
            default:
                break;
        }
    }
}
