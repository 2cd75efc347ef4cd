/*
 * A text view that displays an age with a sex-specific background and a left-side icon, chosen
 * from two parallel resource arrays where index 0 is male and index 1 is female.
 */
package com.talrilio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltetra.cc.R;

public class SexWidget2 extends TextView{

    private int sexcode = 0 ;
    private int age = 0 ;

    private int[] backId= new int[]{R.drawable.male_background,R.drawable.female_background} ;
    private int[] tagId= new int[]{R.drawable.male_sex,R.drawable.female_sex} ;

    public SexWidget2(Context context) {
        super(context);
    }

    public SexWidget2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SexWidget2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


   /**
     * 设置性别、年龄
     * @param sex_code
     * @param age
     */
    public void setSexAndAge(int sex_code,int age){


        if(sex_code == 1){

            setBackgroundResource(backId[0]);
            Drawable dw = getResources().getDrawable(tagId[0]);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set here first; without them the icon would not show.
            dw.setBounds(new Rect(0,0,dw.getMinimumWidth(),dw.getMinimumHeight()));
            setCompoundDrawables(dw,null,null,null);
        }

        if(sex_code == 2){
            setBackgroundResource(backId[1]);
            Drawable dw = getResources().getDrawable(tagId[1]);
            dw.setBounds(new Rect(0,0,dw.getIntrinsicWidth(),dw.getIntrinsicHeight()));
            setCompoundDrawables(dw,null,null,null);

        }
        // Runs for every code: a code other than 1 or 2 still sets white text and the age but
        // keeps the previous background and icon.
        setTextColor(getResources().getColor(R.color.white));
        setText("" + age);
    }
}
