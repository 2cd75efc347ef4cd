/*
 * Builds a registration form row made of a text label and a sex choice, and reports the choice
 * through ItemData. Each constructor inflates a base layout holding the label and a ViewStub,
 * fills the stub with the sex-select layout, and only then looks up the radio group inside it.
 * init must come first because setLabel and setLayoutRightChild act on the views it finds. The
 * value methods read whichever radio button is checked: one returns its text, the other a numeric
 * code.
 */
package com.talrilio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetra.cc.R;

public class SexRegisterItem extends LinearLayout implements ItemData{

    private TextView mLabel;

    /**
     * Inflating the stub replaces it in the hierarchy with its layout, so it can be inflated once;
     * the constructors already use that one inflation for the sex-select layout.
     */
    private ViewStub rootViewStub = null ;

    private int mRightSexId = R.layout.sex_select ;
    private RadioGroup mRadioGroup = null ;

    public SexRegisterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Index 0 of the styleable holds the label text; getString gives null when it is unset,
        // which setLabel ignores, leaving the layout's own text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegisteritemLayzyViewStub) ;
        String label = array.getString(0);
        Integer labelIcon = array.getResourceId(1, -1);
        array.recycle();

        setLabel(label);

        setLayoutRightChild(mRightSexId);
        mRadioGroup = (RadioGroup) findViewById(R.id.sex_select_widget) ;
    }

    public SexRegisterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegisteritemLayzyViewStub) ;
        String label = array.getString(0);
        array.recycle();

        setLabel(label);
        setLayoutRightChild(mRightSexId);
        mRadioGroup = (RadioGroup) findViewById(R.id.sex_select_widget) ;

    }

    /**
     * View初始化
     */
    private void init(Context context) {
        View v = this.inflate(context, R.layout.register_item_playout, this);
        mLabel = (TextView) v.findViewById(R.id.label);
        rootViewStub = (ViewStub) v.findViewById(R.id.abstub);
    }

    /**
     * 设置标题
     *
     * @param label
     */
    public void setLabel(String label) {
        if (mLabel != null && label != null) {
            mLabel.setText(label);
        }
    }

    /**
     * 设置VIewStub 的layout右边
     *
     */
    public void setLayoutRightChild(int layoutid){
        if(rootViewStub != null){
            rootViewStub.setLayoutResource(layoutid);
            rootViewStub.inflate();
        }
    }

    @Override
    public String getItemValue() {

        // With no checked button, the id is -1, no view is found and an empty value is returned.
        RadioButton rb = (RadioButton)findViewById(mRadioGroup.getCheckedRadioButtonId());
        if (rb == null) {
            return "";
        }
        return rb.getText().toString();
    }

    @Override
    public String getItemType() {
        return "sex";
    }

    @Override
    public int getItemId() {
        return 0;
    }

    @Override
    public String getItemCode() {
        // Any checked button whose text is not exactly 男 yields "2"; with nothing checked the
        // result is empty, as in getItemValue.
        RadioButton rb = (RadioButton)findViewById(mRadioGroup.getCheckedRadioButtonId());
        if (rb == null) {
            return "";
        }
        return "男".equals(rb.getText()) ? "1" : "2";  //sex code 1:男 2:女
    }
}
