/*
 * Receives WeChat SDK callbacks and closes itself. On creation and on each new intent it passes
 * the intent to the API handle, which calls back onReq or onResp. A successful response goes to
 * the login listener held by the shared InterMethod instance.
 */
package com.raltetra.cc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrilio.comm.InterMethod;
import com.quarolor.talrilio.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private InterMethod interMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interMethod = InterMethod.getInstance();
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.l("wx response==>2" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK is acted on; cancelled, denied and other codes skip the listener and go
        // straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (interMethod.wxLoginLister != null) {
                    interMethod.wxLoginLister.login(resp);
                }
                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }
}
