/*
 * Shows a paged list of the answers written by one user, whose name and id arrive as intent
 * extras. initView sets up the list and fires the first request; getRelpyData then fetches the
 * page named by pageIndex. onRefresh resets pageIndex to 0, and onLoadMore advances it until it
 * reaches totalPage; the server's reply then overwrites both values. The page-0 reply replaces the
 * adapter data and decides whether the empty-state layout shows, while later pages are appended.
 * ReplyAdapter's ViewHolder draws each answer as its question title, first image, first text
 * piece, star count and a follow button, and opens the answer or question screen on tap.
 */
package com.ralvivo.app.activity.myinformation;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.mycreate.AnswerNewBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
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
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reply)
public class ReplyActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    /**
     * Intent extra key for the id of the user whose answers are listed; the name comes separately
     * under the "userName" extra.
     */
    public static final String USER_ID_KEY = "USER_ID_KEY";
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;

    @ViewInject(R.id.reply_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Last zero-based page the server reports, one less than its page count; onLoadMore stops once
     * pageIndex reaches it.
     */
    private int totalPage;
    /**
     * Zero-based page requested next. It is raised by onLoadMore, overwritten by the server's page
     * index on success, and lowered again on failure.
     */
    private int pageIndex = 0;
    private int screenWidth;
    /**
     * Row image size in pixels, computed once in getItemWidthAndHeight and applied to every bound
     * row.
     */
    private int itemImageWidth;
    private int itemImageHeigt;
    private String userName;
    private String userId;

    @Override
    public void initView() {
        getIntentData();
        initTitleBar(true, userName + getResources().getString(R.string.answer));
        setNoDataLayout();
        getItemWidthAndHeight();
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new ReplyAdapter());
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getApplicationContext(), 1, getResources().getColor(R.color.color_f0f0f0), 2));
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getRelpyData();
        TrackHelper.track().screen("/activity_reply").title(userName + getResources().getString(R.string.answer)).with(getTracker());
    }

    public void getIntentData() {
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra(USER_ID_KEY);
    }

    @Override
    public void getData() {

    }

    /**
     * Image width is the screen width minus 30dp of margin, and height keeps a 136:345 ratio. For
     * example, a width of 690px gives 690 * 136 / 345 = 272px. Multiplying before dividing keeps
     * the integer result from losing precision early.
     */
    public void getItemWidthAndHeight() {
        screenWidth = DisplayUtil.getScreenWidth(this);
        itemImageWidth = screenWidth - DisplayUtil.getPxByDp(this, 30);
        itemImageHeigt = itemImageWidth * 136 / 345;
    }

    /**
     * 设置没有数据时的页面
     */
    public void setNoDataLayout() {
        noDataImage.setImageResource(R.mipmap.icon_topicpageempty);
        noDataTextView.setText(getString(R.string.he_has_no_reply_hint));
    }

    /**
     * Requests one page of the user's answers. The path segments are the user id, the current
     * pageIndex and a fixed 10. The callback either replaces or appends rows depending on the page
     * index the server returns.
     */
    public void getRelpyData() {
        HttpRequesParams relpyRequestParams = new HttpRequesParams("https://gw.api-host.example/v1/api/answer/otherAnswers" + File.separator + userId + File.separator + pageIndex + File.separator + "10");
        HttpUtils.get(this, true, relpyRequestParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<AnswerNewBean>>>() {
                }.getType();
                // The reply is parsed as a result wrapper around a page object holding page info
                // and a list of AnswerNewBean.
                ResultData<ResultPage<AnswerNewBean>> replyResult = gson.fromJson(result, type);
                if (replyResult.isSuccess()) {
                    if (replyResult.getData() != null) {
                        // The server's page index and page count replace the local values, so
                        // paging follows what the server says. For example, a page count of 3
                        // makes totalPage 2, which allows two load-more calls after page 0.
                        pageIndex = replyResult.getData().getPageInfo().getPageIndex();
                        totalPage = replyResult.getData().getPageInfo().getPageCount() - 1;
                        if (replyResult.getData().getResultList() != null) {
                            // Page 0 comes from the first load or a refresh, so it replaces the
                            // list and toggles the empty view. Any other page is appended to the
                            // existing rows.
                            if (pageIndex == 0) {
                                if (replyResult.getData().getResultList().size() > 0) {
                                    noDataLayout.setVisibility(View.GONE);
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                                mPullLoadMoreRecyclerView.getAdapter().setData(0, replyResult.getData().getResultList());
                            } else {
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, replyResult.getData().getResultList());
                            }
                        }
                    }
                }
                // Called on every successful response, including an unsuccessful result or null
                // data, so the refresh or load-more indicator always stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                Log.e("tag_failedMsg", "" + failedMsg);
                // Undoes the increment made by onLoadMore so a retry asks for the same page. The
                // guard keeps the index at 0 when a first load or refresh fails.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                MyToast.show(ReplyActivity.this, failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarts from page 0 so the success handler replaces the list instead of appending to
        // it.
        pageIndex = 0;
        getRelpyData();
    }

    @Override
    public boolean onLoadMore() {
        if (pageIndex < totalPage) {
            pageIndex++;
            getRelpyData();
            return true;
        }
        return false;
    }

    /**
     * Row binder attached to the list's adapter in initView; it supplies the row layout and
     * creates one ViewHolder per row view.
     */
    public class ReplyAdapter extends IViewHolder {

        @Override
        protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
            return new ViewHolder(v, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_reply_item;
        }

        public class ViewHolder extends XViewHolder<AnswerNewBean> {
            private TextView questionTextView;
            private ImageView itemImage;
            private TextView contentTextView;
            private TextView agreeCountTextView;
            private TextView wishQuestionTextView;
            private LinearLayout itemLayout;
            private LinearLayout questionLayout;
            private LinearLayout contentLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View root) {
                // The lookups use itemView; the root argument is not read.
                questionTextView = (TextView) itemView.findViewById(R.id.question_tv);
                itemImage = (ImageView) itemView.findViewById(R.id.item_image_iv);
                contentTextView = (TextView) itemView.findViewById(R.id.reply_tv);
                agreeCountTextView = (TextView) itemView.findViewById(R.id.agree_count_tv);
                wishQuestionTextView = (TextView) itemView.findViewById(R.id.wish_question_tv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
                questionLayout = (LinearLayout) itemView.findViewById(R.id.item_question_layout);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content_layout);
            }

            @Override
            protected void onBindData(final AnswerNewBean info) {
                // A null item is skipped entirely, leaving the row's views as they were.
                if (info != null) {
                    // Every row image gets the precomputed screen-based size, whatever size the
                    // loaded picture has.
                    ViewGroup.LayoutParams lp = itemImage.getLayoutParams();
                    lp.width = itemImageWidth;
                    lp.height = itemImageHeigt;
                    itemImage.setLayoutParams(lp);
                    questionTextView.setText(info.getQuestion().getTitle());
                    agreeCountTextView.setText(StringUtil.toMillion(info.getStartCount()) + getResources().getString(R.string.star_count));
                    // A focus status of -1 draws the unfollowed style and tags the button
                    // "follow". Any other value draws the followed style with the tag "followed".
                    // The tag is what the success callback below reads back.
                    if (info.getFocusStatus() == -1) { // -1 未关注 1已关注
                        wishQuestionTextView.setTag("follow"); // 关注
                        wishQuestionTextView.setText(getResources().getString(R.string.focus_question));
                        wishQuestionTextView.setBackgroundResource(R.drawable.radiu_round_gray_bg);
                        wishQuestionTextView.setTextColor(getResources().getColor(R.color.color_c8c8c8));
                    } else {
                        wishQuestionTextView.setTag("followed"); // 取消关注
                        wishQuestionTextView.setText(getResources().getString(R.string.focused_question));
                        wishQuestionTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                        wishQuestionTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    // A new listener is set on each bind so it captures this row's current info,
                    // because row views are reused for other items.
                    wishQuestionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The follow request runs only when checkLogin reports a logged-in
                            // user through OnLogined. LoginActivity is passed as the login screen,
                            // and no extra bundle is given.
                            UserInfoUtils.checkLogin(ReplyActivity.this, LoginActivity.class, new CheckLoginListener() {
                                @Override
                                public void OnLogined(UserAllInfo customer, Bundle bundle) {
                                    // Holds both visual states of the button: followed text, color
                                    // and background, then unfollowed text, color and background.
                                    // AttentionUtils can switch the button between them.
                                    AttentionBtnStatus btnStatus = new AttentionBtnStatus(wishQuestionTextView, R.string.focused_question, R.color.white, R.string.focus_question, R.color.color_c8c8c8, R.drawable.radiu_round_gray1_bg, R.drawable.radiu_round_gray_bg);
                                    // The request targets the follow endpoint with the question's
                                    // sysNo as a string, not the answer's id.
                                    AttentionUtils attentionUtils = new AttentionUtils(ReplyActivity.this, "https://gw.api-host.example/v1/api/question/follow", "" + info.getQuestion().getSysNo());
                                    attentionUtils.foucesEvent(btnStatus, new AttentionUtils.AttentionStatusInter() {
                                        @Override
                                        public void successed(String resultValue) {
                                            // The new status is taken from the button's tag rather
                                            // than from info, so it reflects the button's state
                                            // after the follow call. A tag of "followed" stores 1,
                                            // and anything else stores -1.
                                            if ("followed".equals(wishQuestionTextView.getTag())) {
                                                info.setFocusStatus(1);
                                            } else {
                                                info.setFocusStatus(-1);
                                            }
                                            // The item is changed in place, so rebinding redraws
                                            // the button from the updated focus status wherever
                                            // its row now is.
                                            mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                                        }

                                        // A failed follow request leaves info and the list
                                        // unchanged.
                                        @Override
                                        public void failed(String resultValue) {
                                        }
                                    });
                                }

                                // The listener is Parcelable, so these two methods must exist; it
                                // writes nothing to the parcel.
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }
                            }, null);
                        }
                    });
                    // The two flags make sure that only the first image and the first text piece
                    // of the content are shown in the row.
                    String content = info.getContent();
                    boolean isPutImg = false;
                    boolean isPutDesc = false;
                    // The image and text views start hidden, so an empty content shows neither.
                    itemImage.setVisibility(View.GONE);
                    contentTextView.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(content)) {
                        String htmlContent = content.trim();
                        // The trimmed content is split around img tags, so each piece is either an
                        // image tag or text.
                        List<String> contentList = StringUtil.cutStringByImgTag(htmlContent);
                        if (contentList != null && contentList.size() > 0) {
                            for (int index = 0; index < contentList.size(); index++) {
                                String contentString = contentList.get(index);
                                String imageSrc = "";
                                // 判断是文字还是图片
                                if (contentString.contains("<img")) {
                                    imageSrc = StringUtil.getImgSrc(contentString);
                                    // Only the first piece with a non-empty src loads into
                                    // itemImage; later images are ignored. The src goes through
                                    // UrlConversionUtils to build the full upload URL.
                                    if (!TextUtils.isEmpty(imageSrc) && isPutImg == false) {
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imageSrc), itemImage, R.mipmap.default_pics);
                                        isPutImg = true;
                                    }
                                }
                                // A piece counts as text when it did not give an image src or does
                                // not contain that src; a tag with an empty src therefore falls
                                // through as text. For example, the pieces "Hi", an img tag, "Bye"
                                // show "Hi" as text and the image, and "Bye" is dropped because
                                // isPutDesc is already true.
                                if ((!TextUtils.isEmpty(imageSrc) && contentString.contains(imageSrc)) || isPutDesc == true) {
                                    contentTextView.setVisibility(View.GONE);
                                } else {
                                    contentTextView.setText(contentString);
                                    contentTextView.setVisibility(View.VISIBLE);
                                    isPutDesc = true;
                                }
                            }
                            // Final visibility comes from the flags, overriding any GONE or
                            // VISIBLE set inside the loop.
                            if (isPutImg == false) {
                                itemImage.setVisibility(View.GONE);
                            } else {
                                itemImage.setVisibility(View.VISIBLE);
                            }
                            if (isPutDesc == false) {
                                contentTextView.setVisibility(View.GONE);
                            } else {
                                contentTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Tapping the content opens the full answer, passing the listed user's name
                    // and this answer's sysNo.
                    contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("USER_NAME", userName);
                            bundle.putString("ANSWER_ID", "" + info.getSysNo());
                            IntentUtil.redirectToNextActivity(ReplyActivity.this, UserAnswerActivity.class, bundle);
                        }
                    });
                    // Tapping the question area opens the question detail screen, keyed by the
                    // question's sysNo.
                    questionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("QUESTION_ID", "" + info.getQuestion().getSysNo());
                            IntentUtil.redirectToNextActivity(ReplyActivity.this, QuestionDetailActivity.class, bundle);
                        }
                    });
                }
            }
        }

    }
}
