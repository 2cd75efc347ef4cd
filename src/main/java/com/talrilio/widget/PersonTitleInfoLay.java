/*
 * Profile header showing nickname, signature, counts of follows, fans and posts, sex and age, a
 * VIP badge, an avatar and a blurred banner. The constructor inflates the layout, caches the child
 * views and wires clicks: the top area and avatar frame go to mListen, and the three count buttons
 * go to forwardList. isMine, true unless setMine changes it, decides whether the follows and fans
 * buttons open lists and what an empty signature shows. The setters only write to the cached
 * views, and most check their view for null first.
 */
package com.talrilio.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilio.activity.TalriLioFrameActivity;
import com.talrilio.ty.util.CCSystemParams;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.BitmapUtil;
import com.quarolor.chuangchuan.util.Tool;
import com.quarolor.talrilio.TalriLioApp;

/**
 * 头像显示部分
 */
public class PersonTitleInfoLay extends LinearLayout {
    // 个人信息主界面
    private View topPersonLay = null;
    // 头像部分
    private View headframe = null;
    // 性别和年龄
    private SexWidget mSex_age = null;
    // 是否是登录者本人的信息
    private boolean isMine = true;
    // 是否是加V用户
    private boolean isVip = false;

    /* 状态改变是本地监听 */
    private InterfaceNavStateChangedListener mCheckChanger = null;
    /* 外部回调 */
    private InterfaceListener mNavListener = null;

    private TextView mainInfo;// 主信息：昵称
    private TextView secondInfo;// 第二消息：一句话介绍
    private View biaozhuLay;// 最后一行
    private TextView feiSiInfo;// 粉丝
    private TextView dongTaiInfo;// 动态
    private TextView careAbout;// 关注

    private ImageView bannerImagView;// 背景
    private ImageView headImagView;// 头像
    private ImageView vipImagView;// VIP图标

    /**
     * Counts an event and calls click only when mNavListener is set; with no listener a tap does
     * nothing.
     */
    private OnClickListener mListen = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mNavListener != null) {
                CCSystemParams.getParams().countUM(TalriLioApp.getContext(), "MySelf_Click_Type", "MySelf_Click_Type_1");
                mNavListener.click();
            }
        }
    };

    /**
     * Follows and fans open TalriLioFrameActivity only on the user's own profile; "Oper"
     * selects the list and "title" its heading. TvBDongTai also uses this listener but falls to
     * default and does nothing.
     */
    private OnClickListener forwardList = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.TvBCare:// 跳到关注
                if (isMine) {
                    CCSystemParams.getParams().countUM(TalriLioApp.getContext(), "MySelf_Click_Type", "MySelf_Click_Type_2");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), TalriLioFrameActivity.class);
                    intent.putExtra("Oper", "guanzhu");
                    intent.putExtra("title", "关注");
                    getContext().startActivity(intent);
                }
                break;
            case R.id.TvBFensi:// 跳到粉丝
                if (isMine) {
                    CCSystemParams.getParams().countUM(TalriLioApp.getContext(), "MySelf_Click_Type", "MySelf_Click_Type_3");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), TalriLioFrameActivity.class);
                    intent.putExtra("Oper", "fensi");
                    intent.putExtra("title", "粉丝");
                    getContext().startActivity(intent);
                }
                break;
            default:
                break;
            }
        }

    };

    public PersonTitleInfoLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated directly into this view, so the findViewById calls below search
        // its inflated children.
        inflate(context, R.layout.personinfo_tag, this);
        topPersonLay = findViewById(R.id.titlemain);
        biaozhuLay = findViewById(R.id.biaozhulay);
        headframe = findViewById(R.id.headimageframe);
        // 背景和头像，VIP
        bannerImagView = (ImageView) findViewById(R.id.banner_back);
        headImagView = (ImageView) findViewById(R.id.circleImageView1);
        vipImagView = (ImageView) findViewById(R.id.imageViewVip);
        mainInfo = (TextView) findViewById(R.id.primary_title);
        secondInfo = (TextView) findViewById(R.id.description);
        feiSiInfo = (TextView) findViewById(R.id.textViewFenSi);
        dongTaiInfo = (TextView) findViewById(R.id.textViewDongTai);
        careAbout = (TextView) findViewById(R.id.textViewAbout);

        findViewById(R.id.TvBDongTai).setOnClickListener(forwardList);
        findViewById(R.id.TvBFensi).setOnClickListener(forwardList);
        findViewById(R.id.TvBCare).setOnClickListener(forwardList);
        mSex_age = (SexWidget) findViewById(R.id.sex_age);
        // Both the whole top area and the avatar frame report through mListen.
        topPersonLay.setOnClickListener(mListen);
        headframe.setOnClickListener(mListen);
    }

    /**
     * Set this before setUserDiscription, since that method reads isMine to choose the
     * empty-signature text; forwardList reads it at tap time.
     */
    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * 设置头像
     * 
     * @param headBmp
     */
    public void setHeadImage(Bitmap headBmp) {
        // A null bitmap is ignored, leaving the current avatar and banner as they are.
        if (headBmp != null) {
            headImagView.setImageBitmap(headBmp);
            applyBlur(headBmp);
        }
    }

    // 设置背景图模糊
    private void applyBlur(final Bitmap headBmp) {
        // Deferring to the next pre-draw lets the blur run once the views are laid out and about
        // to be drawn.
        headImagView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the blur run once per setHeadImage call
                // instead of on every frame.
                headImagView.getViewTreeObserver().removeOnPreDrawListener(this);
                headImagView.buildDrawingCache();
                // BitmapUtil.blur gets the original bitmap, not the view's drawing cache, along
                // with the banner view as its target.
                BitmapUtil.blur(headBmp, bannerImagView);
                // Returning true lets the current frame draw.
                return true;
            }
        });

    }

    /**
     * 设置是否是超级用户
     * 
     * @param isVip 是否VIP
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
        // GONE, unlike INVISIBLE, frees the badge's space, so the layout closes up for non-VIP
        // users.
        if (vipImagView != null) {
            if (isVip) {
                vipImagView.setVisibility(View.VISIBLE);
            } else {
                vipImagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置昵称
     */
    public void setNickName(String name) {
        if (mainInfo != null) {
            mainInfo.setText(Tool.filterNull(name));
        }
    }

    /**
     * 设置个性签名
     * 
     * @param descrip
     */
    public void setUserDiscription(String descrip) {
        // Null, empty and the literal text "null" all count as no signature: the user's own
        // profile then shows a placeholder, and other profiles show an empty line.
        if (secondInfo != null && !TextUtils.isEmpty(descrip) && !"null".equals(descrip)) {
            secondInfo.setText(descrip);
        } else {
            if (isMine) {
                secondInfo.setText("暂无签名信息");
            } else{
                secondInfo.setText("");
            }

        }
    }

    /**
     * 设置关注情况
     * 
     * @param num
     */
    public void setCareAbout(int num) {
        if (careAbout != null) {
            // The count is shown as plain decimal text, e.g. 12 becomes "12".
            careAbout.setText(num + "");
        }
    }

    /**
     * 设置粉丝情况
     * 
     * @param num
     */
    public void setFeiSi(int num) {
        if (feiSiInfo != null) {
            feiSiInfo.setText(num + "");
        }

    }

    /**
     * 设置动态数量
     * 
     * @param num
     */
    public void setDongTai(int num) {
        if (dongTaiInfo != null) {
            dongTaiInfo.setText(num + "");
        }
    }

    /**
     * 隐藏标注
     */
    public void hideBiaoZhu() {
        // hideBiaoZhu and showBiaoZhu switch the last row between GONE and VISIBLE, so hiding it
        // also removes its space.
        if (biaozhuLay != null) {
            biaozhuLay.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标注
     */
    public void showBiaoZhu() {
        if (biaozhuLay != null) {
            biaozhuLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示性别和年龄
     */
    public void setSexAge(int sexCode, int age) {
        // A hidden tag is made visible again before its values are set, undoing hiddenSexAgeTag.
        if (mSex_age.getVisibility() == View.INVISIBLE || mSex_age.getVisibility() == View.GONE) {
            mSex_age.setVisibility(View.VISIBLE);
        }
        mSex_age.setSexAndAge(sexCode, age);

    }

    public void hiddenSexAgeTag() {
        // INVISIBLE keeps the tag's space, so hiding it doesn't shift the neighbouring views.
        mSex_age.setVisibility(View.INVISIBLE);
    }

    public void setmCheckChanger(InterfaceNavStateChangedListener mCheckChanger) {
        this.mCheckChanger = mCheckChanger;
    }

    public void setmNavListener(InterfaceListener mNavListener) {
        this.mNavListener = mNavListener;
    }

    /**
     * 点击监听接口
     */
    public interface InterfaceListener {
        /* 点击 */
        public void click();
    }

    /**
     * 切换监听
     */
    public interface InterfaceNavStateChangedListener {
        public void changed(String title);
    }

    /**
     * Returns the avatar view so callers can set it directly rather than through setHeadImage.
     */
    public ImageView getHeadImagView() {
        return headImagView;
    }

}
