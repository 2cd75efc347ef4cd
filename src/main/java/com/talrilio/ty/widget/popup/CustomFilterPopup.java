package com.talrilio.ty.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.raltetra.cc.R;
import com.talrilio.ty.adapter.FilterAdapter;
import com.talrilio.ty.bean.FilterBean;
import com.talrilio.ty.util.DataUtil;

/**
 * Activity filter dropped below the title bar (layout activity_filter_layout: GridView
 * filter_type_gv, GridView filter_cost_gv, Button query_btn). Type chips: "all" then the activity
 * types; cost chips: all / free / charged. Confirming reports
 * is = null (all) / "1" (free) / "2" (charged) and label = null (all) or the type name.
 */
public class CustomFilterPopup extends PopupWindow implements View.OnClickListener {
	/**
	 * "is" values sent with the activity list request, by cost chip position.
	 */
	private static final String[] COST_IS = { null, "1", "2" };
	private static final int[] COSTS = { R.string.all, R.string.free, R.string.collect_fees };

	private FilterAdapter typeAdapter, costAdapter;
	private QueryLister queryLister;

	public CustomFilterPopup(View v, String label, String is) {
		super(v.getContext());
		Context context = v.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.activity_filter_layout, null);

		int[] types = new int[DataUtil.PUBLISH_ACT_TYPE.length + 1];
		types[0] = R.string.all;
		System.arraycopy(DataUtil.PUBLISH_ACT_TYPE, 0, types, 1, DataUtil.PUBLISH_ACT_TYPE.length);
		typeAdapter = new FilterAdapter(context, types);
		costAdapter = new FilterAdapter(context, COSTS);
		typeAdapter.setSelect(0);
		for (int i = 1; i < typeAdapter.getCount(); i++) {
			if (((FilterBean) typeAdapter.getItem(i)).getfName().equals(label)) {
				typeAdapter.setSelect(i);
			}
		}
		costAdapter.setSelect(0);
		for (int i = 1; i < COST_IS.length; i++) {
			if (COST_IS[i].equals(is)) {
				costAdapter.setSelect(i);
			}
		}

		bind((GridView) view.findViewById(R.id.filter_type_gv), typeAdapter);
		bind((GridView) view.findViewById(R.id.filter_cost_gv), costAdapter);
		view.findViewById(R.id.query_btn).setOnClickListener(this);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPopup);
	}

	private void bind(GridView gridView, final FilterAdapter adapter) {
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelect(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.query_btn) {
			int type = typeAdapter.getSelect();
			String label = type > 0 ? ((FilterBean) typeAdapter.getItem(type)).getfName() : null;
			int cost = costAdapter.getSelect();
			String is = cost > 0 ? COST_IS[cost] : null;
			dismiss();
			if (queryLister != null) {
				queryLister.query(is, label);
			}
		}
	}

	public void setQueryLister(QueryLister queryLister) {
		this.queryLister = queryLister;
	}

	public interface QueryLister {
		void query(String is, String label);
	}
}
