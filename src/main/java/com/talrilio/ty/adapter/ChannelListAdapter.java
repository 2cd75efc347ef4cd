/*
 * Binds the adapter's own list of Channel objects to rows of icon, name, brief and a
 * follower-count line. Callers fill the list through getChannels. Whether a ListView was given
 * picks the icon path: without one, getView starts every load; with one, getView tags each icon
 * view with its URL and showImage later finds the visible views by that tag.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel rows (layout channel_list_item): icon, name, brief and follower count. With a ListView
 * the icons come from the memory cache while binding and showImage loads the visible ones once
 * scrolling stops; without one (short lists) each row loads its icon itself.
 */
public class ChannelListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * May be null. That choice fixes the icon path for the adapter's whole life, and showImage
	 * returns at once when it is null.
	 */
	private ListView listView;

	private List<Channel> channels;

	private ImageParams imageParams;

	public ChannelListAdapter(Context context, Handler handler, ListView listView) {
		this.context = context;
		this.listView = listView;
		channels = new ArrayList<Channel>();
		// All rows share this one ImageParams, built from the channel_icon_bg drawable and the
		// caller's handler.
		imageParams = new ImageParams(R.drawable.channel_icon_bg, handler);
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_item, null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView.findViewById(R.id.channel_icon_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.channel_name_tv);
			holder.briefTv = (TextView) convertView.findViewById(R.id.channel_brief_tv);
			holder.careNumTv = (TextView) convertView.findViewById(R.id.channel_care_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Channel channel = channels.get(position);
		holder.nameTv.setText(channel.getcName());
		holder.briefTv.setText(channel.getcBreif() == null ? "" : channel.getcBreif());
		// A missing count shows as "0", so the row reads "0" followed by the care_channel_peo
		// text.
		String careNum = channel.getcCareNum() == null ? "0" : channel.getcCareNum();
		holder.careNumTv.setText(careNum + context.getString(R.string.care_channel_peo));
		// The tag must be set on every bind, recycled rows included, because showImage finds this
		// view again by the icon URL alone.
		holder.iconIv.setTag(channel.getcIcon());
		if (listView == null) {
			AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, channel.getcIcon(), holder.iconIv);
		} else {
			AsyncBitmapLoader.getBitmapLoader().setBitmap(imageParams, channel.getcIcon(), holder.iconIv);
		}
		return convertView;
	}

	/**
	 * Loads the icons of the rows from firstVisibleItem on (clamped to the list size).
	 */
	public void showImage(int firstVisibleItem, int visibleItemCount) {
		if (listView == null) {
			return;
		}
		// The range is clamped on both ends: firstVisibleItem 8 with visibleItemCount 5 on 10
		// channels gives end = min(13, 10) = 10, so only rows 8 and 9 load; a negative start
		// begins at 0.
		int end = Math.min(firstVisibleItem + visibleItemCount, channels.size());
		for (int i = Math.max(firstVisibleItem, 0); i < end; i++) {
			Channel channel = channels.get(i);
			if (channel != null) {
				ImageView imageView = (ImageView) listView.findViewWithTag(channel.getcIcon());
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, channel.getcIcon(), imageView);
			}
		}
	}

	/**
	 * Returns the backing list itself, so additions show up in getCount; the view redraws only
	 * after notifyDataSetChanged.
	 */
	public List<Channel> getChannels() {
		return channels;
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView briefTv;
		TextView careNumTv;
	}
}
