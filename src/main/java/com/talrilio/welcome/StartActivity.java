/*
 * Splash screen that, on each resume, asks SystemParams for update info through its own handler
 * and then leaves via nextStep. The handler is the only callback: code 109 passes the received map
 * to checkIsUpdate along with the same handler, and codes 100 and 110 to 113 clear isStart and
 * call nextStep, with 100 and 110 also showing a toast. isStart is shared by init and the handler,
 * so repeated onResume calls don't start a second request while one is pending.
 */
package com.talrilio.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talrilio.activity.MainActivity;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.raltetra.cc.R;

import java.util.Map;

/**
 * 欢迎页面 <h1>处理逻辑</h1>
 * 
 */
public class StartActivity extends Activity {
    // 防止重复检查更新的标记
    private boolean isStart;
    private Map<String, Object> map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not only once in onCreate, so the check can start again after
        // the handler has cleared isStart.
        init();
    }

    private void init() {
        // 先判断是否已经在检查
        if (!isStart) {
            isStart = true;
            // 进入应用时先获取更新信息，然后跳转
            SystemParams.getParams().getUpdateInfo(handler);
        }
    }

    // 界面跳转
    private void nextStep() {
        SharedPreferences sp = getSharedPreferences("talrilio",
                Context.MODE_PRIVATE);
        // getBoolean defaults to false, so a missing key counts as a first launch; that branch
        // stores true with a synchronous commit and finishes without starting another screen,
        // while later launches open MainActivity only when isLogin is true.
        if (!sp.getBoolean("first_launch", false)) {
            // 是第一次使用
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_launch", true);
            editor.commit();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else if (sp.getBoolean("isLogin", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * The Handler is created with no Looper argument while the activity is built on the main
     * thread, so handleMessage runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                isStart = false;
                nextStep();
                Method.showToast(R.string.error_net, StartActivity.this);
                break;
            case 109:
                map = (Map<String, Object>) msg.obj;
                if (map != null) {
                    SystemParams.getParams().checkIsUpdate(map, StartActivity.this, handler);
                }
                break;
            case 110:
                isStart = false;
                nextStep();
                Method.showToast(R.string.check_update_fail, StartActivity.this);
                break;
            case 111:
                isStart = false;
                nextStep();
                break;
            case 112:
                isStart = false;
                nextStep();
                break;
            case 113:
                isStart = false;
                nextStep();
                break;

            default:
                break;
            }
        }
    };

}
