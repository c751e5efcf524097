/*
 * Combines a RefreshLayout, a RecyclerView and a footer view from widget_x_recycler_view into one
 * list widget. A pull clears any load-more state and calls onRefresh, and reaching the last row
 * calls onLoadMore. isLoadingMore and the refresh spinner keep the two from overlapping, and
 * setPullLoadMoreCompleted ends both. Rows come from XAdapter, which keeps one data list and one
 * IViewHolder per section and maps global positions to sections.
 */
package com.ralvivo.app.widget.recycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvivo.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带下拉刷新和上拉加载更多的列表容器。里面的 RecyclerView 由 getRecyclerView() 取得，
 * 布局管理器由调用方设置；数据通过 getAdapter() 的分区适配器设置。
 * 下拉触发 onRefresh；最后一条显示出来时触发 onLoadMore，返回 true 时显示底部“正在加载”直到 setPullLoadMoreCompleted()。
 */
public class XRecyclerView extends LinearLayout {

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mFooter;
    private XAdapter mAdapter;
    private RefreshLayout.PullLoadMoreListener mListener;
    /**
     * True from an accepted onLoadMore until setPullLoadMoreCompleted or a pull; while true, no
     * further onLoadMore is made.
     */
    private boolean isLoadingMore;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_x_recycler_view, this);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.widget_x_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.widget_x_recycler);
        mFooter = findViewById(R.id.widget_x_footer);
        mRefreshLayout.setColorSchemeColors(0xff4287ff);
        // Stays off until a listener exists, so a pull without a listener cannot start the
        // spinner.
        mRefreshLayout.setEnabled(false);
        mAdapter = new XAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 最后一条已显示，且没有正在刷新或加载时，加载下一页
                if (mListener == null || isLoadingMore || mRefreshLayout.isRefreshing() || mAdapter.getItemCount() == 0) {
                    return;
                }
                // Needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
                // manager fails this cast.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 rows the last index is 19; onLoadMore runs while row 19 is visible, and
                // only a true answer shows the footer and sets isLoadingMore. The empty check
                // above matters, since with no rows both sides would be -1.
                if (manager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1 && mListener.onLoadMore()) {
                    isLoadingMore = true;
                    mFooter.setVisibility(VISIBLE);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public XAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPullLoadMoreListener(RefreshLayout.PullLoadMoreListener listener) {
        mListener = listener;
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉时放弃未结束的加载更多状态，列表总能重新拉取
                isLoadingMore = false;
                mFooter.setVisibility(GONE);
                mListener.onRefresh();
            }
        });
    }

    /**
     * 结束下拉刷新和加载更多两种状态。
     */
    public void setPullLoadMoreCompleted() {
        mRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    /**
     * 分区适配器：每次 bindHolder 追加一个分区，分区序号即 viewType；条目按分区顺序排列。
     */
    public static class XAdapter extends RecyclerView.Adapter<XViewHolder> {

        private final Context mContext;
        private final List<IViewHolder> mHolders = new ArrayList<>();
        /**
         * Parallel to mHolders: index i holds the rows of section i, which are shown with
         * mHolders.get(i).
         */
        private final List<List> mData = new ArrayList<>();

        XAdapter(Context context) {
            mContext = context;
        }

        /**
         * Call order fixes section numbers and view types: the first holder bound is section 0,
         * and a section must be bound before its index is used in setData or the other data
         * methods.
         */
        public void bindHolder(IViewHolder holder) {
            holder.mContext = mContext;
            mHolders.add(holder);
            mData.add(new ArrayList());
        }

        /**
         * 替换分区的数据。传入的可以是 getData 返回的同一个列表（调用方在原列表上改完再传回）。
         */
        public void setData(int section, List list) {
            List data = mData.get(section);
            // When list is the section's own list, clear() would empty it before addAll read it,
            // so the copy is skipped.
            if (data != list) {
                data.clear();
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * 分区只放这一条数据（例如详情页的头部）。
         */
        public void setData(int section, Object item) {
            // The single item is copied into the section's own ArrayList, so the section stays
            // mutable.
            setData(section, Collections.singletonList(item));
        }

        public void addDataAll(int section, List list) {
            // Taken before addAll: with sections of 1 and 3 rows, appending 2 rows to section 1
            // inserts them at positions 4 and 5.
            int start = offset(section) + mData.get(section).size();
            mData.get(section).addAll(list);
            notifyItemRangeInserted(start, list.size());
        }

        /**
         * 分区的数据列表本身（不是副本）。
         */
        public List getData(int section) {
            return mData.get(section);
        }

        /**
         * @param position 条目在整个列表中的位置（getLayoutPosition/getAdapterPosition）
         */
        public void updateData(int section, int position, Object item) {
            mData.get(section).set(position - offset(section), item);
            notifyItemChanged(position);
        }

        /**
         * @param index 在分区内的位置，0 即分区顶部
         */
        public void insertData(int section, int index, Object item) {
            mData.get(section).add(index, item);
            notifyItemInserted(offset(section) + index);
        }

        /**
         * @param position 条目在整个列表中的位置
         */
        public void remove(int section, int position) {
            mData.get(section).remove(position - offset(section));
            notifyItemRemoved(position);
        }

        /**
         * 清空所有分区，由调用方 notifyDataSetChanged。
         */
        public void removeAll() {
            for (List list : mData) {
                list.clear();
            }
        }

        /**
         * Rows in all sections before this one; offset(mData.size()) is the total row count, and
         * each call loops over the earlier sections.
         */
        private int offset(int section) {
            int count = 0;
            for (int i = 0; i < section; i++) {
                count += mData.get(i).size();
            }
            return count;
        }

        @Override
        public int getItemCount() {
            return offset(mData.size());
        }

        @Override
        public int getItemViewType(int position) {
            int section = 0;
            // Subtracts section sizes until the position falls inside one; empty sections are
            // passed over because 0 >= 0. Sizes 1, 0, 3 map position 2 to section 2 at index 1.
            while (position >= mData.get(section).size()) {
                position -= mData.get(section).size();
                section++;
            }
            return section;
        }

        @Override
        public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IViewHolder holder = mHolders.get(viewType);
            // Inflated against parent with attachToRoot false, so the row gets the list's layout
            // params without being added yet.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(holder.getLayout(), parent, false);
            return holder.create(itemView, this);
        }

        @Override
        public void onBindViewHolder(XViewHolder holder, int position) {
            int section = getItemViewType(position);
            // The row object is passed unchecked; it must be of the type the section's XViewHolder
            // expects.
            holder.onBindData(mData.get(section).get(position - offset(section)));
        }
    }
}
