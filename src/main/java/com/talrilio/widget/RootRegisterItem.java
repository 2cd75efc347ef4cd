/*
 * A form row with a label and a ViewStub whose layout is chosen in XML. The constructors read the
 * label from index 0 and a layout resource from index 1 of RegisteritemLayzyViewStub, then inflate
 * that layout in place of the stub. If the attribute is absent, the stub stays uninflated.
 */
package com.talrilio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.cc.R;

public class RootRegisterItem extends LinearLayout {

	private TextView mLabel;

	private ViewStub rootViewStub = null;

	public RootRegisterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.RegisteritemLayzyViewStub);
		// get the label text and right-side layout specified in attrs.xml
		String string = array.getString(0);
		// -1 marks a missing attribute and makes setLayoutRightChild return without inflating.
		Integer id = array.getResourceId(1, -1);
		array.recycle();
		setLabel(string);
		setLayoutRightChild(id);
	}

	public RootRegisterItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.RegisteritemLayzyViewStub);
		// get the label text and right-side layout specified in attrs.xml
		String string = array.getString(0);
		Integer id = array.getResourceId(1, -1);
		array.recycle();
		setLabel(string);
		setLayoutRightChild(id);
	}

	public RootRegisterItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		View view = inflate(ctx, R.layout.register_item_playout, this);
		mLabel = (TextView) view.findViewById(R.id.label);
		rootViewStub = (ViewStub) findViewById(R.id.abstub);
	}

	public void setLabel(String label) {
		if (mLabel != null) {
			// A null label leaves the existing text as it is.
			if(label != null){
				mLabel.setText(label);
			}
		}
	}

	public void setLayoutRightChild(int layoutid) {
		if (layoutid == -1) {
			return;
		}
		rootViewStub.setLayoutResource(layoutid);
		// A ViewStub leaves its parent when it inflates, so a second call with a valid id throws.
		rootViewStub.inflate();
	}
}
