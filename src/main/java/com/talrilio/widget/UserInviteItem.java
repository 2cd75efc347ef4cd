/*
 * Builds a settings row with a left icon, a content text, a right arrow and a lined background on
 * its right part. Settings come from the UserInviteItem styleable attributes or from setters. Each
 * setter stores the value in its field and updates the matching view at once, while setUpData
 * pushes all stored fields onto the views together. The one-argument constructor only inflates,
 * leaving the views as the layout defines them.
 */
package com.talrilio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetra.cc.R;

public class UserInviteItem extends LinearLayout {


    public boolean ismDivibleLineIsVisible() {
        return mDivibleLineIsVisible;
    }

    /**
     * Shows the line by using the back_line drawable as the right part's background, and hides it
     * by removing the background.
     */
    public void setmDivibleLineIsVisible(boolean mDivibleLineIsVisible) {
        this.mDivibleLineIsVisible = mDivibleLineIsVisible;
        if(!mDivibleLineIsVisible){
            RLView.setBackground(null);
        }else{
            RLView.setBackgroundResource(R.drawable.back_line);
        }
    }

    public boolean ismRightNav() {
        return mRightNav;
    }

    public void setmRightNav(boolean mRightNav) {
        this.mRightNav = mRightNav;
        if(mRightNav){
            IVrightNav.setVisibility(VISIBLE);
        }else{
            IVrightNav.setVisibility(INVISIBLE);
        }
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
        if(mContent != null){
            TVcontent.setText(mContent);
        }
    }

    public int getmIconSrc() {
        return mIconSrc;
    }

    public void setmIconSrc(int mIconSrc) {
        this.mIconSrc = mIconSrc;
        if(IVicon != null){
            IVicon.setImageResource(mIconSrc);
        }
    }

    private boolean mDivibleLineIsVisible = true ;
    private boolean mRightNav = true ;
    private String mContent = "" ;
    /**
     * The -1 stays until an attribute or setter replaces it; setUpData skips an icon id of 0,
     * which is what getResourceId returns when the attribute is absent.
     */
    private int mIconSrc = -1 ;
    private boolean mIconVisible = true ;

    private ImageView IVicon = null ;
    private TextView TVcontent = null ;
    private ImageView IVrightNav = null ;
    private RelativeLayout RLView = null ;

    public UserInviteItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context) ;
        TypedArray array = context.obtainStyledAttributes(attrs
                , R.styleable.UserInviteItem) ;
        // Index 4 controls the line, 3 the right arrow, 0 the icon and 2 the content; icon
        // visibility at index 1 is not read here, so it stays true in this constructor.
        mDivibleLineIsVisible = array.getBoolean(4,true) ;
        mRightNav = array.getBoolean(3,true) ;
        mIconSrc = array.getResourceId(0, 0) ;
        mContent = array.getString(2);
        array.recycle();

        setUpData();
    }

    public UserInviteItem(Context context) {
        super(context);
        init(context);
    }

    public UserInviteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init here and after it in the three-argument constructor;
        // either order works because setUpData runs last.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.UserInviteItem) ;
        mDivibleLineIsVisible = array.getBoolean(4,true) ;
        mRightNav = array.getBoolean(3,true) ;
        mIconSrc = array.getResourceId(0, 0) ;
        mIconVisible = array.getBoolean(1,true);
        mContent = array.getString(2);
        array.recycle();
        init(context);
        setUpData();
    }

    private void init(Context context){
        // Passing this as parent with attach false still builds layout params for this
        // LinearLayout from the layout's root, and addView then uses them.
        View tempView = LayoutInflater.from(context).inflate(R.layout.user_invite_setting,this,false) ;
        IVicon = (ImageView) tempView.findViewById(R.id.icon_left) ;
        TVcontent = (TextView) tempView.findViewById(R.id.tvContent) ;
        RLView = (RelativeLayout) tempView.findViewById(R.id.rightRelativeLay) ;
        IVrightNav = (ImageView) tempView.findViewById(R.id.rightNavIcon) ;
        addView(tempView);
    }

    /**
     * 相关数据配置
     */
    @SuppressLint("NewApi")
	public void setUpData(){
        if(mIconSrc != 0 && IVicon != null){
            IVicon.setImageResource(mIconSrc);
        }
        if(IVicon != null){
            setmIconVisible(mIconVisible);
        }
        if(!mRightNav && IVrightNav != null){
            IVrightNav.setVisibility(INVISIBLE);
        }else if(IVrightNav != null){
            IVrightNav.setVisibility(VISIBLE);
        }
        if(RLView != null){
            if(!mDivibleLineIsVisible){
                RLView.setBackground(null);
            }else{
                RLView.setBackgroundResource(R.drawable.back_line);
            }
        }
        // A null content, as getString returns for an absent attribute, keeps the text from the
        // layout.
        if(TVcontent != null && mContent != null){
            TVcontent.setText(mContent);
        }
    }

    public boolean ismIconVisible() {
        return mIconVisible;
    }

    public void setmIconVisible(boolean mIconVisible) {
        this.mIconVisible = mIconVisible;
        if(IVicon != null){
            if(mIconVisible){
                IVicon.setVisibility(VISIBLE);
            }else{
                // GONE removes the icon's space, while the right arrow uses INVISIBLE and keeps
                // its space.
                IVicon.setVisibility(GONE);
            }
        }
    }
}
