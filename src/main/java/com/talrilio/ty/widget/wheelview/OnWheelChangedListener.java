package com.talrilio.ty.widget.wheelview;

/**
 * Wheel changed listener interface.
 * 滚轮变化改变监听接口
 * 活的滚轮值改变后>>修改滚轮文本显示
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
