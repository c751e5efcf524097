/*
 * Shows the questions of one topic page by page in a pull-to-refresh list, with an empty view when
 * the first page has none, and puts questions received as bus events at the top. onRefresh resets
 * mPageNum to 0, onLoadMore raises it, and lazyLoad fetches that page and then replaces or extends
 * the list. The isShowFirst flag ties paging and events together: an inserted question blocks
 * plain reloads until the next refresh, while load-more still goes through. Each row shows the
 * title, follower and answer counts and a follow button, and a tap on the row opens the question.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.AnswerQuestionInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_all_put_question)
public class AllPutQuestionFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.frg_all_question_recycelerviews)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.frg_all_question_empty)
    private TextView emptyLayout;
    /**
     * Page index to request. onLoadMore raises it before the request, onRefresh resets it to 0, a
     * success sets it from the server's index and a failure steps it back.
     */
    private int mPageNum = 0;
    /**
     * Highest index load-more may reach: the server's page count minus one. It stays 0 until a
     * non-empty page arrives, so load-more sends nothing before then.
     */
    private int totalPage;

    public static final String TOPICID = "TOPICID";
    private String topicId;
    /**
     * Set after an event inserts a question. While it is true, lazyLoad sends nothing unless it is
     * called from load-more. Only onRefresh clears it.
     */
    private boolean isShowFirst;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Read when arguments are attached, so lazyLoad has the topic id for its URL.
        topicId = bundle.getString(TOPICID);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus事件订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        // isShowFirst is read only here, at the start of the call. That is why onLoadMore can
        // clear it just around its own call.
        if (!isShowFirst) {
            String url = UrlMosaicUtil.getUrl("http://api.example/v1/api/topic/questions", topicId);
            final HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl(url, mPageNum));
            HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<ResultPage<AnswerQuestionInfo>>>() {
                    }.getType();
                    ResultData<ResultPage<AnswerQuestionInfo>> resultData = gson.fromJson(result, type);
                    // A failed or item-less response on page 0 shows the empty view and hides the
                    // list. Later pages keep the list as it is.
                    if (resultData.isSuccess() && resultData.getData() != null && resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                        mPageNum = resultData.getData().getPageInfo().getPageIndex();
                        //resultData.getData().getPageInfo().getPageCount()控制加载最大页
                        //totalPage 比真实页数少一页
                        totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                        // Page 0 goes to setData and later pages to addDataAll, so a refresh
                        // starts the list over while load-more extends it.
                        if (mPageNum == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        if (mPageNum == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    // A failed load-more undoes the increment from onLoadMore, so the next one
                    // asks for the same page. On page 0 the index stays 0.
                    if (mPageNum > 0) {
                        mPageNum--;
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    MyToast.show(getActivity(), failedMsg);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        mPageNum = 0;
        // Clearing the flag here is the only way plain reloads resume after an inserted question.
        // The list is then rebuilt from page 0 through setData.
        isShowFirst = false;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // The index advances before the call. The request is sent even while isShowFirst is set.
        if (mPageNum < totalPage) {
            mPageNum++;
            // The flag is saved and restored around the call, so a load-more does not lift the
            // block that an inserted question put on other lazyLoad calls.
            boolean showFirst = isShowFirst;
            isShowFirst = false;
            lazyLoad();
            isShowFirst = showFirst;
            // Returns true only when a request was sent.
            return true;
        }
        return false;
    }

    //收到新提问时插入到列表顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnswerQuestionInfo answerQuestionInfo) {
        // Only non-null events whose isCreate() is false are inserted. ThreadMode.MAIN delivers
        // them on the main thread, so the adapter is changed on the UI thread.
        if (answerQuestionInfo != null && !answerQuestionInfo.isCreate()) {
            //EventBus事件订阅者处理事务逻辑
            isShowFirst = true;
            mPullLoadMoreRecyclerView.getAdapter().insertData(0, 0, answerQuestionInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class RecyclerViewHolder extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.fragment_all_put_question_item_layout;
        }

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        public class ViewHolder extends XViewHolder<AnswerQuestionInfo> {

            public TextView title;
            public TextView followBtn;
            public TextView followNum;
            public TextView answerNum;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                title = (TextView) itemView.findViewById(R.id.frg_all_question_item_title);
                followBtn = (TextView) itemView.findViewById(R.id.frg_all_question_item_follow_btn);
                followNum = (TextView) itemView.findViewById(R.id.frg_all_question_item_follow_num);
                answerNum = (TextView) itemView.findViewById(R.id.frg_all_question_item_answer_num);
            }


            @Override
            protected void onBindData(AnswerQuestionInfo answerQuestionInfo) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Both branches set the params because holders are reused. Row 0 gets 12dp above
                // it and every other row 24dp.
                if (getAdapterPosition() == 0) {
                    layoutParams.setMargins(0, DisplayUtil.getPxByDp(mContext, 12), 0, 0);
                    itemView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.setMargins(0, DisplayUtil.getPxByDp(mContext, 24), 0, 0);
                    itemView.setLayoutParams(layoutParams);
                }

                // A followed question gets the filled grey style with tag "followed", and any
                // other the hollow style with tag "follow". The success callback below reads this
                // tag.
                if (answerQuestionInfo.isFollowed()) {
                    followBtn.setTag("followed");
                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                    followBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                    followBtn.setText(getResources().getString(R.string.wished));
                } else {
                    followBtn.setTag("follow");
                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                    followBtn.setTextColor(getResources().getColor(R.color.color_999999));
                    followBtn.setText(getResources().getString(R.string.attention_issues));
                }
                title.setText(answerQuestionInfo.getTitle());
                // Both counts are formatted by StringUtil.toMillion before they go into their
                // format strings.
                followNum.setText(getString(R.string.follow_num, StringUtil.toMillion(answerQuestionInfo.getFollowCount())));
                answerNum.setText(getString(R.string.user_answer1, StringUtil.toMillion(answerQuestionInfo.getAnswerCount())));


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The question number is passed as a string under QUESTION_ID.
                        bundle.putString("QUESTION_ID", answerQuestionInfo.getSysNo() + "");
                        IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                    }
                });

                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button and both sets of label, colour and background resources go to
                        // AttentionUtils, with the question number passed as a string.
                        AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(followBtn, R.string.wished, R.color.color_ffffff, R.string.attention_issues, R.color.color_999999, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                        new AttentionUtils(getContext(), "http://api.example/v1/api/question/follow", answerQuestionInfo.getSysNo() + "").foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                            @Override
                            public void successed(String msg) {
                                // The tag as it stands when the request succeeds decides the
                                // update. "followed" marks the item followed and adds one to the
                                // count, and anything else clears it and subtracts one. Example: a
                                // count of 5 with tag "followed" becomes 6, and the follower label
                                // is set at once.
                                if ("followed".equals(followBtn.getTag())) {
                                    answerQuestionInfo.setFollowed(true);
                                    answerQuestionInfo.setFollowCount(answerQuestionInfo.getFollowCount() + 1);
                                } else {
                                    answerQuestionInfo.setFollowed(false);
                                    answerQuestionInfo.setFollowCount(answerQuestionInfo.getFollowCount() - 1);
                                }
                                followNum.setText(getString(R.string.follow_num, StringUtil.toMillion(answerQuestionInfo.getFollowCount())));
                                // The item is changed in place, so its row keeps the new state and
                                // count when rebound after recycling.
                                mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void failed(String failedMsg) {
                            }
                        });
                    }
                });
            }
        }
    }
}
