package com.ralvivo.app.widget.recycle;

import android.content.Context;

/**
 * RefreshLayout 的下拉刷新头：圆形进度条的颜色，以及是否允许下拉刷新。
 * 调用方都传 (context, false, true)：不加载更多（它们的 onLoadMore 都返回 false，RefreshLayout 也不触发加载更多），
 * 允许下拉刷新。
 */
public class DefineRefreshWithLoadView {

    final int mColor = 0xff4287ff;
    final boolean mRefreshEnabled;

    public DefineRefreshWithLoadView(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        mRefreshEnabled = isRefreshEnabled;
    }
}
