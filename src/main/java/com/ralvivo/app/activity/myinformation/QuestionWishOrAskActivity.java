/*
 * Shows a pull-to-refresh, paged list of another user's questions: the ones they follow when the
 * intent flag is 1, or the ones they asked when it is 2. initView reads the intent extras, sets
 * the title and tracking screen, wires the recycler view and requests page 0. After that,
 * onRefresh and onLoadMore move pageIndex and call getAskData again. Each response replaces the
 * list for page 0 or appends later pages. The row holder's follow button calls followQuestion,
 * which updates the clicked row in place once the server confirms.
 */
package com.ralvivo.app.activity.myinformation;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.mycreate.AskBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RecycleDividerItemLinear;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 问吧许愿 提问
 */
@ContentView(R.layout.activity_question_wish)
public class QuestionWishOrAskActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.question_wish_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the last page, taken from the server as pageCount - 1; onLoadMore stops
     * once pageIndex reaches it.
     */
    private int totalPage;
    /**
     * Zero-based page being requested. onLoadMore advances it before the request, and a failed or
     * unsuccessful response steps it back.
     */
    private int pageIndex = 0;
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;
    private String userName;
    private String userId;
    public static final String USER_ID_KEY = "USER_ID_KEY";
    public static String ACTIVITY_FLAG_KEY = "ACTIVITY_FLAG";//1:关注 2:提问

    private int activityFlag;//1:关注 2:提问

    /**
     * The order matters: the intent extras must be read first, because the title, the empty-state
     * hint and the request URL all branch on activityFlag.
     */
    @Override
    public void initView() {
        getIntentData();
        // With a missing or unknown flag, getIntentData leaves activityFlag at 0, and neither
        // branch sets a title or tracking screen.
        if(activityFlag == 1){
            initTitleBar(true, userName + getResources().getString(R.string.question_attentioned));
            TrackHelper.track().screen("/activity_question_wish").title(userName + getResources().getString(R.string.question_attentioned)).with(getTracker());
        }else if(activityFlag == 2){
            initTitleBar(true, userName + getResources().getString(R.string.question_ask) );
            TrackHelper.track().screen("/activity_question_wish").title(userName + getResources().getString(R.string.question_ask)).with(getTracker());
        }
        setNoDataLayout();

        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // QuestionWishAdapter supplies the row layout and the holder factory, and its rows read
        // from data section 0, which getAskData fills.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new QuestionWishAdapter());
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getApplicationContext(), LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0), 2));
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getAskData();
    }

    /**
     * Left empty; the first page is requested at the end of initView instead.
     */
    @Override
    public void getData() {

    }

    public void getIntentData(){
        // Defaults to 0 when the extra is absent.
        activityFlag = getIntent().getIntExtra(ACTIVITY_FLAG_KEY,0);
        userName = getIntent().getStringExtra("userName");
        userId =  getIntent().getStringExtra(USER_ID_KEY);
    }
    /**
     * Only the hint text depends on the flag; the empty-state image is the same for both modes.
     */
    public void setNoDataLayout() {
        noDataImage.setImageResource(R.mipmap.icon_topicpageempty);
        if (activityFlag == 1){
            noDataTextView.setText(getString(R.string.he_has_no_followed_question_hint));
        }else if(activityFlag == 2){
            noDataTextView.setText(getString(R.string.he_has_no_ask_hint));
        }
    }

    /**
     * The URL ends in userId/pageIndex/10, so each request asks for a page of 10 items at the
     * current zero-based index.
     */
    public void getAskData(){
        HttpRequesParams params = null;
        if(activityFlag == 1){
            params = new HttpRequesParams("http://gw.app-backend.example/v1/api/" + "user/userFolllowedQuestion" + File.separator + userId + File.separator + pageIndex + File.separator + "10");
        }else  if(activityFlag == 2){
    params = new HttpRequesParams("http://gw.app-backend.example/v1/api/" + "question/otherQuestions" + File.separator + userId + File.separator + pageIndex + File.separator + "10");
}

HttpUtils.get(this, false, params, new HttpResponseCallBack() {
        @Override
        public void onSuccess(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<ResultData<ResultPage<AskBean>>>() {
        }.getType();
                ResultData<ResultPage<AskBean>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess() && resultData.getData() != null) {
                // pageIndex is overwritten with the page the server says it returned, so the local
                // counter follows the server rather than the request.
                pageIndex = resultData.getData().getPageInfo().getPageIndex();
                // Example: a pageCount of 3 gives totalPage 2, so onLoadMore allows pages 1 and 2
                // and then reports no more.
                totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                if (resultData.getData().getResultList() != null) {
                // Page 0 comes from the first load or a refresh, so it replaces the rows and
                // decides whether the empty layout shows; later pages only append.
                if (pageIndex == 0) {
                if(resultData.getData().getResultList().size() > 0){
                noDataLayout.setVisibility(View.GONE);
                }else{
                noDataLayout.setVisibility(View.VISIBLE);
                }
                mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                } else {
                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0,resultData.getData().getResultList());
                }
                }
                } else if (pageIndex > 0) {
                // Rolls back the increment made by onLoadMore, so the next load-more asks for the
                // same page again.
                pageIndex--;
                }
                // Ends the spinner on every response. A null result list leaves the rows unchanged.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void onFailed(String failedMsg) {
                // Same rollback as for an unsuccessful response, so a network failure does not
                // skip a page.
                if (pageIndex > 0) {
                pageIndex--;
                }
                MyToast.show(QuestionWishOrAskActivity.this, failedMsg);
             mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                });
                }

                /**
                 * status is 1 to follow and -1 to unfollow. followCount is the row's count at
                 * click time, and the new count is derived from it rather than read back from the
                 * server.
                 */
                public void followQuestion(final int id, final int status, final int position, final int followCount) {
                HttpRequesParams params = new HttpRequesParams("http://gw.app-backend.example/v1/api/" + "question/follow" + File.separator + id + File.separator + status);
                HttpUtils.get(this, false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                        try {
                        JSONObject jo = new JSONObject(result);
                        boolean success = jo.getBoolean("success");
                        if (success) {
                        // Example: with followCount 5, a successful follow stores 6 and marks the
                        // row followed, while an unfollow stores 4 and clears it.
                        if (status == 1) {
                        MyToast.show(QuestionWishOrAskActivity.this, jo.getString("message"));
                        // The bean is looked up again by adapter position in section 0 rather than
                        // taken from the bound view, so position must still point at the clicked
                        // row.
                        AskBean info = (AskBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                        info.setFollowed(true);
                        info.setFollowCount(followCount + 1);
                        mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                        // Rebinding the row makes onBindData redraw the button style and the
                        // follow count from the updated bean.
                        mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        } else if (status == -1) {
                        MyToast.show(QuestionWishOrAskActivity.this, jo.getString("message"));
                        AskBean info = (AskBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                        info.setFollowed(false);
                        info.setFollowCount(followCount - 1);
                        mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                        mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        }
                        } else {
                        // When the server reports no success, the row is left unchanged and only
                        // the server's message is shown.
                        MyToast.show(QuestionWishOrAskActivity.this, jo.getString("message"));
                        }

                        } catch (JSONException e) {
                        e.printStackTrace();
                        }
                        }

                @Override
                public void onFailed(String failedMsg) {
                MyToast.show(QuestionWishOrAskActivity.this, failedMsg);
                }
                });
                }

                @Override
                public void onRefresh() {
                // Resetting to 0 makes the success handler replace the list and re-evaluate the
                // empty layout instead of appending.
                pageIndex = 0;
                getAskData();
                }

                @Override
                public boolean onLoadMore() {
                // Returning false tells the refresh layout that no further page exists, so no
                // request is made.
                boolean flag = true;
                if (pageIndex < totalPage) {
                pageIndex++;
                getAskData();
                flag = true;
                } else {
                flag = false;
                }
                return flag;
                }

    /**
     * IViewHolder tells the recycler view how to build rows: getLayout picks the item layout and
     * create wraps each inflated view in the inner ViewHolder.
     */
    public class QuestionWishAdapter extends IViewHolder {

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_question_wish_item;
        }

        /**
         * Binds one AskBean to a row: the title, the follow and reply counts, a follow button
         * whose look mirrors isFollowed, and a tap on the row that opens the question.
         */
        public class ViewHolder extends XViewHolder<AskBean> {
            private TextView questionTextView;
            private TextView wishCountTextView;
            private TextView wishQuestionTextView;
            private TextView replyCountTextView;
            private LinearLayout itemLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                // Views are looked up once per holder here, so onBindData only sets their
                // contents.
                questionTextView = (TextView) itemView.findViewById(R.id.question_tv);
                wishCountTextView = (TextView) itemView.findViewById(R.id.wish_count_tv);
                replyCountTextView = (TextView) itemView.findViewById(R.id.reply_count_tv);
                wishQuestionTextView = (TextView) itemView.findViewById(R.id.wish_question_tv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            }

            @Override
            protected void onBindData(final AskBean info) {
                Log.e("tag_onBindData", "tag_onBindData____" + getAdapterPosition());
                if (info != null) {
                    questionTextView.setText(info.getTitle());
                    wishCountTextView.setVisibility(View.VISIBLE);
                    // Both counts go through StringUtil.toMillion before the localized label is
                    // appended.
                    wishCountTextView.setText(StringUtil.toMillion(info.getFollowCount()) +
                            getResources().getString(R.string.follow_));
                    replyCountTextView.setVisibility(View.VISIBLE);
                    replyCountTextView.setText(StringUtil.toMillion(info.getAnswerCount()) +
                            getResources().getString(R.string.my_create_reply));
                    // The button's tag, text, background and text colour are all set in each
                    // branch. Holders are reused, so a row must never keep the previous item's
                    // followed state.
                    if(info.isFollowed()){
                        wishQuestionTextView.setTag("followed");
                        wishQuestionTextView.setText(getResources().getString(R.string.focused_question));
                        wishQuestionTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                        wishQuestionTextView.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        wishQuestionTextView.setTag("follow");
                        wishQuestionTextView.setText(getResources().getString(R.string.focus_question));
                        wishQuestionTextView.setBackgroundResource(R.drawable.radiu_round_gray_bg);
                        wishQuestionTextView.setTextColor(getResources().getColor(R.color.color_c8c8c8));
                    }
                    wishQuestionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The follow action runs only after UserInfoUtils.checkLogin reports a
                            // logged-in user, which may involve LoginActivity first.
                            UserInfoUtils.checkLogin(QuestionWishOrAskActivity.this, LoginActivity.class, new CheckLoginListener() {
                                @Override
                                public void OnLogined(UserAllInfo customer, Bundle args) {
                                    if (info.isFollowed()) {//取消问
                                        // The position is read when the login check calls back,
                                        // not when the row was bound. It therefore reflects the
                                        // row's current place if the list changed in between.
                                        followQuestion(info.getSysNo(), -1, getAdapterPosition(),info.getFollowCount());
                                    } else {
                                            followQuestion(info.getSysNo(), 1 , getAdapterPosition(),info.getFollowCount());
                                    }
                                }

                                // CheckLoginListener requires these parcel methods. This listener
                                // writes nothing into the parcel.
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {
                                }
                            },null);
                        }
                    });
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The detail screen receives the question's sysNo as a string under
                            // QUESTION_ID.
                            bundle.putString("QUESTION_ID", info.getSysNo() + "");
                            IntentUtil.redirectToNextActivity(QuestionWishOrAskActivity.this, QuestionDetailActivity.class, bundle);
                        }
                    });
                }
            }
        }
    }
}
