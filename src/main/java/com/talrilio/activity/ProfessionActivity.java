/*
 * Tag picker used to choose hobbies: one list row per tab group taken from InitData, where group 0
 * holds the current selection seeded from SystemParams. Tapping a tag in any row toggles it in
 * group 0, up to eight entries. A custom tag typed in the edit box is appended to group 0 if it is
 * long enough and there is room. Save writes group 0, read back through InitData, to SystemParams
 * and returns RESULT_OK with an empty intent.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.model.TabModel;
import com.talrilio.util.CheckTools;
import com.talrilio.util.TextFilter;
import com.talrilio.widget.FlowLayout;
import com.talrilio.widget.TabLinearLayout;
import com.raltetra.cc.R;
import com.quarolor.talrilio.AbsBaseActivity;
import com.quarolor.talrilio.InitData;

import java.util.List;

/*
 * 职业标签列表
 */
public class ProfessionActivity extends AbsBaseActivity implements
		View.OnClickListener {

	public final static int REQUEST_CODE = 1000;
	private TextView titleNav = null;
	private Button buttonCompletedNav = null;
	private ImageButton leftNav = null;
	private ListView mLv = null;
	private List<TabModel> modelData = null;

	private EditText mCustomTagEdit = null;
	private ImageButton maddHobby = null;
	/**
	 * Custom tags must measure between 4 and 12 by CheckTools.getLength; the upper bound is
	 * enforced while typing by TextFilter.
	 */
	private int mCustormTagMaxLimited = 12;// 自定义标签最大数长度
	private int mCustormTagMinLimited = 4;// 自定义标签最小数长度
	/**
	 * Same value as the literal 8 used in the custom-tag check.
	 */
	public int mHobbyNumlimited = 8;// 爱好标签总数长度
	TagAdapter tagAdapter=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession);
		String title = getIntent().getStringExtra("TITLE");
		leftNav = (ImageButton) findViewById(R.id.nav_back);
		titleNav = (TextView) findViewById(R.id.titile);
		buttonCompletedNav = (Button) findViewById(R.id.buttonCompleted);
		mLv = (ListView) findViewById(R.id.mainListView);
		maddHobby = (ImageButton) findViewById(R.id.ButtonAddHobby);
		buttonCompletedNav.setText("保存");
		buttonCompletedNav.setTextColor(getResources().getColor(
				R.color.button_white_text_selector));
		buttonCompletedNav.setOnClickListener(this);
		titleNav.setText(title);
		leftNav.setOnClickListener(this);
		modelData = InitData.getInstance().getTabmodelData();
		// Group 0 is replaced with the stored hobbies, so the screen opens with the last saved
		// selection.
		modelData.get(0).setTabList(
				SystemParams.getParams().getHobbyListData(this));
		tagAdapter=new TagAdapter();
		mLv.setAdapter(tagAdapter);
		// Rows are not clickable and have no visible selector; taps are handled inside each
		// TabLinearLayout.
		mLv.setClickable(false);
		mLv.setCacheColorHint(android.R.color.transparent);
		mLv.setSelector(android.R.color.transparent);

		mCustomTagEdit = (EditText) findViewById(R.id.editTextCustormTag);
		InputFilter[] filter = { new TextFilter(mCustormTagMaxLimited) };
		mCustomTagEdit.setFilters(filter);
		maddHobby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Empty input is ignored, and a short tag only shows a toast. A custom tag is not
				// checked against the list, so one already present is added again. The box is
				// cleared in every case.
				if (!TextUtils.isEmpty(mCustomTagEdit.getText().toString())) {
					if (CheckTools.getLength(mCustomTagEdit.getText()
							.toString()) >= mCustormTagMinLimited) {
						List<String> ls=modelData.get(0).getTabList();
						if (ls.size() < 8) {
							modelData.get(0).getTabList()
									.add(mCustomTagEdit.getText().toString());
							tagAdapter.notifyDataSetChanged();
						} else {
							Method.showToast("爱好数已达8个",getBaseContext());
						}
					} else {
						Method.showToast("标签长度少于两个字",getApplicationContext());
					}
				}
				mCustomTagEdit.setText("");
			}
		});

		mCustomTagEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is hidden while the box has focus and restored when focus leaves.
				if (hasFocus) {
					mCustomTagEdit.setHint("");
				} else {
					mCustomTagEdit
							.setHint(getString(R.string.custorm_hobby));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.buttonCompleted:
			Intent in = new Intent();
			SystemParams
					.getParams()
					.saveHobbyListData(getApplicationContext(),
							InitData.getInstance().getTabmodelData().get(0)
									.getTabList());
			setResult(RESULT_OK, in);
			finish();
			break;
		}
	}

	static class Holder {
		FlowLayout flowContainer;
		TextView title;
	}

	class TagAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One row per tab group; getItem and getItemId are not used by this list.
			return modelData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The row view is itself the TabLinearLayout, so the holder only saves a cast.
		 */
		class Holder {
			TabLinearLayout tab;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			if (convertView == null) {
				h = new Holder();
				convertView = new TabLinearLayout(ProfessionActivity.this);
				h.tab = (TabLinearLayout) convertView;
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			h.tab.setmTabTitle(modelData.get(position).getTabTitle());
			// Row 0 is the selection group and gets the orange flag style; other rows use the
			// plain text selector.
			if (position == 0) {
				h.tab.setDefaultSelector(R.drawable.flag_orange);
				h.tab.setDefaultTextColor(R.color.button_white_text_selector);
			} else {
				h.tab.setDefaultTextColor(R.color.button_text_selector);
			}
			
			h.tab.setmTabList(modelData.get(position).getTabList());
			// The listener is set again on every bind, because a recycled row may now show a
			// different group; position is captured per bind.
			h.tab.setmClick(new TabLinearLayout.InterTabItemClick() {
				@Override
				public void tabItemClick(int p) {
					
					// Toggle rule: a tag already in group 0 is removed, otherwise it is added if
					// fewer than 8 are chosen. For example, with 8 chosen, a new tag only shows a
					// toast, while tapping a chosen one leaves 7. Taps in row 0 always remove.
					// notifyDataSetChanged redraws every row so all groups reflect the change.
					String tempClick=modelData.get(position).getTabList().get(p);
					List<String> ls=modelData.get(0).getTabList();
					if(ls.contains(tempClick)){
						ls.remove(ls.indexOf(tempClick));
					}else{
						if (ls.size() <mHobbyNumlimited) {
							ls.add(tempClick);
						} else {
							Method.showToast("爱好数已达8个",getBaseContext());
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
