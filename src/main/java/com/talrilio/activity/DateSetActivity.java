/*
 * Shows three wheel pickers for year, month and day. onCreate inflates the layout, fills the three
 * static label arrays in initdata, then setupView binds each wheel to an array adapter and shows
 * seven rows at a time.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.raltetra.cc.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateSetActivity extends Activity{

	private WheelView mViewYear;// 年
	private WheelView mViewMonth;// 月
	private WheelView mViewDay;// 日
	private static String[] mYears = null;
	private static String[] mMonth = null;
	private static String[] mDay = null;
	public void initdata(){
		// The 35 slots match the loop from 1980 through 2014 inclusive, so index stops at exactly
		// 35. Widening the year range needs this size changed to match.
		mYears = new String[35];
		int index = 0;
		for(int i=1980;i<2015;i++){
			mYears[index++] = i+"年";
		}
		mMonth = new String[12];
		index = 0;
		for(int i=1;i<=12;i++){
			mMonth[index++] = i+"月";
		}
		// Every month gets 31 day labels. Nothing here ties the day count to the chosen month or
		// year.
		mDay = new String[31];
		index = 0;
		for(int i=1;i<=31;i++){
			mDay[index++] = i+"日";
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_pick_layout);
		// initdata must run before setupView, or the adapters would be handed null arrays.
		initdata();
		setupView();
	}
	

	void setupView(){
		mViewYear = (WheelView) findViewById(R.id.id_year);
		mViewMonth = (WheelView) findViewById(R.id.id_month);
		mViewDay = (WheelView) findViewById(R.id.id_day);
		mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mYears));
		mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, mMonth));
		mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDay));
	
		mViewYear.setVisibleItems(7);
		mViewMonth.setVisibleItems(7);
		mViewDay.setVisibleItems(7);
	}
	 /**
	     * Wheel changed listener
	     */
	    private OnWheelChangedListener mWheelChangeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
	    };
	    
	    
}
