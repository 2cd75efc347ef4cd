/*
 * Shows a full-width bottom popup with one scroll wheel filled from a string array, and reports
 * the chosen string through a WheelCallBack when the enter button is pressed. The constructor
 * builds and configures everything before the popup is first shown, and ViewUtils.inject routes
 * the cancel and enter buttons to functionDeal. showPopupWindow toggles visibility, and lifting a
 * finger on the dimmed area above the picker closes it.
 */
package com.talrilio.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.raltetra.cc.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 单列滚轮选择 弹出框
 * 
 */
public class WheelPopWindow extends PopupWindow {

	private WheelView mViewDisplay;

	private Activity parentActivy = null;

	private WheelPopWindow pw = null;

	private int type = 0;

	/**
	 * Optional; when null, pressing enter only closes the popup.
	 */
	WheelCallBack mDateCallBack = null;
	
	private OnWheelChangedListener mWheelChangeListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	public void setmCallBack(WheelCallBack mDateCallBack) {
		this.mDateCallBack = mDateCallBack;
	}

	/**
	 * 选中事件回调
	 * 
	 */
	public interface WheelCallBack {
		
		public void callback(String result);
	}

	/**
	 * functionDeal indexes this with the wheel position, so it must match the adapter built from
	 * it in length and order.
	 */
	String[] arrayData = null;
	
	public WheelPopWindow(Activity parent,String[] data) {
		super(parent);
		this.arrayData = data;
		parentActivy = parent;
		init(parent);
		pw = this;
	}

	private View currentView = null;

	private Context ctx = null;

	private void init(Context context) {
		this.ctx = context;
		currentView = LayoutInflater.from(context).inflate(R.layout.common_whle_sigle_column_layout, null);
		this.setContentView(currentView);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// ARGB black with alpha 0xb0 (176 of 255), about 69% opaque, dims the activity behind the
		// popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Must run after ctx and currentView are set above, since setupView reads both.
		setupView();
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.AnimationPopup);
		ViewUtils.inject(this, currentView);
		this.currentView.setFocusableInTouchMode(true);
		// 点击选择区域上方的空白处时关闭弹出框
		this.currentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker block's top edge, in the content view's coordinates, is where the dim
				// area ends: with the picker at 600, lifting a finger at y 100 dismisses.
				int height = currentView.findViewById(R.id.topDatePick).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, so none reaches the views beneath the popup.
				return true;
			}
		});
		this.update();
	}
	
	@SuppressWarnings("deprecation")
	private void setupView() {
		mViewDisplay = (WheelView) this.currentView.findViewById(R.id.common_sigle_column);
		mViewDisplay.setViewAdapter(new ArrayWheelAdapter<String>(ctx,arrayData));
		mViewDisplay.setVisibleItems(5);
		mViewDisplay.setDrawShadows(false);
		mViewDisplay.setWheelForeground(R.color.orange);
		mViewDisplay.setDrawShadows(false);
		mViewDisplay.setDrawShadows(false);
		// Pressing enter without scrolling returns arrayData[0].
		mViewDisplay.setCurrentItem(0);
	}


	/***
	 * 控件功能处理
	 * 
	 * @param v
	 */
	@OnClick({ R.id.buttonCancel, R.id.buttonEnter })
	public void functionDeal(View v) {
		switch (v.getId()) {
		case R.id.buttonCancel:
			dismiss();
			break;
		case R.id.buttonEnter:
			dismiss();
			if (mDateCallBack != null) {
				String result = arrayData[mViewDisplay.getCurrentItem()];
				mDateCallBack.callback(result);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭弹出框
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/***
	 * 展示弹出框
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The anchor comes from the activity's view with id popwindowParent, not from the
			// argument.
			this.showAtLocation((View) parentActivy.findViewById(R.id.popwindowParent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
