/*
 * Shows a paged, pull-to-refresh list of courses fetched from a course endpoint. getData requests
 * the page in mPageNum, parses the reply with Gson into ResultData<ResultPage<KeChengInfo>>, and
 * either replaces or appends the adapter's rows. onRefresh and onLoadMore are called back by the
 * XRecyclerView through the listener set in initView; they change mPageNum before calling getData.
 * Each response then writes mPageNum and totalPage back from the server's page info. The inner
 * MsgHolder binds each row's course fields and status labels, and a tap opens
 * MytudyDetailsActivity with the course's sysNo.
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
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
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

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的学习
 */
@ContentView(R.layout.zijingu_study_layout)
public class MytudyActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    /**
     * Zero-based index of the page last asked for. The success handler overwrites it with the page
     * index the server returns, and onFailed steps it back.
     */
    private int mPageNum = 0;
    /**
     * Zero-based index of the last page, taken as pageCount - 1 from the latest response. It stays
     * 0 until a response arrives, so onLoadMore fetches nothing before then.
     */
    private int totalPage;
    public final static int XUNLIAN_FRAGMENT_REQUES = 8;
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Placeholder shown when a response carries no courses; initView sets its image and message.
     */
    @ViewInject(R.id.lin_no_data)
    private LinearLayout lin_no_data;
    @ViewInject(R.id.guanzhu_kecheng)
    private TextView guanzhu_kecheng;
    @ViewInject(R.id.image_guanzhu)
    private ImageView image_guanzhu;

    @Override
    public void initView() {
        initTitleBar(true,getResources().getString(R.string.kecheng_activity));
        image_guanzhu.setImageResource(R.mipmap.icon_empty_mycourse);
        guanzhu_kecheng.setText(getResources().getString(R.string.prompt_msg13));
        // The list needs a layout manager before any rows can be laid out; this one stacks rows
        // vertically.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Registers MsgHolder so the adapter inflates and binds every KeChengInfo row through it.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Records a screen view, under the layout's path and the page title, with the Piwik
        // tracker from getTracker.
        TrackHelper.track().screen("/zijingu_study_layout").title(getResources().getString(R.string.kecheng_activity)).with(getTracker());
    }

    @Override
    public void getData() {
        // The URL is built from the current mPageNum, so onRefresh and onLoadMore must set
        // mPageNum before calling this.
        final HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.app-service.example/v1/api/course/searchMyCourse", mPageNum));
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<KeChengInfo>>>() {
                }.getType();
                ResultData<ResultPage<KeChengInfo>> data = gson.fromJson(result, type);
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        // Taking the server's pageIndex keeps mPageNum in step with what was
                        // really returned. Example: pageCount 3 gives totalPage 2, so load-more is
                        // allowed from pages 0 and 1 and stops once page 2 has loaded.
                        mPageNum = data.getData().getPageInfo().getPageIndex();
                        totalPage = data.getData().getPageInfo().getPageCount() - 1;
                        if (data.getData().getResultList() != null && data.getData().getResultList().size() > 0) {
                            lin_no_data.setVisibility(View.GONE);
                            // Page 0 replaces all rows, so a refresh drops the old items; any
                            // later page appends to them.
                            if (mPageNum == 0) {
                                mPullLoadMoreRecyclerView.getAdapter().setData(0, data.getData().getResultList());
                            } else {
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, data.getData().getResultList());
                            }
                        } else {
                            // An empty page shows the placeholder but does not clear rows already
                            // in the adapter.
                            lin_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lin_no_data.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every successful HTTP reply, even when isSuccess is false, so the
                // refresh or load-more indicator stops; a false isSuccess changes nothing else.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. Page 0 is never decremented, which keeps the index non-negative
                // after a failed refresh.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                MyToast.show(MytudyActivity.this, failedMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Back to the first page; the page-0 branch in onSuccess then replaces the whole list.
        mPageNum = 0;
        getData();
    }

    //加载更多
    @Override
    public boolean onLoadMore() {
        // Returns true only when a request was started. If mPageNum has reached totalPage, or
        // totalPage is -1 because pageCount was 0, it returns false and nothing is fetched.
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

    /**
     * Row factory for the adapter: it supplies the row layout and creates one ViewHolder per row
     * view.
     */
    private class MsgHolder extends IViewHolder {
        @Override
        public int getLayout() {
            return R.layout.item_zijingu_kecheng;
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
            protected TextView baomin_num;
            protected TextView daoshi_txt;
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
                daoshi_txt = (TextView) v.findViewById(R.id.daoshi_txt);
                baomin_num = (TextView) v.findViewById(R.id.baomin_num);
            }

            @Override
            protected void onBindData(final KeChengInfo itemData) {
                // Converts the stored picture path into a loadable URL; default_pics is shown
                // until the image loads and if it fails.
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(itemData.getPicUrl().toString()), image_name, R.mipmap.default_pics);
                title_txt.setText(itemData.getName());
                name_txt.setText(itemData.getOrganizeSchool());
                // The enroll count is formatted by StringUtil.toMillion and followed by the text
                // for "people signed up".
                baomin_num.setText(StringUtil.toMillion(itemData.getEnrollCount())+"人已报名");
                daoshi_txt.setText("导师名："+itemData.getTutor());
                // The participating tag shows only when signStatus is 1.
                if (itemData.getSignStatus() == 1) {
                    canyu_txt.setVisibility(View.VISIBLE);
                } else {
                    canyu_txt.setVisibility(View.GONE);
                }
                // A courseStatus from 1 to 6 picks the stage label that follows the begin date.
                // Statuses 3 and 5 share the "registration ended" label, and any other value gets
                // the same "registering" label as 2.
                if (itemData.getCourseStatus()==1) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "报名未开始...");
                }else if (itemData.getCourseStatus()==2){
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "正在报名...");
                }else if (itemData.getCourseStatus()==3){
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "报名已结束...");

                }else if (itemData.getCourseStatus()==4){
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "课程进行中...");

                }else if (itemData.getCourseStatus()==5){
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "报名已结束...");

                }else if (itemData.getCourseStatus()==6){
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "课程已结束...");

                } else {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课" + " | " + "正在报名...");
                }
                // The signed-up tag shows for enrollStatus 1, 2 or -1 and hides for any other
                // value.
                if (itemData.getEnrollStatus() == 1 || itemData.getEnrollStatus() == 2 || itemData.getEnrollStatus() == -1) {
                    baomin_txt.setVisibility(View.VISIBLE);
                } else {
                    baomin_txt.setVisibility(View.GONE);
                }
                // Set on each bind, so a recycled row drops the listener of its previous item and
                // a tap opens details for the item shown now. The "sysno" key must match the key
                // the details activity reads.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bund = new Bundle();
                        bund.putInt("sysno", itemData.getSysNo());
                        IntentUtil.redirectToNextActivity(MytudyActivity.this, MytudyDetailsActivity.class, bund);
                    }
                });
            }
        }
    }

}
