/*
 * Turns the adapter's own list of Convenient items into grid cells of icon and title. The list
 * starts empty and callers fill it through getConvenients, then call notifyDataSetChanged. Every
 * getView binds the title and starts a fresh icon load, with no tag or scroll-state check.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.ty.bean.Convenient;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of convenience categories (layout community_item): icon above the title. Each cell loads
 * its own icon.
 */
public class ConvenientGridAdapter extends BaseAdapter {
	private Context context;
	private List<Convenient> convenients;
	private ImageParams imageParams;

	public ConvenientGridAdapter(Context context, Handler handler) {
		this.context = context;
		convenients = new ArrayList<Convenient>();
		imageParams = new ImageParams(R.color.F0F0F0, handler);
	}

	@Override
	public int getCount() {
		return convenients.size();
	}

	@Override
	public Object getItem(int position) {
		return convenients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.community_item, null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Convenient convenient = convenients.get(position);
		holder.titleTv.setText(convenient.getTitle());
		// The icon string goes through Method.replaceUriHead before loading, the same rewrite
		// ConvenientListAdapter applies.
		AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
				Method.replaceUriHead(convenient.getIcon()), holder.iconIv);
		return convertView;
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<Convenient> getConvenients() {
		return convenients;
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
	}
}
