package com.talrilio.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quarolor.chuangchuan.util.FileUtils;
import com.raltetra.cc.R;
import com.talrilio.gui.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Region picker: province / city / district wheels in a popup at the bottom of the screen (layout
 * province_pick_layout). The regions are the flat list FileUtils reads from assets/city.json
 * (provinces have parent "0", cities name their province, districts their city). Confirming
 * reports the chosen names separated by one space, e.g. "Guangdong Guangzhou Tianhe"; a level
 * without entries is left out.
 */
public class ProvinceSelectedPopWindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private View contentView;
	private WheelView provinceWheel, cityWheel, districtWheel;

	private List<Category> provinces = new ArrayList<Category>();
	private Map<String, List<Category>> children = new HashMap<String, List<Category>>();
	private List<Category> cities = new ArrayList<Category>();
	private List<Category> districts = new ArrayList<Category>();

	private WheelDistrictCallBack mCallBack;

	private OnWheelChangedListener changeListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == provinceWheel) {
				updateCities(0);
			} else if (wheel == cityWheel) {
				updateDistricts(0);
			}
		}
	};

	public ProvinceSelectedPopWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.province_pick_layout, null);
		setContentView(contentView);
		setWidth(activity.getResources().getDisplayMetrics().widthPixels);
		// Full height, so the translucent backdrop covers the screen above the wheels.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(R.style.AnimationPopup);

		loadRegions();
		provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
		cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
		districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		districtWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, names(provinces)));
		provinceWheel.setCurrentItem(0);
		updateCities(0);
		provinceWheel.addChangingListener(changeListener);
		cityWheel.addChangingListener(changeListener);

		contentView.findViewById(R.id.buttonEnter).setOnClickListener(this);
		contentView.findViewById(R.id.buttonCancel).setOnClickListener(this);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap on the backdrop above the wheel panel closes the popup.
				int top = contentView.findViewById(R.id.topDatePick).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Reads the region list once per process (FileUtils keeps it) and groups it by parent id.
	 */
	private void loadRegions() {
		FileUtils fileUtils = FileUtils.getFileUtils();
		synchronized (fileUtils) {
			if (fileUtils.getCityList().isEmpty()) {
				fileUtils.init(activity.getApplicationContext());
			}
		}
		for (Category c : new ArrayList<Category>(fileUtils.getCityList())) {
			String parent = c.getParentId();
			if (parent == null || parent.equals("0")) {
				provinces.add(c);
			} else {
				List<Category> list = children.get(parent);
				if (list == null) {
					list = new ArrayList<Category>();
					children.put(parent, list);
				}
				list.add(c);
			}
		}
	}

	private List<Category> childrenOf(List<Category> parents, int index) {
		if (index < 0 || index >= parents.size()) {
			return new ArrayList<Category>();
		}
		List<Category> list = children.get(parents.get(index).getId());
		return list == null ? new ArrayList<Category>() : list;
	}

	private static String[] names(List<Category> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		return names;
	}

	private void updateCities(int cityIndex) {
		cities = childrenOf(provinces, provinceWheel.getCurrentItem());
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, names(cities)));
		cityWheel.setCurrentItem(cityIndex);
		updateDistricts(0);
	}

	private void updateDistricts(int districtIndex) {
		districts = childrenOf(cities, cityWheel.getCurrentItem());
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, names(districts)));
		districtWheel.setCurrentItem(districtIndex);
	}

	private static int indexOf(List<Category> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	public void setmCallBack(WheelDistrictCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * Puts the wheels on the region in currentText (names separated by spaces, as reported).
	 * Unknown names leave the remaining wheels at their first entry.
	 */
	public void setInitDateData(String currentText) {
		if (currentText == null || currentText.trim().length() == 0) {
			return;
		}
		String[] parts = currentText.trim().split("\\s+");
		int p = indexOf(provinces, parts[0]);
		if (p < 0) {
			return;
		}
		provinceWheel.setCurrentItem(p);
		int c = parts.length > 1 ? indexOf(childrenOf(provinces, p), parts[1]) : -1;
		updateCities(Math.max(c, 0));
		if (c >= 0 && parts.length > 2) {
			int d = indexOf(districts, parts[2]);
			updateDistricts(Math.max(d, 0));
		}
	}

	private String selectedText() {
		StringBuilder sb = new StringBuilder();
		appendName(sb, provinces, provinceWheel.getCurrentItem());
		appendName(sb, cities, cityWheel.getCurrentItem());
		appendName(sb, districts, districtWheel.getCurrentItem());
		return sb.toString();
	}

	private static void appendName(StringBuilder sb, List<Category> list, int index) {
		if (index >= 0 && index < list.size()) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(list.get(index).getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonEnter:
			dismiss();
			String text = selectedText();
			if (mCallBack != null && text.length() > 0) {
				mCallBack.callback(text);
			}
			break;
		case R.id.buttonCancel:
			dismiss();
			break;
		}
	}

	/**
	 * Shows the popup at the bottom of the anchor's window, or closes it when it is showing.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismiss();
		}
	}

	public interface WheelDistrictCallBack {
		void callback(String district);
	}
}
