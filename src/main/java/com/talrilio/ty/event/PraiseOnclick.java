/*
 * Praise button for one Dynamic: clicking an unpraised item sends a request through
 * CCSystemParams, and the handler's reply either adds a praise locally or shows a failure toast.
 */
package com.talrilio.ty.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrilio.ty.adapter.DynamicAdapter;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

public class PraiseOnclick implements View.OnClickListener {

	private Dynamic dynamic;
	private DynamicAdapter adapter;
	private Context context;
	
	
	/**
	 * Replies run on the looper of the thread that built this listener; success adds one locally
	 * rather than reloading.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dynamic.setPraiseNum(dynamic.getPraiseNum()+1);
				dynamic.setPraise(true);
				adapter.notifyDataSetChanged();
				isPress=false;
				break;
			case 1:
				Method.showToast(context, R.string.praise_fail);
				isPress=false;
				break;
			case 100:
				Method.showToast(context, R.string.error_net);
				isPress=false;
				break;
			}
		}
	};
	private boolean isPress;
	
	public PraiseOnclick(Dynamic dynamic, DynamicAdapter adapter) {
		super();
		this.dynamic = dynamic;
		this.adapter = adapter;
		this.context=adapter.getContext();
	}

	@Override
	public void onClick(View v) {
		if (dynamic.isPraise()) {
			Method.showToast(context, R.string.already_praise);
		}else {
			if (isPress) {
				return;
			}
			// Set before the request and cleared only by the handler, so clicks while a request is
			// in flight are ignored.
			isPress=true;
			CCSystemParams.getParams().setPraise(dynamic.getId(), 1, handler, context);
		}
	}

}
