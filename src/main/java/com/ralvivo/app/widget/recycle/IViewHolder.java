/*
 * Describes one row type for XRecyclerView.XAdapter: the layout to inflate and how to wrap it in a
 * holder.
 */
package com.ralvivo.app.widget.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表中一种条目的工厂：给出条目布局，并为布局创建 XViewHolder。
 * XRecyclerView 的适配器每调用一次 bindHolder 就多一个分区，mContext 在那时设为列表所在的 Activity。
 */
public abstract class IViewHolder {

    protected Context mContext;

    public abstract int getLayout();

    /**
     * Called once per new view; the adapter is handed on to the holder.
     */
    protected abstract XViewHolder create(View itemView, RecyclerView.Adapter adapter);
}
