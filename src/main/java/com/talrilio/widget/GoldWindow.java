/*
 * Plays a one-shot coin animation in a floating overlay window, with an optional sound, when a
 * "coin_shown" event arrives on the main thread. initGold must run first: it builds the view,
 * layout params and sound pool and registers with EventBus. The view must be attached, through
 * isAdd or addView, before any showGold, because updateViewLayout acts on an attached view. The
 * isShowIng flag drops events while an animation runs. release frees the sound pool and
 * unregisters.
 */
package com.talrilio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrilio.comm.SystemParams;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class GoldWindow {
	private Context mContext;
	public WindowManager mWindowManager;
	public ImageView iv_gold;
	public WindowManager.LayoutParams lp;
	public SoundPool soundPool;
	public Map<Integer, Integer> soundPoolMap;
	/**
	 * Set by showGold and cleared by its delayed runnable; show() reads it from the event thread.
	 */
	private volatile boolean isShowIng = false;  
	
	public void initGold(final Activity context, boolean isAdd) {
		iv_gold = (ImageView) LayoutInflater.from(context).inflate(R.layout.gold_imageview, null);
		iv_gold.setVisibility(View.GONE); 
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mContext = context;  
		lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
		        WindowManager.LayoutParams.TYPE_APPLICATION,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		        PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		if (isAdd) {
			addView();
		}


		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,100);
		soundPoolMap =new HashMap<Integer, Integer>();
		// Maps the raw resource id to the pool's sound id, which play() requires.
		soundPoolMap.put(R.raw.gold,soundPool.load(context, R.raw.gold, 1));
	
		
		EventBus.getDefault().register(this);

	}
	/**
	 * 金币动画
	 */
	public void showGold(int x,int y,int xWidth,int actImg, final Handler handler) {
		isShowIng = true;  
		iv_gold.setImageResource(actImg);
		final AnimationDrawable actannimation_up = (AnimationDrawable) iv_gold.getDrawable();
		
		// Centres the view horizontally one third of xWidth right of x, with its bottom edge at y;
		// e.g. x=100, xWidth=300, width 40 gives 100+100-20=180.
		lp.x = xWidth / 3+x-iv_gold.getWidth()/2;
		lp.y = y-iv_gold.getHeight();
		mWindowManager.updateViewLayout(iv_gold, lp);
		 
		iv_gold.setVisibility(View.VISIBLE);
		actannimation_up.setOneShot(true);
		actannimation_up.start();
		// Sound plays only if the current user's sound setting is on.
		if (SystemParams.getParams().getSound(mContext, SystemParams.getParams().getUserDetail(mContext).getId())) {
			soundPool.play(soundPoolMap.get(R.raw.gold), 1, 1, 0, 0, (float) 1);
		}
		// After 1050 ms the animation stops, the view hides and the flag clears, so the next event
		// is accepted.
		handler.postDelayed(new Runnable() {
			public void run() {
				actannimation_up.stop();;
				iv_gold.setVisibility(View.GONE);

				isShowIng = false;
			}
		}, 1050);
	}

	/**
	 * 将悬浮窗从WindowsMnager中添加，显示出来
	 */
	public void addView() {
		mWindowManager.addView(iv_gold, lp);
	}
	/**
	 * 将悬浮窗从WindowsMnager中移除，不再显示
	 */
	public void removeView() {
		mWindowManager.removeView(iv_gold);
	}
	
	public void release() {
		soundPool.release();
		EventBus.getDefault().unregister(this);
		mContext = null;
	}
	@Subscriber(tag = "coin_shown", mode = ThreadMode.MAIN)
	public void show(DataHolder dataHolder) {
		// Events arriving mid-animation are dropped, not queued.
		if (!isShowIng) {
			showGold(dataHolder.x,dataHolder.y,dataHolder.width,dataHolder.resId,dataHolder.hander);
		}
		
	}
	/**
	 * Event payload; GoldWindow can read the private hander field because DataHolder is nested in
	 * it.
	 */
	public static class DataHolder {
		public int x;
		public int y;
		public int width;
		public int resId;
		private Handler hander;
		public DataHolder(int x, int y,int width,int resId,Handler hander) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.resId= resId;
			this.hander=hander;
			
		}
	}
}
