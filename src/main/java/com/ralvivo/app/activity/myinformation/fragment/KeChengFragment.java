/*
 * Shows a paged, pull-to-refresh list of the courses the current user follows, fetched from the
 * focused-course search endpoint. init styles the empty layout and wires the recycler and listener
 * but sends no request. lazyLoad sends the request for mPageNum, and onRefresh and onLoadMore set
 * mPageNum and then call it. The callback replaces rows in adapter section 0 for page 0, appends
 * them for later pages, and switches between the list and the empty layout. Tapping a row opens
 * the course detail screen with that course's sysno.
 */
package com.ralvivo.app.activity.myinformation.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.zijinguone.MytudyDetailsActivity;
import com.ralvivo.app.base.BaseFragment;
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
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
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
 * 课程关注
 */
@ContentView(R.layout.zijingu_study_layout)
public class KeChengFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.recycler_view) //列表
    private XRecyclerView mPullLoadMoreRecyclerView;

    @ViewInject(R.id.lin_no_data)
    private LinearLayout lin_no_data;

    @ViewInject(R.id.image_guanzhu)
    private ImageView image_guanzhu;

    @ViewInject(R.id.guanzhu_kecheng)
    private TextView guanzhu_kecheng;

    private ArrayList<ZijinguInfo> zijinguArrist;

    private ZijinguInfo zijinguinfo;

    private int noDataFlag;

    /**
     * mPageNum is the zero-based page last requested and is overwritten by the server's value.
     * totalPage is the last valid zero-based page index, not a count.
     */
    private int mPageNum = 0, totalPage;

    public final static int XUNLIAN_FRAGMENT_REQUES = 8;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getIntentData();
        init();
    }

    public void getIntentData() {
        // Requires arguments to be set. A missing key yields 0.
        noDataFlag = getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    public void init() {
        // The empty layout gets the follows icon and prompt text here, independent of noDataFlag.
        image_guanzhu.setImageResource(R.mipmap.icon_empty_myfollows);
        guanzhu_kecheng.setText(getResources().getString(R.string.prompt_msg12));
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // MsgHolder binds KeChengInfo rows from section 0, where lazyLoad stores each page.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(KeChengFragment.this);
    }

    @Override
    protected void lazyLoad() {
        // Requests the page named by mPageNum, so callers set it first: onRefresh to 0, and
        // onLoadMore to the next index.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.api.example/v1/api/course/searchFocusCourse", mPageNum));

        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<KeChengInfo>>>() {}.getType();
                ResultData<ResultPage<KeChengInfo>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    if (resultData.getData() != null) {
                        mPageNum = resultData.getData().getPageInfo().getPageIndex();
                        // For example, pageCount 4 gives totalPage 3, so load-more runs from pages
                        // 0, 1 and 2 and stops on page 3.
                        totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                        // On page 0, a null or empty list clears every row and swaps the list for
                        // the empty layout.
                        if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                            // Any page that has rows brings the list back into view, even after an
                            // earlier empty page 0 had hidden it.
                            mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            lin_no_data.setVisibility(View.GONE);
                            if (mPageNum == 0) {
                                mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                            } else {
                                // Later pages are appended, so rows from earlier pages stay above
                                // them in order.
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                            }
                        } else if (mPageNum == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().removeAll();
                            mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                            lin_no_data.setVisibility(View.VISIBLE);
                            mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // A missing data object hides the list whatever the page, but leaves the
                        // adapter's rows in place.
                        lin_no_data.setVisibility(View.VISIBLE);
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                    }
                }
                // Ends the indicator for both successful and unsuccessful results. An unsuccessful
                // result shows the user no message.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                // A failed load-more steps back one page so the next attempt retries it. No
                // message is shown on failure.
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
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // totalPage is 0 until a response arrives, so load-more does nothing before the first page
        // has loaded.
        if (mPageNum < totalPage) {
            mPageNum++;
            lazyLoad();
            return true;
        } else {
            return false;
        }
    }

    private class MsgHolder extends IViewHolder {

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.item_zijingu_kecheng;
        }

        public class ViewHolder extends XViewHolder<KeChengInfo> {
            protected ImageView image_name;//课程头像

            protected TextView title_txt;//课程标题
            protected TextView name_txt;
            protected TextView time_txt;
            protected TextView baomin_txt;
            protected TextView daoshi_txt;
            protected TextView baomin_num;
            protected TextView canyu_txt;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                image_name = (ImageView) rootView.findViewById(R.id.image_name);
                title_txt = (TextView) rootView.findViewById(R.id.title_txt);
                name_txt = (TextView) rootView.findViewById(R.id.name_txt);
                time_txt = (TextView) rootView.findViewById(R.id.time_txt);
                baomin_txt = (TextView) rootView.findViewById(R.id.baomin_txt);
                canyu_txt = (TextView) rootView.findViewById(R.id.canyu_txt);
                daoshi_txt = (TextView) rootView.findViewById(R.id.daoshi_txt);
                baomin_num = (TextView) rootView.findViewById(R.id.baomin_num);
            }

            @Override
            protected void onBindData(final KeChengInfo itemData) {
                // The picture path is turned into a full upload URL before loading, with
                // default_pics as the placeholder.
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(itemData.getPicUrl().toString()), image_name, R.mipmap.default_pics);
                title_txt.setText(itemData.getName());
                name_txt.setText(itemData.getOrganizeSchool());
                // The enroll count is formatted by StringUtil.toMillion and followed by the
                // enrolled suffix.
                baomin_num.setText(StringUtil.toMillion(itemData.getEnrollCount()) + "人已报名");
                daoshi_txt.setText(" " + itemData.getTutor());
                // The participation tag shows only when signStatus is 1.
                if (itemData.getSignStatus() == 1) {
                    canyu_txt.setVisibility(View.VISIBLE);
                } else {
                    canyu_txt.setVisibility(View.GONE);
                }
                // Every branch starts with the formatted begin time. Statuses 1 to 6 pick the
                // phase text, with 3 and 5 sharing the enrollment-closed text. Any other value
                // falls back to the enrolling text also used for status 2.
                if (itemData.getCourseStatus() == 1) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 报名未开始...");
                } else if (itemData.getCourseStatus() == 2) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 正在报名...");
                } else if (itemData.getCourseStatus() == 3) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 报名已结束...");
                } else if (itemData.getCourseStatus() == 4) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 课程进行中...");
                } else if (itemData.getCourseStatus() == 5) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 报名已结束...");
                } else if (itemData.getCourseStatus() == 6) {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 课程已结束...");
                } else {
                    time_txt.setText(DataUtils.getData(itemData.getBeginTime()) + "开课 | 正在报名...");
                }

                // The enrollment tag shows for enrollStatus 1, 2 or -1 and is hidden for every
                // other value.
                if (itemData.getEnrollStatus() == 1 || itemData.getEnrollStatus() == 2 || itemData.getEnrollStatus() == -1) {
                    baomin_txt.setVisibility(View.VISIBLE);
                } else {
                    baomin_txt.setVisibility(View.GONE);
                }
                // Clicking a row opens MytudyDetailsActivity with the course's sysno under the
                // "sysno" key.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("sysno", itemData.getSysNo());
                        IntentUtil.redirectToNextActivity(getActivity(), MytudyDetailsActivity.class, bundle);
                    }
                });
            }
        }
    }
}
