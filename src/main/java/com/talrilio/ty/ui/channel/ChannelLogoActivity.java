/*
 * Lets the user pick a channel logo from a grid and returns it to the caller through an animated
 * clamp sequence. The logo list is requested in initData and arrives through handlerMsg, where it
 * fills the grid. A tap stores the chosen URL in logo and starts the clamp animation above the
 * tapped cell. The MatrixImageView then drives the next steps through callbacks: close() lifts the
 * logo with a sound, and finish() builds the confirmation dialog. That dialog's query() posts
 * FINISH, which returns logo as the "logo" extra with result code -1 (Activity.RESULT_OK).
 */
package com.talrilio.ty.ui.channel;

import com.quarolor.talrilio.Configuration;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrilio.ty.adapter.ChannelLogoAdapter;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.ty.widget.CustomLogoDialog;
import com.talrilio.ty.widget.MatrixImageView;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道Logo
 * 
 */
public class ChannelLogoActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Negative so it cannot collide with the 0 and 1 result codes handled in handlerMsg.
	 */
	private static final int FINISH = -1;

	private GridView gridView;
	private ChannelLogoAdapter adapter;

	private RelativeLayout clampLayout;
	private ImageView clampBodyIv, clampLeftIv, clampRightIv, dragLogoIv;
	private MatrixImageView clampHeaderIv;

	/**
	 * URL of the last tapped grid item; read later by upClamp, the dialog and the FINISH result,
	 * so it must be set before the clamp animation starts.
	 */
	private String logo;
	private ImageParams imageParams;

	private SoundPool soundPool;
	private Map<Integer, Integer> soundPoolMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.channel_logo_layout);

		// Built before initUI and initData so the handler-bound image parameters exist when later
		// loads use them.
		imageParams = new ImageParams(
				android.R.color.transparent,handler);
		initTop();
		initUI();
		initData();
		initSound();
	}

	private void initSound() {
		// At most 4 simultaneous streams on the music stream; soundPoolMap maps the raw resource
		// id to the sound id returned by load, which play needs.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(R.raw.icon_raise,
				soundPool.load(this, R.raw.icon_raise, 1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.release();
		}
	}

	private void initData() {
		loadDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		ccParams.searchChannelLogo(handler, Configuration.url("http://203.0.113.9/json/cc_label.json"));
	}

	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.channel_logo));
	}

	private void initUI() {
		gridView = (GridView) findViewById(R.id.cl_logo_gv);
		gridView.setOnItemClickListener(this);
		clampBodyIv = (ImageView) findViewById(R.id.clamp_body_iv);
		clampLeftIv = (ImageView) findViewById(R.id.clamp_left_iv);
		clampRightIv = (ImageView) findViewById(R.id.clamp_right_iv);
		clampHeaderIv = (MatrixImageView) findViewById(R.id.clamp_header_iv);
		clampHeaderIv.setClampLeftIv(clampLeftIv);
		clampHeaderIv.setClampRightIv(clampRightIv);
		clampHeaderIv.setCloseLister(new MatrixImageView.CloseLister() {

			@Override
			public void close() {
				upClamp();
			}
		});

		clampHeaderIv.setFinishLister(new MatrixImageView.FinishLister() {

			@Override
			public void finish() {
				showLogoDialog();
			}
		});
		clampLayout = (RelativeLayout) findViewById(R.id.clamp_layout);
		dragLogoIv = (ImageView) findViewById(R.id.drag_logo_iv);
	}

	protected void upClamp() {
		// The callback comes from the MatrixImageView, so the work is posted to the handler's
		// thread before touching views.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 播放声音
				soundPool.play(soundPoolMap.get(R.raw.icon_raise), 1, 1, 0, 0,
						1);
				dragLogoIv.setVisibility(View.VISIBLE);
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
						logo, dragLogoIv);
			}
		});
	}

	protected void showLogoDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The dialog shows the same logo with the same image parameters; only its query()
				// confirmation ends the activity.
				CustomLogoDialog logoDialog = new CustomLogoDialog(
						ChannelLogoActivity.this, logo, imageParams);
				logoDialog.setQueryLister(new CustomLogoDialog.QueryLister() {

					@Override
					public void query() {
						handler.sendEmptyMessage(FINISH);
					}
				});
			}
		});
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		case 1:
			Method.closeLoadDialog(loadDialog);
			break;
		case 0:
			Method.closeLoadDialog(loadDialog);
			List<String> logos = (List<String>) msg.obj;
			adapter = new ChannelLogoAdapter(this, logos, handler);
			gridView.setAdapter(adapter);
			break;
		case FINISH:
			// Hands the selected logo URL back to the caller before closing.
			this.setResult(-1, new Intent().putExtra("logo", logo));
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items that fail Method.checkStr are ignored, so no animation runs for them.
		logo = (String) parent.getItemAtPosition(position);
		if (Method.checkStr(logo)) {
			// 子视图下标相对于第一个可见项
			RelativeLayout llayout = (RelativeLayout) gridView
					.getChildAt(position - gridView.getFirstVisiblePosition());
			if (llayout != null) {
				dragLogoIv.setVisibility(View.GONE);
				// Vertical offset for the animation, truncated to int; for example, 330 from
				// dipChangePx, status bar 75 and clamp body height 150 give 330 - 75 - 100 = 155.
				int marginHeight = (int) (Method.dipChangePx(110, this)
						- Method.getStatusBarHeight(this) - clampBodyIv
						.getHeight() / 1.5);
				// 获取被点击区域在屏幕中的坐标
				int[] location = new int[2];
				llayout.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clampLayout
						.getLayoutParams();
				// Centres the clamp over the cell: a cell 200 wide at x 40 with a clamp 100 wide
				// gives 100 + 40 - 50 = 90.
				layoutParams.leftMargin = llayout.getWidth() / 2 + x
						- clampLayout.getWidth() / 2;
				if (llayout != null) {
					// The clamp head animates down to the cell's screen top plus the offset above.
					clampHeaderIv.startAnimation(y + marginHeight);
				}
			}
		}
	}

}
