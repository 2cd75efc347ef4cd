package com.talrilio.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltetra.cc.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Birthday picker: year / month / day wheels in a popup at the bottom of the screen (layout
 * date_layout). Years run from 100 years ago to this year; the day wheel follows the length of
 * the chosen month. Confirming reports the date as "yyyy-MM-dd".
 */
public class WheelDatePickPopWindow extends PopupWindow implements View.OnClickListener {
	private static final int YEAR_SPAN = 100;

	private Activity activity;
	private View contentView;
	private WheelView yearWheel, monthWheel, dayWheel;
	private int firstYear;
	private String[] years;
	private String[] months;

	private WheelDateCallBack mDateCallBack;

	private OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateDays();
		}
	};

	public WheelDatePickPopWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.date_layout, null);
		setContentView(contentView);
		setWidth(activity.getResources().getDisplayMetrics().widthPixels);
		// Full height, so the translucent backdrop covers the screen above the wheels.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(R.style.AnimationPopup);

		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		firstYear = thisYear - YEAR_SPAN;
		years = new String[YEAR_SPAN + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (firstYear + i) + activity.getString(R.string.year);
		}
		months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + activity.getString(R.string.month);
		}

		yearWheel = (WheelView) contentView.findViewById(R.id.id_year);
		monthWheel = (WheelView) contentView.findViewById(R.id.id_month);
		dayWheel = (WheelView) contentView.findViewById(R.id.id_day);
		yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, years));
		monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, months));
		yearWheel.setVisibleItems(5);
		monthWheel.setVisibleItems(5);
		dayWheel.setVisibleItems(5);
		yearWheel.addChangingListener(dayUpdater);
		monthWheel.addChangingListener(dayUpdater);
		// No date known yet: twenty years ago, 1 January.
		setDate(thisYear - 20, 1, 1);

		contentView.findViewById(R.id.buttonEnter).setOnClickListener(this);
		contentView.findViewById(R.id.buttonCancel).setOnClickListener(this);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap on the backdrop above the wheel panel closes the popup.
				int top = contentView.findViewById(R.id.topDatePick).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void setmDateCallBack(WheelDateCallBack mDateCallBack) {
		this.mDateCallBack = mDateCallBack;
	}

	/**
	 * Puts the wheels on the date in text (e.g. "1990-05-12" or "1990年5月12日": the first three
	 * numbers are year, month, day). Text without a usable date leaves the wheels as they are.
	 */
	public void setInitDateData(String text) {
		if (text == null) {
			return;
		}
		Matcher m = Pattern.compile("\\d+").matcher(text);
		int[] parts = new int[3];
		int n = 0;
		while (n < 3 && m.find()) {
			try {
				parts[n++] = Integer.parseInt(m.group());
			} catch (NumberFormatException e) {
				return;
			}
		}
		if (n == 3 && parts[1] >= 1 && parts[1] <= 12 && parts[2] >= 1 && parts[2] <= 31) {
			setDate(parts[0], parts[1], parts[2]);
		}
	}

	private void setDate(int year, int month, int day) {
		yearWheel.setCurrentItem(year - firstYear);
		monthWheel.setCurrentItem(month - 1);
		updateDays();
		dayWheel.setCurrentItem(day - 1);
	}

	/**
	 * Rebuilds the day wheel for the chosen year and month, keeping the day where possible.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, firstYear + yearWheel.getCurrentItem());
		c.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = new String[max];
		for (int i = 0; i < max; i++) {
			days[i] = (i + 1) + activity.getString(R.string.day);
		}
		int current = dayWheel.getCurrentItem();
		dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, days));
		dayWheel.setCurrentItem(Math.min(current, max - 1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonEnter:
			dismiss();
			if (mDateCallBack != null) {
				mDateCallBack.callback(String.format(Locale.US, "%04d-%02d-%02d",
						firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1,
						dayWheel.getCurrentItem() + 1));
			}
			break;
		case R.id.buttonCancel:
			dismiss();
			break;
		}
	}

	/**
	 * Shows the popup at the bottom of the anchor's window, or closes it when it is showing.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismiss();
		}
	}

	public interface WheelDateCallBack {
		void callback(String date);
	}
}
