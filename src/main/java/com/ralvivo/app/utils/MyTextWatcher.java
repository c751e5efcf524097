/*
 * Enforces a maximum length on an EditText. After any change that leaves the text longer than
 * maxLength, it shows the tip as a toast, cuts the text back to maxLength characters and moves the
 * cursor to the end.
 */
package com.ralvivo.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ralvivo.app.widget.MyToast;

/**
 * 输入长度限制：超过 maxLength 时提示 tip，截到 maxLength，光标放到末尾
 */
public class MyTextWatcher implements TextWatcher {

    private Context context;
    private EditText editText;
    private int maxLength;
    private String tip;

    public MyTextWatcher(Context context, EditText editText, int maxLength, String tip) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            MyToast.show(context, tip);
            // setText 会再次回调本方法，此时长度已不超限
            editText.setText(s.subSequence(0, maxLength));
            // setText resets the selection, so the cursor is placed at maxLength, which is the end
            // of the cut text.
            editText.setSelection(maxLength);
        }
    }
}
