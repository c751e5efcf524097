/*
 * Shows a paged list of colleges fetched from the colleges endpoint and returns the one the user
 * taps through MySharedCache. getData requests page mPageNum and parses the JSON into
 * ResultData<ResultPage<SchoolSelInfo>>. Page 0 replaces the adapter data and later pages are
 * appended. onRefresh and onLoadMore drive paging by setting mPageNum before calling getData. A
 * tap writes the school name, and for type 3 also its SysNo, under keys chosen by the int_type
 * extra, then finishes so the calling screen can read them.
 */
package com.ralvivo.app.activity.authentication;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.athuen.SchoolSelInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_base_list)
public class ActiveListAutnenActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;

    /**
     * Zero-based index of the page last requested; on success it is overwritten with the server's
     * pageIndex, and on failure it is stepped back so the same page is fetched again.
     */
    private int mPageNum = 0;
    /**
     * Highest zero-based page index, derived from the server's page count; onLoadMore stops once
     * mPageNum reaches it.
     */
    private int totalPage;

    /**
     * Taken from the int_type extra; it selects which cache keys the item click writes.
     */
    private int type;

    @Override
    public void initView() {
        initTitleBar(getString(R.string.select_school));
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new AthenActiveListHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // With no int_type extra this is 0, which falls to the default branch that writes only
        // "gaoxiao".
        type = getIntent().getIntExtra("int_type", 0);

        TrackHelper.track().screen("/activity_base_list").title(getResources().getString(R.string.select_school)).with(getTracker());

    }

    @Override
    public void getData() {
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl2("http://gw.campus-portal.example/v1/api/user/colleges", mPageNum));
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // This local Type hides the activity's type field inside onSuccess; the field is
                // read only by the view holder's click listener.
                Type type = new TypeToken<ResultData<ResultPage<SchoolSelInfo>>>() {
                }.getType();
                ResultData<ResultPage<SchoolSelInfo>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess() && resultData.getData() != null) {
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    // Example: pageCount 3 gives totalPage 2, so load-more can request pages 1 and
                    // 2, then returns false.
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                        // A first page replaces the list so a pull-to-refresh does not keep old
                        // rows; any other page is appended. An empty or null result list leaves
                        // the adapter untouched.
                        if (mPageNum == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                        }
                    }
                } else if (mPageNum > 0) {
                    mPageNum--;
                }
                // Called on every success path, including empty results, so the refresh or load
                // indicator always stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        mPageNum = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Returning false tells the list there is nothing more to load; true means a request was
        // started.
        if (mPageNum < totalPage) {
            mPageNum++;
            getData();
            return true;
        } else {
            return false;
        }
    }

    class AthenActiveListHolder extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.school_sele_layout;
        }

        @Override
        protected XViewHolder create(View inflate, RecyclerView.Adapter adapter) {
            return new ViewHolder(inflate, adapter);
        }

        private class ViewHolder extends XViewHolder<SchoolSelInfo> {

            protected TextView name_text;

            public ViewHolder(View inflate, RecyclerView.Adapter adapter) {
                super(inflate, adapter);
            }

            @Override
            protected void initView(View inflate) {
                name_text = (TextView) inflate.findViewById(R.id.name_text);
            }

            @Override
            protected void onBindData(final SchoolSelInfo topicEntity) {
                if (topicEntity != null) {
                    name_text.setText(topicEntity.getSchoolName());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Type 1 stores under "teach_gaoxiao", type 3 under "gaoxiao_id" plus
                            // "gaoxiao", and any other value under "gaoxiao" only.
                            if (type == 1) {
                                MySharedCache.put("teach_gaoxiao", topicEntity.getSchoolName());
                            } else if (type == 3){
                                MySharedCache.put("gaoxiao_id", topicEntity.getSysNo());
                                MySharedCache.put("gaoxiao", topicEntity.getSchoolName());
                            } else {
                                MySharedCache.put("gaoxiao", topicEntity.getSchoolName());
                            }
                            // Closing returns to the caller, which picks up the stored value in
                            // its own onResume.
                            finish();
                        }
                    });
                }
            }
        }
    }
}
