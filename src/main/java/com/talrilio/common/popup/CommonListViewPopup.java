/*
 * Builds a popup that lists strings and passes item taps to the caller's OnItemClickListener. One
 * constructor makes a full-screen, animated popup whose inflated root is the ListView itself. The
 * other takes the title bar, sizes the popup to its content and finds the list inside the inflated
 * layout. Both store the list and listener in fields, make the window focusable, allow outside
 * touches and set a transparent background.
 */
package com.talrilio.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrilio.widget.TopTitleLineLay;
import com.raltetra.cc.R;

import java.util.List;

/**
 * 弹出提示框【带列表】
 * 
 *
 */
public class CommonListViewPopup extends PopupWindow implements OnClickListener {
	private List<String> itemList = null;
	private OnItemClickListener itemClick = null;

	public CommonListViewPopup(View v,List<String> itemList, OnItemClickListener itemClick) {
		super(v.getContext());
		
		this.itemList = itemList;
		this.itemClick = itemClick;
		
		LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The root of the inflated layout is cast straight to ListView, so this constructor
		// depends on that root being the list.
		ListView list_view = (ListView)inflater.inflate(R.layout.common_pop_content_list, null);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_list_item_1, itemList);
		list_view.setAdapter(adapter);
		// A tapped item only reaches the caller's listener; the popup stays open unless that
		// listener dismisses it.
		list_view.setOnItemClickListener(itemClick);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setOutsideTouchable(true);
		setFocusable(true);
		
		//点击空白处时，隐藏掉pop窗口
        ColorDrawable mDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(mDrawable);
		
		setContentView(list_view);

		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.AnimationPopup);
	}
	
	public CommonListViewPopup(TopTitleLineLay topLineLay,List<String> data,OnItemClickListener onItemClickListener){
		super(topLineLay.getContext());
		
		this.itemList = data;
		this.itemClick = onItemClickListener;
		
		// 解析布局view
		View view = (View) ((LayoutInflater)topLineLay.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_pop_content_list, null);
		ListView list_view = (ListView)view.findViewById(R.id.list_pop);
		
		// Rows use the app's comon_pop_item layout, not the platform simple_list_item_1 used by
		// the full-screen constructor.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(topLineLay.getContext(), R.layout.comon_pop_item, itemList);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(itemClick);
		
		// Wrap-content sizing fits the popup to the list instead of covering the screen; this
		// constructor sets no animation style.
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		
		//点击空白处时，隐藏掉pop窗口
        ColorDrawable mDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(mDrawable);
		
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// Closes the popup when a view with id top_title_main_frame reports a click to this
		// listener; other ids are ignored.
		switch (v.getId()) {
		case R.id.top_title_main_frame:
			if(isShowing()){
				dismiss();
			}
			break;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	
	
}
