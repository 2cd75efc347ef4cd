/*
 * Displays a message with a confirm button and a back button, and forwards each press to its own
 * callback. The constructor fills the texts, turns off closing by back key and by outside touch,
 * and shows the dialog, so pressing one of the two buttons is the way to close it. Each button
 * dismisses the dialog, if it is still showing, before it invokes Hink or Cancel. Both interfaces
 * have the same prompt() signature and differ only in which button triggers them.
 */
package com.talrilio.ty.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * 自定义提示信息对话框
 */
public class CustomHintDialog extends Dialog implements View.OnClickListener {
    private TextView textView, titleText;
    private Button queryBtn, backBtn;
    private View view;
    private Hink hink;
    private Cancel cancel;

    public CustomHintDialog(Context context, String title, String hinkStr) {
        super(context, R.style.customDialog);
        view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_hint, null);
        queryBtn = (Button) view.findViewById(R.id.query_btn);
        queryBtn.setOnClickListener(this);
        backBtn = (Button) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.hint_text);
        titleText = (TextView) view.findViewById(R.id.title);

        textView.setText(hinkStr);
        // A null title keeps the layout's own title text, while the message is set in every case.
        if (title != null) {
            titleText.setText(title);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.setContentView(view);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissal is guarded by isShowing, so a second press after the dialog has closed
            // still reaches the callback without dismissing twice.
            case R.id.query_btn:
                if (isShowing()) {
                    dismiss();
                }
                if (hink != null) {
                    hink.prompt();
                }
                break;
            case R.id.back_btn:
                if (isShowing()) {
                    dismiss();
                }
                if (cancel != null) {
                    cancel.prompt();
                }
                break;

        }
    }

    public Hink getHink() {
        return hink;
    }

    public void setHink(Hink hink) {
        this.hink = hink;
    }

    public Cancel getCancel() {
        return cancel;
    }

    public void setCancel(Cancel cancel) {
        this.cancel = cancel;
    }

    public interface Hink {
        void prompt();
    }

    public interface Cancel {
        void prompt();
    }


}
