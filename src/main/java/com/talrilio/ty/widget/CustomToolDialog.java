/*
 * Shows copy and delete actions, each shown or hidden by a constructor flag, and forwards the
 * chosen action to its listener. isMine controls the delete button and isCopyShow controls the
 * copy button. A hidden button is GONE, so it takes no space in the layout. The dialog is shown
 * from the constructor, and each button dismisses it before calling its listener, if one is set.
 */
package com.talrilio.ty.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.raltetra.cc.R;

/**
 * 功能对话框
 */
public class CustomToolDialog extends Dialog implements View.OnClickListener {
    private Button copyBtn, deleteBtn;
    private View view;
    private CopyLister copyLister;
    private DeleteLister deleteLister;

    public CustomToolDialog(Context context, boolean isMine, boolean isCopyShow) {
        super(context, R.style.customDialog);
        view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_tool, null);
        copyBtn = (Button) view.findViewById(R.id.copy_btn);
        copyBtn.setOnClickListener(this);
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);

        // When both flags are false, neither button is visible and onClick can never run.
        if (isMine) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        if (isCopyShow) {
            copyBtn.setVisibility(View.VISIBLE);
        } else {
            copyBtn.setVisibility(View.GONE);
        }

        this.setContentView(view);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                // The isShowing check skips a dismissal that is no longer needed, and the listener
                // still runs.
                if (this.isShowing()) {
                    dismiss();
                }
                if (copyLister != null) {
                    copyLister.copy();
                }
                break;
            case R.id.delete_btn:
                if (this.isShowing()) {
                    dismiss();
                }
                if (deleteLister != null) {
                    deleteLister.delete();
                }
                break;
        }
    }

    public CopyLister getCopyLister() {
        return copyLister;
    }

    public void setCopyLister(CopyLister copyLister) {
        this.copyLister = copyLister;
    }

    public DeleteLister getDeleteLister() {
        return deleteLister;
    }

    public void setDeleteLister(DeleteLister deleteLister) {
        this.deleteLister = deleteLister;
    }

    public interface CopyLister {
        void copy();
    }

    public interface DeleteLister {
        void delete();
    }
}
