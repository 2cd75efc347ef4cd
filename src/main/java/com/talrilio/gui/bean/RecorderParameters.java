/*
 * Plain holder of two int settings, stored and returned without range checks.
 */
package com.talrilio.gui.bean;

/**
 * Video recorder quality settings.
 */
public class RecorderParameters {
	private int audioBitrate;
	private int videoQuality;

	public int getAudioBitrate() {
		return audioBitrate;
	}

	public void setAudioBitrate(int audioBitrate) {
		this.audioBitrate = audioBitrate;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

}
