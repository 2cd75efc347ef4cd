/*
 * Shows an image loaded from a URL with a single confirm button, and reports the confirm press to
 * a listener. The constructor gives the ImageView to AsyncBitmapLoader with the given ImageParams,
 * lets back key and outside touch close the dialog, and shows it right away. Only the confirm
 * button calls QueryLister, so closing the dialog by back key or by outside touch does not reach
 * the listener.
 */
package com.talrilio.ty.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.raltetra.cc.R;

/**
 * 自定义简单的对话框
 */
public class CustomLogoDialog extends Dialog implements View.OnClickListener {
    private Button queryBtn;
    private View view;
    private ImageView clLogoIv;
    private QueryLister queryLister;

    public CustomLogoDialog(Context context, String imgUrl, ImageParams imageParams) {
        super(context, R.style.customDialog);
        view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_logo, null);
        queryBtn = (Button) view.findViewById(R.id.query_btn);
        queryBtn.setOnClickListener(this);
        clLogoIv = (ImageView) view.findViewById(R.id.cl_logo_iv);

        // The loader receives the view itself and puts the bitmap into it, so the dialog does not
        // hold the image.
        AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, imgUrl, clLogoIv);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.setContentView(view);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_btn:
                if (isShowing()) {
                    dismiss();
                }
                if (queryLister != null) {
                    queryLister.query();
                }
                break;
        }
    }

    public Button getQueryBtn() {
        return queryBtn;
    }

    /**
     * Only the constructor's button is wired to onClick and placed in the layout; a button stored
     * here gets neither.
     */
    public void setQueryBtn(Button queryBtn) {
        this.queryBtn = queryBtn;
    }

    public QueryLister getQueryLister() {
        return queryLister;
    }

    public void setQueryLister(QueryLister queryLister) {
        this.queryLister = queryLister;
    }

    public interface QueryLister {
        void query();
    }

}
