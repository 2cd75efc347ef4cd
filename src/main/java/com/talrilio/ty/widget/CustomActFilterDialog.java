/*
 * Shows a grid of filter choices as soon as it is built and reports the name of the tapped choice
 * to a listener. The constructor fills the grid with a PublishTypeAdapter over
 * DataUtil.PUBLISH_ACT_TYPE and calls show(). onItemClick then dismisses the dialog and passes
 * FilterBean.getfName() to the FilterLister. Because show() runs inside the constructor, the
 * listener is set on a dialog that is already visible.
 */
package com.talrilio.ty.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrilio.ty.adapter.PublishTypeAdapter;
import com.talrilio.ty.bean.FilterBean;
import com.talrilio.ty.util.DataUtil;
import com.raltetra.cc.R;

/**
 * 活动筛选对话框
 */
public class CustomActFilterDialog extends Dialog implements AdapterView.OnItemClickListener {
    protected GridView actFilterGv;
    protected Activity activity;
    protected View view;
    protected PublishTypeAdapter adapter;
    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    protected FilterLister filterLister;

    public CustomActFilterDialog(Activity activity) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.custom_act_filter_dialog, null);
        actFilterGv = (GridView) view.findViewById(R.id.act_filter_gv);
        actFilterGv.setOnItemClickListener(this);
        adapter = new PublishTypeAdapter(activity, DataUtil.PUBLISH_ACT_TYPE);
        actFilterGv.setAdapter(adapter);
        this.setContentView(view);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissal comes first, so the dialog closes even when the item or the listener is null.
        dismiss();
        FilterBean bean = (FilterBean) parent.getItemAtPosition(position);
        if (bean != null && filterLister != null) {
            filterLister.filter(bean.getfName());
        }
    }

    public FilterLister getFilterLister() {
        return filterLister;
    }

    public void setFilterLister(FilterLister filterLister) {
        this.filterLister = filterLister;
    }

    public interface FilterLister {
        public void filter(String filter);
    }
}
