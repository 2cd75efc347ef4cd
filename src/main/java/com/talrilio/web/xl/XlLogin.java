/*
 * Runs Sina Weibo SSO authorization as soon as the activity is created and stores the resulting
 * token. The SsoHandler starts authorization, and the outcome returns through onActivityResult,
 * which hands it back to the handler so that it can call AuthListener. A valid token, its uid and
 * its expiry time are saved through SystemParams.setXlToken, where XlReAddActivity reads them with
 * getXlToken.
 */
package com.talrilio.web.xl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.raltetra.cc.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class XlLogin extends Activity{

    private WeiboAuth mWeiboAuth;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private SystemParams params;

    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_wb_login);

        params = SystemParams.getParams();

        mWeiboAuth = new WeiboAuth(this, "YOUR_APP_KEY", "http://www.redirect.example", "all");

        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     *
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Without this forwarding, the SSO result would not reach AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微博认证授权回调类。
     * 授权成功后保存 access_token、uid 和过期时间，无论结果如何都关闭当前页面。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a parsed, session-valid token is saved; otherwise a failure toast is shown,
            // with the returned code appended when the bundle holds a non-empty one.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                String userid = mAccessToken.getUid();
                String access_token = mAccessToken.getToken();
                long expires_in = mAccessToken.getExpiresTime();

                params.setXlToken(XlLogin.this, access_token, userid, expires_in);
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Method.showToast(message, XlLogin.this);
            }

            finish();
        }

        /**
         * Cancellation and exceptions only close the page, with no message shown.
         */
        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            finish();
        }
    }
}
