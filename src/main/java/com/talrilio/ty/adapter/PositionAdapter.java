/*
 * Lists Position entries as a title line plus an optional snippet line, reusing rows through a
 * ViewHolder kept in the view tag. The list starts empty and is replaced as a whole by
 * setPositions. getPositions returns the same list object the adapter reads.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilio.ty.bean.Position;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class PositionAdapter extends BaseAdapter {

	private List<Position> positions;

	private Context context;

	private LayoutInflater myInflater = null;

	public PositionAdapter(Context context) {
		super();
		this.context = context;
		positions = new ArrayList<Position>();
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			// The inflater is fetched from the context each time a row is created; the field only
			// keeps the latest one.
			myInflater = LayoutInflater.from(context);
			v = myInflater.inflate(R.layout.position, null);

			viewHolder.titleTextview = (TextView) v
					.findViewById(R.id.title_textview);
			viewHolder.snippetTextview = (TextView) v
					.findViewById(R.id.snippet_textview);

			v.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		Position position = positions.get(pos);
		viewHolder.titleTextview.setText(position.getTitle());

		// A null snippet collapses the line with GONE. Both branches set visibility because a
		// recycled row may carry the other state. An empty string is not null, so it shows a
		// visible blank line.
		if (position.getSnippet() != null) {
			viewHolder.snippetTextview.setText(position.getSnippet());
			viewHolder.snippetTextview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.snippetTextview.setVisibility(View.GONE);
		}

		return v;
	}

	public List<Position> getPositions() {
		return positions;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

	static class ViewHolder {
		TextView titleTextview;
		TextView snippetTextview;

	}

}
