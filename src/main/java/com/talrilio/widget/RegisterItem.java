/*
 * A form row that pairs a label with a text field inflated from register_item_layout, taking its
 * label from the first Registeritem attribute when built from XML. Through ItemData it reports the
 * field's text as its value, "0" as its type, no code, and the id of its first child.
 */
package com.talrilio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.cc.R;

public class RegisterItem extends LinearLayout implements ItemData {

	private TextView mLabel;
	private EditText mEdit;

	public RegisterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Registeritem);
		// get the label text specified in attrs.xml
		String string = array.getString(0);
		// The string has already been read out, so the array can be recycled before the label is
		// set.
		array.recycle();
		setLabel(string);
	}

	public RegisterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Registeritem);
		// get the label text specified in attrs.xml
		String string = array.getString(0);
		array.recycle();
		setLabel(string);
	}

	public RegisterItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		// Passing this as the root attaches the inflated views to this layout, so child 0 is the
		// first view the layout adds.
		View view = inflate(ctx, R.layout.register_item_layout, this);
		mLabel = (TextView) view.findViewById(R.id.label);
		mEdit = (EditText) view.findViewById(R.id.edit_content);
	}

	public void setLabel(String label) {
		if (mLabel != null) {
			mLabel.setText(label);
		}
	}
	
	public String getEditContent() {
		return mEdit.getText().toString();
	}

	@Override
	public String getItemValue() {
		return mEdit.getText().toString();
	}

	@Override
	public String getItemCode() {
		return null;
	}

	@Override
	public String getItemType() {
		return "0";
	}

	@Override
	public int getItemId() {
		// Returns the first child's id, not the id of this view.
		return getChildAt(0).getId();
	}
}
