/*
 * Sound and vibration settings screen: two toggle rows read their starting state from the shared
 * SystemParams singleton and write every change back through it. onCreate fetches params before
 * initView, since both the toggle listeners and the initial state lookup use it.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrilio.comm.SystemParams;
import com.raltetra.cc.R;

public class SetSoundActivity extends Activity{
	private View setting_sound;
	private View setting_vibration;
	private ToggleButton switch_sound;
	private ToggleButton switch_vibration;
	private SystemParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = SystemParams.getParams();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_sound);
		initView();
		initTitleView();
	}
	
	private void initTitleView() {
		Button leftBtn = (Button) findViewById(R.id.mx_topleft);
		TextView top_title = (TextView) findViewById(R.id.tv_title);
		top_title.setText(getString(R.string.sound_and_vibration));
		leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();	
				}
			});
		}
	
	private void initView(){
		setting_sound = findViewById(R.id.setting_sound);
		TextView title1 = (TextView) setting_sound
				.findViewById(R.id.entry_title);
		title1.setText(getString(R.string.sound));
		switch_sound = (ToggleButton) setting_sound.findViewById(R.id.switchtest);
		
		// Each change first calls modifySound with true and then stores the new checked state with
		// setSound; the vibration toggle below follows the same two-step pattern.
		switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				params.modifySound(SetSoundActivity.this,true);
				params.setSound(SetSoundActivity.this, isChecked);
				
			}
		});
		
		setting_vibration = findViewById(R.id.setting_disturbance);
		TextView title2 = (TextView) setting_vibration
				.findViewById(R.id.entry_title);
		title2.setText(getString(R.string.vibration));
		switch_vibration = (ToggleButton) setting_vibration.findViewById(R.id.switchtest);
		switch_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				params.modifyVibration(SetSoundActivity.this,true);
				params.setVibration(SetSoundActivity.this, isChecked);
				
			}
		});
		
		// Both values are read for the id returned by params.getID. The listeners are already
		// attached, so setChecked(true) on an unchecked toggle fires them and writes the stored
		// value straight back; a false value leaves the toggle as the layout created it and fires
		// nothing.
		Boolean vibration_mode = params.getVibration(this, params.getID(this));
		Boolean sound_mode = params.getSound(this, params.getID(this));
		if(vibration_mode){
			switch_vibration.setChecked(true);
		}
		if(sound_mode){
			switch_sound.setChecked(true);
		}
	}
	
}
