/*
 * Fills a list view from a list of picture-and-text messages, giving the first row its own layout
 * and every later row a shared one. Each row keeps its title and image views in a Hoder tag. Each
 * call to getView refills them from the message at that position, and the picture is loaded by the
 * shared ImageLoader.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.model.PictureAndTextMessage;
import com.raltetra.cc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PushPicTextAdapter extends BaseAdapter {
	private List<PictureAndTextMessage> dataList = null;
	private Context mCtx;

	public PushPicTextAdapter(List<PictureAndTextMessage> data, Context ctx) {
		dataList = data;
		mCtx = ctx;
	}

	@Override
	public int getCount() {
		// dataList must be non-null; an empty list gives zero rows.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position 0 is type 0 and every other position type 1; with getViewTypeCount returning 2, a
	 * recycled view only comes back for its own type, so its layout and tag match.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hoder h ;
		int type = getItemViewType(position);
		if (convertView == null) {
			h = new Hoder();
			if (type == 0) {
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.push_picture_message_list__first_item, null);
				h.tv = (TextView) convertView.findViewById(R.id.title);
				h.pic = (ImageView) convertView.findViewById(R.id.pic);
				convertView.setTag(h);
			} else {
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.push_picture_message_list_item, null);
				h.tv = (TextView) convertView.findViewById(R.id.title);
				h.pic = (ImageView) convertView.findViewById(R.id.pic);
				convertView.setTag(h);
			}
		}else {
			h = (Hoder)convertView.getTag();
		}
		// Recycled rows are refilled on each call, so no title or picture carries over from an
		// earlier position.
		PictureAndTextMessage data = dataList.get(position);
		h.tv.setText(data.getTitle());
		ImageLoader.getInstance().displayImage(data.getPic(), h.pic);
		return convertView;
	}

	static class Hoder {
		public TextView tv;
		public ImageView pic;
	}

}
