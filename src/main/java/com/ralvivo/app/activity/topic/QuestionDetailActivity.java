/*
 * Shows one question and its paginated answers in a pull-to-refresh list, where adapter section 0
 * holds the question (drawn by RecyclerDescViewHolder) and section 1 holds the answers (drawn by
 * RecyclerAnswerViewHolder). A refresh resets the page counter and calls getData, which loads the
 * question into questionDetailInfo and only then calls getQuestionData for answer page 0;
 * onLoadMore advances mPageNum and calls getQuestionData again. The answer response overwrites
 * mPageNum and totalPage from the server's page info. The share button turns the question text
 * into share content and adds edit and withdraw actions when the logged-in user owns an open
 * question. Screens opened with request code 111 report back through onActivityResult, which
 * patches the question and inserts a new answer without reloading.
 */
package com.ralvivo.app.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.creat.QuestionTitleActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.common.BannerImgLocationId;
import com.ralvivo.app.common.BannerImgPageId;
import com.ralvivo.app.common.IconLocationType;
import com.ralvivo.app.common.ReportType;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.RequestBannerInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.QuestionAnswerInfo;
import com.ralvivo.app.entity.topic.QuestionDetailInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.CommonShareUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.ShareUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.ReportView;
import com.ralvivo.app.widget.inter.HasEditSharePopWindowCallBack;
import com.ralvivo.app.widget.inter.ShareReporCallBack;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Question detail screen; the layout is inflated from the annotation and annotated fields are
 * injected before initView runs.
 */
@ContentView(R.layout.activity_question_detail)
public class QuestionDetailActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    /**
     * Intent extra key for the question id that initView reads; every request and the share link
     * are built from that id.
     */
    public static final String QUESTION_ID = "QUESTION_ID";
    /**
     * Extras key under which an answering screen returns the new QuestionAnswerInfo, read in
     * onActivityResult when the result code is 112.
     */
    public static final String ANSWER_QUESTION_INFO = "ANSWER_QUESTION_INFO";
    /**
     * Zero-based answer page index; page 0 also rewrites the question section, while later pages
     * only append answers.
     */
    private int mPageNum = 0;
    @ViewInject(R.id.question_detail_new_recyclerview)
    private XRecyclerView mPullLoadMoreRecyclerView;
    private String questionId;
    /**
     * Last question loaded by getData, or null before the first success, in which case
     * askQuestions returns at once; onActivityResult and removeQuestion change it in place.
     */
    private QuestionDetailInfo questionDetailInfo;
    /**
     * Last valid zero-based page index, set to the page count minus one; for example a page count
     * of 3 gives 2, so pages 0, 1 and 2 can load.
     */
    private int totalPage;
    private LayoutInflater layoutInflater;
    @ViewInject(R.id.question_detail_empty)
    private TextView emptyLayout;
    /**
     * True after an answer has been posted and merged locally; while it is true getData sends no
     * request, and onRefresh clears it first.
     */
    private boolean isAnswerQuestion;

    @Override
    public void initView() {
        // The right-hand title bar icon is the share icon, and tapping it opens the share panel
        // built in askQuestions.
        initTitleBar(true, getString(R.string.question_detail), "", R.mipmap.topbaricon_share, IconLocationType.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askQuestions();
            }
        });
        // Both holder types are registered on the same adapter; each section is drawn by the
        // holder whose data type matches it.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(QuestionDetailActivity.this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerDescViewHolder());
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerAnswerViewHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        questionId = getIntent().getStringExtra(QUESTION_ID);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Reports a screen view for this page to the Piwik tracker.
        TrackHelper.track().screen("/activity_question_detail").title(getResources().getString(R.string.question_detail)).with(getTracker());

    }

    /**
     * Builds the share text from the question content with images removed, then opens a share
     * panel whose actions depend on whether the current user owns the open question.
     */
    private void askQuestions() {
        if (questionDetailInfo == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        if (questionDetailInfo != null && !TextUtils.isEmpty(questionDetailInfo.getContent())) {
            // The content is split into pieces; a piece that contains its own image src is skipped
            // and blank pieces are dropped. For example, with the pieces "Hi", an img tag with src
            // a, and "  ", only "Hi" is appended.
            List<String> textList = StringUtil.cutStringByImgTag(questionDetailInfo.getContent());
            for (int i = 0; i < textList.size(); i++) {
                String textStr = textList.get(i);
                String imgUrl = "";
                if (textStr.contains("<img")) {
                    imgUrl = StringUtil.getImgSrc(textStr);
                    if (!TextUtils.isEmpty(imgUrl) && textStr.contains(imgUrl)) {// 跳过<img标签
                        continue;
                    }
                }
                if (TextUtils.isEmpty(textStr.trim())) {
                    continue;
                }
                sb.append(textStr);
            }
        }
        // Owner check: a logged-in user whose SysNo matches the question's customer, and the
        // question is not closed (isClose not 1). Only then are the edit and withdraw actions
        // offered; everyone else gets share and report only.
        if (UserInfoUtils.getUserInfo() != null && questionDetailInfo != null && questionDetailInfo.getCustomerSysNo() == UserInfoUtils.getUserInfo().getSysNo() && questionDetailInfo.isClose()!=1) {
            CommonShareUtils commonShareUtils = new CommonShareUtils(QuestionDetailActivity.this, new RequestBannerInfo(BannerImgPageId.QUESTION, BannerImgLocationId.LOCATION_HEAD), new HasEditSharePopWindowCallBack() {
                @Override
                public void editBtnOnClickListener() {
                    // Clears older sticky events before posting the question as sticky, so the
                    // edit screen started next reads this question rather than an earlier one;
                    // setCreate(true) is set on it before posting.
                    EventBus.getDefault().removeAllStickyEvents();
                    QuestionDetailInfo copyQuestionDetailInfo = questionDetailInfo;
                    copyQuestionDetailInfo.setCreate(true);
                    EventBus.getDefault().postSticky(copyQuestionDetailInfo);
                    IntentUtil.redirectToNextActivity(QuestionDetailActivity.this, QuestionTitleActivity.class);
                }

                @Override
                public void deleteBtnOnClickListener() {
                    // Withdraw action; removeQuestion marks the question closed on success, which
                    // removes this panel from the next share.
                    removeQuestion(questionId);
                }
            }, new ShareReporCallBack() {
                @Override
                public void reportBtnOnClickListener() {
                    ReportView reportView = new ReportView(QuestionDetailActivity.this);
                    reportView.showReportWindow(questionDetailInfo.getQuestionSysNo(), ReportType.QUETION);
                }
            });
            // The delete action is labelled with the withdraw text and a close icon, in both the
            // owner and non-owner panels.
            commonShareUtils.setDeleteText(getString(R.string.repeal));
            commonShareUtils.setDeleteIcon(R.mipmap.pop_icon_close);
            // The link is the question page URL with questionId appended; the title is the share
            // heading and the image-free text is the description.
            commonShareUtils.shareLink(UrlMosaicUtil.getUrl("http://gw.sample-site.example/#/topic/question", questionId), questionDetailInfo.getTitle(), sb.toString(), ShareUtil.getShareBitmap(QuestionDetailActivity.this), null);
        } else {
            CommonShareUtils commonShareUtils = new CommonShareUtils(QuestionDetailActivity.this, new RequestBannerInfo(BannerImgPageId.QUESTION, BannerImgLocationId.LOCATION_HEAD), new ShareReporCallBack() {
                @Override
                public void reportBtnOnClickListener() {
                    ReportView reportView = new ReportView(QuestionDetailActivity.this);
                    reportView.showReportWindow(questionDetailInfo.getQuestionSysNo(), ReportType.QUETION);
                }
            });
            commonShareUtils.setDeleteText(getString(R.string.repeal));
            commonShareUtils.setDeleteIcon(R.mipmap.pop_icon_close);
            commonShareUtils.shareLink(UrlMosaicUtil.getUrl("http://gw.sample-site.example/#/topic/question", questionId), questionDetailInfo.getTitle(), sb.toString(), ShareUtil.getShareBitmap(QuestionDetailActivity.this), null);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and clears isAnswerQuestion so getData always fetches the
        // question again; the answers then reload from page 0 and replace the list.
        mPageNum = 0;
        isAnswerQuestion = false;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        boolean hasMore = false;
        if (mPageNum < totalPage) {
            // The counter is advanced before the request, so the response handlers step it back
            // when the page cannot be loaded.
            mPageNum++;
            getQuestionData();
            hasMore = true;
        }
        return hasMore;
    }

    private void getQuestionData() {
        // Builds the answers URL for this question and appends the current page index.
        HttpRequesParams httpRequesParams = new HttpRequesParams(UrlMosaicUtil.getPageUrl(UrlMosaicUtil.getUrl("http://gw.sample-site.example/v1/api/question/m/questionanswers", questionId), mPageNum));
        HttpUtils.get(this, true, httpRequesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<QuestionAnswerInfo>>>() {
                }.getType();
                ResultData<ResultPage<QuestionAnswerInfo>> answerInfo = gson.fromJson(result, type);
                if (answerInfo.isSuccess() && answerInfo.getData() != null) {
                    // The server's page index and count overwrite the local values; a page count
                    // of 0 makes totalPage -1, so onLoadMore never advances.
                    mPageNum = answerInfo.getData().getPageInfo().getPageIndex();
                    totalPage = answerInfo.getData().getPageInfo().getPageCount() - 1;
                    // Page 0 replaces both sections, which drops answers shown before a refresh;
                    // any later page is appended to section 1.
                    if (mPageNum == 0) {
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, questionDetailInfo);
                        mPullLoadMoreRecyclerView.getAdapter().setData(1, answerInfo.getData().getResultList());
                    } else {
                        mPullLoadMoreRecyclerView.getAdapter().addDataAll(1, answerInfo.getData().getResultList());
                    }
                } else if (mPageNum > 0) {
                    mPageNum--;
                }
                // Ends the refresh or load-more indicator whether or not the page was applied.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                // Rolls back the page increment on a request failure too, so the counter never
                // points past the last page that loaded.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                MyToast.show(QuestionDetailActivity.this, failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void getData() {
        // Skipped while a locally posted answer is being shown, so the question and list are not
        // replaced by a reload.
        if (!isAnswerQuestion) {
            HttpRequesParams httpRequesParams = new HttpRequesParams(UrlMosaicUtil.getUrl("http://gw.sample-site.example/v1/api/question/m", questionId));
            HttpUtils.get(this, false, httpRequesParams, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Any response first shows the list; the failure branch below hides it again.
                    emptyLayout.setVisibility(View.GONE);
                    mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<QuestionDetailInfo>>() {
                    }.getType();
                    ResultData<QuestionDetailInfo> questionInfo = gson.fromJson(result, type);
                    if (questionInfo.isSuccess() && questionInfo.getData() != null) {
                        questionDetailInfo = questionInfo.getData();
                        // Answers are requested only after the question is stored, because page 0
                        // of the answers puts questionDetailInfo into section 0.
                        getQuestionData();
                    } else {
                        // When the server rejects the question, the title is cleared and the
                        // server message replaces the list. The indicator is stopped here because
                        // no answer request follows to stop it.
                        initTitleBar(true, "");
                        emptyLayout.setText(questionInfo.getMessage());
                        emptyLayout.setVisibility(View.VISIBLE);
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(QuestionDetailActivity.this, failedMsg);
                    // On a request failure the list keeps whatever it already showed; only a toast
                    // and the indicator change.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });
        }
    }

    /**
     * Draws one answer row: author avatar and name, like and reply counts, and only the first text
     * piece and first image of the answer content.
     */
    private class RecyclerAnswerViewHolder extends IViewHolder {

        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new ViewHolder(itemView, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.activity_question_detail_item_layout;
        }

        /**
         * Row view holder; its views are found once in initView and bound again for each answer in
         * onBindData.
         */
        public class ViewHolder extends XViewHolder<QuestionAnswerInfo> {
            public CircleImageView avatar;
            public TextView name;
            public TextView fabulousNum, commentNum, content;
            public ImageView contentImg;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                avatar = (CircleImageView) itemView.findViewById(R.id.question_detail_answer_avatar);
                name = (TextView) itemView.findViewById(R.id.question_detail_answer_name);
                fabulousNum = (TextView) itemView.findViewById(R.id.question_detail_answer_fabulous_num);
                commentNum = (TextView) itemView.findViewById(R.id.question_detail_answer_comment_num);
                content = (TextView) itemView.findViewById(R.id.question_detail_answer_content);
                contentImg = (ImageView) itemView.findViewById(R.id.question_detail_answer_content_img);
            }

            @Override
            protected void onBindData(final QuestionAnswerInfo questionAnswerInfo) {
                // An empty avatar path falls back to the default drawable, so a reused row does
                // not keep the previous author's picture.
                if (!TextUtils.isEmpty(questionAnswerInfo.getCustomerAvatar())) {
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(questionAnswerInfo.getCustomerAvatar()), avatar, R.mipmap.icon_default_avatar);
                } else {
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_avatar));
                }
                name.setText(questionAnswerInfo.getCustomerName());
                // Counts go through StringUtil.toMillion before they are placed into the formatted
                // strings.
                fabulousNum.setText(getResources().getString(R.string.fabulous_num_, StringUtil.toMillion(questionAnswerInfo.getStarCount())));
                commentNum.setText(getResources().getString(R.string.comment_num, StringUtil.toMillion(questionAnswerInfo.getReplyCount())));
                // These flags record whether a text piece and an image have been shown, so only
                // the first of each is displayed.
                boolean isText = false, isImg = false;
                if (!TextUtils.isEmpty(questionAnswerInfo.getContent().trim())) {
                    List<String> textList = StringUtil.cutStringByImgTag(questionAnswerInfo.getContent().trim());
                    for (int i = 0; i < textList.size(); i++) {
                        String textStr = textList.get(i);
                        String imgUrl = "";
                        if (textStr.contains("<img")) {
                            imgUrl = StringUtil.getImgSrc(textStr);
                            // Only the first image piece with a non-empty src is loaded; later
                            // images in the same answer are ignored.
                            if (!TextUtils.isEmpty(imgUrl) && !isImg) {
                                isImg = true;
                                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imgUrl), contentImg, R.mipmap.default_pics);
                            }
                        }
                        // A piece counts as text when it has no image src inside it. Visibility
                        // set inside this loop is overridden after it, where isText and isImg
                        // alone decide; for example, the pieces "Hello", an img tag with src u,
                        // and "world" show "Hello" and image u, and ignore "world".
                        if (TextUtils.isEmpty(imgUrl) || !textStr.contains(imgUrl)) {//有文字
                            if (!isText) {
                                if (!TextUtils.isEmpty(textStr.trim())) {
                                    isText = true;
                                    content.setText(textStr);
                                    content.setVisibility(View.VISIBLE);
                                }
                            } else {
                                content.setVisibility(View.GONE);
                            }
                        } else {
                            content.setVisibility(View.GONE);
                        }
                    }
                }
                // Sets visibility on every bind, so a reused row hides an image or text view left
                // over from an earlier answer.
                if (!isImg) {
                    contentImg.setVisibility(View.GONE);
                } else {
                    contentImg.setVisibility(View.VISIBLE);
                }
                if (!isText) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                }
                // Name and avatar open the author's profile, with flag 1 when the author is the
                // logged-in user and 2 otherwise; USER_ID_KEY carries the author's id as a string.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == questionAnswerInfo.getCustomerSysNO()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", questionAnswerInfo.getCustomerSysNO() + "");
                        IntentUtil.redirectToNextActivity(QuestionDetailActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == questionAnswerInfo.getCustomerSysNO()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", questionAnswerInfo.getCustomerSysNO() + "");
                        IntentUtil.redirectToNextActivity(QuestionDetailActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });
                // Text and image open the answer screen with request code 111, whose result
                // onActivityResult handles.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("USER_NAME", questionAnswerInfo.getCustomerName());
                        bundle.putString("ANSWER_ID", questionAnswerInfo.getSysNo() + "");
                        IntentUtil.redirectToSubActivity(QuestionDetailActivity.this, UserAnswerActivity.class, bundle, 111);
                    }
                });
                contentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("USER_NAME", questionAnswerInfo.getCustomerName());
                        bundle.putString("ANSWER_ID", questionAnswerInfo.getSysNo() + "");
                        IntentUtil.redirectToSubActivity(QuestionDetailActivity.this, UserAnswerActivity.class, bundle, 111);
                    }
                });
            }
        }
    }

    /**
     * Draws the question header: topic labels, title, the content as stacked text and image views,
     * follow and answer counts, and the answer and follow buttons.
     */
    private class RecyclerDescViewHolder extends IViewHolder {
        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new ViewHolder(itemView, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.activity_question_detail_desc_layout;
        }

        /**
         * Header view holder; its views are found once in initView, and onBindData rebuilds the
         * content views on each bind.
         */
        public class ViewHolder extends XViewHolder<QuestionDetailInfo> {
            public LinearLayout labelContainerLayout, contentLayout;
            public TextView title, commentNum, replyNum, answerQuestionBtn, commentQuestionBtn;
            public RelativeLayout empty;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                labelContainerLayout = (LinearLayout) itemView.findViewById(R.id.question_detail_label_container_layout);
                title = (TextView) itemView.findViewById(R.id.question_detail_desc_title);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.question_detail_desc_content_layout);
                commentNum = (TextView) itemView.findViewById(R.id.question_detail_desc_comment);
                replyNum = (TextView) itemView.findViewById(R.id.question_detail_desc_reply);
                answerQuestionBtn = (TextView) itemView.findViewById(R.id.question_detail_answer_btn);
                commentQuestionBtn = (TextView) itemView.findViewById(R.id.question_detail_desc_attention_issues_btn);
                empty = (RelativeLayout) itemView.findViewById(R.id.question_detail_item_empty);
            }

            @Override
            protected void onBindData(final QuestionDetailInfo questionDetailInfo) {
                // Section 1 is read at bind time, so the no-answers placeholder reflects the
                // answers held when this header was last bound.
                List data = mPullLoadMoreRecyclerView.getAdapter().getData(1);
                if (data != null && data.size() > 0) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }

                // The content container is cleared before it is rebuilt, so binding again does not
                // stack duplicate pieces.
                contentLayout.removeAllViews();
                setLabelView(questionDetailInfo.getTopicList(), labelContainerLayout);
                title.setText(questionDetailInfo.getTitle());
                if (!TextUtils.isEmpty(questionDetailInfo.getContent())) {
                    // Each piece becomes its own view in content order: an image piece becomes a
                    // full-width view 170 dp high with a 10 dp bottom margin, and any other
                    // non-blank piece becomes a text view.
                    List<String> textList = StringUtil.cutStringByImgTag(questionDetailInfo.getContent());
                    for (int i = 0; i < textList.size(); i++) {
                        String textStr = textList.get(i);
                        String imgUrl = "";
                        if (textStr.contains("<img")) {
                            imgUrl = StringUtil.getImgSrc(textStr);
                            if (!TextUtils.isEmpty(imgUrl)) {
                                ImageView contentImg = (ImageView) layoutInflater.inflate(R.layout.question_detail_desc_img_layout, null);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(QuestionDetailActivity.this, 170));
                                layoutParams.setMargins(0, 0, 0, com.sendtion.xrichtext.DisplayUtil.getPxByDp(QuestionDetailActivity.this, 10));
                                contentImg.setLayoutParams(layoutParams);
                                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imgUrl), contentImg, R.mipmap.default_pics);
                                contentLayout.addView(contentImg);
                            }
                        }
                        // A piece that only wraps an image was already added as an image view and
                        // is not added again as text.
                        if (TextUtils.isEmpty(imgUrl) || !textStr.contains(imgUrl)) {// 非<img标签的文字
                            if (!TextUtils.isEmpty(textStr.trim())) {
                                TextView content = (TextView) layoutInflater.inflate(R.layout.question_detail_desc_text_layout, null);
                                content.setText(textStr);
                                contentLayout.addView(content);
                            }
                        }
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
                commentNum.setText(getResources().getString(R.string.follow_num, StringUtil.toMillion(questionDetailInfo.getFollowCount())));
                replyNum.setText(getResources().getString(R.string.one_answer, StringUtil.toMillion(questionDetailInfo.getAnswerCount())));
                // The button reads look at the answer when the question is answered, and answer
                // the question otherwise.
                answerQuestionBtn.setText(questionDetailInfo.isAnswered() ? getString(R.string.look_answer) : getString(R.string.answering_issues));
                answerQuestionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a logged-in user, an answered question opens its answer with the
                        // user's name, the answer id and the close flag; an unanswered one opens
                        // AnswerQuestionActivity with the question id. Both use request code 111.
                        UserInfoUtils.checkLogin(QuestionDetailActivity.this, LoginActivity.class, new CheckLoginListener() {
                            @Override
                            public void OnLogined(UserAllInfo userAllInfo, Bundle bundle) {
                                if (questionDetailInfo.isAnswered()) {
                                    Bundle bund = new Bundle();
                                    if (UserInfoUtils.getUserInfo() != null) {
                                        bund.putString("USER_NAME", UserInfoUtils.getUserInfo().getName());
                                    }
                                    bund.putString("ANSWER_ID", questionDetailInfo.getAnswerSysNo() + "");
                                    // The int close flag is passed as a string, so a closed
                                    // question sends "1".
                                    bund.putString("IS_CLOSE", questionDetailInfo.isClose() + "");
                                    IntentUtil.redirectToSubActivity(QuestionDetailActivity.this, UserAnswerActivity.class, bund, 111);
                                } else {
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString(QUESTION_ID, questionDetailInfo.getQuestionSysNo() + "");
                                    IntentUtil.redirectToSubActivity(QuestionDetailActivity.this, AnswerQuestionActivity.class, bundle1, 111);
                                }
                            }

                            // The listener type requires Parcelable methods; nothing is written to
                            // the parcel, so none of this listener's state travels through one.
                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int flags) {
                            }
                        }, new Bundle());
                    }
                });
                // The tag stores the follow state and successed reads it back later, so the tag
                // values "followed" and "follow" must stay in step with the check there.
                if (questionDetailInfo.isFollowed()) {
                    commentQuestionBtn.setTag("followed");
                    commentQuestionBtn.setText(getResources().getString(R.string.wished));
                    commentQuestionBtn.setTextColor(getResources().getColor(R.color.color_999999));
                    commentQuestionBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                } else {
                    commentQuestionBtn.setTag("follow");
                    commentQuestionBtn.setText(getResources().getString(R.string.attention_issues));
                    commentQuestionBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_4287ff));
                    commentQuestionBtn.setTextColor(getResources().getColor(R.color.color_4287ff));
                }
                commentQuestionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Holds the followed and unfollowed text, colour and background that
                        // AttentionUtils uses to restyle the button when the state changes.
                        AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(commentQuestionBtn,
                                R.string.wished, R.color.color_999999, R.string.focus_question, R.color.color_4287ff, R.drawable.hollow_btn_color_c7c7c7, R.drawable.hollow_btn_color_4287ff);
                        // The follow request is addressed by the question's SysNo.
                        AttentionUtils attentionUtils = new AttentionUtils(QuestionDetailActivity.this, "http://gw.sample-site.example/v1/api/question/follow", questionDetailInfo.getQuestionSysNo() + "");
                        attentionUtils.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                            @Override
                            public void successed(String s) {
                                // The tag is read after AttentionUtils has changed the button's
                                // state; the follow count moves by one in the same direction, the
                                // section 0 item is replaced at this holder's position, and the
                                // count text is refreshed at once.
                                if ("followed".equals(commentQuestionBtn.getTag())) {
                                    questionDetailInfo.setFollowed(true);
                                    questionDetailInfo.setFollowCount(questionDetailInfo.getFollowCount() + 1);
                                } else {
                                    questionDetailInfo.setFollowed(false);
                                    questionDetailInfo.setFollowCount(questionDetailInfo.getFollowCount() - 1);
                                }
                                mPullLoadMoreRecyclerView.getAdapter().updateData(0, getLayoutPosition(), questionDetailInfo);
                                commentNum.setText(getResources().getString(R.string.follow_num, StringUtil.toMillion(questionDetailInfo.getFollowCount())));
                            }

                            // A failed follow call leaves the stored question and the counts as
                            // they were.
                            @Override
                            public void failed(String s) {

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the topic labels: the container is cleared first, the first label gets no left
     * margin and every later one gets 12 dp, so three topics have margins of 0, 12 and 12 dp.
     */
    private void setLabelView(List<QuestionDetailInfo.QuestionTopic> questionTopics, LinearLayout labelContainerLayout) {
        labelContainerLayout.removeAllViews();
        for (int i = 0; i < questionTopics.size(); i++) {
            final QuestionDetailInfo.QuestionTopic questionTopic = questionTopics.get(i);
            TextView labelTv = (TextView) layoutInflater.inflate(R.layout.activity_question_detail_label_item_layout, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.setMargins(DisplayUtil.getPxByDp(this, 12), 0, 0, 0);
                labelTv.setLayoutParams(layoutParams);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                labelTv.setLayoutParams(layoutParams);
            }
            labelTv.setText(questionTopic.getTopicTitle());
            labelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // A tap opens TopicDetailActivity with the topic's SysNo as a string under
                    // TOPIC_ID.
                    bundle.putString("TOPIC_ID", questionTopic.getTopicSysNo() + "");
                    IntentUtil.redirectToNextActivity(QuestionDetailActivity.this, TopicDetailActivity.class, bundle);
                }
            });
            labelContainerLayout.addView(labelTv);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 112 means an answer was posted. The answer count rises by one, the question is
        // marked answered with the new answer id, the header is replaced, and the answer is
        // inserted at the top of section 1. The flag stops getData from overwriting these local
        // changes.
        if (requestCode == 111 && resultCode == 112) {
            isAnswerQuestion = true;
            QuestionAnswerInfo questionAnswerInfo = (QuestionAnswerInfo) data.getExtras().getSerializable(ANSWER_QUESTION_INFO);
            questionDetailInfo.setAnswerCount(questionDetailInfo.getAnswerCount() + 1);
            questionDetailInfo.setAnswered(true);
            questionDetailInfo.setAnswerSysNo("" + questionAnswerInfo.getSysNo());
            mPullLoadMoreRecyclerView.getAdapter().setData(0, questionDetailInfo);
            mPullLoadMoreRecyclerView.getAdapter().insertData(1, 0, questionAnswerInfo);
        } else if (requestCode == 111 && resultCode == 113) {
            isAnswerQuestion = false;
        }
    }

    /**
     * Asks the server to close the question, sending the id both in the URL and as questionId in
     * the JSON body.
     */
    private void removeQuestion(final String questionID) {
        HttpRequesParams httpRequesParams = new HttpRequesParams(UrlMosaicUtil.getUrl("http://gw.sample-site.example/v1/api/question/close", questionID));
        httpRequesParams.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("questionId", questionID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequesParams.setBodyContent(jsonObject.toString());
        HttpUtils.post(this, true, httpRequesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> data = gson.fromJson(result, type);
                if (data.isSuccess()) {
                    // On success the question is marked closed locally, so the next share panel no
                    // longer offers edit and withdraw.
                    questionDetailInfo.setClose(1);
                }
                // The server's message is shown whether or not the close succeeded.
                MyToast.show(QuestionDetailActivity.this, data.getMessage());
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(QuestionDetailActivity.this, failedMsg);
            }
        });
    }
}
