/*
 * Displays a title and a wrapping set of clickable text tags built from a list of strings, and
 * reports a click as the tag's position through InterTabItemClick. setmTabList copies the given
 * strings into the view's own list, removes the old tag views and calls refresh, which creates one
 * TextView per string in list order. Each tag stores its index as its view tag, which the shared
 * click listener reads back. A shared focus listener swaps the text color between a highlight and
 * the default.
 */
package com.talrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签View
 */
public class TabLinearLayout extends LinearLayout {
    private final String defaultTabTile = "TabLinearLayout" ;
    private TextView mTabTitle = null ;
    private TextView mtabFlag = null ;
    private FlowLayout mtabContainer = null ;
    /**
     * Background and text color resources applied to tags as refresh creates them; changing either
     * affects only tags built afterwards.
     */
    private int defaultSelector = R.drawable.tab_background_selector ;
    private int defaultTextColor = R.color.button_text_selector ;

    //标签数据
    private List<String> mTabList = new ArrayList<>();

    private InterTabItemClick mClick = null ;

    /**
     * 标签选中改变时候的事件
     */
    private OnFocusChangeListener onFocusChanger = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                ((TextView)v).setTextColor(getResources().getColor(R.color.button_white_text_selector)) ;

            }else{
                ((TextView)v).setTextColor(getContext().getResources().getColor(defaultTextColor)) ;
            }
        }
    } ;


    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setDefaultSelector(int defaultSelector) {
        this.defaultSelector = defaultSelector;
    }

    public InterTabItemClick getmClick() {
        return mClick;
    }

    public void setmClick(InterTabItemClick mClick) {
        this.mClick = mClick;
    }

    public void setmTabTitle(String Title) {
        if(mTabTitle != null){
            this.mTabTitle.setText(Title);
        }
    }

    public List<String> getmTabList() {
        return mTabList;
    }

    public void setmTabList(List<String> mTabList) {
        // The strings are copied rather than the list kept, so later changes to the caller's list
        // do not reach the tags.
        this.mTabList.clear();
        this.mTabList.addAll(mTabList) ;
        mtabContainer.removeAllViews();
        refresh();
    }

    public TabLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * View初始化
     * @param context
     */
    private void init(Context context){
       View tempView =  LayoutInflater.from(context).inflate(R.layout.tag_item_follow_view,this) ;
       mTabTitle = (TextView) tempView.findViewById(R.id.tabttitle) ;
        mtabContainer = (FlowLayout) tempView.findViewById(R.id.tabcontent) ;
    }





    /**
     * 标签点击事件
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mClick != null){
                // The tag holds the Integer index set in refresh, so clicking the third tag
                // reports 2; with no callback set the click is ignored.
                mClick.tabItemClick((Integer) v.getTag());
            }
        }
    } ;

    /**
     * 刷新TabList
     */
    public void refresh(){
        // Only appends views; an empty list adds nothing, and the caller clears the container
        // first, as setmTabList does.
        if(mTabList.size() > 0){
             ViewGroup.MarginLayoutParams lp
                    = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // All tags share this one parameter object, with margins of 5 raw pixels on each side.
            lp.leftMargin = 5 ;
            lp.rightMargin = 5 ;
            lp.topMargin = 5 ;
            lp.bottomMargin = 5 ;
            for(int i = 0 ;i < mTabList.size() ; i ++){
                TextView tv = new TextView(getContext()) ;
                tv.setText(mTabList.get(i));
                tv.setTag(i) ;
                tv.setClickable(true);
                tv.setBackgroundResource(defaultSelector);
                tv.setTextColor(getContext().getResources().getColor(defaultTextColor));
                mtabContainer.addView(tv,lp);
                tv.setOnClickListener(listener);

                tv.setOnFocusChangeListener(onFocusChanger);
            }
        }
    }


    public interface InterTabItemClick{
        void tabItemClick(int position) ;
    }
}
