/*
 * Click listener that passes its Dynamic, a true flag and the adapter's context to
 * Method.sendIntent; the adapter is held only to supply that context.
 */
package com.talrilio.ty.event;

import android.view.View;

import com.talrilio.ty.adapter.DynamicAdapter;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.util.Method;

public class CommentOnclick implements View.OnClickListener {

	private Dynamic dynamic;
	private DynamicAdapter adapter;
	
	public CommentOnclick(Dynamic dynamic, DynamicAdapter adapter) {
		super();
		this.dynamic = dynamic;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
			Method.sendIntent(dynamic,true,adapter.getContext());
	}
}
