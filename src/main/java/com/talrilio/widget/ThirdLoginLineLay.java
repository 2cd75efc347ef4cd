/*
 * Shows a row of three third-party login buttons and forwards each click to one
 * InterfaceThirdLogin callback. Each constructor inflates the row's layout into this view and
 * attaches the same listener to all three buttons. The listener picks the callback method from the
 * clicked view's id.
 */
package com.talrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raltetra.cc.R;

public class ThirdLoginLineLay extends LinearLayout {

    private InterfaceThirdLogin mThirdLogin = null ;




    public ThirdLoginLineLay(Context context) {
        super(context);
        this.inflate(context,R.layout.third_login_layout,this) ;
        // Each of the three buttons has the listener, which dispatches by the clicked button's id.
        for (int id : new int[] { R.id.qq_btn, R.id.wx_btn, R.id.xl_btn }) findViewById(id).setOnClickListener(mListener);
    }

    public ThirdLoginLineLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflate(context,R.layout.third_login_layout,this) ;
        for (int id : new int[] { R.id.qq_btn, R.id.wx_btn, R.id.xl_btn }) findViewById(id).setOnClickListener(mListener);
    }

    public ThirdLoginLineLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflate(context,R.layout.third_login_layout,this) ;
        for (int id : new int[] { R.id.qq_btn, R.id.wx_btn, R.id.xl_btn }) findViewById(id).setOnClickListener(mListener);
    }


    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * the constructors attach it.
     */
    private OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.qq_btn:
                    // With no callback set the click is ignored; the same check guards each case.
                    if(mThirdLogin != null){
                        mThirdLogin.qqLogin();
                    }
                    break ;

                case R.id.wx_btn:
                    if(mThirdLogin != null){
                        mThirdLogin.wxLogin();
                    }
                    break ;

                case R.id.xl_btn:
                    if(mThirdLogin != null){
                        mThirdLogin.xlLogin();
                    }
                    break ;

            }
        }
    } ;

    /**
     * 增加监听
     * @param listener
     */
    public void addListener(InterfaceThirdLogin listener){
        // Holds one callback; a later call replaces it, and null makes clicks do nothing.
        mThirdLogin =  listener ;
    }

    /**
     * 第三方登录接口
     */
    public interface InterfaceThirdLogin{
        void qqLogin();  //qq 登录
        void wxLogin() ; //微信登录
        void xlLogin() ; //微博登录
    }
}
