/*
 * Offers a free option and a charged option, and reports the choice as a localized string rather
 * than a code. The constructor wires both buttons to onClick and shows the dialog at once, so
 * setCostLister is called on a dialog that is already visible. onClick picks the string by button
 * id, dismisses, and then calls the CostLister if one is set.
 */
package com.talrilio.ty.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.raltetra.cc.R;

/**
 * 免费收费对话框
 */
public class CustomCostDialog extends Dialog implements View.OnClickListener {
    protected Button freebtn, collectFeesBtn;
    protected Activity activity;
    protected View view;
    protected CostLister costLister;

    public CustomCostDialog(Activity activity) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_cost, null);

        collectFeesBtn = (Button) view.findViewById(R.id.collect_fees_btn);
        collectFeesBtn.setOnClickListener(this);
        freebtn = (Button) view.findViewById(R.id.free_btn);
        freebtn.setOnClickListener(this);

        this.setContentView(view);
        show();
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no effect and leaves the dialog open.
        switch (v.getId()) {
            case R.id.free_btn:
                dismiss();
                if (costLister != null) {
                    costLister.cost(activity.getString(R.string.free));
                }
                break;
            case R.id.collect_fees_btn:
                dismiss();
                if (costLister != null) {
                    costLister.cost(activity.getString(R.string.collect_fees));
                }
                break;
        }
    }

    public CostLister getCostLister() {
        return costLister;
    }

    public void setCostLister(CostLister costLister) {
        this.costLister = costLister;
    }

    public interface CostLister {
        void cost(String cost);
    }
}
