package com.talrilio.ty.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilio.ty.bean.FilterBean;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity types to choose from (layout act_filter_tv, TextView filter_tv): one FilterBean per
 * string resource id, its position being the index in the array.
 */
public class ActFilterAdapter extends BaseAdapter {
	private Activity activity;
	private List<FilterBean> filterBeans;

	public ActFilterAdapter(Activity activity, int[] filters) {
		this.activity = activity;
		filterBeans = new ArrayList<FilterBean>();
		for (int i = 0; i < filters.length; i++) {
			FilterBean filterBean = new FilterBean();
			filterBean.setPosition(i);
			filterBean.setfName(activity.getString(filters[i]));
			filterBeans.add(filterBean);
		}
	}

	@Override
	public int getCount() {
		return filterBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return filterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView filterTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.act_filter_tv, null);
			filterTv = (TextView) convertView.findViewById(R.id.filter_tv);
			convertView.setTag(filterTv);
		} else {
			filterTv = (TextView) convertView.getTag();
		}
		filterTv.setText(filterBeans.get(position).getfName());
		return convertView;
	}
}
