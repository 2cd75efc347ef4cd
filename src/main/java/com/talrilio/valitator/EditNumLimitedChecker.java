/*
 * Caps the length of an EditText: the constructor stores the field and the limit and attaches a
 * TextWatcher, and after any edit that leaves the text over the limit the watcher shows a toast
 * and trims the text.
 */
package com.talrilio.valitator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talrilio.comm.Method;
import com.quarolor.talrilio.TalriLioApp;

/**
 * 编辑框输入字数检测器 供外部直接调用
 *
 */
public class EditNumLimitedChecker {
    private EditText mEdit;
    private int num = 6;

    /**
     * temp holds the sequence passed to beforeTextChanged, and its length is tested after the
     * edit.
     */
    private TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            editStart = mEdit.getSelectionStart();
            editEnd = mEdit.getSelectionEnd();

            if (temp.length() > num) {
                Method.showToast("你输入字数超过了" + num,
                        TalriLioApp.getAppContext());
                // With num 6 and the cursor at 7 in "abcdefg", delete(6, 7) removes the character
                // just before the cursor; with the cursor at 0, everything past num is cut
                // instead.
                if (editStart > 0) {
                    s.delete(editStart - 1, editEnd);
                } else if (s.length() > num) {
                    s.delete(num, s.length());
                }
                int tempSelection = editStart;
                mEdit.setTextKeepState(s);
            }
        }
    };

    /**
     * 构造器
     *
     * @param edittext   输入框
     * @param inputLimit 限制字数
     */
    public EditNumLimitedChecker(EditText edittext, int inputLimit) {
        mEdit = edittext;
        num = inputLimit;
        edittext.addTextChangedListener(watcher);
    }
}
