/*
 * Runs a press-and-hold voice recorder. A press starts an AMR recording after a short delay. While
 * the finger is held, dragging over the delete or listen targets makes them grow and marks the
 * release as cancel or preview. Releasing stops the recorder, then sends the file, opens the
 * listen layout or deletes it. The touch methods and the Runnables posted on the given Handler
 * share the flags isRecord, isMove, isCancelSend and isListen, and the counter time. The expected
 * order is startVoice, then recordThread after 500 ms, then moveEvent during drags, then upEvent,
 * which cancels the posted callbacks before stopSoundRecording decides what happens to the file.
 */
package com.talrilio.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.widget.view.CircleProgress;
import com.raltetra.cc.R;

import java.io.File;

public class RecordUtil {

	/**
	 * Resting scale of the delete and listen buttons; scaleBtnEvent grows them from here up to
	 * maxMultiple.
	 */
	private float multiple = 1.0f;
	private float maxMultiple = 1.8f;
	private double allProgress = 0;
	private double progress = 0;
	/**
	 * Radius, measured at press time, inside which the delete and listen buttons start to grow.
	 */
	private double fristTouchDistance;
	private static final int playSpeed = 200;
	private TextView timeText, listenTime, soundHink;
	private Button playBtn, sendBtn, cancelBtn;
	private ImageView delImageview, delBtn, listenImageview, listenBtn, leftSoundAmplitude, rightSoundAmplitude,
			recordBtn;
	private RelativeLayout timeLayout, recordLayout, listenLayout, soundLayout;
	private View bgView, soundLine;
	private Rect delRect, listenRect;
	private AnimationDrawable animationDrawable;
	/**
	 * isCancelSend and isListen follow the finger and are read on release by sendSoundFile; isMove
	 * lets moveEvent act only while the recording UI is showing.
	 */
	private boolean isRecord, isCancelSend, isListen, isTimeOver, isMove, isPlay;
	private boolean isEnabled = true;
	private MediaRecorder lyAmr;
	private File amrFile;
	private MediaPlayer mediaPlayer;
	private CircleProgress roundProgress;
	private int seconds;
	private View.OnClickListener clickListener;
	private View.OnTouchListener touchListener;
	private Activity activity;
	private Handler handler;
	private String mineID;

	public RecordUtil(Activity activity, Handler handler, View.OnTouchListener touchListener,
			View.OnClickListener clickListener, String mineID) {
		this.activity = activity;
		this.handler = handler;
		this.clickListener = clickListener;
		this.touchListener = touchListener;
		this.mineID = mineID;
		this.initSoundView();
	}

	private void initSoundView() {
	}

	private void showRecordBtn() {
		this.delImageview.setVisibility(View.VISIBLE);
		this.delBtn.setVisibility(View.VISIBLE);
		this.listenBtn.setVisibility(View.VISIBLE);
		this.listenImageview.setVisibility(View.VISIBLE);
		this.soundLine.setVisibility(View.VISIBLE);
	}

	private void hiddenRecordBtn() {
		this.delImageview.setVisibility(View.INVISIBLE);
		this.delBtn.setVisibility(View.INVISIBLE);
		this.delBtn.clearAnimation();
		this.listenBtn.setVisibility(View.INVISIBLE);
		this.listenBtn.clearAnimation();
		this.listenImageview.setVisibility(View.INVISIBLE);
		this.soundLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drags before recording has really started, or after upEvent, are ignored because isMove is
	 * false then.
	 */
	private void moveEvent(int x, int y) {
		if (this.isMove) {
			isTouchBtn(x, y);
			scaleBtnEvent(x, y);
		}
	}

	/**
	 * Both targets are tested separately. If they overlapped, both flags could be true and the
	 * listen text would win because it is set second, while sendSoundFile checks cancel first.
	 */
	private void isTouchBtn(int x, int y) {
		boolean isTouch = false;
		 
		if (isTouchDelRect(x, y)) {
			isTouch = true;
			this.isCancelSend = true;
			this.soundHink.setText(activity.getString(R.string.loosen_cancel_send));
		} else {
			this.isCancelSend = false;
		}

		if (isTouchListenRect(x, y)) {
			isTouch = true;
			this.isListen = true;
			this.soundHink.setText(activity.getString(R.string.loosen_listen));
		} else {
			this.isListen = false;
		}

		// Over a target the hint replaces the timer; anywhere else the timer comes back.
		if (isTouch) {
			isHiddenSoundHink(false);
		} else {
			isHiddenSoundHink(true);
		}
	}

	// Grows the delete/listen buttons as the touch point gets closer to them
	private void scaleBtnEvent(int x, int y) {
		double delDistance = Math.sqrt(Math.pow(initDelRect().centerX() - x, 2)
				+ Math.pow(initDelRect().centerY() - y, 2));
		// At or beyond the starting radius the button rests at multiple. A radius of 0 always
		// lands here, so the division below never sees zero.
		if (delDistance >= fristTouchDistance) {
			setScaleBtn(delBtn, multiple);
		} else {
			// Example: radius 300 and distance 150 give 1 + 150/300 = 1.5; distance 0 would give
			// 2.0, which is capped to 1.8.
			float scale = (float) (multiple + ((fristTouchDistance - delDistance) / fristTouchDistance));
			if (scale > maxMultiple) {
				scale = maxMultiple;
			}
			setScaleBtn(delBtn, scale);
		}

		double listenDistance = Math.sqrt(Math.pow(initListenRect().centerX() - x, 2)
				+ Math.pow(initListenRect().centerY() - y, 2));
		if (listenDistance >= fristTouchDistance) {
			setScaleBtn(listenBtn, multiple);
		} else {
			float scale = (float) (multiple + ((fristTouchDistance - listenDistance) / fristTouchDistance));
			if (scale > maxMultiple) {
				scale = maxMultiple;
			}
			setScaleBtn(listenBtn, scale);
		}
	}

	private void isHiddenSoundHink(boolean isHidden) {
		if (isHidden) {
			this.soundHink.setVisibility(View.GONE);
			this.timeLayout.setVisibility(View.VISIBLE);
		} else {
			this.soundHink.setVisibility(View.VISIBLE);
			this.timeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The isRecord guard stops a second press from restarting; stopSoundRecording clears it.
	 */
	private void startVoice(MotionEvent event) {
		if (!isRecord) {
			isRecord = true;
			isTimeOver = false;
			isHiddenSoundHink(false);
			// The scale radius is fixed at press time; initDelRect caches the delete rectangle on
			// its first call.
			initFristDistance();
			setScaleBtn(recordBtn, 0.8f);
			prepareAnimation();
			// A release within 500 ms removes recordThread in upEvent, so no recorder is opened
			// and stopSoundRecording only resets the record button.
			handler.postDelayed(recordThread, 500);
		}
	}

	private void prepareAnimation() {
		this.soundHink.setText(activity.getString(R.string.prepare));
		// The cast below expects this resource to inflate to an AnimationDrawable; it is read back
		// from the compound drawables to get the one actually set.
		Drawable drawable = activity.getResources().getDrawable(R.anim.loading_progress_round);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		soundHink.setCompoundDrawables(drawable, null, null, null);
		Drawable[] drawables = soundHink.getCompoundDrawables();
		animationDrawable = (AnimationDrawable) drawables[0];
		animationDrawable.start();
	}

	@SuppressLint("NewApi")
	private void setScaleBtn(ImageView imageView, float multiple) {
		// Newer SDKs scale the view directly. Older ones use a ScaleAnimation from and to the same
		// value around the view's center, and fillAfter keeps that scale after it ends.
		if (Method.getAndroidSDKVersion() > 11) {
			imageView.setScaleX(multiple);
			imageView.setScaleY(multiple);
		} else {
			Animation animation = new ScaleAnimation(multiple, multiple, multiple, multiple,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setFillAfter(true);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * Opens the recorder and shows the recording UI only if a recorder exists or there is no SD
	 * card; otherwise it ends the press.
	 */
	Runnable recordThread = new Runnable() {
		@Override
		public void run() {
			initSoundRecording();
			if (lyAmr != null || !Method.isSdcard()) {
				startSoundRecording();
			} else {
				upEvent();
			}
		}
	};

	private void initFristDistance() {
		int[] location = new int[2];
		recordBtn.getLocationOnScreen(location);
		int recordX = location[0];
		int recordY = location[1];
		// Distance from the record button's bottom-right corner to the delete button's center.
		fristTouchDistance = Math.sqrt(Math.pow(recordX + recordBtn.getWidth() - initDelRect().centerX(), 2)
				+ Math.pow(recordY + recordBtn.getHeight() - initDelRect().centerY(), 2));
	}

	private boolean isTouchDelRect(int x, int y) {
		return initDelRect().contains(x, y);
	}

	/**
	 * The rectangle is measured once from the on-screen position and reused for every later hit
	 * and distance check.
	 */
	private Rect initDelRect() {
		if (delRect == null) {
			int[] location = new int[2];
			delBtn.getLocationOnScreen(location);
			int delX = location[0];
			int delY = location[1];
			delRect = new Rect(delX, delY, delX + delBtn.getWidth(), delY + delBtn.getHeight());
		}
		return delRect;
	}

	private boolean isTouchListenRect(int x, int y) {
		return initListenRect().contains(x, y);
	}

	private Rect initListenRect() {
		if (listenRect == null) {
			int[] location = new int[2];
			listenBtn.getLocationOnScreen(location);
			int listenX = location[0];
			int listenY = location[1];
			listenRect = new Rect(listenX, listenY, listenX + listenBtn.getWidth(), listenY + listenBtn.getHeight());
		}
		return listenRect;
	}

	/**
	 * Ends a press, also when called at the time limit or after a failed start. Callbacks are
	 * removed first so the counter and amplitude poll stop before the recorder is released.
	 */
	private void upEvent() {
		this.isMove = false;
		handler.removeCallbacks(recordThread);
		handler.removeCallbacks(setSoundThread);
		handler.removeCallbacks(setSoundAmplitude);
		this.soundHink.setText(activity.getString(R.string.press_talk));
		isHiddenSoundHink(false);
		setScaleBtn(delBtn, multiple);
		setScaleBtn(listenBtn, multiple);
		hiddenRecordBtn();
		stopSoundRecording();
	}

	@SuppressLint("InlinedApi")
	private void initSoundRecording() {
		boolean isSdcard = Method.isSdcard();
		try {
			if (isSdcard) {
				// Files are named mineID, an underscore, the current milliseconds and ".amr", in
				// the directory Method.createIdFileDir gives.
				this.amrFile = new File(Method.createIdFileDir(this.activity), this.mineID + "_"
						+ System.currentTimeMillis() + ".amr");
				// The recorder is reused with reset when one is still held.
				if (lyAmr == null) {
					lyAmr = new MediaRecorder();
				} else {
					lyAmr.reset();
				}
				// MediaRecorder needs this order: source, format, encoder, output file, prepare,
				// start. A failure releases the recorder, so recordThread ends the press instead of
				// showing the recording; nothing is recorded when there is no SD card.
				lyAmr.setAudioSource(MediaRecorder.AudioSource.MIC);
				lyAmr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				lyAmr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				lyAmr.setOutputFile(amrFile.getAbsolutePath());
				lyAmr.prepare();
				lyAmr.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (lyAmr != null) {
				lyAmr.release();
				lyAmr = null;
			}
		}
	}

	private void startSoundRecording() {
		this.isCancelSend = false;
		this.isListen = false;
		this.isMove = true;
		showRecordBtn();
		setScaleBtn(recordBtn, 1f);
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		this.soundHink.setCompoundDrawables(null, null, null, null);
		// The first tick comes after 1000 ms, so the timer shows the starting text until then.
		this.time = 0;
		this.handler.postDelayed(setSoundThread, 1000);
		this.handler.post(setSoundAmplitude);
		timeText.setText(activity.getString(R.string.time));
		isHiddenSoundHink(true);
	}

	private void stopSoundRecording() {
		// A null recorder means recording never started, so only the record button and hint icon
		// are restored.
		if (lyAmr != null) {
			try {
				lyAmr.stop();
			} catch (RuntimeException e) {
				// stop fails when no valid data was recorded, so the output is unusable.
				e.printStackTrace();
				// The recorded output is then treated as cancelled, so sendSoundFile deletes it.
				isCancelSend = true;
			}
			// Nulling the field lets getAmplitude return 0 and makes the next press build a new
			// recorder.
			lyAmr.release();
			lyAmr = null;
			sendSoundFile();
		} else {
			setScaleBtn(recordBtn, multiple);
			soundHink.setCompoundDrawables(null, null, null, null);
		}
		isRecord = false;
	}

	private void sendSoundFile() {
		try {
			if (!isCancelSend) {
				// Needs at least one counted second and a non-empty file. Example: a release at
				// 0.8 s leaves time at 0, so the file is deleted and a toast shown.
				if (this.time >= 1 && this.amrFile != null && this.amrFile.length() > 0) {
					// isListen comes from the drag or from the time limit; it opens the listen
					// layout instead of sending.
					if (!isListen) {
						sendSound();
					} else {
						isJumpListenPage(true);
					}
				} else {
					deleteFile();
					Method.showToast(R.string.not_Lessthan_one, activity);
				}
			} else {
				deleteFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSound() {
	}

	// Counts recording seconds; at 59 the recording ends and goes to the listen page
	Runnable setSoundThread = new Runnable() {
		@Override
		public void run() {
			// Ticks run at 1 s intervals, so time reaches 59 after 59 s and the next tick, about
			// 60 s in, ends the press and opens the listen layout.
			if (time == 59) {
				isListen = true;
				isCancelSend = false;
				isTimeOver = true;
				upEvent();
			} else {
				time++;
				timeText.setText(formatTime(time));
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Whole seconds recorded, shared by the counter, the amplitude poll, sendSoundFile and the
	 * listen layout.
	 */
	private int time = 0;

	/**
	 * Swaps between the listen layout, which shows the recorded time, and the record layout.
	 */
	private void isJumpListenPage(boolean isJump) {
		if (isJump) {
			listenTime.setText(formatTime(this.time));
			this.listenLayout.setVisibility(View.VISIBLE);
			this.recordLayout.setVisibility(View.GONE);
		} else {
			this.listenLayout.setVisibility(View.GONE);
			this.recordLayout.setVisibility(View.VISIBLE);
		}
	}

	private void deleteFile() {
		if (this.amrFile != null) {
			this.amrFile.delete();
		}
	}

	private String formatTime(int time) {
		// Chooses the prefix by digit count, e.g. 7 takes time_format_one and 42 takes
		// time_format_tow.
		return String.valueOf(time).length() == 1 ? activity.getString(R.string.time_format_one) + time
				: activity.getString(R.string.time_format_tow) + time;
	}

	public double getAmplitude() {
		if (lyAmr != null) {
			// getMaxAmplitude gives the peak since its last call, up to 32767, so this ranges from
			// 0 to about 21.8.
			return (lyAmr.getMaxAmplitude() / 1500.0);
		} else {
			return 0;
		}
	}

	Runnable setSoundAmplitude = new Runnable() {

		@Override
		public void run() {
			// Reposts itself every 100 ms (playSpeed / 2) before doing its work; at 59 seconds the
			// post it just made is removed, which stops the poll.
			handler.postDelayed(this, playSpeed / 2);
			if (time == 59) {
				handler.removeCallbacks(this);
			}
			if (lyAmr != null) {
				double Amplitude = getAmplitude();
				updateDisplay(Amplitude);
			}
		}
	};

	private void updateDisplay(double signalEMA) {

	}
}
