/*
 * Lists the given labels, each with a checkbox, and records the checked ones in check_list keyed
 * by label; any number of rows can be checked at the same time. getCheckItem joins the checked
 * labels with commas.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.NullArgumentException;

public class SingleSelectAdapter extends BaseAdapter {

	private String[] selectContent = null ;

	/**
	 * Keyed by label, so two equal labels share one entry and checking either one marks both.
	 */
	private Map<String, Integer> check_list = new HashMap<String, Integer>();

	private Context context;

	public SingleSelectAdapter(Context context, String[] content) {
		this.context = context;
		if(content==null){
			throw new NullArgumentException("selectContent");
		}
		this.selectContent = content;
		this.check_list.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holer;
		if (convertView == null) {
			holer = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_chectbox, null);
			holer.text = (TextView) convertView.findViewById(R.id.text1);
			holer.checker = ((CheckBox) convertView.findViewById(R.id.checkvalue));
			convertView.setTag(holer);
		} else {
			holer = (Holder) convertView.getTag();
		}
		// The listener is rebound to this position before setChecked below; otherwise a recycled
		// checkbox's old listener would fire for its earlier position and add or remove the wrong
		// label.
		holer.checker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					check_list.put(selectContent[position], position);
				}
				else{
					check_list.remove(selectContent[position]);
				}
			}
		});
		holer.checker.setChecked(check_list.containsKey(selectContent[position]));
		holer.text.setText(selectContent[position]);
		return convertView;
	}

	@Override
	public int getCount() {
		return selectContent.length;
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	public String getCheckItem() {
		StringBuilder sb = new StringBuilder();
		// Follows HashMap order, not list order: with "A" and "B" checked the builder holds "A,B,"
		// and the trailing comma is cut, giving "A,B" or "B,A".
		for (String key : check_list.keySet()){
			sb.append(key + ",");
		}
		int length = sb.length();
		if (length > 1)
			return sb.substring(0, length - 1);
		// Nothing checked leaves the builder empty, so "" is returned.
		return "";
	}

	class Holder {
		CheckBox checker;
		TextView text;
	}
}
