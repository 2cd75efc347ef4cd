/*
 * Holds three notification switches (sound, vibration, do-not-disturb) and a quiet-period start
 * and end kept as strings, plus string key constants. No method here reads or writes the
 * constants; the getters and setters touch only the instance fields.
 */
package com.talrilio.gui.bean;

/*
 * 通知设置实体类
 */
public class Setting {
	private boolean sound_mode;//声音 
	private boolean vibration_mode;//震动
	/**
	 * The explicit false matches the default that the other two booleans get implicitly, so all
	 * three switches start off.
	 */
	private boolean disturbance_mode = false;//免打扰

	public static final String NOTIFICATION = "QuaroLor_notification";
	public static final String SOUND_MODE = "sound_mode";
	public static final String VIBRATION_MODE = "vibration_mode";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	public static final String DISTURBANCE_MODE = "disturbance_mode";

	private String startTime;
	private String endTime;

	public boolean isDisturbance_mode() {
		return disturbance_mode;
	}

	public void setDisturbance_mode(boolean disturbance_mode) {
		this.disturbance_mode = disturbance_mode;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isSound_mode() {
		return sound_mode;
	}

	public void setSound_mode(boolean sound_mode) {
		this.sound_mode = sound_mode;
	}

	public boolean isVibration_mode() {
		return vibration_mode;
	}

	public void setVibration_mode(boolean vibration_mode) {
		this.vibration_mode = vibration_mode;
	}

}
