/*
 * Base row holder that keeps the adapter so subclasses can refresh their own row.
 */
package com.ralvivo.app.widget.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目的 ViewHolder：创建时调用一次 initView 查找控件，每次绑定时调用 onBindData。
 */
public abstract class XViewHolder<T> extends RecyclerView.ViewHolder {

    private RecyclerView.Adapter mAdapter;

    public XViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        mAdapter = adapter;
        // initView runs inside this constructor, before a subclass's field initializers, so a
        // field with an initializer would overwrite what initView set.
        initView(itemView);
    }

    protected abstract void initView(View rootView);

    protected abstract void onBindData(T itemData);

    protected void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }
}
