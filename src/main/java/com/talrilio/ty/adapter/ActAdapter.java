package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.ActViewHolder;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the activity list (layout activity_main_item): cover image, title, category, address
 * and time span. Covers come from the memory cache while binding; showImage loads the visible
 * ones once scrolling stops.
 */
public class ActAdapter extends BaseAdapter {
	private Context context;

	private ListView listView;

	private List<ActBean> actBeans;

	private ImageParams imageParams;

	public ActAdapter(Context context, Handler handler, ListView listView) {
		this.context = context;
		this.listView = listView;
		actBeans = new ArrayList<ActBean>();
		imageParams = new ImageParams(R.color.F0F0F0, handler);
	}

	@Override
	public int getCount() {
		return actBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return actBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ActViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.activity_main_item, null);
			holder = new ActViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ActViewHolder) v.getTag();
		}
		ActBean actBean = actBeans.get(position);
		holder.getTitleTextview().setText(actBean.getTitle());
		holder.getActivityTypeTv().setText(actBean.getLabel());
		holder.getActivityAddressTv().setText(actBean.getAddress());
		holder.getLocationTextview().setText(actBean.getActTime());
		// The URL tag lets showImage find this row's image view again.
		holder.getActPhotoImgView().setTag(actBean.getActImgUrl());
		AsyncBitmapLoader.getBitmapLoader().setBitmap(imageParams, actBean.getActImgUrl(),
				holder.getActPhotoImgView());
		return v;
	}

	/**
	 * Loads the covers of the rows from firstVisibleItem on (clamped to the list size).
	 */
	public void showImage(int firstVisibleItem, int visibleItemCount) {
		int end = Math.min(firstVisibleItem + visibleItemCount, actBeans.size());
		for (int i = Math.max(firstVisibleItem, 0); i < end; i++) {
			ActBean actBean = actBeans.get(i);
			if (actBean != null) {
				// null when the row is not attached; the loader then only warms its cache.
				ImageView imageView = (ImageView) listView.findViewWithTag(actBean.getActImgUrl());
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, actBean.getActImgUrl(),
						imageView);
			}
		}
	}

	public List<ActBean> getActBeans() {
		return actBeans;
	}
}
