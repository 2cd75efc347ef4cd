/*
 * Builds one full-screen, translucent loading dialog in the constructor and shows it when show()
 * is called. The dialog is made from the application context and typed as a system alert window,
 * with a rotating image and a fixed label inside. The Handler side does no work of its own:
 * handleMessage has no cases, so every message only reaches the base class.
 */
package com.talrilio.hander;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.cc.R;
import com.quarolor.talrilio.TalriLioApp;

public class ProgressHander extends Handler{
	
	/**
	 * Created in the constructor and never reassigned, so show() can call it without a null check.
	 */
	private AlertDialog pd=null;
	private ImageView imageView;
	private TextView textView;
	
	public ProgressHander(){
		initProgressDlg();
	}
	
	@SuppressLint("NewApi")
	private void initProgressDlg(){
		
		// Only the application context is used, not an activity, which is why the window type is
		// set to a system alert below so the dialog can be shown at all.
		AlertDialog.Builder builder = new AlertDialog.Builder(TalriLioApp.getAppContext(),R.style.DimTransparentdialog);   
		View view = LayoutInflater.from(TalriLioApp.getAppContext()).inflate(R.layout.customprogressdialog, null);
		imageView = (ImageView) view.findViewById(R.id.load_iv);
		textView = (TextView) view.findViewById(R.id.load_tv);
		Animation operatingAnim = AnimationUtils.loadAnimation(TalriLioApp.getContext(), R.anim.retateleft);
		// The animation starts before the dialog is ever shown, so the image is already spinning
		// when show() first displays it.
		imageView.startAnimation(operatingAnim);
		textView.setText("进午中。。。");
		builder.setView(view);
		pd = builder.create();
		pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pd.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		WindowManager.LayoutParams lp = pd.getWindow().getAttributes();
		lp.height  = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.format = 1;
		// The flags are assigned here, not added, so only FLAG_FULLSCREEN and
		// FLAG_ALLOW_LOCK_WHILE_SCREEN_ON remain once setAttributes applies lp.
		lp.flags= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
		lp.alpha = .8f;
		pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Applied after the background is made transparent, so the full-screen size and the 0.8
		// alpha set on lp take effect together.
		pd.getWindow().setAttributes(lp);
	}
	
	public void show(){
		pd.show();
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// With no case labels, every message falls through to default and is ignored.
		switch (msg.what) {
		default:
			break;
		}
	}
	
}
