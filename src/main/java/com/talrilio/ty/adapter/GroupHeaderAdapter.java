/*
 * Shows one round avatar per string in headers, reusing each row view through a ViewHolder stored
 * as the view's tag. How the string is read depends on its position. Entries at positions 0 to 4
 * go through Method.replaceUriHead and are then loaded asynchronously by the shared
 * AsyncBitmapLoader. Later entries are parsed as integer drawable resource ids. The list is held
 * by reference, and setHeaders only swaps that reference.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CircleImageView;
import com.raltetra.cc.R;

import java.util.List;

public class GroupHeaderAdapter extends BaseAdapter {

	private List<String> headers = null;

	private Context context = null;

	private LayoutInflater myInflater = null;

	private ImageParams imageParams;

	private AsyncBitmapLoader bitmapLoader;

	private Handler handler = new Handler();

	public GroupHeaderAdapter(Context context, List<String> headers) {
		super();
		this.context = context;
		this.headers = headers;
		// The loader parameters carry a default avatar drawable and a Handler bound to the looper
		// of the thread that built the adapter.
		imageParams = new ImageParams(120, R.drawable.user_terry, handler);
		bitmapLoader = AsyncBitmapLoader.getBitmapLoader();
	}

	@Override
	public int getCount() {
		return headers.size();
	}

	@Override
	public Object getItem(int pos) {
		return headers.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(
					R.layout.quarolor_group_header_item, null);
			holder = new ViewHolder();
			holder.group_avaster = (CircleImageView) convertView
					.findViewById(R.id.group_pic);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// From position 5 on, the string must hold a decimal resource id, because a non-numeric
		// value makes Integer.parseInt throw NumberFormatException while the row is bound.
		if (position > 4) {
			holder.group_avaster.setImageResource(Integer.parseInt(headers
					.get(position)));
		} else {

			String headerImg = Method.replaceUriHead(headers.get(position));
			// The view is tagged before loadBitmap is called, so the tag and the loader request
			// use the same rewritten address.
			holder.group_avaster.setTag(headerImg);
			bitmapLoader.loadBitmap(imageParams, headerImg,
					holder.group_avaster);
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImageView group_avaster;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}
}
