package com.talrilio.ty.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.raltetra.cc.R;

import java.util.Calendar;

/**
 * Date and time picker for an activity's begin or end (layout custom_dialog_date: DatePicker
 * m_datePicker, TimePicker timePicker1, query_btn, back_btn). It opens on the given time (now
 * when 0 or less); the caller shows it. Confirming reports the picked minute as epoch
 * milliseconds through QueryLister.
 */
public class CustomDateDialog extends Dialog implements View.OnClickListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private QueryLister queryLister;

	@SuppressWarnings("deprecation")
	public CustomDateDialog(Activity activity, long timeMillis) {
		super(activity, R.style.customDialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_date, null);
		datePicker = (DatePicker) view.findViewById(R.id.m_datePicker);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		view.findViewById(R.id.query_btn).setOnClickListener(this);
		view.findViewById(R.id.back_btn).setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		if (timeMillis > 0) {
			calendar.setTimeInMillis(timeMillis);
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		setContentView(view);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_btn:
			// Takes typed-in values that have not been committed yet.
			datePicker.clearFocus();
			timePicker.clearFocus();
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
			dismiss();
			if (queryLister != null) {
				queryLister.query(calendar.getTimeInMillis());
			}
			break;
		case R.id.back_btn:
			dismiss();
			break;
		}
	}

	public void setQueryLister(QueryLister queryLister) {
		this.queryLister = queryLister;
	}

	public interface QueryLister {
		void query(long dateMillis);
	}
}
