/*
 * SwipeRefreshLayout with an app-level listener type; setRefreshViewHolder applies the color and
 * enabled state, and a pull reaches the caller only after setOnPullLoadMoreListener.
 */
package com.ralvivo.app.widget.recycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器，包住一个可滚动的子控件（ScrollView 或 RecyclerView）。
 * 子控件滚到顶部后继续下拉才会触发 onRefresh，刷新圈一直转到 endRefreshing()。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        /**
         * @return true 表示已开始加载下一页，false 表示没有更多数据
         */
        boolean onLoadMore();
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshViewHolder(DefineRefreshWithLoadView refreshViewHolder) {
        setColorSchemeColors(refreshViewHolder.mColor);
        // With false the pull gesture is off entirely and onRefresh never fires.
        setEnabled(refreshViewHolder.mRefreshEnabled);
    }

    public void setOnPullLoadMoreListener(final PullLoadMoreListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only onRefresh is forwarded; this class never calls onLoadMore.
                listener.onRefresh();
            }
        });
    }

    public void endRefreshing() {
        setRefreshing(false);
    }
}
