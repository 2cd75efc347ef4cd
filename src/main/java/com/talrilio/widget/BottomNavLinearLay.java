/*
 * Bottom navigation bar of four radio buttons, with their ids kept in mNavGroup in the order
 * function, community, message, me. The constructor inflates the layout into this view and
 * attaches one shared listener to every button. When a button becomes checked, that listener sends
 * a title to mCheckChanger, calls the matching method on mNavListener and unchecks the other
 * three, so only one stays checked. setDefaultIndex selects a button by position instead of id,
 * and setMessageNum drives the badge text.
 */
package com.talrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilio.ty.util.CCSystemParams;
import com.raltetra.cc.R;
import com.quarolor.talrilio.TalriLioApp;

/**
 * 底部导航链接栏
 */
public class BottomNavLinearLay extends LinearLayout {
    /**
     * Indexed in the same order as mNavGroup; setDefaultIndex passes the entry at the chosen index
     * to mCheckChanger.
     */
    String[] mTitle = { "活动\uedaf", "社区", "消息", "我" };
    /* 状态改变是本地监听 */
    private InterfaceNavStateChangedListener mCheckChanger = null;
    /* 外部回调 */
    private InterfaceNavListener mNavListener = null;
    /* 底部选择项 */
    private int[] mNavGroup = { R.id.radioBtnFunction, R.id.radioBtnCommunity,
            R.id.radioBtnMessage, R.id.radioBtnMe };

    /* 提示 */
    private TextView mMessageNum = null;

    public BottomNavLinearLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bottom_nav_lay, this);
        mMessageNum = (TextView) findViewById(R.id.messageNum);
        // Every button shares the one listener, which tells them apart by view id.
        for (int i = 0; i < mNavGroup.length; i++) {
            ((RadioButton) findViewById(mNavGroup[i])).setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public InterfaceNavStateChangedListener getmCheckChanger() {
        return mCheckChanger;
    }

    public void setmCheckChanger(InterfaceNavStateChangedListener mCheckChanger) {
        this.mCheckChanger = mCheckChanger;
    }

    public InterfaceNavListener getmNavListener() {
        return mNavListener;
    }

    public void setmNavListener(InterfaceNavListener mNavListener) {
        this.mNavListener = mNavListener;
    }

    /**
     * Unchecking fires the listener with isChecked false, which it ignores, so this causes no
     * further callbacks.
     */
    public void setOtherRadioNoSelect(int radioId) {
        for (int i = 0; i < mNavGroup.length; i++) {
            if (radioId != mNavGroup[i]) {
                RadioButton rdBtm = (RadioButton) findViewById(mNavGroup[i]);
                rdBtm.setChecked(false);
            }
        }
    }

    public void setMessageNum(int num) {
        // Positive counts show the badge, e.g. 5 becomes the text "5"; zero or negative counts
        // hide it with INVISIBLE, which keeps its space in the layout.
        if (num > 0 && mMessageNum != null) {
            if (mMessageNum.getVisibility() == View.INVISIBLE) {
                mMessageNum.setVisibility(View.VISIBLE);
            }
            mMessageNum.setText(num + "");
        } else {
            mMessageNum.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 导航监听接口
     */
    public interface InterfaceNavListener {
        /* 功能选择 */
        public void activeFunction();

        /* 社区 */
        public void activeCommunnity();

        /* 消息 */
        public void activeMessage();

        /* 我 */
        public void activeMe();
    }

    /**
     * 设置底部默认选择项
     * 
     * @param index
     */
    public synchronized void setDefaultIndex(int index) {
        // Indexes outside 0 to 3 are ignored, e.g. -1 or 4 change nothing.
        if (index > -1 && index < mNavGroup.length) {

            RadioButton rdBtm = (RadioButton) findViewById(mNavGroup[index]);
            // If the button was unchecked, this also runs onCheckedChangeListener, which notifies
            // both listeners before the code below does.
            rdBtm.setChecked(true);
            // The event counting below runs only when mCheckChanger is set, and then mCheckChanger
            // also receives mTitle[index].
            if (mCheckChanger != null) {
                switch (index) {
                // 活动
                case 0:
                    // countUM gets the application context from TalriLioApp rather than this
                    // view's context, with the tab's position encoded as TabBar_1 to TabBar_4.
                    CCSystemParams.getParams().countUM(TalriLioApp.getContext(),
                            "TabBar_Type", "TabBar_1");
                    break;
                // 社区
                case 1:
                    CCSystemParams.getParams().countUM(TalriLioApp.getContext(),
                            "TabBar_Type", "TabBar_2");
                    break;
                // 消息
                case 2:
                    CCSystemParams.getParams().countUM(TalriLioApp.getContext(),
                            "TabBar_Type", "TabBar_3");
                    break;
                // 我
                case 3:
                    CCSystemParams.getParams().countUM(TalriLioApp.getContext(),
                            "TabBar_Type", "TabBar_4");
                    break;

                default:
                    break;
                }
                mCheckChanger.changed(mTitle[index]);
            }
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the checking transition is handled; the unchecks made by setOtherRadioNoSelect
            // arrive here with isChecked false and are skipped.
            if (isChecked) {
                switch (buttonView.getId()) {
                case R.id.radioBtnFunction:
                    if (mCheckChanger != null) mCheckChanger.changed("活动");
                    if (mNavListener != null) {
                        mNavListener.activeFunction();
                    }
                    ((RadioButton) findViewById(buttonView.getId())).setChecked(true);
                    setOtherRadioNoSelect(buttonView.getId());
                    break;
                case R.id.radioBtnCommunity:
                    if (mCheckChanger != null) mCheckChanger.changed("社区");
                    if (mNavListener != null) {
                        mNavListener.activeCommunnity();
                    }
                    ((RadioButton) findViewById(buttonView.getId())).setChecked(true);
                    setOtherRadioNoSelect(buttonView.getId());
                    break;
                case R.id.radioBtnMessage:
                    if (mCheckChanger != null) mCheckChanger.changed("消息");
                    if (mNavListener != null) {
                        mNavListener.activeMessage();
                    }
                    ((RadioButton) findViewById(buttonView.getId())).setChecked(true);
                    setOtherRadioNoSelect(buttonView.getId());
                    break;
                case R.id.radioBtnMe:
                    if (mCheckChanger != null) mCheckChanger.changed("我的");
                    if (mNavListener != null) {
                        mNavListener.activeMe();
                    }
                    ((RadioButton) findViewById(buttonView.getId())).setChecked(true);
                    setOtherRadioNoSelect(buttonView.getId());
                    break;
                }
            }
        }
    };

    /**
     * 切换监听
     */
    public interface InterfaceNavStateChangedListener {
        /**
         * Receives the title of the newly selected tab.
         */
        public void changed(String title);
    }

}
