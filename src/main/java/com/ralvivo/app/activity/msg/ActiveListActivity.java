/*
 * Shows a paged list of activities with pull-to-refresh and load-more through XRecyclerView.
 * getData, onLoadMore, onRefresh and onFailed share mPageNum and totalPage to track which page is
 * requested next and where paging stops. The activity subscribes to ItemEvent on the main thread,
 * and an enrollment change reloads the list from page 0. It registers on the bus in initView and
 * unregisters in onDestroy.
 */
package com.ralvivo.app.activity.msg;

import android.support.v7.widget.LinearLayoutManager;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.holder.ActiveListHolder;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.msg.ActiveEntity;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_base_list)
public class ActiveListActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the page requested next. Each response overwrites it with the page index
     * the server reports.
     */
    private int mPageNum = 0;
    /**
     * Index of the last page: a pageCount of 3 gives 2, so pages 0, 1 and 2 can be loaded.
     */
    private int totalPage;

    @Override
    public void initView() {

        initTitleBar(getString(R.string.active_list));
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new ActiveListHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Registration lets onEvent receive posts such as the one ActiveDetailActivity sends after
        // enrolling.
        EventBus.getDefault().register(this);

    }

    @Override
    public void getData() {
        HttpRequesParams params = new HttpRequesParams( UrlMosaicUtil.getPageUrl("https://gw.app-api.example/v1/api/activity/search",mPageNum));
        HttpUtils.get(this, false,params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<ActiveEntity>>>(){}.getType();
                ResultData<ResultPage<ActiveEntity>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess() && resultData.getData() != null){
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    totalPage = resultData.getData().getPageInfo().getPageCount() -1;
                    if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() >0){
                        // Page 0 replaces the whole list, and any later page is appended to it.
                        if (mPageNum == 0){
                            mPullLoadMoreRecyclerView.getAdapter().setData(0,resultData.getData().getResultList());
                        }else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0,resultData.getData().getResultList());
                        }
                    }
                    // Ends the refresh or load indicator even when the page came back empty.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // Undoes the increment from onLoadMore so the next attempt asks for the same page
                // again. The index never drops below 0.
                if (mPageNum > 0){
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
        // Returns false once the last page is loaded: with totalPage 2 and mPageNum 2, no request
        // is sent.
        if (mPageNum < totalPage){
            mPageNum++;
            getData();
            return true;
        }
        return false;

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (itemEvent != null){
            //报名操作 修改
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_ACTIVE && itemEvent.getAction() == ItemEvent.ACTION.ACTIVE_UPDATE){
                mPageNum = 0;
                getData();
            }
            
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
