/*
 * Shows a paged list of message entries fetched from a message-details endpoint. Each entry is
 * drawn as a colored sentence chosen by its action type, and a tap opens either a course screen or
 * a question screen. initView binds the item holder, registers the activity as the pull/load-more
 * listener, requests page 0 and records a screen view. mPageNum and totalPage are shared by
 * onRefresh, onLoadMore and the request callback. Refresh resets to page 0 and replaces the list,
 * load-more moves one page ahead and appends, and every response path ends with
 * setPullLoadMoreCompleted.
 */
package com.ralvivo.app.activity.msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.zijinguone.MytudyDetailsActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.msg.MsgDetailInfoBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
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

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_base_list)
public class MsgDetailActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the page last requested or delivered. It starts at 0, so the first
     * request fetches page 0, and a successful response overwrites it with the server's page
     * index.
     */
    private int mPageNum = 0;
    /**
     * Last valid zero-based page index, derived as pageCount − 1. For example, pageCount 3 gives
     * 2, so load-more runs while mPageNum is 0 or 1. Until the first response it is 0, so
     * onLoadMore starts no request.
     */
    private int totalPage;
    public static final String MSG_ID = "MSG_ID";

    @Override
    public void initView() {
        initTitleBar(getString(R.string.msg_detail));
        // The layout manager and item holder are set before getListData runs, so the first result
        // has somewhere to render.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // MsgDetailHolder supplies the item layout and creates one ViewHolder per visible row.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgDetailHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // mPageNum is still 0 here, so this first result takes the setData branch and fills an
        // empty list.
        getListData();
        // Records a screen view with the title string as its name.
        TrackHelper.track().screen("/activity_base_list").title(getResources().getString(R.string.msg_detail)).with(getTracker());
    }

    @Override
    public void getData() {
    }

    public void getListData() {
        String url = UrlMosaicUtil.getUrl("http://gw.sample-host.example/v1/api/messages/details");
        // The page number is read from mPageNum at call time, so onRefresh and onLoadMore must set
        // it before calling this method.
        url = UrlMosaicUtil.getPageUrl(url, mPageNum);
        HttpRequesParams params = new HttpRequesParams(url);
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag_seccess", "_" + result);
                Gson gson = new Gson();
                // A TypeToken is needed because the nested generic type
                // ResultData<ResultPage<MsgDetailInfoBean>> cannot be expressed as a plain class
                // literal for Gson.
                Type jsonType = new TypeToken<ResultData<ResultPage<MsgDetailInfoBean>>>() {
                }.getType();
                ResultData<ResultPage<MsgDetailInfoBean>> resultData = gson.fromJson(result, jsonType);
                if (resultData.isSuccess() && resultData.getData() != null) {
                    // Taking the page index from the server keeps the local counter in step with
                    // the page that was actually delivered.
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    // The page count is stored as a last index so onLoadMore can compare it
                    // directly with the zero-based mPageNum.
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    // Page 0 replaces the adapter's content, which is how a pull-to-refresh clears
                    // old rows. Any later page is appended after the rows already shown.
                    if (mPageNum == 0) {
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                    } else {
                        mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                    }
                } else {
                    // When the server reports failure or sends no data, its message is shown and
                    // the rows already in the list stay as they were.
                    MyToast.show(MsgDetailActivity.this, resultData.getMessage());
                }
                // This runs on both the success and the server-failure branch, so the refresh or
                // load-more state is always closed.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(MsgDetailActivity.this, failedMsg);
                // Step back from a failed load-more page so the next load-more requests it again.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response go through setData, which replaces the list instead of
        // appending to it.
        mPageNum = 0;
        getListData();
    }

    @Override
    public boolean onLoadMore() {
        boolean b = false;
        if (mPageNum < totalPage) {
            // The counter is raised before the request, because getListData reads it to build the
            // URL.
            mPageNum++;
            getListData();
            b = true;
        }
        return b;
    }

    /**
     * An inner class, so its holders can reach the activity's resources and start activities from
     * it.
     */
    public class MsgDetailHolder extends IViewHolder {

        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new ViewHolder(itemView, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.item_msg_detail;
        }

        public class ViewHolder extends XViewHolder<MsgDetailInfoBean> {
            protected ImageView ivReadSign;
            protected TextView tvMsgTime;
            protected TextView tvMsgContent;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {
                // Views are looked up once per holder and reused on every later bind of that
                // holder.
                this.ivReadSign = ((ImageView) itemView.findViewById(R.id.iv_read_sign));
                this.tvMsgTime = ((TextView) itemView.findViewById(R.id.tv_msg_time));
                this.tvMsgContent = ((TextView) itemView.findViewById(R.id.tv_msg_content));
            }

            @Override
            protected void onBindData(final MsgDetailInfoBean itemData) {
                // Rows alternate background by adapter position: odd positions get white and even
                // ones get color_fcfcfc, so positions 0 and 2 share a color.
                if (getAdapterPosition()%2 == 1) {
                    itemView.setBackgroundResource(R.color.white);
                } else {
                    itemView.setBackgroundResource(R.color.color_fcfcfc);
                }
                // The read marker is hidden on every row, whatever the entry's data.
                this.ivReadSign.setVisibility(View.INVISIBLE);
                this.tvMsgTime.setText(DataUtils.getData1(itemData.getInTime()));
                String userName = itemData.getUserName();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                // The user name leads the sentence in dark text. When it is empty the sentence
                // starts directly with the action text.
                if (!StringUtil.isEmpty(userName)) {
                    SpannableString ss = new SpannableString(userName);
                    ss.setSpan(new ForegroundColorSpan(MsgDetailActivity.this.getResources().getColor(R.color.color_333333)), 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanBuilder.append(ss);
                }
                // For types 1 to 6 the sentence is name, grey action text, dark 【question title】,
                // then a grey suffix. Types 1 and 2 use msg_typea, types 3 to 5 use msg_typeb and
                // type 6 uses msg_typec.
                final int type = itemData.getActionType();
                if (type == 1) {
                    String temp = MsgDetailActivity.this.getResources().getString(R.string.msg_type0);
                    spanBuilder.append(getStringResult(temp, R.color.color_999999));
                    spanBuilder.append(getStringResult("【" + itemData.getQuestionTitle() + "】", R.color.color_333333));
                    spanBuilder.append(getStringResult(MsgDetailActivity.this.getResources().getString(R.string.msg_typea), R.color.color_999999));
                    tvMsgContent.setText(spanBuilder);
                } else if (type == 2) {
                    String temp = MsgDetailActivity.this.getResources().getString(R.string.msg_type1);
                    spanBuilder.append(getStringResult(temp, R.color.color_999999));
                    spanBuilder.append(getStringResult("【" + itemData.getQuestionTitle() + "】", R.color.color_333333));
                    spanBuilder.append(getStringResult(MsgDetailActivity.this.getResources().getString(R.string.msg_typea), R.color.color_999999));
                    tvMsgContent.setText(spanBuilder);
                } else if (type == 3) {
                    String temp = MsgDetailActivity.this.getResources().getString(R.string.msg_type2);
                    spanBuilder.append(getStringResult(temp, R.color.color_999999));
                    spanBuilder.append(getStringResult("【" + itemData.getQuestionTitle() + "】", R.color.color_333333));
                    spanBuilder.append(getStringResult(MsgDetailActivity.this.getResources().getString(R.string.msg_typeb), R.color.color_999999));
                    tvMsgContent.setText(spanBuilder);
                } else if (type == 4) {
                    String temp = MsgDetailActivity.this.getResources().getString(R.string.msg_type3);
                    spanBuilder.append(getStringResult(temp, R.color.color_999999));
                    spanBuilder.append(getStringResult("【" + itemData.getQuestionTitle() + "】", R.color.color_333333));
                    spanBuilder.append(getStringResult(MsgDetailActivity.this.getResources().getString(R.string.msg_typeb), R.color.color_999999));
                    tvMsgContent.setText(spanBuilder);
                } else if (type == 5) {
                    String temp = MsgDetailActivity.this.getResources().getString(R.string.msg_type4);
                    spanBuilder.append(getStringResult(temp, R.color.color_999999));
                    spanBuilder.append(getStringResult("【" + itemData.getQuestionTitle() + "】", R.color.color_333333));
                    spanBuilder.append(getStringResult(MsgDetailActivity.this.getResources().getString(R.string.msg_typeb), R.color.color_999999));
                    tvMsgContent.setText(spanBuilder);
                } else if (type == 6) {
                    String temp = MsgDetailActivity.this.getResources().getString(R.string.msg_type5);
                    spanBuilder.append(getStringResult(temp, R.color.color_999999));
                    spanBuilder.append(getStringResult("【" + itemData.getQuestionTitle() + "】", R.color.color_333333));
                    spanBuilder.append(getStringResult(MsgDetailActivity.this.getResources().getString(R.string.msg_typec), R.color.color_999999));
                    tvMsgContent.setText(spanBuilder);
                } else if (type == 40) {
                    // Types 40 and 41 set a plain string built around the course name. The colored
                    // user-name span built above is not used for these rows.
                    tvMsgContent.setText(MsgDetailActivity.this.getResources().getString(R.string.type_hint) + "【" + itemData.getCourseName() + "】" + MsgDetailActivity.this.getResources().getString(R.string.type_40_hint));
                } else if (type == 41) {
                    tvMsgContent.setText(MsgDetailActivity.this.getResources().getString(R.string.type_hint) + "【" + itemData.getCourseName() + "】" + MsgDetailActivity.this.getResources().getString(R.string.type_41_hint));
                }
                // Captures the final type and itemData, so each click acts on the entry this row
                // was last bound to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Course entries (40 or 41) open MytudyDetailsActivity with an int
                        // "sysno". Every other type, including unhandled ones, opens
                        // QuestionDetailActivity.
                        if (type == 40 || type == 41) {
                            Bundle data = new Bundle();
                            data.putInt("sysno", itemData.getCourseSysNo());
                            IntentUtil.redirectToNextActivity(MsgDetailActivity.this, MytudyDetailsActivity.class, data);
                        } else {
                            Bundle data = new Bundle();
                            // The question number is turned into a string by concatenation,
                            // because the key is passed as a String extra.
                            data.putString("QUESTION_ID", itemData.getQuestionSysNo() + "");
                            IntentUtil.redirectToNextActivity(MsgDetailActivity.this, QuestionDetailActivity.class, data);
                        }
                    }
                });

            }

            /**
             * Wraps the whole string in one foreground color span, where colorId is a color
             * resource id resolved through getColor. With SPAN_INCLUSIVE_EXCLUSIVE, each piece
             * appended to the builder keeps its own color instead of passing it on to text
             * appended after it.
             */
            public SpannableString getStringResult(String strResult, int colorId) {
                SpannableString spannableString = new SpannableString(strResult);
                spannableString.setSpan(new ForegroundColorSpan(MsgDetailActivity.this.getResources().getColor(colorId)), 0, strResult.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }

        }
    }
}
