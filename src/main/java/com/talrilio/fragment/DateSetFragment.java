/*
 * Dialog with three wheel pickers for year, month and day. onActivityCreated first fills the label
 * arrays and then binds each wheel to an array adapter over them, so initdata must run before
 * setupView. The day wheel holds 31 entries whatever month is shown.
 */
package com.talrilio.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetra.cc.R;
import com.lidroid.xutils.ViewUtils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateSetFragment extends DialogFragment
{

	/**
	 * Static, so all instances share the arrays; each initdata call rebuilds them.
	 */
	private static String[] mYears = null;
	private static String[] mMonth = null;
	private static String[] mDay = null;

	private WheelView mViewYear;
	private WheelView mViewMonth;
	private WheelView mViewDay;

	private OnWheelChangedListener mWheelChangeListener = new OnWheelChangedListener()
	{

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
		}
	};

	public void initdata()
	{
		// Thirty-five slots cover 1980 through 2014, because the loop bound 2015 is exclusive; the
		// size and the range must change together.
		this.mYears = new String[35];
		int f = 0;
		for (int i = 1980; i < 2015; i++)
		{
			// Index 0 holds 1980 followed by the year suffix, index 34 holds 2014.
			this.mYears[f++] = i + "年";
		}

		this.mMonth = new String[12];
		f = 0;
		for (int i = 1; i <= 12; i++)
		{
			this.mMonth[f++] = i + "月";
		}

		this.mDay = new String[31];
		f = 0;
		for (int i = 1; i <= 31; i++)
		{
			this.mDay[f++] = i + "日";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.date_pick_layout, container, false);
		ViewUtils.inject(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initdata();
		setupView();
	}

	void setupView()
	{
		// getView is non-null here because onCreateView has already returned the inflated layout.
		this.mViewYear = (WheelView) this.getView().findViewById(R.id.id_year);
		this.mViewMonth = (WheelView) this.getView().findViewById(R.id.id_month);
		this.mViewDay = (WheelView) this.getView().findViewById(R.id.id_day);

		this.mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(
				this.getActivity(), mYears));
		this.mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(
				this.getActivity(), mMonth));
		this.mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(
				this.getActivity(), mDay));

		// Each wheel shows seven rows at once.
		this.mViewYear.setVisibleItems(7);
		this.mViewMonth.setVisibleItems(7);
		this.mViewDay.setVisibleItems(7);
	}

}
