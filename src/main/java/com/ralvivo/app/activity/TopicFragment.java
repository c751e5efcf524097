/*
 * Builds a home screen from one homepage GET request: a looping image banner, up to three topic
 * cards, a row of user cards, up to five answer cards and trend cards laid out by a numeric
 * content type. getData runs from lazyLoad, onResume, pull-to-refresh and some follow taps. On
 * success, each part of the response goes to a section builder that clears its container, refills
 * it and hides the section wrapper when its list is null or empty. The banner advances through
 * mHandler: each HOME_VIEWPAGER_SCROLL message moves one page and posts the next, until a
 * removeMessages call ends the chain. Follow buttons hand the request and restyling to
 * AttentionUtils.
 */
package com.ralvivo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.topic.ActiveListTopicActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.activity.topic.TopicListActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.BannerInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.topic.AnswerUser;
import com.ralvivo.app.entity.topic.ContentSerializeData;
import com.ralvivo.app.entity.topic.HotAnswer;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.entity.topic.TopicHomeEntity;
import com.ralvivo.app.entity.topic.TopicNewEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlLoadUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.NoScrollViewPager;
import com.ralvivo.app.widget.recycle.DefineRefreshWithLoadView;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_topic)
public class TopicFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {
    /**
     * Message code for one auto-scroll step. The handler acts on no other code, and every stop or
     * restart of the banner removes or posts messages with this value.
     */
    private static final int HOME_VIEWPAGER_SCROLL = 3;
    /**
     * Inflater for the card layouts, taken from the activity in onViewCreated. Every card builder
     * uses it, so they rely on that method having run.
     */
    private LayoutInflater layoutInflater;
    /**
     * Screen width in pixels, zero until onViewCreated. It sizes the banner (height is half of
     * it), each banner image and each indicator segment.
     */
    private int mScreenWdith = 0;
    /**
     * Created once by setHandler. lazyLoad, onResume and setViewPagerView use it without a null
     * test, so they rely on onViewCreated having run first.
     */
    private Handler mHandler;
    /**
     * Banner pager whose adapter is a HomeViewPager. setViewPagerView replaces the adapter on each
     * load and turns swiping off through setNoScroll when there is a single image.
     */
    @ViewInject(R.id.home_template_viewpager)
    private NoScrollViewPager viewPager;
    /**
     * Page indicator holding one RadioButton per banner image. The button ids are the image
     * indexes, so checking an index selects the matching segment.
     */
    @ViewInject(R.id.home_template_radiogroup)
    private RadioGroup mRadioGroup;
    /**
     * Receives the answer cards and their dividers, and is cleared at the start of each
     * setHotContentView call.
     */
    @ViewInject(R.id.hot_content_container_layout)
    private LinearLayout hotContentContainerLayout;
    /**
     * Wrapper around the answer section. The other fields ending in an underscore play the same
     * role for their sections: shown when their list has items, hidden otherwise.
     */
    @ViewInject(R.id.hot_content_container_layout_)
    private LinearLayout hotContentContainerLayout_;
    /**
     * Pull-to-refresh container. Both HTTP callbacks call endRefreshing on it, so the indicator
     * stops whether the request succeeds or fails.
     */
    @ViewInject(R.id.topic_refreshLayout)
    private RefreshLayout refreshLayout;
    /**
     * Text over the banner, shown only when the banner title is non-empty. Tapping it follows the
     * banner link.
     */
    @ViewInject(R.id.topic_banner_title)
    private TextView bannerTitle;
    //热门话题
    @ViewInject(R.id.hot_topic_container_layout_)
    private LinearLayout hotTopicContainerLayout_;
    /**
     * Receives the topic cards and the white spacers that setTopicView appends after each card.
     */
    @ViewInject(R.id.hot_topic_container_layout)
    private  LinearLayout hotTopicContainerLayout;
    //推荐用户
    @ViewInject(R.id.recommend_customer_container_layout_)
    private LinearLayout recommendCustomerContainerLayout_;
    /**
     * Receives the user cards laid out side by side, with vertical dividers between them.
     */
    @ViewInject(R.id.recommend_customer_container_layout)
    private LinearLayout recommendCustomerContainerLayout;
    //最新动态
    @ViewInject(R.id.new_message_id)
    private LinearLayout new_message_id;
    @ViewInject(R.id.hot_Trends_container_layout_)
    private LinearLayout hotTrendsContainerLayout_;
    @ViewInject(R.id.hot_Trends_container_layout)
    private LinearLayout hotTrendsContainerLayout;

    /**
     * Creates the auto-scroll handler on the first call only, bound to the looper of the calling
     * thread, which is the main thread when called from onViewCreated. A second call keeps the
     * existing handler and its pending messages.
     */
    private void setHandler() {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Any other message code is ignored. A scroll message moves the banner and
                    // schedules the next step, so a single message keeps the chain running.
                    if (msg.what == HOME_VIEWPAGER_SCROLL) {
                        selectNextItem();
                    }
                }
            };
        }
    }

    /**
     * Opens the full topic list with no extras. The three handlers below follow the same pattern,
     * each opening its own list screen.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.hot_topic_container_layout_more})
    private void moreHotTopic(View view) {
        IntentUtil.redirectToNextActivity(getActivity(), TopicListActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.recommend_customer_container_layout_more})
    private void moreRecommendedUsers(View view) {
        IntentUtil.redirectToNextActivity(getActivity(), RecommendCustomActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.hot_content_container_more})
    private void moreHotContent(View view) {
        IntentUtil.redirectToNextActivity(getActivity(), HotContentActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.layout_new})
    private void moreNews(View view) {
        IntentUtil.redirectToNextActivity(getActivity(), ActiveListTopicActivity.class);
    }

    /**
     * Sets up what the data path needs: screen width, inflater and handler. lazyLoad and onResume
     * use mHandler, and the builders use layoutInflater, so this must complete before either of
     * them fetches data.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScreenWdith = DisplayUtil.getScreenWidth(getActivity());
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHandler();
        refreshLayout.setRefreshViewHolder(new DefineRefreshWithLoadView(getActivity(),false,true));
        // Routes pull-down gestures to onRefresh and load-more requests to onLoadMore of this
        // fragment.
        refreshLayout.setOnPullLoadMoreListener(this);
    }

    /**
     * Only delegates to the superclass; all setup happens in onViewCreated.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Drops any pending scroll step, then fetches with the flag set to true; this is the only call
     * that passes true. It also records a screen view through the Piwik TrackHelper, titled with
     * the bar_topic string and sent to the tracker from getTracker.
     */
    @Override
    protected void lazyLoad() {
        mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
        getData(true);
        TrackHelper.track().screen("/TopicFragment").title(getResources().getString(R.string.bar_topic)).with(getTracker());
    }

    /**
     * Restarts auto-scroll only when the pager already holds a HomeViewPager with more than one
     * image. Before any successful load no adapter is set, so the instanceof test fails and only
     * the fetch runs. A successful load with banner data then rebuilds the banner and restarts its
     * chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewPager.getAdapter() instanceof HomeViewPager && ((HomeViewPager) viewPager.getAdapter()).getRealCount() > 1) {
            // Remove-then-post keeps a single pending step. The first post comes 3000 ms later,
            // matching the interval that selectNextItem uses.
            mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
            mHandler.sendEmptyMessageDelayed(HOME_VIEWPAGER_SCROLL, 3000);
        }
        getData(false);
    }

    /**
     * Cancels the pending step so the banner does not change pages while the fragment is paused;
     * onResume restarts it. The null test covers a pause before setHandler has run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
        }
    }

    /**
     * Fetches the homepage and rebuilds every section on success. The flag f goes unchanged to
     * HttpUtils.get. On a failed request or an unsuccessful response, the sections keep whatever
     * they showed before.
     */
    private void getData(boolean f) {
        HttpRequesParams requesParams = new HttpRequesParams("https://gw.topic-service.example/v1/api/topic/homepage");
        HttpUtils.get(getActivity(),f, requesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // Stops the refresh indicator before parsing, so it ends even when the body
                // reports failure or carries no data.
                refreshLayout.endRefreshing();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type
                // ResultData<TopicHomeEntity>, so Gson builds the nested TopicHomeEntity instead
                // of a generic map.
                Type type = new TypeToken<ResultData<TopicHomeEntity>>() {
                }.getType();
                ResultData<TopicHomeEntity> resultData = gson.fromJson(result, type);
                // When the server reports failure, nothing on screen changes.
                if (resultData.isSuccess()) {
                    // Without data, every section keeps its previous content, including the banner
                    // and its scroll chain.
                    if (resultData.getData() == null) {
                        return;
                    }
                    // A null banner object leaves the current banner, adapter and indicator
                    // untouched. The builders below are called even with null lists and hide their
                    // sections themselves.
                    if(resultData.getData().getBanners()!=null){
                        setViewPagerView(resultData.getData().getBanners());
                    }

                    // The builders are independent: each clears and fills only its own container,
                    // so their order does not matter.
                    setHotTopicView(resultData.getData().getHotTopics());
                    setRecommendCustomerView(resultData.getData().getUsers());
                    setHotContentView(resultData.getData().getHotAnswer());
                    setHotTrendView(resultData.getData().getHotTrends());
                }
            }

            // Stops the indicator and shows the failure text. The sections are not cleared, so
            // earlier content stays on screen.
            @Override
            public void onFailed(String failedMsg) {
                refreshLayout.endRefreshing();
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    /**
     * Builds one card per trend into new_message_id. Each entry carries its details as a JSON
     * string in getContentSerialize, parsed into ContentSerializeData per entry; an entry whose
     * payload parses to null gets no card. getContentType picks the branch that fills the shared
     * layout. Types 1, 3 and 19 show answer content with a comment line, 5 and 13 show answer
     * content without it, 7 and 11 show question content with a follow count, 9 and 17 show a
     * topic panel, and 15 shows a user panel. Other types get only the shared header, click
     * handlers and button styles.
     */
    private void setHotTrendView(List<TopicNewEntity> hotTrends) {
        // One Gson instance and one Type serve every entry in the loop.
        Gson gson = new Gson();
        Type type = new TypeToken<ContentSerializeData>() {
        }.getType();
        // Cleared before the emptiness test, so an empty or null list also removes the cards of
        // the previous load.
        new_message_id.removeAllViews();
        // With a non-empty list the section is shown, even if every payload turns out null and no
        // card is added.
        if (hotTrends != null && hotTrends.size() > 0) {
            hotTrendsContainerLayout_.setVisibility(View.VISIBLE);
            for (final TopicNewEntity topicEntity : hotTrends) {
                // flgsed1 becomes true in the type 7 and 11 branches, which install their own
                // guanzhu1 listener; while it stays false, the shared listener further down is
                // attached instead. flgsed2 plays the same part for icon_collect in the type 9 and
                // 17 branches.
                boolean flgsed1 = false;
                boolean flgsed2 = false;
                // One-element arrays let the anonymous click listeners change a follow count that
                // lives in this loop iteration, since captured locals must be effectively final.
                // questionguanzhu1 serves type 7 and questionguanzhu2 serves type 11.
                final int[] questionguanzhu1 = {0};
                final int[] questionguanzhu2 = {0};
                // answerType and types are set to 1 only in the type 7 and 11 branches. Through
                // finalTypes, types decides whether taps on the body text and image open the
                // question or the answer.
                int answerType = 0;
                int types = 0;
                // Inflated without a parent, so the root layout attributes of the item layout are
                // not applied; the card gets default parameters when it is added to
                // new_message_id.
                View inflate = layoutInflater.inflate(R.layout.topic_news_item_layout1, null);
                // Gson returns null for a null or empty payload string, and such an entry is
                // skipped entirely.
                final ContentSerializeData mContentSerializeData = gson.fromJson(topicEntity.getContentSerialize(), type);
                if (mContentSerializeData != null) {
                    final CircleImageView icon_name1 = (CircleImageView) inflate.findViewById(R.id.icon_name1);
                    final TextView question_name = (TextView) inflate.findViewById(R.id.question_name);
                    final TextView question_title = (TextView) inflate.findViewById(R.id.question_title);
                    final CircleImageView icon_name2 = (CircleImageView) inflate.findViewById(R.id.icon_name2);
                    final TextView video_name = (TextView) inflate.findViewById(R.id.video_name);
                    final TextView icon_collect = (TextView) inflate.findViewById(R.id.icon_collect);
                    final TextView content_view = (TextView) inflate.findViewById(R.id.content_view);
                    final TextView content_sum = (TextView) inflate.findViewById(R.id.content_sum);
                    final TextView content1 = (TextView) inflate.findViewById(R.id.content1);
                    final TextView content2 = (TextView) inflate.findViewById(R.id.content2);
                    final TextView content3 = (TextView) inflate.findViewById(R.id.content3);
                    final TextView theme_hotcontent_comment_num = (TextView) inflate.findViewById(R.id.theme_hotcontent_comment_num);
                    final ImageView contentImg = (ImageView) inflate.findViewById(R.id.question_detail_answer_content_img);
                    // The image slot is fixed for every type: full width, 136 dp high, with 22 dp
                    // side margins and 16 dp below, each converted to pixels by
                    // DisplayUtil.getPxByDp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(getContext(), 136));
                    layoutParams.setMargins(DisplayUtil.getPxByDp(getContext(), 22), 0, DisplayUtil.getPxByDp(getContext(), 22), DisplayUtil.getPxByDp(getContext(), 16));
                    contentImg.setLayoutParams(layoutParams);
                    final TextView theme_hotcontent_collection_num = (TextView) inflate.findViewById(R.id.theme_hotcontent_collection_num);
                    final TextView guanzhu1 = (TextView) inflate.findViewById(R.id.guanzhu1);
                    final LinearLayout layout_new1 = (LinearLayout) inflate.findViewById(R.id.layout_new1);
                    final LinearLayout layout_down = (LinearLayout) inflate.findViewById(R.id.layout_down);
                    RelativeLayout relateve_layout = (RelativeLayout) inflate.findViewById(R.id.relateve_layout);
                    // Shared header for every type: author name and avatar from the payload, with
                    // icon_default_avatar passed as the default image.
                    question_title.setText(mContentSerializeData.getCustomerName());
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getCustomerPicUrl()), icon_name1, R.mipmap.icon_default_avatar);
                    // The card is freshly inflated, so each branch only hides views or sets
                    // visibility where the final state depends on the data; untouched views keep
                    // the layout's initial visibility. The raw text set into content3 here is
                    // replaced by the extraction loop or hidden.
                    if (topicEntity.getContentType() == 1) {
                        content1.setText(mContentSerializeData.getCommentContent());
                        question_name.setText(getResources().getString(R.string.type1));
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getAnswerContent());
                        // Counts are formatted by StringUtil.toMillion and followed by a label
                        // string. Answer-style types show replies and favorites, while types 7 and
                        // 11 show follow and answer counts.
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                        boolean flow3 = false;
                        boolean flow4 = false;
                        // An empty comment or question title hides its line.
                        if ((StringUtil.isEmpty(mContentSerializeData.getCommentContent()))) {
                            content1.setVisibility(View.GONE);
                        }
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                        // cutStringByImgTag splits the HTML into pieces. For a piece containing
                        // "<img", getImgSrc extracts a path, and the first non-empty path is
                        // loaded into contentImg and sets flow3. A piece counts as text when no
                        // path was found or the path does not occur in it, and the first such
                        // non-blank piece becomes content3 and sets flow4. Example: with pieces
                        // "Hello", an image piece holding its path, and "World", the image is
                        // shown, content3 reads "Hello", and "World" is skipped because flow4 is
                        // already set.
                        if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                            content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                // A piece made only of spaces is passed over, so the text slot can
                                // go to a later piece.
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4 && !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        // The flags decide the final visibility and override the VISIBLE set
                        // above. An answer holding only images shows the image with the text line
                        // hidden; one whose pieces yield no path leaves the image slot hidden.
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                    } else if (topicEntity.getContentType() == 3) {
                        // Same steps as type 1, differing only in the label string. The extraction
                        // loop is repeated in every content branch, so the copies stay consistent
                        // only when they are edited together.
                        boolean flow3 = false;
                        boolean flow4 = false;
                        content1.setText(mContentSerializeData.getCommentContent());
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getAnswerContent());
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                        question_name.setText(getResources().getString(R.string.type3));
                        if ((StringUtil.isEmpty(mContentSerializeData.getCommentContent()))) {
                            content1.setVisibility(View.GONE);
                        }
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                            content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4&& !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                    } else if (topicEntity.getContentType() == 5) {
                        // Like type 1, except that the comment line is always hidden and the
                        // payload's comment text is not used.
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getAnswerContent());
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                        content1.setVisibility(View.GONE);
                        question_name.setText(getResources().getString(R.string.type5));
                        boolean flow3 = false;
                        boolean flow4 = false;
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                            content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4&& !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                    } else if (topicEntity.getContentType() == 7) {
                        // Question card: the body comes from the question content rather than the
                        // answer, and the counters show follow and answer counts. The follow count
                        // seeds questionguanzhu1 for the guanzhu1 listener below, and setting
                        // flgsed1 keeps the shared guanzhu1 listener from replacing it.
                        flgsed1 = true;
                        types = 1;
                        answerType = 1;
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getQuestionContent());
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getAnswerCount()) + getResources().getString(R.string.anwsers));
                        content1.setVisibility(View.GONE);
                        question_name.setText(getResources().getString(R.string.type7));
                        boolean flow3 = false;
                        boolean flow4 = false;
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                        questionguanzhu1[0] = mContentSerializeData.getFollowCount();
                        if (!StringUtil.isEmpty(mContentSerializeData.getQuestionContent())) {
                            content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getQuestionContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4 && !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                        // question3 and question4 both start true, and together they let each
                        // direction change the count at most once until the other direction is
                        // seen. After foucesEvent the handler reads guanzhu1's text. A wished
                        // reading sets question3 and, if question4 is set, decrements the count
                        // and clears question4. An attention_issues reading sets question4 and, if
                        // question3 is set, increments the count and clears question3. Example
                        // from 10: wished gives 9, attention_issues gives 10, wished again gives
                        // 9, while two wished readings in a row stop at 9.
                        final boolean[] question3 = {true};
                        final boolean[] question4 = {true};
                        guanzhu1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AttentionBtnStatus btnStatus = new AttentionBtnStatus(guanzhu1, R.string.wished, R.color.color_ffffff,
                                        R.string.attention_issues, R.color.color_999999,
                                        R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                // Follows or unfollows the question with the payload's
                                // QuestionSysNo. AttentionBtnStatus carries two sets of label,
                                // text color and background for the button's two states.
                                AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/question/follow", "" + mContentSerializeData.getQuestionSysNo());
                                attentionUtils.foucesEvent(btnStatus);

                                if (guanzhu1.getText().equals(getResources().getString(R.string.wished))) {
                                    question3[0] = true;
                                    if (question4[0]) {
                                        questionguanzhu1[0]--;
                                        question4[0] = false;
                                    }
                                }else if (guanzhu1.getText().equals(getResources().getString(R.string.attention_issues))) {
                                    question4[0] = true;
                                    if (question3[0]) {
                                        questionguanzhu1[0]++;
                                        question3[0] = false;
                                    }
                                }
                                theme_hotcontent_comment_num.setText(StringUtil.toMillion(questionguanzhu1[0]) + getResources().getString(R.string.wish));
                            }
                        });
                    } else if (topicEntity.getContentType() == 9) {
                        // Topic panel: layout_new1 replaces layout_down and shows the topic
                        // picture, title, content and follow count. Tapping the panel opens
                        // TopicDetailActivity with TOPIC_ID, relateve_layout is hidden, and
                        // flgsed2 keeps the shared icon_collect listener from replacing the one
                        // set here.
                        flgsed2 = true;
                        layout_new1.setVisibility(View.VISIBLE);
                        layout_down.setVisibility(View.GONE);
                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getTopicPicUrl()), icon_name2, R.mipmap.icon_default_topic);
                        video_name.setText(mContentSerializeData.getTopicTitle());
                        content_view.setText(mContentSerializeData.getTopicContent());
                        // Held in an array so the listener below can change it after this branch
                        // returns.
                        final int[] topicSum1 = {mContentSerializeData.getFollowCount()};
                        content_sum.setText(StringUtil.toMillion(topicSum1[0]) + getResources().getString(R.string.wish));
                        question_name.setText(getResources().getString(R.string.type9));
                        layout_new1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("TOPIC_ID",mContentSerializeData.getTopicSysNo()+"");
                                IntentUtil.redirectToNextActivity(getActivity(), TopicDetailActivity.class, bundle);
                            }
                        });
                        relateve_layout.setVisibility(View.GONE);
                        // After foucesEvent, the text of icon_collect decides the local count:
                        // wished decrements it, wish increments it, any other text leaves it, and
                        // the result is clamped at zero. Examples: from 0, a wished reading gives
                        // -1, clamped to 0; from 5, a wish reading gives 6. There are no guard
                        // flags here, so repeated readings keep changing the count.
                        icon_collect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                            AttentionBtnStatus btnStatus = new AttentionBtnStatus(icon_collect, R.string.wished, R.color.color_ffffff,
                                                    R.string.wish, R.color.color_999999,
                                                    R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                            AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/topic/follow", "" + mContentSerializeData.getTopicSysNo());
                                            attentionUtils.foucesEvent(btnStatus);
                                            if (icon_collect.getText().equals(getResources().getString(R.string.wished))) {
                                        topicSum1[0]--;
                                    } else if (icon_collect.getText().equals(getResources().getString(R.string.wish))) {
                                        topicSum1[0]++;
                                    }
                                    if (topicSum1[0] <= 0)
                                        topicSum1[0] = 0;
                                    content_sum.setText(StringUtil.toMillion(topicSum1[0]) + getResources().getString(R.string.wish));
                            }
                        });
                    } else if (topicEntity.getContentType() == 11) {
                        // Type 11 card: same layout as type 7, with follow and answer counts and
                        // question content as the body. Its follow count is seeded into
                        // questionguanzhu2, and it gets its own guanzhu1 listener.
                        flgsed1 = true;
                        types = 1;
                        answerType = 1;
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getAnswerContent());
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getAnswerCount()) + getResources().getString(R.string.anwsers));
                        questionguanzhu2[0] = mContentSerializeData.getFollowCount();
                        content1.setVisibility(View.GONE);
                        question_name.setText(getResources().getString(R.string.type11));
                        boolean flow3 = false;
                        boolean flow4 = false;
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                            if (!StringUtil.isEmpty(mContentSerializeData.getQuestionContent())) {
                                content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getQuestionContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4 && !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                        // Same guard pattern as type 7, using question1 and question2, except that
                        // the two text tests are separate ifs rather than else-if and the result
                        // is clamped at zero before display. With distinct label texts, at most
                        // one test matches per click.
                        final boolean[] question1 = {true};
                        final boolean[] question2 = {true};
                        guanzhu1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AttentionBtnStatus btnStatus = new AttentionBtnStatus(guanzhu1, R.string.wished, R.color.color_ffffff,
                                        R.string.attention_issues, R.color.color_999999,
                                        R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/question/follow", "" + mContentSerializeData.getQuestionSysNo());
                                attentionUtils.foucesEvent(btnStatus);

                                if (guanzhu1.getText().equals(getResources().getString(R.string.wished))) {
                                    question1[0] = true;
                                    if (question2[0]) {
                                        questionguanzhu2[0]--;
                                        question2[0] = false;
                                    }
                                }  if (guanzhu1.getText().equals(getResources().getString(R.string.attention_issues))) {
                                    question2[0] = true;
                                    if (question1[0]) {
                                        questionguanzhu2[0]++;
                                        question1[0] = false;
                                    }
                                }
                                if (questionguanzhu2[0] <= 0)
                                    questionguanzhu2[0] = 0;
                                theme_hotcontent_comment_num.setText(StringUtil.toMillion(questionguanzhu2[0]) + getResources().getString(R.string.wish));
                            }
                        });
                    } else if (topicEntity.getContentType() == 13) {
                        // Answer card with the comment line always hidden and labelled type13;
                        // otherwise the same steps as type 5.
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getAnswerContent());
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                        content1.setVisibility(View.GONE);
                        question_name.setText(getResources().getString(R.string.type13));
                        boolean flow3 = false;
                        boolean flow4 = false;
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                            content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4&& !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                    } else if (topicEntity.getContentType() == 15) {

                        // User panel: layout_new1 shows the followed user's picture, name, remark
                        // and follow count, while icon_collect and relateve_layout are hidden.
                        layout_new1.setVisibility(View.VISIBLE);
                        layout_down.setVisibility(View.GONE);
                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getFocusPicUrl()), icon_name2, R.mipmap.icon_default_avatar);
                        video_name.setText(mContentSerializeData.getFocusUserName());
                        content_view.setText(mContentSerializeData.getFocusUserRemark());
                        content_sum.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                        question_name.setText(getResources().getString(R.string.type15));
                        icon_collect.setVisibility(View.GONE);
                        relateve_layout.setVisibility(View.GONE);
                        layout_new1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                if (UserInfoUtils.getUserInfo().getSysNo() == mContentSerializeData.getFocusUserSysNo()) {
                                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                                } else {
                                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                                }
                                // The profile opened, and the own/other flag, are the focus
                                // user's, taken from the payload, not the trend's author.
                                bundle.putString("USER_ID_KEY", mContentSerializeData.getFocusUserSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                            }
                        });
                    } else if (topicEntity.getContentType() == 17) {
                        // Same as type 9, apart from the label and the way the count array is
                        // created.
                        flgsed2 = true;
                        layout_new1.setVisibility(View.VISIBLE);
                        layout_down.setVisibility(View.GONE);
                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getTopicPicUrl()), icon_name2, R.mipmap.icon_default_topic);
                        video_name.setText(mContentSerializeData.getTopicTitle());
                        content_view.setText(mContentSerializeData.getTopicContent());
                        final int[] topicSum2 = new int[1];
                        topicSum2[0] = mContentSerializeData.getFollowCount();
                        content_sum.setText(StringUtil.toMillion(topicSum2[0]) + getResources().getString(R.string.wish));
                        question_name.setText(getResources().getString(R.string.type17));
                        relateve_layout.setVisibility(View.GONE);
                        layout_new1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("TOPIC_ID",mContentSerializeData.getTopicSysNo()+"");
                                IntentUtil.redirectToNextActivity(getActivity(), TopicDetailActivity.class, bundle);
                            }
                        });
                        icon_collect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                            AttentionBtnStatus btnStatus = new AttentionBtnStatus(icon_collect, R.string.wished, R.color.color_ffffff,
                                                    R.string.wish, R.color.color_999999,
                                                    R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                            AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/topic/follow", "" + mContentSerializeData.getTopicSysNo());
                                            attentionUtils.foucesEvent(btnStatus);
                                            if (icon_collect.getText().equals(getResources().getString(R.string.wished))) {
                                        topicSum2[0]--;
                                    } else if (icon_collect.getText().equals(getResources().getString(R.string.wish))) {
                                        topicSum2[0]++;
                                    }
                                    if (topicSum2[0] <= 0)
                                        topicSum2[0] = 0;
                                    content_sum.setText(StringUtil.toMillion(topicSum2[0]) + getResources().getString(R.string.wish));
                            }
                        });
                    } else if (topicEntity.getContentType() == 19) {
                        // Same steps as type 1, labelled type19.
                        content1.setText(mContentSerializeData.getCommentContent());
                        content2.setText(mContentSerializeData.getQuestionTitle());
                        content3.setText(mContentSerializeData.getAnswerContent());
                        theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                        theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                        question_name.setText(getResources().getString(R.string.type19));
                        boolean flow3 = false;
                        boolean flow4 = false;
                        if ((StringUtil.isEmpty(mContentSerializeData.getCommentContent()))) {
                            content1.setVisibility(View.GONE);
                        }
                        if ((StringUtil.isEmpty(mContentSerializeData.getQuestionTitle()))) {
                            content2.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                            content3.setVisibility(View.VISIBLE);
                            List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                            //只取第一个图片和第一个文本
                            for (int i=0;i<textList.size();i++){
                                String text = textList.get(i);
                                String imagePath = "";
                                if (text.contains("<img")) {
                                    imagePath = StringUtil.getImgSrc(text);
                                    if(!TextUtils.isEmpty(imagePath)&&!flow3){
                                        flow3 = true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                    }
                                }
                                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)){
                                    if (!flow4&& !TextUtils.isEmpty(text.trim())) {
                                        flow4 = true;
                                        content3.setText(text);
                                        content3.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            content3.setVisibility(View.GONE);
                        }
                        if(!flow3)
                            contentImg.setVisibility(View.GONE);
                        else
                            contentImg.setVisibility(View.VISIBLE);
                        if(!flow4)
                            content3.setVisibility(View.GONE);
                        else
                            content3.setVisibility(View.VISIBLE);
                    }
                    // For every type, the avatar opens the profile of the trend's author, taken
                    // from the entry itself through getCustomerSysNo rather than from the payload.
                    // The flag is 1 when that author is the logged-in user and 2 otherwise.
                    icon_name1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            if (UserInfoUtils.getUserInfo().getSysNo() == topicEntity.getCustomerSysNo()) {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                            } else {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                            }
                            bundle.putString("USER_ID_KEY", topicEntity.getCustomerSysNo() + "");
                            IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                        }
                    });
                    // Registered for every type; it opens QuestionDetailActivity with QUESTION_ID
                    // taken from the payload's QuestionSysNo.
                    content2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            if(mContentSerializeData!=null){
                                bundle.putString("QUESTION_ID", mContentSerializeData.getQuestionSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                            }
                        }
                    });
                    // types is reassigned in the branches, so it is not effectively final; this
                    // copy is what the body and image listeners capture.
                    final int finalTypes = types;
                    // Body text and image lead to the same place: the question detail for types 7
                    // and 11, and for every other type the answer view with ANSWER_ID and the
                    // author name as USER_NAME.
                    content3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            if (finalTypes == 1) {
                                bundle.putString("QUESTION_ID", mContentSerializeData.getQuestionSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                            } else {
                                if(mContentSerializeData!=null){
                                    bundle.putString("USER_NAME", mContentSerializeData.getCustomerName());
                                }
                                bundle.putString("ANSWER_ID", mContentSerializeData.getAnswerSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class, bundle);
                            }
                        }
                    });
                    contentImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            if (finalTypes == 1) {
                                bundle.putString("QUESTION_ID", mContentSerializeData.getQuestionSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                            } else {
                                if(mContentSerializeData!=null){
                                    bundle.putString("USER_NAME", mContentSerializeData.getCustomerName());
                                }
                                bundle.putString("ANSWER_ID", mContentSerializeData.getAnswerSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class, bundle);
                            }
                        }
                    });
                    // Shared follow handler for guanzhu1 on every type except 7 and 11. It follows
                    // the payload's question through AttentionUtils and keeps no local count.
                    if(!flgsed1){
                        final int finalAnswerType1 = answerType;
                        guanzhu1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AttentionBtnStatus btnStatus = new AttentionBtnStatus(guanzhu1, R.string.wished, R.color.color_ffffff,
                                        R.string.attention_issues, R.color.color_999999,
                                        R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/question/follow", "" + mContentSerializeData.getQuestionSysNo());
                                attentionUtils.foucesEvent(btnStatus);
                                if (finalAnswerType1 == 1) {
                                    getData(false);
                                }
                            }
                        });
                    }
                    // Shared icon_collect handler for every type except 9 and 17. After starting
                    // the topic follow request, it reloads the homepage with getData(false), which
                    // rebuilds every section, this card included.
                    if(!flgsed2){
                        icon_collect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AttentionBtnStatus btnStatus = new AttentionBtnStatus(icon_collect, R.string.wished, R.color.color_ffffff,
                                        R.string.wish, R.color.color_999999,
                                        R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/topic/follow", "" + mContentSerializeData.getTopicSysNo());
                                attentionUtils.foucesEvent(btnStatus);
                                getData(false);
                            }
                        });
                    }

                    // The initial button state comes from the payload's focusStatus: any value
                    // other than -1 is styled as followed (tag "followed", filled background,
                    // white text, wished label), and -1 as not followed. This runs after the
                    // listeners are attached and sets the text they compare against on the first
                    // tap.
                    if (mContentSerializeData.getFocusStatus() != -1) {
                        guanzhu1.setTag("followed");
                        guanzhu1.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                        guanzhu1.setTextColor(getResources().getColor(R.color.color_ffffff));
                        guanzhu1.setText(getResources().getString(R.string.wished));
                    } else {
                        guanzhu1.setTag("follow");
                        guanzhu1.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                        guanzhu1.setTextColor(getResources().getColor(R.color.color_999999));
                        guanzhu1.setText(getResources().getString(R.string.attention_issues));
                    }
                    // Both buttons read the same field, so they always start in the same state;
                    // icon_collect uses the wish label where guanzhu1 uses attention_issues.
                    if (mContentSerializeData.getFocusStatus() != -1) {
                        icon_collect.setTag("followed");
                        icon_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                        icon_collect.setTextColor(getResources().getColor(R.color.color_ffffff));
                        icon_collect.setText(getResources().getString(R.string.wished));
                    } else {
                        icon_collect.setTag("follow");
                        icon_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                        icon_collect.setTextColor(getResources().getColor(R.color.color_999999));
                        icon_collect.setText(getResources().getString(R.string.wish));
                    }
                    // Only cards with a parsed payload reach the container, in the order of the
                    // list.
                    new_message_id.addView(inflate);
                }
            }
        } else {
            hotTrendsContainerLayout_.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the answer section with at most five cards, with a 1 dp divider between cards but none
     * after the last. Seven answers give five cards and four dividers; three answers give three
     * cards and two dividers. setContentView appends each card itself, so each divider lands right
     * after its card.
     */
    private void setHotContentView(List<HotAnswer> hotContentList) {
        hotContentContainerLayout.removeAllViews();
        if (hotContentList != null && hotContentList.size() > 0) {
            // Shown again here after an earlier empty load hid it.
            hotContentContainerLayout_.setVisibility(View.VISIBLE);
            // The two loops differ only in their bound: five when there are at least five answers,
            // the list size otherwise. A divider view is built on every pass but added only when
            // another card follows.
            if (hotContentList.size() >= 5) {
                for (int i = 0; i < 5; i++) {
                    setContentView(hotContentList.get(i));
                    View lineView = new View(getActivity());
                    lineView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(getActivity(), 1)));
                    lineView.setBackgroundColor(getContext().getResources().getColor(R.color.color_eeeeee));
                    if(i<4){
                        hotContentContainerLayout.addView(lineView);
                    }
                }
            } else {
                for (int i = 0; i < hotContentList.size(); i++) {
                    setContentView(hotContentList.get(i));
                    View lineView = new View(getActivity());
                    lineView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(getActivity(), 1)));
                    lineView.setBackgroundColor(getContext().getResources().getColor(R.color.color_eeeeee));
                    if(i<hotContentList.size()-1){
                        hotContentContainerLayout.addView(lineView);
                    }
                }
            }
        } else {
            hotContentContainerLayout_.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one answer card and appends it to hotContentContainerLayout. The header shows the
     * topic cover and name, and the title starts as the topic name, replaced by the question title
     * when a question is present. The body keeps the first image and first text of the answer
     * content, and the follow button is styled from focusStatus as in the trend cards. Taps open
     * the topic, the question or the answer, and the button follows the question.
     */
    private void setContentView(final HotAnswer hotAnswer) {
        View inflate = layoutInflater.inflate(R.layout.topic_hotcontent_item_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins of 15, 16, 15 and 18 dp (left, top, right, bottom), converted to pixels. The
        // parameters are LinearLayout ones because the card is added to a LinearLayout.
        layoutParams.setMargins(DisplayUtil.getPxByDp(getActivity(),15),DisplayUtil.getPxByDp(getActivity(),16),DisplayUtil.getPxByDp(getActivity(),15),DisplayUtil.getPxByDp(getActivity(),18));
        inflate.setLayoutParams(layoutParams);
        CircleImageView avatar = (CircleImageView) inflate.findViewById(R.id.hot_content_item_avatar);
        TextView topicName = (TextView) inflate.findViewById(R.id.hot_content_item_topic_name);
        LinearLayout topicLayout = (LinearLayout) inflate.findViewById(R.id.hot_content_item_topic_layout);
        TextView title = (TextView) inflate.findViewById(R.id.hot_content_item_title);
        ImageView contentImg = (ImageView) inflate.findViewById(R.id.hot_content_item_img);
        TextView desc = (TextView) inflate.findViewById(R.id.hot_content_item_desc);
        TextView commentNum = (TextView) inflate.findViewById(R.id.hot_content_item_comment_num);
        TextView collectionNum = (TextView) inflate.findViewById(R.id.hot_content_item_collection_num);
        TextView commentBtn = (TextView) inflate.findViewById(R.id.thot_content_item_comment_btn);
        contentImg.setTag("");
        desc.setTag("");
        //解析图片
        if(!TextUtils.isEmpty(hotAnswer.getTopicConver())){
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(hotAnswer.getTopicConver()), avatar, R.mipmap.icon_default_topic);
        } else {
            avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_topic));
        }
        // topic_from_name is a format string taking the topic name; the same name also fills the
        // title until a question title replaces it.
        topicName.setText(getResources().getString(R.string.topic_from_name, hotAnswer.getTopicName()));
        title.setText(hotAnswer.getTopicName());

        // putImg and putDesc mark that the image slot and the text slot have been taken.
        boolean putImg = false;
        boolean putDesc = false;
        if (!TextUtils.isEmpty(hotAnswer.getContent())) {
            List<String> textList = StringUtil.cutStringByImgTag(hotAnswer.getContent());
            //只取第一个图片和第一个文本
            for (int i=0;i<textList.size();i++){
                String text = textList.get(i);
                String imagePath = "";
                if (text.contains("<img")) {
                    imagePath = StringUtil.getImgSrc(text);
                    if(!TextUtils.isEmpty(imagePath) && !putImg){
                        putImg = true;
                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                    }
                }
                // Here a piece counts as an image only when it has a non-empty path that it
                // contains. Since && binds before ||, once putDesc is set every later piece only
                // hides desc. Blank pieces are not skipped, so a whitespace piece can take the
                // text slot. Example: with "Intro", an image piece and "More", desc gets "Intro",
                // the later pieces hide desc, and the check below shows it again.
                if (!TextUtils.isEmpty(imagePath) && text.contains(imagePath) || putDesc){
                    desc.setVisibility(View.GONE);
                }else{
                    putDesc = true;
                    desc.setText(text);
                    desc.setVisibility(View.VISIBLE);
                }
            }
        }
        // The flags, not the loop's last pass, decide the final visibility, which undoes the hides
        // made for later pieces.
        if(!putImg)
            contentImg.setVisibility(View.GONE);
        else
            contentImg.setVisibility(View.VISIBLE);
        if(!putDesc)
            desc.setVisibility(View.GONE);
        else
            desc.setVisibility(View.VISIBLE);
        // When a question exists, its title replaces the topic name set above; the title tap also
        // needs the question.
        if (hotAnswer.getQuestion() != null) {
            title.setText(hotAnswer.getQuestion().getTitle());
        }
        // Counts go through StringUtil.toMillion into the comment_num and collect_num format
        // strings.
        commentNum.setText(getResources().getString(R.string.comment_num, StringUtil.toMillion(hotAnswer.getReplyCount())));
        collectionNum.setText(getResources().getString(R.string.collect_num, StringUtil.toMillion(hotAnswer.getFavoritesCount())));
        // Same styling rule as the trend buttons: any focusStatus other than -1 is shown as
        // followed.
        if (hotAnswer.getFocusStatus() != -1) {
            commentBtn.setTag("followed");
            commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
            commentBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
            commentBtn.setText(getResources().getString(R.string.wished));
        } else {
            commentBtn.setTag("follow");
            commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
            commentBtn.setTextColor(getResources().getColor(R.color.color_999999));
            commentBtn.setText(getResources().getString(R.string.attention_issues));
        }
        // Tapping the topic header opens TopicDetailActivity with the answer's topic id.
        topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("TOPIC_ID", hotAnswer.getTopicId() + "");
                IntentUtil.redirectToNextActivity(getActivity(), TopicDetailActivity.class, bundle);
            }
        });
        // Without a question, the tap does nothing.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (hotAnswer.getQuestion() != null) {
                    bundle.putString("QUESTION_ID", hotAnswer.getQuestion().getSysNo() + "");
                    IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                }
            }
        });
        // Image and text both open the answer view with ANSWER_ID from the answer's SysNo, adding
        // USER_NAME only when the answer has an author.
        contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (hotAnswer.getAnswerUser() != null) {
                    bundle.putString("USER_NAME", hotAnswer.getAnswerUser().getNickName());
                }
                bundle.putString("ANSWER_ID", hotAnswer.getSysNo() + "");
                IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class, bundle);
            }
        });
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (hotAnswer.getAnswerUser() != null) {
                    bundle.putString("USER_NAME", hotAnswer.getAnswerUser().getNickName());
                }
                bundle.putString("ANSWER_ID", hotAnswer.getSysNo() + "");
                IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class, bundle);
            }
        });
        // The button follows the answer's question. With no question, the tap returns before any
        // request and the button keeps its look.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hotAnswer.getQuestion() == null) {
                    return;
                }
                AttentionBtnStatus btnStatus = new AttentionBtnStatus(commentBtn, R.string.wished, R.color.color_ffffff,
                        R.string.attention_issues, R.color.color_999999, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                AttentionUtils attentionUtils = new AttentionUtils(getContext(), "https://gw.topic-service.example/v1/api/question/follow", "" + hotAnswer.getQuestion().getSysNo());
                attentionUtils.foucesEvent(btnStatus);
            }
        });
        // Appended after the caller's previous divider, so cards and dividers alternate.
        hotContentContainerLayout.addView(inflate);
    }

    /**
     * Fills the user row with one 206 × 74 dp card per user, with no cap, separated by 1 dp
     * vertical dividers; three users give five children: card, divider, card, divider, card. Each
     * card opens that user's profile, flagged 1 when the user is the logged-in one and 2
     * otherwise.
     */
    private void setRecommendCustomerView(List<AnswerUser> answerUserList) {
        recommendCustomerContainerLayout.removeAllViews();
        if (answerUserList != null && answerUserList.size() > 0) {
            // Shown again here after an earlier empty load hid it.
            recommendCustomerContainerLayout_.setVisibility(View.VISIBLE);
            for (int i = 0; i < answerUserList.size(); i++) {
                final AnswerUser answerUser = answerUserList.get(i);
                View inflate = layoutInflater.inflate(R.layout.topic_recommend_item_layout, null);
                inflate.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getPxByDp(getActivity(), 206), DisplayUtil.getPxByDp(getActivity(), 74)));
                CircleImageView avatar = (CircleImageView) inflate.findViewById(R.id.topic_recommend_item_avatar);
                TextView followCount = (TextView) inflate.findViewById(R.id.topic_recommend_item_follow_count);
                TextView title = (TextView) inflate.findViewById(R.id.topic_recommend_item_title);
                TextView answer = (TextView) inflate.findViewById(R.id.topic_recommend_item_answer);
                TextView fabulous = (TextView) inflate.findViewById(R.id.topic_recommend_item_fabulous);
                // With an empty avatar path, the image view keeps whatever the item layout shows.
                if (!TextUtils.isEmpty(answerUser.getAvatar())) {
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(answerUser.getAvatar()), avatar, R.mipmap.icon_default_avatar);
                }
                // The three counters each use their own format string, fed through
                // StringUtil.toMillion.
                followCount.setText(getResources().getString(R.string.follow_num, StringUtil.toMillion(answerUser.getFollowCount())));
                title.setText(answerUser.getNickName());
                answer.setText(getResources().getString(R.string.answer_num, StringUtil.toMillion(answerUser.getAnswerCount())));
                fabulous.setText(getResources().getString(R.string.fabulous_num, StringUtil.toMillion(answerUser.getStartCount())));
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if (UserInfoUtils.getUserInfo().getSysNo() == answerUser.getUserSysNo()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", answerUser.getUserSysNo() + "");
                        IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                    }
                });
                recommendCustomerContainerLayout.addView(inflate);
                // A divider follows every card but the last.
                if(i!=answerUserList.size()-1){
                    View lineView = new View(getActivity());
                    lineView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getPxByDp(getActivity(), 1), LinearLayout.LayoutParams.MATCH_PARENT));
                    lineView.setBackgroundColor(getContext().getResources().getColor(R.color.color_eeeeee));
                    recommendCustomerContainerLayout.addView(lineView);
                }
            }
        } else {
            recommendCustomerContainerLayout_.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the topic row with at most three cards: more than three topics show the first three,
     * three or fewer show all. Visibility is set before the null test, so a null list hides the
     * section and returns with the container already cleared.
     */
    private void setHotTopicView(List<TopicEntity> hotTopics) {
        hotTopicContainerLayout.removeAllViews();
        if (hotTopics != null && hotTopics.size() > 0) {
            hotTopicContainerLayout_.setVisibility(View.VISIBLE);
        } else {
            hotTopicContainerLayout_.setVisibility(View.GONE);
        }
        if (hotTopics == null) {
            return;
        }
        // With five topics, setTopicView runs three times, giving three cards each followed by a
        // spacer, six children in all.
        if (hotTopics.size() > 3) {
            for (int i = 0; i < 3; i++) {
                setTopicView(hotTopics.get(i));
            }
        } else {
            for (final TopicEntity topicEntity : hotTopics) {
                setTopicView(topicEntity);
            }
        }
    }

    /**
     * Builds one 260 × 115 dp topic card that opens TopicDetailActivity with the topic's SysNo,
     * then appends a 10 dp white spacer. In this section the spacer also follows the last card.
     */
    private void setTopicView(final TopicEntity topicEntity) {
        View inflate = layoutInflater.inflate(R.layout.topic_hottheme_item_layout, null);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getPxByDp(getActivity(), 260), DisplayUtil.getPxByDp(getActivity(), 115)));
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("TOPIC_ID", topicEntity.getSysNo() + "");
                IntentUtil.redirectToNextActivity(getActivity(), TopicDetailActivity.class, bundle);
            }
        });
        CircleImageView avatar = (CircleImageView) inflate.findViewById(R.id.hot_topic_item_avatar);
        TextView title = (TextView) inflate.findViewById(R.id.hot_tipic_item_title);
        TextView desc = (TextView) inflate.findViewById(R.id.hot_tipic_item_desc);
        TextView questionCount = (TextView) inflate.findViewById(R.id.hot_tipic_item_put_question);
        // An empty picture path leaves the layout's own image in place.
        if (!TextUtils.isEmpty(topicEntity.getPicUrl())) {
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(topicEntity.getPicUrl()), avatar, R.mipmap.icon_default_topic);
        }
        title.setText(topicEntity.getTitle());
        desc.setText(topicEntity.getContent());
        // put_question_num is a format string fed with the topic's request count through
        // StringUtil.toMillion.
        questionCount.setText(getResources().getString(R.string.put_question_num, StringUtil.toMillion(topicEntity.getRequestCount())));
        hotTopicContainerLayout.addView(inflate);

        View lineView = new View(getActivity());
        lineView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getPxByDp(getActivity(),10), LinearLayout.LayoutParams.MATCH_PARENT));
        lineView.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
        hotTopicContainerLayout.addView(lineView);
    }

    /**
     * 设置下一个item
     */
    private void selectNextItem() {
        // The adapter reports Integer.MAX_VALUE pages, so moving one page forward needs no
        // wrap-around, and onPageSelected maps the new position onto the indicator. Posting the
        // next step here keeps the chain going every 3000 ms until a removeMessages call breaks
        // it.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        mHandler.sendEmptyMessageDelayed(HOME_VIEWPAGER_SCROLL, 3000);
    }

    private void initViewPager() {
        // Sets the pager height from the screen width, so it needs mScreenWdith from
        // onViewCreated. A 1080 px screen gives a 540 px pager, while each page image is sized
        // separately in instantiateItem.
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int height = mScreenWdith / 2;// 根据布局文件  指定定的宽高比例算出
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Pull-down reload; the spinner stops in whichever callback getData receives.
     */
    @Override
    public void onRefresh() {
        getData(false);
    }

    /**
     * This screen has no paging: no request is made and false is returned.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }

    //设置viewpager
    private void setViewPagerView(final BannerInfo bannerInfo){
        // Hides the pager and indicator when there are no images but does not return, so the title
        // is still handled below; the list check further down hides them again in that case.
        if(bannerInfo==null||bannerInfo.getImageSrc()==null||bannerInfo.getImageSrc().size()<=0){
            viewPager.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
        }
        // The title view is shown only when the title is non-empty, but its text and link are set
        // in both cases.
        if(TextUtils.isEmpty(bannerInfo.getTitle())){
            bannerTitle.setVisibility(View.GONE);
        } else {
            bannerTitle.setVisibility(View.VISIBLE);
        }
        bannerTitle.setText(bannerInfo.getTitle());
        // The link goes to UrlLoadUtil.jumpeLink with the href of this load's BannerInfo.
        bannerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlLoadUtil.jumpeLink(getActivity(),bannerInfo.getHref());
            }
        });
        final List<String> list = bannerInfo.getImageSrc();
        if (list != null && list.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.VISIBLE);
            // Sizing runs on each load that has images, before the new adapter is set.
            initViewPager();
            // A new adapter per load rebuilds the indicator in its constructor.
            HomeViewPager adapter = new HomeViewPager(list);
            viewPager.setAdapter(adapter);
            // Replaces any page listener from an earlier load; its only job is keeping the
            // indicator in step with the pages.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (list != null && list.size() > 0) {
                        // Indicator ids equal image indexes, so the position modulo the image
                        // count picks the button: with three images, position 7 checks button 1,
                        // the second.
                        mRadioGroup.check(position % list.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Once stopped here, auto-scroll resumes only when onResume or a later banner load
            // posts a new step.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // any touch stops the automatic scrolling
                    if (mHandler != null) {
                        mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
                    }
                    // Returning false leaves the event unconsumed, so the pager still performs the
                    // swipe.
                    return false;
                }
            });
            // With one image, swiping is switched off through setNoScroll, and because the post
            // below needs more than one image, no auto-scroll step is scheduled.
            if(list.size()==1){
                viewPager.setNoScroll(true);
            } else {
                viewPager.setNoScroll(false);
            }
            // Drops any pending auto-scroll step before the rebuilt banner posts its own, so that
            // the loads of lazyLoad, onResume and refresh don't stack chains.
            mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
            // The first step comes 3000 ms after the banner is built.
            if (list.size() > 1) {
                mHandler.sendEmptyMessageDelayed(HOME_VIEWPAGER_SCROLL, 3000);
            }

        } else {
            viewPager.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
        }
    }
    /**
     * Banner adapter that looks endless: it reports Integer.MAX_VALUE pages and maps each position
     * onto the images modulo their count, inflating a fresh page each time and removing it on
     * destroy. Its constructor also shows or hides the indicator and rebuilds its buttons.
     */
    private class HomeViewPager extends PagerAdapter {
        /**
         * The image paths, never null after the constructor; getRealCount returns their number.
         */
        List<String> bannerInfos = null;
        private final LayoutInflater mLayoutInflater;

        HomeViewPager(List<String> list) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bannerInfos = list;
            // A null list is replaced by an empty one so that getRealCount and the indicator code
            // can read its size.
            if (bannerInfos == null) {
                bannerInfos = new ArrayList<String>();
            }
            // A single image gets no visible indicator; several images show it.
            if (bannerInfos.size() == 1) {
                mRadioGroup.setVisibility(View.GONE);
            } else {
                mRadioGroup.setVisibility(View.VISIBLE);
            }
            // Rebuilt for every new adapter, one button per image.
            generateIndicator(mRadioGroup, bannerInfos.size(), R.drawable.home_banner_indicator_selector_square);
        }

        @Override
        public int getCount() {
            // The pager never reaches a last page, so forward paging and auto-scroll continue
            // without wrapping; code that needs the number of images calls getRealCount.
            return Integer.MAX_VALUE;
        }

        /**
         * Used by onResume to decide whether auto-scroll restarts, and by instantiateItem for the
         * modulo.
         */
        public int getRealCount() {
            return bannerInfos.size();
        }

        /**
         * Removes the page view returned by instantiateItem. The adapter keeps no pages of its
         * own, so each new position inflates a new one.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // viewpager的被选中view销毁
            ((ViewPager) arg0).removeView((View) arg2);
        }

        /**
         * instantiateItem returns the page view itself as its key, so the key and the view are the
         * same object.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Nothing is saved or restored for the pager; the banner is rebuilt from the next load.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Builds the page for a virtual position. The position modulo the image count picks the
         * image, so with three images, positions 0, 3 and 6 all show the first one.
         */
        @Override
        public Object instantiateItem(View view, int position) {

            // viewpager将要显示的view
            View layout = mLayoutInflater.inflate(R.layout.home_viewpager_cell, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.product_viewpager_img);
            String item = bannerInfos.get(position % getRealCount());
            String imgSrc = "";

            if (getRealCount() != 0) {
                imgSrc = item;
            }

            // 对 imageView 设置比例
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Each image is screen width wide and width / 1.95 high, truncated: 1080 px gives 553
            // px.
            layoutParams.width = mScreenWdith;
            layoutParams.height = (int) (mScreenWdith / 1.95);
            imageView.setLayoutParams(layoutParams);

            setImageSrc(imageView, imgSrc);
            // A tap on a page only stops auto-scroll; it opens nothing.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
                    }
                }
            });

            ((ViewPager) view).addView(layout, 0);
            return layout;
        }

        /**
         * Keeps the default position handling, which reports every page as unchanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * A null or empty path shows default_pics directly. Otherwise the path is turned into an
         * upload URL and loaded with default_pics as the default image.
         */
        private void setImageSrc(final ImageView view, final String imgsrc) {
            if (imgsrc == null || "".equals(imgsrc)) {
                view.setImageResource(R.mipmap.default_pics);
            } else {
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imgsrc), view, R.mipmap.default_pics);
            }
        }

        /**
         * Clears the group and adds count buttons with ids 0 to count − 1, matching the modulo in
         * onPageSelected. Each has a transparent button drawable so only the background selector d
         * shows, is not clickable so only the pager moves the selection, and is mScreenWdith /
         * count wide and 2 dp high: 1080 px over four images gives 270 px each. clearCheck then
         * check(0) selects the first button, and with count zero the group stays empty.
         */
        private void generateIndicator(RadioGroup radioGroup, int count, int d) {
            radioGroup.removeAllViews();
            //判断创建几个选择按钮
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setId(i);
                    radioButton.setButtonDrawable(android.R.color.transparent);
                    radioButton.setBackgroundResource(d);
                    radioButton.setClickable(false);
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(mScreenWdith / count, DisplayUtil.getPxByDp(getActivity(), 2));
                    radioGroup.addView(radioButton, lp);
                }
                radioGroup.clearCheck();
                radioGroup.check(0);
            }
        }

    }
}
