/*
 * Shows filter labels built from string resource ids and highlights at most one of them. Each
 * label stores its index, and getView compares that index with select. A match gets white text on
 * the pressed background; the others get orange text on the normal one.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilio.ty.bean.FilterBean;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private List<FilterBean> filterBeans;
	private Context context;
	/**
	 * -1 matches no index, so nothing is highlighted at first. setSelect does not redraw, so
	 * callers must call notifyDataSetChanged after it. With three filters, setSelect(1) highlights
	 * the second label.
	 */
	private int select = -1;

	public FilterAdapter(Context context, int[] filters) {
		this.context = context;
		filterBeans = new ArrayList<FilterBean>();
		for (int i = 0; i < filters.length; i++) {
			FilterBean filterBean = new FilterBean();
			filterBean.setPosition(i);
			// Each label's position is its index in the filters array, which is the value select
			// is compared with.
			filterBean.setfName(context.getString(filters[i]));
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.filter_tv, null);
			holder.filterTv = (TextView) convertView
					.findViewById(R.id.filter_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FilterBean filterBean = filterBeans.get(position);

		holder.filterTv.setText(filterBean.getfName());
		if (select == filterBean.getPosition()) {
			holder.filterTv.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.filterTv
					.setBackgroundResource(R.drawable.dynamic_type_btn_press);
		} else {
			holder.filterTv.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.filterTv
					.setBackgroundResource(R.drawable.dynamic_type_btn_normal);
		}
		// Padding is set after the background because setting a background resource can replace
		// the view's padding with the drawable's own.
		holder.filterTv.setPadding(Method.dipChangePx(10, context),
				Method.dipChangePx(5, context), Method.dipChangePx(10, context),
				Method.dipChangePx(5, context));
		return convertView;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	static class ViewHolder {
		TextView filterTv;
	}

}
