/*
 * Draws a screen's title bar with a back control, a title, a text button and a more icon, and
 * routes clicks on the three controls to three optional callbacks. Every constructor inflates the
 * bar's layout and then calls init_wiget, which finds the views and attaches one shared listener
 * that dispatches by view id. The visibility methods keep the completed button hidden while the
 * more icon is being shown.
 */
package com.talrilio.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * 标题栏
 */
public class TopTitleLineLay extends LinearLayout {

    private InterfaceNavBack mBack = null ;
    private InterfaceSave    mSave = null ;
    private InterfaceMore mMore = null ;

    /**
     * Set only by the one-argument constructor; it is what lets a back click finish the hosting
     * Activity.
     */
    private Context mCt = null ;
    private View mBackBtn = null ;
    private Button mBtnCompleted = null ;
    private ImageButton mMoreBtn = null ;
    private TextView title = null ;

    public InterfaceMore getmMore() {
        return mMore;
    }

    public void setmMore(InterfaceMore mMore) {
        this.mMore = mMore;
    }

    public void setmSave(InterfaceSave mSave) {
        this.mSave = mSave;
    }

    public TopTitleLineLay(Context context) {
        super(context);
        mCt = context ;
        this.inflate(context,R.layout.top_title_view,this) ;
        init_wiget();
    }

    public TopTitleLineLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflate(context,R.layout.top_title_view,this) ;

        init_wiget();
    }

    public TopTitleLineLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflate(context,R.layout.top_title_view,this) ;
        init_wiget();
    }

    public void setTitle(String title) {
        if(title != null){
            this.title.setText(title);
        }
    }

    /**
     * Showing the more icon turns a visible completed button INVISIBLE; hiding the icon leaves the
     * completed button as it is.
     */
    public void setMoreVisibile(boolean isvisible){
        if(isvisible){
            if(mBtnCompleted.getVisibility() == View.VISIBLE){
                mBtnCompleted.setVisibility(View.INVISIBLE);
                mMoreBtn.setVisibility(View.VISIBLE);
            }else{
                mMoreBtn.setVisibility(View.VISIBLE);
            }
        }else{
            mMoreBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void showCompletedBtn(){
        mBtnCompleted.setVisibility(View.VISIBLE);
    }

    public void hideCompletedBtn(){
        // GONE frees the button's space, unlike the INVISIBLE used elsewhere in this bar.
        mBtnCompleted.setVisibility(View.GONE);
    }

    public void hideBackBtn(){
        mBackBtn.setVisibility(View.GONE);
    }



    /**
     * Must run before any setter or visibility method, since they use these fields without null
     * checks.
     */
    public void init_wiget(){
        mBackBtn = findViewById(R.id.nav_back) ;
        title = (TextView)findViewById(R.id.titile) ;
        mBtnCompleted = (Button)findViewById(R.id.buttonCompleted) ;
        mBtnCompleted.setOnClickListener(mListener);
        mBackBtn.setOnClickListener(mListener);
        mMoreBtn = (ImageButton) findViewById(R.id.more_btn) ;
        mMoreBtn.setOnClickListener(mListener);

    }

    /**
     * 设置右边按纽 提示
     * @param caption
     */
    public void setRightNavBtn(String caption){
        mBtnCompleted.setText(caption);
    }


    /**
     * 按纽监听
     */
    private OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.nav_back:
                    // Without a back callback nothing happens, not even finishing. With one,
                    // navBack runs first and the Activity then finishes only when mCt is set, so
                    // that context must be an Activity for the cast.
                    if(mBack != null){
                        mBack.navBack();
                        if(mCt != null){
                            ((Activity)mCt).finish();
                        }
                    }
                    break;

                case R.id.buttonCompleted:
                    if(mSave != null){
                        mSave.save();
                    }
                    break;

                case R.id.more_btn:
                    if(mMore != null){
                        mMore.more();
                    }
                    break ;

            }
        }
    } ;

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(InterfaceNavBack listener){
        // Only the back callback is set here; the save and more callbacks have their own setters.
        this.mBack = listener ;
    }

    /**
     * 回退监听
     */
    public interface InterfaceNavBack{
        void navBack() ;
    }

    /**
     * 保存
     */
    public interface InterfaceSave{
        void save() ;
    }

    public interface InterfaceMore{
        void more() ;
    }
}
