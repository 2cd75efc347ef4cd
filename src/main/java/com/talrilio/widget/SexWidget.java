/*
 * Shows an age beside a sex marker by inflating a layout with one text view per sex, making only
 * the view that matches the sex code visible, with the age as its text. init finds both views and
 * must run before setSexAndAge; every constructor calls it.
 */
package com.talrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltetra.cc.R;

public class SexWidget extends FrameLayout {

    private TextView mRBFemal;
    private TextView mRBMale;


    public SexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SexWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SexWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SexWidget(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sex_tag_lay, this);
        mRBFemal = (TextView) findViewById(R.id.female_age_radio);
        mRBMale = (TextView) findViewById(R.id.male_age_radio);
    }

    /**
     * Code 1 fills the male view and code 2 the female one; any other code changes nothing.
     * Example: (2, 30) hides the male view and shows "30" in the female view.
     */
    public void setSexAndAge(int sex_code, int age) {
        if (sex_code == 1) {
            if (mRBFemal.getVisibility() == VISIBLE) {
                mRBFemal.setVisibility(INVISIBLE);
            }
            mRBMale.setVisibility(VISIBLE);
            mRBMale.setText("" + age);
        }

        if (sex_code == 2) {
            if (mRBMale.getVisibility() == VISIBLE) {
                mRBMale.setVisibility(INVISIBLE);
            }
            mRBFemal.setVisibility(VISIBLE);
            mRBFemal.setText("" + age);
        }
    }
}
