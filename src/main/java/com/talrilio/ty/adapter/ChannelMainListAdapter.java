package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;

/**
 * The short channel lists of the community home page (recommended, new): the rows of
 * ChannelListAdapter, each loading its own icon since these lists do not scroll by themselves.
 */
public class ChannelMainListAdapter extends ChannelListAdapter {

	public ChannelMainListAdapter(Context context, Handler handler) {
		super(context, handler, null);
	}
}
