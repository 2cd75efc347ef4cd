/*
 * Turns an array of string resource ids into FilterBean labels that each remember their index, and
 * shows them as padded text chips. The chip whose index equals select is drawn highlighted. select
 * starts at -1, so no chip matches until setSelect is called. setSelect only stores the index, and
 * rows pick it up the next time they are bound.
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

public class PublishTypeAdapter extends BaseAdapter {

	private Context context;

	private List<FilterBean> filterBeans;

	private int select = -1;

	public PublishTypeAdapter(Context context, int[] filters) {
		super();
		this.context = context;
		filterBeans = new ArrayList<FilterBean>();

		FilterBean filterBean;
		for (int i = 0; i < filters.length; i++) {
			filterBean = new FilterBean();
			// The stored position is the array index, so setSelect(2) highlights the chip built
			// from filters[2].
			filterBean.setPosition(i);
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
		// Both branches set color and background, because a recycled chip would otherwise keep the
		// highlighted look of an earlier row.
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
		// Sets 10dp horizontal and 5dp vertical padding, converted to pixels. It comes after
		// setBackgroundResource, which can replace a view's padding with the drawable's own.
		holder.filterTv.setPadding(
				Method.dipChangePx(
						10.0F,
						context),
				Method.dipChangePx(
						5.0F,
						context),
				Method.dipChangePx(
						10.0F,
						context),
				Method.dipChangePx(
						5.0F,
						context));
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
