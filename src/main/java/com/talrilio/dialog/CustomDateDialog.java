/*
 * Shows a date picker that limits the choice to the span from 99 years back up to today and
 * reports the pick as a year-month-day string. The constructor reads today from Calendar, sets the
 * bounds, seeds date with today, installs a listener that clamps out-of-range picks, and shows the
 * dialog at once. Confirming passes date to the ModifyDate callback.
 */
package com.talrilio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import com.raltetra.cc.R;

import java.util.Calendar;

/**
 * 自定义日期
 *
 *
 */
public class CustomDateDialog extends Dialog implements OnClickListener {
	private View view;
	private Button queryBtn;
	private Button backBtn;
	private DatePicker datePicker;

	private ModifyDate modifyDate;

	/**
	 * Both years are replaced from the current date in the constructor before the picker is
	 * initialised.
	 */
	private int maxYear = 2014;
	private int minYear = 1990;
	/**
	 * Zero-based month index from Calendar, the same scale as DatePicker's monthOfYear.
	 */
	private int maxMonth;
	private int maxDay;

	private String date;

	public CustomDateDialog(Context context, int theme) {
		super(context, theme);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_date, null);

		queryBtn = (Button) view.findViewById(R.id.query_btn);
		queryBtn.setOnClickListener(this);
		backBtn = (Button) view.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		datePicker = (DatePicker) view.findViewById(R.id.m_datePicker);

		Calendar calendar = Calendar.getInstance();
		maxYear = calendar.get(Calendar.YEAR);
		maxMonth = calendar.get(Calendar.MONTH);
		maxDay = calendar.get(Calendar.DAY_OF_MONTH);
		minYear = maxYear - 99;

		// One is added because months are zero-based; nothing is zero-padded, so month index 2,
		// day 5 ends in "-3-5".
		date = maxYear + "-" + (maxMonth + 1) + "-" + maxDay;

		// 可选日期限制在 [今天往前99年, 今天] 之内
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Each check moves only the offending field back to its bound and returns before
				// date is updated. With today at month index 5, day 10, picking month index 7 in
				// the current year resets the month to 5 and keeps the day.
				if (year > maxYear) {
					view.updateDate(maxYear, monthOfYear, dayOfMonth);
					return;
				}
				if (year == maxYear && monthOfYear > maxMonth) {
					view.updateDate(year, maxMonth, dayOfMonth);
					return;
				}
				if (year == maxYear && monthOfYear == maxMonth && dayOfMonth > maxDay) {
					view.updateDate(year, monthOfYear, maxDay);
					return;
				}
				if (year < minYear) {
					view.updateDate(minYear, monthOfYear, dayOfMonth);
					return;
				}

				date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			}
		});

		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_btn:
			// If no ModifyDate callback is set, the tap does nothing and the dialog stays open.
			if (modifyDate != null) {
				modifyDate.set(date);
				dismiss();
			}
			break;
		case R.id.back_btn:
			if(isShowing()){
				dismiss();
			}
			break;
		}
	}

	public ModifyDate getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(ModifyDate modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * 修改日期
	 * 
	 */
	public interface ModifyDate {
		public void set(String date);
	}

}
