/*
 * Hides the soft keyboard for the window that holds the given EditText, using the application's
 * InputMethodManager. It does nothing when no view is active in the input method, and
 * HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
 */
package com.ralvivo.app.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvivo.app.base.BaseApp;

/**
 * 隐藏软键盘
 */

public class SoftInputUtils  {
    public static    void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) BaseApp.instance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
    }
}
