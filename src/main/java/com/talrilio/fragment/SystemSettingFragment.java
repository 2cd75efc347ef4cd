package com.talrilio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetra.cc.R;
import com.talrilio.activity.ModifyPwdActivity;
import com.talrilio.activity.SetSoundActivity;
import com.talrilio.activity.SettingAboutActivity;
import com.talrilio.activity.SettingActivity;
import com.talrilio.activity.SettingDisturbanceActivity;

/**
 * Settings page for a frame screen (layout system_setting). Its rows open the same screens as the
 * rows of SettingActivity (sound, do-not-disturb, password, about); the last row opens
 * SettingActivity itself for everything else (caches, message list, block list, log out). Each row
 * is a setting_item whose TextView entry_title gets its title here.
 */
public class SystemSettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.system_setting, container, false);
		initRow(view, R.id.setting_sound, R.string.sound_and_vibration);
		initRow(view, R.id.setting_disturbance, R.string.do_not_disturb);
		initRow(view, R.id.setting_password, R.string.set_pwd);
		initRow(view, R.id.about_quarolor, R.string.about_quarolor);
		initRow(view, R.id.setting_items, R.string.set_system);
		return view;
	}

	private void initRow(View parent, int rowId, int titleId) {
		View row = parent.findViewById(rowId);
		((TextView) row.findViewById(R.id.entry_title)).setText(titleId);
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.setting_sound:
			target = SetSoundActivity.class;
			break;
		case R.id.setting_disturbance:
			target = SettingDisturbanceActivity.class;
			break;
		case R.id.setting_password:
			target = ModifyPwdActivity.class;
			break;
		case R.id.about_quarolor:
			target = SettingAboutActivity.class;
			break;
		case R.id.setting_items:
			target = SettingActivity.class;
			break;
		default:
			return;
		}
		startActivity(new Intent(getActivity(), target));
	}
}
