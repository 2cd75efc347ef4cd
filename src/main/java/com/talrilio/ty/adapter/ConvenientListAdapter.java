/*
 * Binds the adapter's own list of Convenient items to rows of logo, title and content text.
 * getView tags each logo view with the rewritten icon URL and only sets what the loader already
 * has. Once scrolling stops, showImage walks the visible range, rewrites the URL the same way and
 * finds each view by that tag to load it.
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

import com.talrilio.ty.bean.Convenient;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience-info rows (layout convenient_list_item): logo, title and the text. Logos come from
 * the memory cache while binding; showImage loads the visible ones once scrolling stops.
 */
public class ConvenientListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Unlike in ChannelListAdapter there is no null check here. showImage calls findViewWithTag on
	 * this field for any item whose rewritten icon is not null, so it must be the list this
	 * adapter feeds.
	 */
	private ListView listView;

	private List<Convenient> convenients;

	private ImageParams imageParams;

	public ConvenientListAdapter(Context context, Handler handler, ListView listView) {
		this.context = context;
		this.listView = listView;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.convenient_list_item, null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.convenient_title_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.con_details_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Convenient convenient = convenients.get(position);
		holder.titleTv.setText(convenient.getTitle());
		holder.contentTv.setText(convenient.getContent());
		// The rewritten URL is computed once and used both as the tag and for the load. showImage
		// rewrites the URL the same way, so the tag it looks for matches.
		String icon = Method.replaceUriHead(convenient.getIcon());
		holder.iconIv.setTag(icon);
		AsyncBitmapLoader.getBitmapLoader().setBitmap(imageParams, icon, holder.iconIv);
		return convertView;
	}

	/**
	 * Loads the logos of the rows from firstVisibleItem on (clamped to the list size).
	 */
	public void showImage(int firstVisibleItem, int visibleItemCount) {
		// For example, firstVisibleItem 3 with visibleItemCount 4 on 5 items gives end = min(7, 5)
		// = 5, so rows 3 and 4 load; a negative start is clamped to 0.
		int end = Math.min(firstVisibleItem + visibleItemCount, convenients.size());
		for (int i = Math.max(firstVisibleItem, 0); i < end; i++) {
			Convenient convenient = convenients.get(i);
			if (convenient != null) {
				String icon = Method.replaceUriHead(convenient.getIcon());
				// A null icon skips the tag lookup and passes a null view to loadBitmap.
				ImageView imageView = icon == null ? null : (ImageView) listView.findViewWithTag(icon);
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, icon, imageView);
			}
		}
	}

	/**
	 * Returns the backing list itself, so additions show up in getCount after
	 * notifyDataSetChanged.
	 */
	public List<Convenient> getConvenients() {
		return convenients;
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
		TextView contentTv;
	}
}
