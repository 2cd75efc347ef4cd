/*
 * Shows a full-screen popup with a grid of top-level skill categories read from the shared
 * SystemParams instance. The constructor builds the grid and its SkillAdapter, then initData fills
 * the adapter from params. For that reason params must be assigned before initData runs. Tapping
 * the outer popup_main_layout dismisses the window. Tapping a grid cell looks up its Category and
 * hands it to sendIntent.
 */
package com.talrilio.common.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrilio.adapter.SkillAdapter;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.Category;
import com.raltetra.cc.R;

import java.util.List;

/**
 * 技能分类弹出框【列表】
 *
 */
public class SkillCategoryPopup extends PopupWindow implements OnClickListener, OnItemClickListener {
    private Context context = null;
    private GridView mGridView = null;
    private SkillAdapter mSkillAdapter = null;
    private LinearLayout mainLayout = null;

    private SystemParams params = null;

    public SkillCategoryPopup(View v, Activity context) {
        super(v);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.skill_category_layout, null);
        mainLayout = (LinearLayout) view.findViewById(R.id.popup_main_layout);
        mainLayout.setOnClickListener(this);
        mGridView = (GridView) view.findViewById(R.id.skill_root);
        // A transparent selector hides the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(0x00000000));
        mSkillAdapter = new SkillAdapter(context);
        mGridView.setAdapter(mSkillAdapter);
        mGridView.setOnItemClickListener(this);
        // Must be assigned before initData, which reads the categories from it.
        params = SystemParams.getParams();
        initData();

        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);

        // 点击空白处时，隐藏掉pop窗口
        ColorDrawable mDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(mDrawable);

        setContentView(view);
    }

    // 只添加开头的顶级分类（parentId 为 "0"），遇到第一个子分类即停止
    private void initData() {
        if (params.getCategories() != null && params.getCategories().size() > 0) {
            List<Category> categories = params.getCategories();
            // The loop depends on list order: with parentIds "0", "0", "5", "0", only the first
            // two categories are added, though the fourth is also top level.
            for (Category item : categories) {
                if (!"0".equals(item.getParentId()))
                    break;
                mSkillAdapter.add(item);
            }
            // Refreshes once after the loop; with a null or empty category list the adapter is
            // never touched.
            mSkillAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_main_layout:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's own items, which are only the top-level categories
        // added in initData.
        Category c = mSkillAdapter.getItem(position);
        if (c != null) {
            sendIntent(c);
        }
    }

    private void sendIntent(Category c) {
    }

}
