package com.talrilio.ty.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltetra.cc.R;
import com.talrilio.ty.util.Method;

/**
 * Search bar laid over the title bar (layout search_pop: EditText search_bar, Button query_btn,
 * Button cancel_btn). The keyboard opens with it; the search button or the keyboard's search key
 * hands the trimmed text to SearchLabel and closes the bar, an empty text only shows a hint.
 */
public class CustomSearchLabelPopup extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private EditText searchEt;
	private SearchLabel searchLabel;

	public CustomSearchLabelPopup(View v, Activity activity, String hint) {
		super(v.getContext());
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.search_pop, null);
		searchEt = (EditText) view.findViewById(R.id.search_bar);
		searchEt.setHint(hint);
		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setSingleLine(true);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		view.findViewById(R.id.query_btn).setOnClickListener(this);
		view.findViewById(R.id.cancel_btn).setOnClickListener(this);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText gets the keyboard; a tap outside closes the bar.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		searchEt.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_btn:
			search();
			break;
		case R.id.cancel_btn:
			hideKeyboard();
			dismiss();
			break;
		}
	}

	private void search() {
		String key = searchEt.getText().toString().trim();
		if (key.length() == 0) {
			Method.showToast(activity, R.string.search_not_null);
			return;
		}
		hideKeyboard();
		dismiss();
		if (searchLabel != null) {
			searchLabel.search(key);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
		}
	}

	public void setSearchLabel(SearchLabel searchLabel) {
		this.searchLabel = searchLabel;
	}

	public interface SearchLabel {
		void search(String key);
	}
}
