/*
 * Date picker made of three wheels for year, month and day. The value arrays are static and filled
 * once when the class loads. They are then shared by every instance through ArrayWheelAdapter in
 * setupView, which the constructor calls right after inflating the layout.
 */
package com.talrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.raltetra.cc.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateSetWidget extends LinearLayout{
	private WheelView mViewYear;
	private WheelView mViewMonth;
	private WheelView mViewDay;
	
	// 年月日
	private static String[] mYears = new String[35];
	private static String[] mMonth = new String[12];
	private static String[] mDay = new String[31];
	
	static {
		// The loop ends before 2015, so its 35 steps fill the array exactly: index 0 is "1980" and
		// index 34 is "2014".
		for (int index = 0, base = 1980; base < 2015; index++, base++) {
			mYears[index] = String.valueOf(base);
		}
		for (int index = 0, base = 1; base <= 12; index++, base++) {
			mMonth[index] = String.valueOf(base);
		}
		// Days always run 1 to 31; nothing here limits them by month or year.
		for (int index = 0, base = 1; base <= 31; index++, base++) {
			mDay[index] = String.valueOf(base);
		}
	}
	
	public DateSetWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.date_pick_layout, this);
		setupView();
		
	}
	
	/**
	 * 配置控件
	 */
	void setupView(){
		mViewYear = (WheelView)findViewById(R.id.id_year);
		mViewMonth = (WheelView)findViewById(R.id.id_month);
		mViewDay = (WheelView)findViewById(R.id.id_day);
		
		mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mYears));
		mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mMonth));
		mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mDay));
		
		// Each wheel shows seven rows at a time.
		mViewYear.setVisibleItems(7);
		mViewMonth.setVisibleItems(7);
		mViewDay.setVisibleItems(7);
	}
    
	private OnWheelChangedListener mWheelChangeListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			
		}
	};
}
