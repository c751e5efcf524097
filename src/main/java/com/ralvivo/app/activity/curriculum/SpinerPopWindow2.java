/*
 * Adds nothing to SpinerPopWindow: labels come from getValue() for any type except 2 and 3, and
 * the caller sets the size.
 */
package com.ralvivo.app.activity.curriculum;

import android.content.Context;
import android.widget.AdapterView;

import com.ralvivo.app.entity.versiononeinfo.SelectInfo;

import java.util.List;

/**
 * 账号页面选择手机号区号用的下拉框（type 4），条目显示 value，如 "+86"。
 * 调用方把高度设为约 4 行，其余的行在列表里滚动。
 */
public class SpinerPopWindow2<T extends SelectInfo> extends SpinerPopWindow<T> {

    public SpinerPopWindow2(Context context, int type, List<T> list, AdapterView.OnItemClickListener listener) {
        // type passes through unchanged, so 4 reaches the else branch.
        super(context, type, list, listener);
    }
}
