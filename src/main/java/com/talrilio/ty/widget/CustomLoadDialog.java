/*
 * Shows a rotating image and an optional message in an AlertDialog while work is in progress.
 * Unlike the other dialogs it does not extend Dialog: the constructor builds and shows the
 * AlertDialog itself, then puts the inflated view into its window. stopProgressDialog closes it
 * later.
 */
package com.talrilio.ty.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * 加载对话框
 */
public class CustomLoadDialog {

    private Activity activity;
    private ImageView imageView;
    private TextView textView;
    private Animation animation;
    AlertDialog alertDialog;
    Window window;

    public CustomLoadDialog(Activity activity, String load) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.customprogressdialog, null);
        imageView = (ImageView) view.findViewById(R.id.load_iv);
        textView = (TextView) view.findViewById(R.id.load_tv);
        animation = AnimationUtils.loadAnimation(activity, R.anim.retateleft);
        imageView.startAnimation(animation);
        if (load != null) {
            textView.setText(load);
        }
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The window content is replaced only after show(), because AlertDialog installs its own
        // layout when it is first shown and would overwrite content set earlier.
        alertDialog.show();
        window = alertDialog.getWindow();
        window.setContentView(view);
    }

    public void stopProgressDialog() {
        // Skipped once the activity is finishing, so a call after the screen has closed does
        // nothing.
        if (activity != null && !activity.isFinishing()) {
            alertDialog.dismiss();
        }
    }

    public void setCancel() {
        if (alertDialog != null) {
            alertDialog.setCancelable(false);
        }
    }

}
