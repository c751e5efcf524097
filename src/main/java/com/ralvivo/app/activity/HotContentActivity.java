/*
 * Shows a paged list of hot answers loaded from a remote endpoint. Each row shows the topic, the
 * question, the comment and favourite counts, a follow button, and a preview made of the answer's
 * first image and first text segment. initView sets up the recycler view and registers the
 * activity as its pull and load-more listener, then asks for page 0. onRefresh and onLoadMore set
 * pageIndex before calling getListData, whose callbacks then replace it with the server's page
 * index or step it back. A follow click passes a login check, then sends a follow request that
 * updates the row's bean and redraws the list.
 */
package com.ralvivo.app.activity;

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
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.TopicHotContentBean;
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
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RecycleDividerItemLinear;
import com.ralvivo.app.widget.RoundImageView;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own list's PullLoadMoreListener, so the fields pageIndex and totalPage are
 * shared between the request callbacks and the refresh and load-more handlers.
 */
@ContentView(R.layout.activity_hot_content)
public class HotContentActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.hot_content_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the page last asked for or confirmed by the server; getListData reads it
     * when it builds the request URL.
     */
    private int pageIndex = 0;
    /**
     * Highest zero-based page index, taken as pageCount - 1. For example, a pageCount of 5 gives
     * 4, so load-more stops after page 4. It stays 0 until the first successful response, so
     * onLoadMore returns false before that.
     */
    private int totalPage;

    /**------------------------获取屏幕及图片宽高---------------------------*/
    private int screenWidth;
    /**
     * Pixel width given to every row's answer image; set once in getItemWidthAndHeight and read by
     * each bind.
     */
    private int itemImageWidth;
    /**
     * Pixel height matching itemImageWidth at the 345:136 ratio.
     */
    private int itemImageHeigt;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.hot_content));
        // Must run before any row is bound, because onBindData sizes the answer image from the two
        // fields this sets.
        getItemWidthAndHeight();
        mPullLoadMoreRecyclerView.getRecyclerView()
                .setLayoutManager(new LinearLayoutManager(this));
        // Every row in the list is built by HotContentAdapter, which inflates the item layout and
        // creates one ViewHolder per view.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new HotContentAdapter());
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(
                getApplicationContext(), 1, getResources().getColor(R.color.color_f0f0f0), 2));

        // The listener is registered before the first request, so pulls and load-more calls reach
        // onRefresh and onLoadMore.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // pageIndex is still 0 here, so the first request fills the list with page 0.
        getListData();
        TrackHelper.track().screen("/activity_hot_content").title(getResources().getString(R.string.hot_content)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    /**
     * 获取当前手机的屏幕宽高，进而计算item中话题图片的宽高
     */
    public void getItemWidthAndHeight() {
        screenWidth = DisplayUtil.getScreenWidth(this);
        // Leaves 28dp of the screen width out of the image. For example, on a 1080px-wide screen
        // at density 3, 28dp is 84px, so the width is 996px.
        itemImageWidth = screenWidth - DisplayUtil.getPxByDp(this, 28);
        // Integer division keeps the 345:136 ratio. Continuing the example, 996 * 136 / 345 =
        // 135456 / 345, which truncates to 392px.
        itemImageHeigt = itemImageWidth * 136 / 345;
    }

    public void getListData() {
        // The page number is read from pageIndex at call time, so callers must change pageIndex
        // before calling this.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("https://gw.api-host.example/v1/api/answer/hotanswers", pageIndex
        ));

        HttpUtils.get(this, false, params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("tag_result", "__" + result);
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<TopicHotContentBean>>>() {
                }.getType();
                ResultData<ResultPage<TopicHotContentBean>> resultData = gson.fromJson(result, type);
                // Only a successful result with a data section updates the paging state and the
                // list. Any other result steps a load-more back, so the same page is asked again.
                if (resultData.isSuccess() && resultData.getData() != null) {
                    // The server's page index replaces the local one, so later load-more steps
                    // count from what was actually returned.
                    pageIndex = resultData.getData().getPageInfo().getPageIndex();
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    if (resultData.getData().getResultList() != null) {
                        // Page 0 replaces the list contents, as after a refresh; any later page is
                        // appended to what is already shown.
                        if (pageIndex == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                        }
                    }
                } else if (pageIndex > 0) {
                    pageIndex--;
                }
                // Ends the pull or load-more indicator once the response has been handled.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                // A failed load-more is stepped back the same way as an unsuccessful result. At
                // page 0 the index stays 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                MyToast.show(HotContentActivity.this, failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Log.e("tag_failed", "__" + failedMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response replace the list instead of appending to it.
        pageIndex = 0;
        getListData();
    }

    @Override
    public boolean onLoadMore() {
        // Returning true reports that a request was started, and false that no further page
        // exists. For example, with pageIndex 3 and totalPage 4 page 4 is fetched; at pageIndex 4
        // the method returns false.
        if (pageIndex < totalPage) {
            pageIndex++;
            getListData();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Supplies the row layout and creates a ViewHolder for each inflated row view.
     */
    private class HotContentAdapter extends IViewHolder {
        @Override
        public int getLayout() {
            return R.layout.recycler_view_hot_content_item;
        }

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        /**
         * Binds one TopicHotContentBean per row. Views are looked up once in initView and reused
         * on every later bind.
         */
        public class ViewHolder extends XViewHolder<TopicHotContentBean> {
            private TextView typeTextView;
            private TextView questtionTextView;
            private RoundImageView headImage;
            private TextView contentTextView;
            private TextView judgeCountTextView;
            private TextView saveCountTextView;
            private TextView wishQuesttionTextView;
            private ImageView itemImage;
            private LinearLayout topicLayout;
            private LinearLayout questionLayout;
            private LinearLayout contentLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                headImage = (RoundImageView) itemView.findViewById(R.id.head_image_iv);
                typeTextView = (TextView) itemView.findViewById(R.id.type_tv);
                questtionTextView = (TextView) itemView.findViewById(R.id.question_tv);
                contentTextView = (TextView) itemView.findViewById(R.id.content_tv);
                judgeCountTextView = (TextView) itemView.findViewById(R.id.judge_count_tv);
                saveCountTextView = (TextView) itemView.findViewById(R.id.save_count_tv);
                wishQuesttionTextView = (TextView) itemView.findViewById(R.id.wish_question_tv);
                itemImage = (ImageView) itemView.findViewById(R.id.item_image_iv);
                topicLayout = (LinearLayout) itemView.findViewById(R.id.item_topic_layout);
                questionLayout = (LinearLayout) itemView.findViewById(R.id.item_question_layout);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content_layout);
            }

            @Override
            protected void onBindData(final TopicHotContentBean info) {
                // A null bean leaves every view as it was after the holder's previous bind.
                if (info != null) {
                    /**加载图片设置宽高*/
                    ViewGroup.LayoutParams layoutParams = itemImage.getLayoutParams();
                    layoutParams.width = itemImageWidth;
                    layoutParams.height = itemImageHeigt;
                    itemImage.setLayoutParams(layoutParams);

                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(info.getTopicPicUrl()), headImage, R.mipmap.icon_default_topic);
                    typeTextView.setText(getString(R.string.topic_from_name, info.getTopicTitle()));
                    questtionTextView.setText(info.getQuestionsTitle());
                    // Both counts are formatted through StringUtil.toMillion before going into
                    // their format strings.
                    judgeCountTextView.setText(getResources().getString(R.string.comment_num, StringUtil.toMillion(info.getReplyCount())));
                    saveCountTextView.setText(getResources().getString(R.string.collect_num, StringUtil.toMillion(info.getFavoritesCount())));

                    // focusStatus 1 means followed; any other value shows the unfollowed style.
                    // When the user is not logged in, the unfollowed style is shown whatever the
                    // status is.
                    int focusStatus = info.getFocusStatus();
                    if (UserInfoUtils.isLogin()) {
                        if (focusStatus == 1) { // <!--已关注状态-->
                            // The tag records the shown state, and the follow callback reads it to
                            // decide which status to store.
                            wishQuesttionTextView.setTag("followed");
                            wishQuesttionTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                            wishQuesttionTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
                            wishQuesttionTextView.setText(getResources().getString(R.string.wished));
                        } else { // <!--未关注状态-->
                            wishQuesttionTextView.setTag("follow");
                            wishQuesttionTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                            wishQuesttionTextView.setTextColor(getResources().getColor(R.color.color_999999));
                            wishQuesttionTextView.setText(getResources().getString(R.string.attention_issues));
                        }
                    } else {
                        wishQuesttionTextView.setTag("follow");
                        wishQuesttionTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                        wishQuesttionTextView.setTextColor(getResources().getColor(R.color.color_999999));
                        wishQuesttionTextView.setText(getResources().getString(R.string.attention_issues));
                    }

                    // 只展示回答内容中的第一张图片和第一段文字
                    String content = info.getAnswerContent();
                    // These flags keep only the first image segment and the first text segment of
                    // the answer.
                    boolean putImg = false;
                    boolean putDesc = false;
                    // Both views are hidden before parsing, so a reused row with empty content
                    // does not keep the previous answer's image or text.
                    itemImage.setVisibility(View.GONE);
                    contentTextView.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(content)) {
                        // The trimmed answer is split into segments. For example, the segments
                        // "<img src=a.jpg>", "Hello" and "World" show the image a.jpg and the text
                        // "Hello".
                        List<String> textList = StringUtil.cutStringByImgTag(content.trim());
                        String imagePath = "";
                        if (null != textList && textList.size() > 0) {
                            for (int i = 0; i < textList.size(); i++) {
                                String text = textList.get(i);
                                // Reset for each segment, so a text segment is never compared
                                // against an earlier segment's image path.
                                imagePath = "";
                                if (text.contains("<img")) {
                                    // A segment that contains "<img" but yields an empty src falls
                                    // through to the text branch below and can be shown as text.
                                    imagePath = StringUtil.getImgSrc(text);
                                    // 继续进行图文判断
                                    if (!TextUtils.isEmpty(imagePath)) { // 是图片
                                        if (!putImg) { // 还没有放图片
                                            putImg = true;
                                            //展示item的图片
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), itemImage, R.mipmap.default_pics);
                                        }
                                    }
                                }

                                // 继续进行图文判断
                                if ((!TextUtils.isEmpty(imagePath) && text.contains(imagePath)) || putDesc) { // 是图片或已放文本
                                    // This branch also runs for every segment after the first
                                    // text, so it can hide text that is already set. The checks
                                    // after the loop restore visibility from the flags.
                                    contentTextView.setVisibility(View.GONE);
                                } else {
                                    // 文本
                                    putDesc = true;
                                    contentTextView.setText(text);
                                    contentTextView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Final visibility comes from the flags and not from the last segment
                            // handled, which is what makes the example above show "Hello".
                            if (!putImg) {
                                itemImage.setVisibility(View.GONE);
                            } else {
                                itemImage.setVisibility(View.VISIBLE);
                            }
                            if (!putDesc) {
                                contentTextView.setVisibility(View.GONE);
                            } else {
                                contentTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    /**-----------详情跳转至相应的话题、问题、答案---------------**/
                    //进入话题详情页面
                    topicLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TOPIC_ID", info.getTopicSysNO() + "");
                            IntentUtil.redirectToNextActivity(HotContentActivity.this, TopicDetailActivity.class, bundle);
                        }
                    });

                    //进入问题详情
                    questionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("QUESTION_ID", info.getQuestionsSysNO() + "");
                            IntentUtil.redirectToNextActivity(HotContentActivity.this, QuestionDetailActivity.class, bundle);
                        }
                    });

                    //进入回答详情
                    contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The answer screen receives both the answerer's name and the answer
                            // id.
                            bundle.putString("USER_NAME", info.getAnswerCustomerName());
                            bundle.putString("ANSWER_ID", info.getAnswerSysNo() + "");
                            IntentUtil.redirectToNextActivity(HotContentActivity.this, UserAnswerActivity.class, bundle);
                        }
                    });

                    /**关注问题按钮点击事件*/
                    wishQuesttionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The follow request is built only inside OnLogined. LoginActivity is
                            // the screen given for the login step.
                            UserInfoUtils.checkLogin(HotContentActivity.this, LoginActivity.class, new CheckLoginListener() {
                                @Override
                                public void OnLogined(UserAllInfo customer, Bundle bundle) {
                                    // The arguments pair the followed text, colour and background
                                    // with the unfollowed ones, matching the two styles onBindData
                                    // applies.
                                    AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(wishQuesttionTextView, R.string.wished,
                                            R.color.color_ffffff, R.string.attention_issues, R.color.color_999999,
                                            R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                    // The follow request targets the question shown in this row,
                                    // identified by its id as a string.
                                    AttentionUtils attentionUtils = new AttentionUtils(HotContentActivity.this, "https://gw.api-host.example/v1/api/question/follow"
                                            , info.getQuestionsSysNO() + "");
                                    attentionUtils.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {

                                        @Override
                                        public void successed(String msg) {
                                            // Tag "followed" stores status 1 and any other tag
                                            // stores -1, so the next bind of this row shows the
                                            // matching style.
                                            if ("followed".equals(wishQuesttionTextView.getTag())) {
                                                info.setFocusStatus(1);
                                            } else {
                                                info.setFocusStatus(-1);
                                            }
                                            // The bean is changed in place, so its row shows the
                                            // new follow state wherever it now is.
                                            mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                                        }

                                        // On failure the bean and the list are left unchanged.
                                        @Override
                                        public void failed(String failedMsg) {

                                        }
                                    });

                                }

                                @Override
                                public int describeContents() {
                                    // The listener also implements the Parcel methods. It reports
                                    // no special contents, and writeToParcel below writes no
                                    // fields.
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {
                                }
                            }, null);
                        }
                    });
                }
            }
        }

    }
}
