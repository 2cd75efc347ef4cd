/*
 * Shows a non-cancelable dialog with a progress bar that callers advance in increments through
 * updateProgress. The running total is kept in allProgress, and the bar shows its integer part.
 */
package com.talrilio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.raltetra.cc.R;

/**
 * 带进度条的自定义Progress
 * 
 *
 */
public class CustomProgressDialog extends Dialog {
	private View view;
	private ProgressBar progressBar;

	private float allProgress = 0.0f;

	public CustomProgressDialog(Context context) {
		super(context, R.style.customDialog);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_progress, null);

		progressBar = (ProgressBar) view.findViewById(R.id.progress_progressbar);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(view);
		show();
	}

	/**
	 * 更新进度条
	 * 
	 * @param thisProgress 本次增加的进度
	 */
	public void updateProgress(float thisProgress) {
		// Summing in a float keeps fractions: three calls with 0.4 give 1.2, so the bar reads 1,
		// while casting each increment to int would leave it at 0.
		if (progressBar != null) {
			allProgress += thisProgress;
			progressBar.setProgress((int) allProgress);
		}

	}

	/**
	 * 确认
	 * 
	 */
	public interface Hink {
		public void prompt();
	}

	/**
	 * 取消
	 * 
	 */
	public interface Cancel {
		public void prompt();
	}

}
