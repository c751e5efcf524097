/*
 * Lists courses from the general course search endpoint as a paged, pull-to-refresh list, with the
 * same flow as MytudyActivity. onRefresh and onLoadMore adjust mPageNum, and getData fetches that
 * page. The response updates mPageNum and totalPage and then replaces or appends the adapter rows.
 * The inner MsgHolder binds rows to a simpler layout showing the begin date plus joined and
 * enrolled tags. A tap opens MytudyDetailsActivity for the course's sysNo.
 */
package com.ralvivo.app.activity.zijinguone;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.versiononeinfo.KeChengInfo;
import com.ralvivo.app.entity.versiononeinfo.ZijinguInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 自金谷学习中心
 */
@ContentView(R.layout.zijingu_study_layout)
public class ZiJinGuStudyActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    /**
     * Zero-based page index last asked for. It is overwritten by the server's pageIndex on success
     * and stepped back by onFailed.
     */
    private int mPageNum = 0;
    /**
     * Last zero-based page index, pageCount - 1; it is 0 before the first response, so load-more
     * does nothing until then.
     */
    private int totalPage;
    public final static int XUNLIAN_FRAGMENT_REQUES = 8;
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    //课程数据的数组
    private ArrayList<ZijinguInfo> zijinguArrist;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout lin_no_data;

    @Override
    public void initView() {
        initTitleBar(true,getResources().getString(R.string.studyzijin));
        // A layout manager is required before the list can lay out any rows.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Routes inflation and binding of every KeChengInfo row through MsgHolder.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void getData() {
        // The page number comes from mPageNum, so callers set it before calling getData.
        final HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.app-service.example/v1/api/course/search", mPageNum));
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();

                Type type = new TypeToken<ResultData<ResultPage<KeChengInfo>>>() {
                }.getType();
                ResultData<ResultPage<KeChengInfo>> data = gson.fromJson(result, type);
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        // Example: pageCount 4 makes totalPage 3, so onLoadMore may request pages
                        // 1 to 3 and then returns false.
                        mPageNum = data.getData().getPageInfo().getPageIndex();
                        totalPage = data.getData().getPageInfo().getPageCount() - 1;
                        if (data.getData().getResultList() != null && data.getData().getResultList().size() > 0) {
                            lin_no_data.setVisibility(View.GONE);
                            // Page 0 replaces the rows, so a refresh clears stale items; later
                            // pages are appended.
                            if (mPageNum == 0) {
                                mPullLoadMoreRecyclerView.getAdapter().setData(0, data.getData().getResultList());
                            } else {
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, data.getData().getResultList());
                            }
                        } else {
                            // An empty page shows the placeholder but keeps rows that were already
                            // loaded.
                            lin_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lin_no_data.setVisibility(View.VISIBLE);
                    }
                }
                // Stops the pull indicator even when isSuccess is false, in which case nothing
                // else changes.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                // Rolls back the load-more increment so a retry requests the same page; a failed
                // page-0 load stays at 0.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                MyToast.show(ZiJinGuStudyActivity.this, failedMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes onSuccess take the replace branch.
        mPageNum = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // True only when a fetch was started; false once mPageNum has reached totalPage, or when
        // pageCount was 0 and totalPage is -1.
        boolean isLoadMore = false;
        if (mPageNum < totalPage) {
            mPageNum++;
            getData();
            isLoadMore = true;
        } else {
            isLoadMore = false;
        }
        return isLoadMore;
    }

    private class MsgHolder extends IViewHolder {
        @Override
        public int getLayout() {
            return R.layout.item_zijingu_stuty;
        }

        @Override
        protected XViewHolder<KeChengInfo> create(View v, RecyclerView.Adapter adapter) {
            return new ViewHolder(v, adapter);
        }

        public class ViewHolder extends XViewHolder<KeChengInfo> {
            protected TextView title_txt;
            protected TextView name_txt;
            protected TextView time_txt;
            protected TextView baomin_txt;
            protected TextView canyu_txt;
            protected ImageView image_name;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View v) {
                image_name = (ImageView) v.findViewById(R.id.image_name);
                title_txt = (TextView) v.findViewById(R.id.title_txt);
                name_txt = (TextView) v.findViewById(R.id.name_txt);
                time_txt = (TextView) v.findViewById(R.id.time_txt);
                baomin_txt = (TextView) v.findViewById(R.id.baomin_txt);
                canyu_txt = (TextView) v.findViewById(R.id.canyu_txt);
            }

            @Override
            protected void onBindData(final KeChengInfo itemData) {
                // The stored picture path is converted to a loadable URL; default_pics shows while
                // loading and on failure.
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(itemData.getPicUrl().toString()), image_name, R.mipmap.default_pics);
                title_txt.setText(itemData.getName());
                name_txt.setText(itemData.getOrganizeSchool());
                // Only the begin date and the text for "class begins" appear here, with no stage
                // label.
                time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课");
                // Any joinSysNo above zero shows the joined tag; zero or less hides it.
                if (itemData.getJoinSysNo() > 0) {
                    canyu_txt.setVisibility(View.VISIBLE);
                } else {
                    canyu_txt.setVisibility(View.GONE);
                }
                // Any enrollSysNo above zero shows the enrolled tag; zero or less hides it.
                if (itemData.getEnrollSysNo() > 0) {
                    baomin_txt.setVisibility(View.VISIBLE);
                } else {
                    baomin_txt.setVisibility(View.GONE);
                }
                // Replaced on every bind, so a recycled row opens the item it currently shows. The
                // details page reads the id under the "sysno" key.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bund = new Bundle();
                        bund.putInt("sysno",itemData.getSysNo());
                        IntentUtil.redirectToNextActivity(ZiJinGuStudyActivity.this, MytudyDetailsActivity.class,bund);
                    }
                });
            }
        }
    }

}
