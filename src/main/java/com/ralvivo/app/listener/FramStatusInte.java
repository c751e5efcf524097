/*
 * Single-method callback that is handed a Context when invoked.
 */
package com.ralvivo.app.listener;

import android.content.Context;

public interface FramStatusInte {
    void changeCilck(Context context);
}
