/*
 * Do-not-disturb settings: a toggle saves the on/off flag at once and shows or hides the time row.
 * Tapping either time opens a 24-hour picker, and its result is checked against the other stored
 * bound before it is saved. The sp field is the single preferences handle: initView opens it, and
 * every callback reopens it if it is null. onDestroy writes the default bounds when a time view
 * still shows placeholder text.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talrilio.comm.Method;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Do-not-disturb screen. It keeps an on/off flag and start and end times in the
 * "QuaroLor_notification" preferences under disturbance_mode, start_time and end_time. The defaults
 * "00:00" and "23:59" cover the whole day.
 */
public class SettingDisturbanceActivity extends Activity implements
View.OnClickListener {
	private View setting_disturbance;
	private ToggleButton switch_disturbance;
	private TextView start_time = null;
	private TextView end_time = null;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_disturbance);
		initView();
		initTitleView();
	}


	private void initTitleView() {
		Button leftBtn = (Button) findViewById(R.id.mx_topleft);
		TextView top_title = (TextView) findViewById(R.id.tv_title);
		top_title.setText(getString(R.string.do_not_disturb));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	// 时间仍为占位文字时保存默认的开始/结束时间
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(sp==null){
			sp = getSharedPreferences("QuaroLor_notification", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = sp.edit();
		// start_time and end_time are assigned in initView, so this depends on onCreate having
		// completed it. Each default is committed in its own write.
		String endtext = end_time.getText().toString().trim();
		String starttext = start_time.getText().toString().trim();
		if(starttext.equals("开始")){
			editor.putString("start_time", "00:00");
			editor.commit();
		}
		if(endtext.equals("结束")){
			editor.putString("end_time", "23:59");
			editor.commit();
		}
	}
	/**
	 * Back finishes the activity and counts as handled; other keys return false without calling
	 * super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finish();
			b = true;
			break;
		}
		return b;
	}
	private void initView(){
		sp = getSharedPreferences("QuaroLor_notification", Context.MODE_PRIVATE);
		Boolean disturbance_mode = sp.getBoolean("disturbance_mode", false);

		setting_disturbance = findViewById(R.id.setting_disturbance);
		TextView title2 = (TextView) setting_disturbance
				.findViewById(R.id.entry_title);
		title2.setText("是否开启");
		switch_disturbance = (ToggleButton) setting_disturbance.findViewById(R.id.switchtest);

		switch_disturbance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(sp==null){
					sp = getSharedPreferences("QuaroLor_notification", Context.MODE_PRIVATE);
				}
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("disturbance_mode", isChecked);
				edit.commit();

				LinearLayout time = (LinearLayout) findViewById(R.id.time);
				// INVISIBLE hides the time row but keeps its space in the layout, unlike GONE.
				time.setVisibility(isChecked==true?View.VISIBLE:View.INVISIBLE);

			}
		});
		// The listener is attached first, so this call writes the flag back and shows the row when
		// it changes the toggle's state. When the state does not change, no callback fires, which
		// is why visibility is also set directly below.
		switch_disturbance.setChecked(disturbance_mode);


		LinearLayout time = (LinearLayout) findViewById(R.id.time);
		time.setVisibility(disturbance_mode==true?View.VISIBLE:View.INVISIBLE);

		// The views show the stored strings exactly as saved, for example "9:5" for 09:05, since
		// onTimeSet does not zero-pad.
		String st = sp.getString("start_time","00:00");
		String et = sp.getString("end_time", "23:59");
		start_time = (TextView)findViewById(R.id.start_time);
		start_time.setText(st);
		end_time = (TextView)findViewById(R.id.end_time);
		end_time.setText(et);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.start_time: 				//开始时间
			// The picker opens at the current time in 24-hour mode, not at the stored value; the
			// end-time case below does the same.
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			Date date = new Date();
			cal.setTime(date);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			TimePickerDialog timepicker = new TimePickerDialog(this, new timeListener(start_time), hour, minute, true);
			timepicker.show();
			break;
		case R.id.end_time: 			//结束时间
			Calendar cal_end = Calendar.getInstance(Locale.CHINA);
			Date date1 = new Date();
			cal_end.setTime(date1);
			int hour1 = cal_end.get(Calendar.HOUR_OF_DAY);
			int minute1 = cal_end.get(Calendar.MINUTE);
			TimePickerDialog timepickerend = new TimePickerDialog(this, new timeListener(end_time), hour1, minute1, true);
			timepickerend.show();
			break;
		default:
			break;
		}
	}


	/**
	 * Picker callback bound to one of the two time views. equals on a TextView compares identity,
	 * so tv alone selects the branch in onTimeSet.
	 */
	public class timeListener implements TimePickerDialog.OnTimeSetListener{
		TextView tv;
		public timeListener(TextView tv){
			this.tv = tv;
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if(sp==null){
				sp = getSharedPreferences("QuaroLor_notification", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			if(tv.equals(start_time)){
				String et = sp.getString("end_time", "23:59");
				// A new start is compared with the stored end, and a new end with the stored
				// start, always passed as (start, end). When compareTime returns true, the toast
				// shows and neither the view nor the preference changes. The time string has no
				// zero padding: 9 h 5 min becomes "9:5".
				boolean flag = DateUtil.compareTime(hourOfDay+":"+minute, et);
				if(flag){
					Method.showToast(R.string.finish_greater_than_start, SettingDisturbanceActivity.this);
				}else{
					start_time.setText(hourOfDay+":"+minute);
					editor.putString("start_time", hourOfDay+":"+minute);
					editor.commit();
				}
			}else if(tv.equals(end_time)){
				String st = sp.getString("start_time", "00:00");
				boolean flag = DateUtil.compareTime(st, hourOfDay+":"+minute);
				if(flag){
					Method.showToast(R.string.finish_greater_than_start, SettingDisturbanceActivity.this);
				}else{
					end_time.setText(hourOfDay+":"+minute);
					editor.putString("end_time", hourOfDay+":"+minute);
					editor.commit();
				}
			}


		}

	}

}
