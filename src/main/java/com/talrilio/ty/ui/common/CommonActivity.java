package com.talrilio.ty.ui.common;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.comm.SystemParams;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

/**
 * Common parent of the "ty" screens: title bar views, a handler whose messages go to handlerMsg,
 * the shared params singletons and a load dialog. Subclasses call initTop() themselves after
 * setContentView.
 */
public class CommonActivity extends FragmentActivity implements View.OnClickListener {
	/** Every message sent here is passed to handlerMsg on the main thread. */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerMsg(msg);
		}
	};
	protected SystemParams params = SystemParams.getParams();
	protected CCSystemParams ccParams = CCSystemParams.getParams();
	protected CustomLoadDialog loadDialog;

	protected Button leftBtn;
	protected Button rightBtn;
	protected Button rightTBtn;
	protected Button topBtn;
	protected TextView titleTv;
	protected RelativeLayout topLayout;

	/**
	 * Looks up the title bar views of the current content view. The left, right and second right
	 * buttons report their clicks to onClick.
	 */
	protected void initTop() {
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightTBtn = (Button) findViewById(R.id.right_t_btn);
		topBtn = (Button) findViewById(R.id.top_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		if (leftBtn != null) {
			leftBtn.setOnClickListener(this);
		}
		if (rightBtn != null) {
			rightBtn.setOnClickListener(this);
		}
		if (rightTBtn != null) {
			rightTBtn.setOnClickListener(this);
		}
	}

	/**
	 * Shared handling before the subclass's own cases: 100 (network failure from the params
	 * requests) closes the load dialog and shows the network error toast.
	 */
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case 100:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.error_net);
			break;
		}
	}

	/** The left title button closes the screen. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

}
