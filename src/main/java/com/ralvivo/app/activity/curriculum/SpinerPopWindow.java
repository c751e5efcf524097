/*
 * Builds a focusable popup whose content view is a list of labels, one per SelectInfo item, chosen
 * by the type switch in the constructor. Labels keep the order of list, so the position a click
 * reports indexes the same item in the caller's list. The click goes straight to the caller's
 * listener; nothing here closes the popup.
 */
package com.ralvivo.app.activity.curriculum;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvivo.app.R;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单里的下拉选择框，显示在所点字段的下方，点外面即关闭。
 * 条目显示的文字：type 2 为省名，type 3 为市名，其余为 value。
 * 点中条目时回调 listener，position 即列表中的下标。
 */
public class SpinerPopWindow<T extends SelectInfo> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener listener) {
        // Type 0 falls through to the else branch, so every label comes from getValue().
        this(context, 0, list, listener);
    }

    public SpinerPopWindow(Context context, int type, List<T> list, AdapterView.OnItemClickListener listener) {
        // The layout's root must be a ListView, because getContentView() is cast to one below; the
        // final true makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.widget_spiner_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> labels = new ArrayList<>();
        // A null list throws a NullPointerException here; an empty list gives an empty popup.
        for (T item : list) {
            if (type == 2) {
                labels.add(item.getProvinceName());
            } else if (type == 3) {
                labels.add(item.getCityName());
            } else {
                labels.add(item.getValue());
            }
        }
        ListView listView = (ListView) getContentView();
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.widget_spiner_item, labels));
        listView.setOnItemClickListener(listener);
        // PopupWindow honours outside touches on some platform levels only when a background is
        // set, so this line is needed alongside setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }
}
