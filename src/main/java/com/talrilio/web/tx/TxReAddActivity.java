/*
 * Lets the user edit and send a post through the Tencent Weibo SDK. onCreate reads a saved access
 * token and optional content and media extras, fills the editor, and attaches a watcher that keeps
 * the text to 140 characters with a live "n/140" counter. Pressing send creates a load dialog and
 * calls WeiboAPI.reAddWeibo. The callback reports the result through setToast, which stops that
 * dialog, and closes the screen on success or on a server-side failure.
 */
package com.talrilio.web.tx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class TxReAddActivity extends Activity implements View.OnClickListener {

    private EditText content = null;
    private TextView topTilTextView;
    private Button send, backBtn;
    private TextView textView_num;
    private CustomLoadDialog progressDialog;

    /**
     * These empty strings are the defaults passed to reAddWeibo; when extras exist, each is
     * replaced by the bundle value, which is null for a missing key.
     */
    private String accessToken, contentStr="", videoPath="", picPath="", musicPath="", musicTitle="", musicAuthor="";
    private WeiboAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_broadcast);
        // The token is read from shared preferences under "ACCESS_TOKEN" and is wrapped in an
        // AccountModel below to build the API client.
        accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");

        initUI();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            contentStr = bundle.getString("content");
            videoPath = bundle.getString("video_url");
            picPath = bundle.getString("pic_url");
            musicPath = bundle.getString("music_url");
            musicTitle = bundle.getString("music_title");
            musicAuthor = bundle.getString("music_author");
        }
        AccountModel account = new AccountModel(accessToken);
        api = new WeiboAPI(account);

        // The text is set before the watcher is attached, so prefilled content is not trimmed by
        // it; the counter is set here instead and caps at 140, so 150 prefilled characters show
        // "140/140". Empty or null content leaves the counter as laid out.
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
        topTilTextView.setText(getResources().getString(R.string.tx_wb));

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

        // When the text exceeds 140, the span from the character before the recorded cursor to the
        // selection end is deleted, the text is reset and the cursor is put back at the recorded
        // start; otherwise the counter shows the current length.
        public void afterTextChanged(Editable s) {
            selectionStart = content.getSelectionStart();
            selectionEnd = content.getSelectionEnd();

            if (temp.length() > 140) {
                Method.showToast(R.string.max_input_num, TxReAddActivity.this);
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
        // The dialog is kept in a field so that setToast can stop it when the callback arrives.
        progressDialog = new CustomLoadDialog(this, getString(R.string.now_load));
        contentStr = content.getText().toString();
        api.reAddWeibo(this, contentStr, picPath, videoPath, musicPath, musicTitle, musicAuthor, mCallBack, null, 4);
    }

    /**
     * 发布结果回调
     */
    private HttpCallback mCallBack = new HttpCallback() {

        // A null result is treated as a network error. An expired result shows its message and
        // leaves the screen open; otherwise the success or error message is shown and the activity
        // finishes.
        @Override
        public void onResult(Object object) {
            ModelResult result = (ModelResult)object;
            if( result != null){
                if(result.isExpires()){
                    setToast(result.getError_message());
                } else {
                    if(result.isSuccess()){
                        setToast(getResources().getString(R.string.share_success));
                        finish();
                    } else{
                        setToast(result.getError_message());
                        finish();
                    }
                }
            }else{
                setToast(getResources().getString(R.string.network_error_toast));
            }
        }
    };

    /**
     * Every callback path goes through here, so the dialog from reAddWeibo is stopped before the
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
