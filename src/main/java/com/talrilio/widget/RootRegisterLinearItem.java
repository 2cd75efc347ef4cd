/*
 * A form row with a label and a right-hand control whose kind comes from an integer XML attribute:
 * a single-line edit box, a button, or a tappable text view that opens a date wheel or a district
 * picker. init inflates register_item_two_linearlay, adds it as a child of this layout, and
 * appends the control after whatever that layout already holds. Each control is tagged with a
 * Type, and onClick switches on that tag to pick the popup, whose callback writes the choice back
 * into the tapped view. getItemValue reads the text of the inflated row's second child.
 */
package com.talrilio.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilio.dialog.ProvinceSelectedPopWindow;
import com.talrilio.dialog.WheelDatePickPopWindow;
import com.raltetra.cc.R;

public class RootRegisterLinearItem extends LinearLayout implements View.OnClickListener, ItemData {

	enum Type {
		EEDIT(0), EBUTTON(1),
		EDATE(2), EDISTRICT(3);

		private Type(int v) {
			value = v;
		}

		/**
		 * Unknown values fall back to EEDIT, so an attribute of 7 gives an edit box.
		 */
		public static Type parse(int v) {
			Type[] arry = Type.values();
			for (Type m : arry) {
				if (m.value == v) {
					return m;
				}
			}
			return EEDIT;
		}

		private int value = 0;
	}

	/**
	 * Used only by the one-argument constructor, so code-built rows are always edit boxes.
	 */
	private Type mtype = Type.EEDIT;
	private TextView mLabel;
	private String mRightTextContent = null;
	private LinearLayout mContainer = null;

	public RootRegisterLinearItem(Context context) {
		super(context);
		init(context, mtype);
	}

	public RootRegisterLinearItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegisteritemLayzyViewStub);
		// get the label, item type and right-side text specified in attrs.xml
		String labelText = array.getString(0);
		// Index 2 is the control type (default 0, EEDIT) and index 3 is the initial right-hand
		// text, which is null when absent.
		int type = array.getInt(2, 0);
		Type parsedType = Type.parse(type);
		mRightTextContent = array.getString(3);
		array.recycle();
		// init must run before setLabel, because mLabel is only assigned in init and setLabel
		// skips a null label view.
		init(context, parsedType);
		setLabel(labelText);
	}

	public RootRegisterLinearItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegisteritemLayzyViewStub);
		// get the label, item type and right-side text specified in attrs.xml
		String labelText = array.getString(0);
		int type = array.getInt(2, 0);
		Type parsedType = Type.parse(type);
		mRightTextContent = array.getString(3);
		array.recycle();
		init(context, parsedType);
		setLabel(labelText);
	}

	private Context mCtx = null;

	@SuppressLint("NewApi")
	private void init(Context ctx, Type type) {
		mCtx = ctx;
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// attachToRoot is false, so the inflated root is returned and then added explicitly, and
		// it is kept in mContainer for getItemValue.
		LinearLayout res = (LinearLayout) inflater.inflate(R.layout.register_item_two_linearlay, this, false);
		mContainer = res;
		addView(res);
		mLabel = (TextView) res.findViewById(R.id.label);
		View docView = null;
		switch (type) {
		case EEDIT:
			docView = new EditText(ctx);
			// onClick reads this tag back as a Type, so every control gets one.
			docView.setTag(Type.EEDIT);
			((EditText) docView).setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
			LayoutParams editlayparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			editlayparams.gravity = Gravity.CENTER;
			((EditText) docView).setPadding(10, 5, 10, 5);
			((EditText) docView).setSingleLine(true);
			((EditText) docView).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			((EditText) docView).setLayoutParams(editlayparams);
			((EditText) docView).setImeOptions(EditorInfo.IME_ACTION_DONE);
			((EditText) docView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					v.clearFocus();
					return false;
				}
			});

			((EditText) docView).setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText) v;
					if (hasFocus) {
						et.setGravity(Gravity.LEFT);
					} else {
						et.setGravity(Gravity.RIGHT);
					}
				}
			});

			res.addView(docView);

			postInvalidate();// 刷新界面
			break;
		case EBUTTON:
			docView = new Button(ctx);
			// The button carries the EDATE tag, so tapping it opens the date wheel just like an
			// EDATE row.
			docView.setTag(Type.EDATE);
			((Button) docView).setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
			LayoutParams datelayparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			datelayparams.gravity = Gravity.CENTER;
			datelayparams.setMargins(0, 10, 0, 10);
			res.addView(docView, datelayparams);
			((TextView) docView).setText(mRightTextContent);
			docView.setOnClickListener(this);
			break;
		case EDATE:
			docView = new TextView(ctx);
			docView.setTag(Type.EDATE);
			((TextView) docView).setBackgroundColor(ctx.getResources().getColor(
					android.R.color.transparent));
			LayoutParams datelayparamst = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			((TextView) docView).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			((TextView) docView).setLayoutParams(datelayparamst);
			res.addView(docView);
			((TextView) docView).setText(mRightTextContent);
			// Tapping the view opens the date wheel, and the chosen date replaces the text.
			docView.setOnClickListener(this);

			break;
		case EDISTRICT:
			docView = new TextView(ctx);
			docView.setTag(Type.EDISTRICT);
			((TextView) docView).setBackgroundColor(ctx.getResources().getColor(
					android.R.color.transparent));
			LayoutParams districtlayparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			districtlayparams.gravity = Gravity.CENTER;
			districtlayparams.setMargins(0, 10, 0, 10);
			res.addView(docView, districtlayparams);
			((TextView) docView).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			((TextView) docView).setText(mRightTextContent);
			docView.setOnClickListener(this);
			break;
		default:
			break;
		}

	}

	public void setLabel(String label) {
		if (mLabel != null) {
			mLabel.setText(label);
		}
	}

	private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getTag() != null) {
				Type type = (Type) v.getTag();
				switch (type) {
				case EEDIT:
					break;
				case EDATE:
					LinearLayout.LayoutParams lp = (LayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					if (hasFocus) {
						lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					} else {
						lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
					}

					v.setLayoutParams(lp);
					break;
				default:
					break;
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored, and a non-Type tag would fail the cast.
		if (v.getTag() != null) {
			Type type = (Type) v.getTag();
			switch (type) {
			case EEDIT:
				v.setFocusable(true);
				break;

			case EDATE:
				final TextView tv = (TextView) v;
				// The popups need an Activity, so the row must be built with an Activity context
				// or this cast throws.
				WheelDatePickPopWindow pw = new WheelDatePickPopWindow((Activity) mCtx);
				pw.setmDateCallBack(new WheelDatePickPopWindow.WheelDateCallBack() {

					@Override
					public void callback(String d) {
						tv.setText(d);
					}
				});
				// The current text is passed as the initial value once the popup is showing, and
				// the callback overwrites it with the new choice.
				pw.showPopupWindow(v);
				pw.setInitDateData(tv.getText().toString());
				break;
			case EDISTRICT:
				// 选择地区
				ProvinceSelectedPopWindow pw1 = new ProvinceSelectedPopWindow((Activity) mCtx);
				final TextView tv2 = (TextView) v;
				pw1.setmCallBack(new ProvinceSelectedPopWindow.WheelDistrictCallBack() {
					@Override
					public void callback(String Districtstr) {
						tv2.setText(Districtstr);
					}
				});
				pw1.showPopupWindow(v);
				// Seeds the district picker with the current text, in the same order as the date
				// case.
				pw1.setInitDateData(tv2.getText().toString());
				break;
			default:
				break;
			}
		}

	}

	public void hideInputSoft() {
		InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the soft keyboard only while the input method reports itself active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			// HIDE_NOT_ALWAYS keeps a keyboard open if the user opened it explicitly.
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public String getItemValue() {
		String result = "";
		// Only a row with exactly two children, the label's row content plus the control, yields a
		// value; otherwise the result is an empty string. EditText and Button both extend
		// TextView, so the first check covers every control type.
		if (mContainer.getChildCount() == 2) {
			View v = mContainer.getChildAt(1);
			if (v instanceof TextView) {
				result = (((TextView) v).getText()).toString();
			}
			if (v instanceof EditText) {
				result = (((EditText) v).getText()).toString();
			}
		}
		return result;
	}

	@Override
	public String getItemCode() {
		return null;
	}

	@Override
	public String getItemType() {
		return null;
	}

	@Override
	public int getItemId() {
		// Reports no code or type and an id of 0, unlike RegisterItem.
		return 0;
	}
}
