/*
 * Shows a paged list of topics from the topic search endpoint, with pull-to-refresh and load-more
 * driven by the RefreshLayout callbacks. onRefresh resets the page index to 0 and onLoadMore
 * advances it while pages remain; both then call getData. On a page-0 response the handler
 * replaces the list, on later pages it appends, and it steps the index back when a later page
 * fails or comes back empty. mPageNum and totalPage are the shared paging state, and each
 * non-empty response rewrites them from the server's page info. Each row shows a topic with a
 * follow toggle and opens the topic detail screen when tapped.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.CircleImageView;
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

@ContentView(R.layout.activity_more_topic_list)
public class TopicListActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.more_topic_recyclerview)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.more_topic_empty)
    private TextView emptyLayout;

    /**
     * Index of the page last requested or loaded; starts at 0 and is overwritten by the server's
     * pageIndex on every non-empty response.
     */
    private int mPageNum = 0;
    // Index of the last page (pages are counted from 0)
    private int totalPage;

    @Override
    public void initView() {
        initTitleBar(getString(R.string.all_topic_list));
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // The adapter creates and binds rows through this holder factory, so it must be bound
        // before any data arrives.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Records one screen view with the Piwik tracker under a fixed path, titled with the same
        // string as the title bar.
        TrackHelper.track().screen("/activity_more_topic_list").title(getResources().getString(R.string.all_topic_list)).with(getTracker());
    }

    @Override
    public void onRefresh() {
        // Requesting page 0 again makes the response replace the adapter contents instead of
        // appending.
        mPageNum = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Returns true only when a new request was started. For example, pageCount 3 gives
        // totalPage 2, so after page 2 loads, 2 < 2 is false and load-more stops. totalPage starts
        // at 0, so load-more does nothing before the first non-empty response.
        if (mPageNum < totalPage) {
            mPageNum++;
            getData();
            return true;
        }
        return false;
    }

    @Override
    public void getData() {
        // The request URL is built from the search endpoint and the current mPageNum, so mPageNum
        // must be set before this call.
        HttpRequesParams httpRequesParams = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.service.example/v1/api/topic/search", mPageNum));
        HttpUtils.get(this, false, httpRequesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<TopicEntity>>>() {
                }.getType();
                ResultData<ResultPage<TopicEntity>> result = gson.fromJson(msg, type);
                // Only a successful result with non-null data and a non-empty list counts as a
                // loaded page; every other reply takes the empty-page path below.
                if (result.isSuccess() && result.getData() != null && result.getData().getResultList() != null && result.getData().getResultList().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                    // The server's own index and count replace the local values. A pageCount of 5
                    // gives totalPage 4, the last 0-based index.
                    mPageNum = result.getData().getPageInfo().getPageIndex();
                    totalPage = result.getData().getPageInfo().getPageCount() - 1;
                    // The server index, not the local counter, chooses between replacing the list
                    // (page 0) and appending to it.
                    if (mPageNum == 0) {
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, result.getData().getResultList());
                    } else {
                        mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, result.getData().getResultList());
                    }
                    // Each path ends the pull or load indicator, so the layout can accept the next
                    // gesture.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else {
                    // An empty later page steps the index back, so the next load-more asks for the
                    // same page again. An empty first page hides the list and shows the empty view
                    // instead.
                    if (mPageNum > 0) {
                        mPageNum--;
                    } else {
                        initTitleBar(true, "");
                        emptyLayout.setVisibility(View.VISIBLE);
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed request shows the message and steps back the page index advanced by
                // load-more. The list and the empty view are left as they were.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                MyToast.show(TopicListActivity.this, msg);
            }

        });
    }

    /**
     * Row factory used by the adapter: it supplies the item layout and wraps each inflated view in
     * a ViewHolder.
     */
    private class RecyclerViewHolder extends IViewHolder {

        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new ViewHolder(itemView, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.more_topic_item_layout;
        }

        public class ViewHolder extends XViewHolder<TopicEntity> {
            public TextView title;
            public TextView followNum;
            public TextView followBtn;
            public CircleImageView avatar;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                title = (TextView) itemView.findViewById(R.id.more_topic_item_title);
                followNum = (TextView) itemView.findViewById(R.id.more_topic_item_follow);
                followBtn = (TextView) itemView.findViewById(R.id.more_topic_item_follow_btn);
                avatar = (CircleImageView) itemView.findViewById(R.id.more_topic_item_avatar);
            }

            @Override
            protected void onBindData(final TopicEntity topic) {
                // A non-empty picUrl is turned into an upload image URL and loaded with the
                // default topic icon as placeholder. A null or empty URL shows that icon directly.
                if (!TextUtils.isEmpty(topic.getPicUrl())) {
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(topic.getPicUrl()), avatar, R.mipmap.icon_default_topic);
                } else {
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_topic));
                }
                title.setText(topic.getTitle());
                // The follower count goes through StringUtil.toMillion before it is placed into
                // the follow_num format string.
                followNum.setText(getResources().getString(R.string.follow_num, StringUtil.toMillion(topic.getFollowCount())));
                // The tag records which state the button is drawn in. The success callback reads
                // it later to set the entity's followed flag, so tag and look must stay in step.
                if (topic.isFollowed()) {
                    followBtn.setTag("followed");
                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                    followBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                    followBtn.setText(getResources().getString(R.string.wished));
                } else {
                    followBtn.setTag("follow");
                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_4287ff));
                    followBtn.setTextColor(getResources().getColor(R.color.color_4287ff));
                    followBtn.setText(getResources().getString(R.string.add_follow));
                }
                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Holds the text, text colour and background for both states, in the same
                        // order as the bind code above uses them, so AttentionUtils can redraw the
                        // button.
                        AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(followBtn, R.string.wished, R.color.color_ffffff, R.string.add_follow, R.color.color_4287ff, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_4287ff);
                        // The follow request is keyed by the topic's sysNo, passed as a string.
                        AttentionUtils attentionUtils = new AttentionUtils(TopicListActivity.this, "http://gw.service.example/v1/api/topic/follow", topic.getSysNo() + "");
                        attentionUtils.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                            @Override
                            public void successed(String message) {
                                // The tag the button has once the request succeeds decides the
                                // followed flag stored on the topic.
                                if ("followed".equals(followBtn.getTag())) {
                                    topic.setFollowed(true);
                                } else {
                                    topic.setFollowed(false);
                                }
                                // The topic is changed in place, so its row is rebound from the
                                // updated entity wherever it now is.
                                mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void failed(String msg) {
                            }
                        });
                    }
                });
                // Tapping anywhere on the row outside the follow button opens the topic detail
                // screen.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The detail screen receives the topic's sysNo as a string under the
                        // TOPIC_ID key.
                        bundle.putString("TOPIC_ID", topic.getSysNo() + "");
                        IntentUtil.redirectToNextActivity(TopicListActivity.this, TopicDetailActivity.class, bundle);
                    }
                });
            }
        }
    }
}
