/*
 * Shows one topic: its header, a follow button, a collapsible description, and three tabbed lists
 * in a ViewPager. initView reads the topic id from the launching Intent and hands it to each tab
 * fragment. getData then loads the topic, and setTopicView fills the header from the result. The
 * loaded TopicEntity is kept in topicEntityResult. The put-question action and the follow button
 * both do nothing until that field is set. The tab strip and the pager are kept in step by
 * selected, which is called both from tab clicks and from page swipes.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.creat.QuestionTitleActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 话题详情页
 */
@ContentView(R.layout.activity_topic_detail_layout)
public class TopicDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the topic id; initView reads it, and getData uses the value to build
     * the request.
     */
    public static final String TOPIC_ID = "TOPIC_ID";
    /**
     * Pager positions, which are also indices into listFrgs; initView adds the fragments in this
     * same order (0, 1, 2).
     */
    private static final int BAR_SELECT_HOT_CONTENT = 0;
    private static final int BAR_SELECT_ALL_PUT_QUESTION = 1;
    private static final int BAR_SELECT_ACTIVE_USERS = 2;

    @ViewInject(R.id.topic_detail_topic_avatar)
    private CircleImageView avatar;
    @ViewInject(R.id.topic_detail_topic_title)
    private TextView title;
    @ViewInject(R.id.topic_detail_topic_question_num)
    private TextView questionNum;
    @ViewInject(R.id.topic_detail_topic_reply_num)
    private TextView replyNum;

    @ViewInject(R.id.topic_detail_topic_follow_num)
    private TextView followNum;
    @ViewInject(R.id.topic_detail_topic_initiator_name)
    private TextView initiatorName;
    @ViewInject(R.id.topic_detail_desc_tv)
    private TextView descTv;
    @ViewInject(R.id.topic_detail_line)
    private View lineView;
    @ViewInject(R.id.topic_detail_open_desc_img)
    private ImageView moreDescImg;
    @ViewInject(R.id.topic_detail_attention_issues_btn)
    private TextView attentiontIssuesBtn;

    @ViewInject(R.id.tab_topic_detail_hot_content_layout)
    private LinearLayout tabHotContentLayout;
    @ViewInject(R.id.tab_topic_detail_all_put_question_layout)
    private LinearLayout tabAllPutQuestionLayout;
    @ViewInject(R.id.tab_topic_detail_active_users_layout)
    private LinearLayout tabActiveUsersLayout;
    @ViewInject(R.id.tab_topic_detail_hot_content_text)
    private TextView tabHotContentText;
    @ViewInject(R.id.tab_topic_detail_all_put_question_text)
    private TextView tabAllPutQuestionText;
    @ViewInject(R.id.tab_topic_detail_active_users_text)
    private TextView tabActiveUsersText;

    @ViewInject(R.id.tab_topic_detail_hot_content_line)
    private View tabHotContentLine;
    @ViewInject(R.id.tab_topic_detail_all_put_question_line)
    private View tabAllPutQuestionLine;
    @ViewInject(R.id.tab_topic_detail_active_users_line)
    private View tabActiveUsersLine;
    @ViewInject(R.id.topic_detail_nothing_layout)
    private TextView nothingLayout;

    @ViewInject(R.id.topic_detail_viewpager)
    private ViewPager topicDetailViewpager;
    @ViewInject(R.id.topic_detail_container_layout)
    private LinearLayout containerLayaout;

    /**
     * Read once from the Intent in initView; getData uses it in the request, and each tab fragment
     * receives it under the key "TOPICID".
     */
    private String topicId;
    private List<android.support.v4.app.Fragment> listFrgs = new ArrayList<>();
    /**
     * Injected from the same view id as descTv, so both fields refer to the same TextView;
     * setTopicView and openDesc reach it under either name.
     */
    @ViewInject(R.id.topic_detail_desc_tv)
    private TextView topicDetailDescTv;

    /**
     * Null until getData succeeds with data; the put-question click and attentionIssues return
     * early while it is null.
     */
    private TopicEntity topicEntityResult;

    @Override
    public void initView() {
        // Pairs with the unregister call in onDestroy; registration lets onEvent receive ItemEvent
        // posts.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.topic));
        initTitleBar(true, getString(R.string.topic), getString(R.string.put_questions), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is ignored until the topic has loaded, because the sticky event below
                // needs a non-null entity.
                if(topicEntityResult != null) {
                    UserInfoUtils.checkLogin(TopicDetailActivity.this, LoginActivity.class, new CheckLoginListener() {
                        @Override
                        public void OnLogined(UserAllInfo customer, Bundle bundle) {
                            // Sticky events are cleared first, then the loaded topic is posted as
                            // a sticky event, and only then is the question-title screen opened,
                            // so the topic is already on the bus when that screen starts.
                            EventBus.getDefault().removeAllStickyEvents();
                            EventBus.getDefault().postSticky(topicEntityResult);
                            IntentUtil.redirectToNextActivity(TopicDetailActivity.this, QuestionTitleActivity.class);

                        }

                        // CheckLoginListener is Parcelable, so these members must be present; this
                        // listener writes no state to the parcel.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                        }
                    }, null);
                }
            }
        });

        topicId = getIntent().getStringExtra(TOPIC_ID);
        // The adapter reads listFrgs on demand, so the list only needs to be filled before
        // setAdapter, not before the adapter is built.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        HotContentFragment hotContentFragment = new HotContentFragment();
        Bundle hotContentBundle = new Bundle();
        hotContentBundle.putString("TOPICID", topicId);
        hotContentFragment.setArguments(hotContentBundle);
        listFrgs.add(hotContentFragment);

        AllPutQuestionFragment allPutQuestionFragment = new AllPutQuestionFragment();
        Bundle allPutQuestionBundle = new Bundle();
        allPutQuestionBundle.putString("TOPICID", topicId);
        allPutQuestionFragment.setArguments(allPutQuestionBundle);
        listFrgs.add(allPutQuestionFragment);

        ActiveUsersFragment activeUsersFragment = new ActiveUsersFragment();
        Bundle activeUsersBundle = new Bundle();
        activeUsersBundle.putString("TOPICID", topicId);
        activeUsersFragment.setArguments(activeUsersBundle);
        listFrgs.add(activeUsersFragment);

        topicDetailViewpager.setAdapter(adapter);
        // A limit of 3 is more than the two neighbouring pages that three tabs need, so all three
        // fragments stay alive while the user switches tabs.
        topicDetailViewpager.setOffscreenPageLimit(3);
        topicDetailViewpager.setCurrentItem(BAR_SELECT_HOT_CONTENT);

        // The listener is attached after setCurrentItem, so the initial selection does not reach
        // onPageSelected; the explicit selected call below covers that first state.
        topicDetailViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selected(BAR_SELECT_HOT_CONTENT);

        TrackHelper.track().screen("/activity_topic_detail_layout").title(this.getResources().getString(R.string.topic)).with(getTracker());
    }

    /**
     * Serves the fragments straight from listFrgs, so page positions match the BAR_SELECT
     * constants.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return listFrgs.get(position);
        }

        @Override
        public int getCount() {
            return listFrgs.size();
        }
    }

    @Override
    public void getData() {
        // The topic id is joined onto the endpoint by UrlMosaicUtil; the body is parsed as
        // ResultData wrapping a TopicEntity.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("http://gw.app.example/v1/api/topic/get", topicId));
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<TopicEntity>>() {
                }.getType();
                ResultData<TopicEntity> resultData = gson.fromJson(result, type);
                // Both success and non-null data are required; otherwise the title is cleared and
                // the container is swapped for the empty-state view.
                if (resultData.isSuccess() && resultData.getData() != null) {
                    containerLayaout.setVisibility(View.VISIBLE);
                    nothingLayout.setVisibility(View.GONE);
                    topicEntityResult = resultData.getData();
                    setTopicView(topicEntityResult);
                }  else {
                    initTitleBar("");
                    containerLayaout.setVisibility(View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                }
            }

            // A failed request changes nothing, so the screen keeps its layout defaults and
            // topicEntityResult stays null.
            @Override
            public void onFailed(String failedMsg) {
            }
        });
    }

    private void setTopicView(TopicEntity data) {
        // Uses the uploaded picture when the entity has a URL; the default topic icon serves both
        // as the loader's placeholder and as the image when there is no URL.
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(data.getPicUrl()), avatar, R.mipmap.icon_default_topic);
        } else {
            avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_topic));
        }
        title.setText(data.getTitle());
        // The three counts go through StringUtil.toMillion before being put into their format
        // strings; attentionIssues reuses the same follow_num formatting when the count changes.
        questionNum.setText(getResources().getString(R.string.one_question, StringUtil.toMillion(data.getRequestCount())));
        replyNum.setText(getResources().getString(R.string.one_reply, StringUtil.toMillion(data.getReplyCount())));
        followNum.setText(getResources().getString(R.string.follow_num, StringUtil.toMillion(data.getFollowCount())));
        initiatorName.setText(getResources().getString(R.string.initiator, data.getFoundationName()));
        // An empty or null description hides the text and its divider line; because descTv and
        // topicDetailDescTv are the same view, each setVisibility call is made twice on it.
        if (TextUtils.isEmpty(data.getContent())) {
            descTv.setVisibility(View.GONE);
            topicDetailDescTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            topicDetailDescTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
        descTv.setText(StringUtil.toDBC(data.getContent()));
        // The line count is only known after layout, so the check is posted to run after the text
        // has been measured; 3 or more lines shows the expand arrow.
        descTv.post(new Runnable() {
            @Override
            public void run() {
                if (descTv.getLineCount() >= 3) {
                    moreDescImg.setVisibility(View.VISIBLE);
                } else {
                    moreDescImg.setVisibility(View.GONE);
                }
            }
        });
        // The tag "followed" or "follow" records the button state; attentionIssues reads this tag
        // later to decide which way to move the follower count.
        if (data.isFollowed()) {
            attentiontIssuesBtn.setTag("followed");
            attentiontIssuesBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
            attentiontIssuesBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
            attentiontIssuesBtn.setText(getResources().getString(R.string.wished));
        } else {
            attentiontIssuesBtn.setTag("follow");
            attentiontIssuesBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_4287ff));
            attentiontIssuesBtn.setTextColor(getResources().getColor(R.color.color_4287ff));
            attentiontIssuesBtn.setText(getResources().getString(R.string.add_follow_topic));
        }
    }

    /**
     * Tab clicks switch pages without animation; selected resets every tab first, so a repeat call
     * from onPageSelected gives the same result.
     */
    @Event(type = View.OnClickListener.class, value = R.id.tab_topic_detail_hot_content_layout)
    private void tabHotContent(View v) {
        selected(BAR_SELECT_HOT_CONTENT);
        topicDetailViewpager.setCurrentItem(BAR_SELECT_HOT_CONTENT, false);
    }

    /**
     * Requires the topic to be loaded, because the follow request and the count update both use
     * topicEntityResult.
     */
    @Event(type = View.OnClickListener.class, value = R.id.topic_detail_attention_issues_btn)
    private void attentionIssues(final View v) {
        if (topicEntityResult == null) {
            return;
        }
        UserInfoUtils.checkLogin(TopicDetailActivity.this, LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo customer, Bundle bundle) {
                // The arguments give the followed text and colour, then the unfollowed text and
                // colour, then the followed and unfollowed backgrounds, matching the styling in
                // setTopicView.
                AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus((TextView) v, R.string.wished,
                        R.color.color_ffffff, R.string.add_follow_topic,
                        R.color.color_4287ff, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_4287ff);
                // The numeric system number is turned into a string by concatenation with an empty
                // string.
                AttentionUtils attentionUtils = new AttentionUtils(TopicDetailActivity.this, "http://gw.app.example/v1/api/topic/follow", "" + topicEntityResult.getSysNo());
                attentionUtils.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                    @Override
                    public void successed(String msg) {
                        // The count moves according to the button's tag at the time of success:
                        // "followed" adds one and "follow" takes one away. For example, a count of
                        // 10 with the tag "followed" shows 11. Any other tag leaves the count as
                        // it is but still rewrites the text.
                        if ("followed".equals(v.getTag())) {
                            topicEntityResult.setFollowCount(topicEntityResult.getFollowCount() + 1);
                        } else if ("follow".equals(v.getTag())) {
                            topicEntityResult.setFollowCount(topicEntityResult.getFollowCount() - 1);
                        }
                        followNum.setText(getResources().getString(R.string.follow_num, StringUtil.toMillion(topicEntityResult.getFollowCount())));
                    }

                    // No action on failure, so both the stored count and the displayed count stay
                    // as they were.
                    @Override
                    public void failed(String failedMsg) {

                    }
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }
        }, new Bundle());
    }

    @Event(type = View.OnClickListener.class, value = R.id.tab_topic_detail_all_put_question_layout)
    private void tabAllPutQuestion(View v) {
        selected(BAR_SELECT_ALL_PUT_QUESTION);
        topicDetailViewpager.setCurrentItem(BAR_SELECT_ALL_PUT_QUESTION, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.tab_topic_detail_active_users_layout)
    private void taActiveUsers(View v) {
        selected(BAR_SELECT_ACTIVE_USERS);
        topicDetailViewpager.setCurrentItem(BAR_SELECT_ACTIVE_USERS, false);
    }

    /**
     * INVISIBLE rather than GONE keeps each underline's space, so the tab strip does not shift
     * when the selection moves.
     */
    private void defaultTab() {
        tabHotContentLayout.setSelected(false);
        tabAllPutQuestionLayout.setSelected(false);
        tabActiveUsersLayout.setSelected(false);

        tabHotContentLine.setVisibility(View.INVISIBLE);
        tabAllPutQuestionLine.setVisibility(View.INVISIBLE);
        tabActiveUsersLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears every tab, then marks the one at index; an index outside 0 to 2 leaves all tabs
     * unselected.
     */
    private void selected(int index) {
        defaultTab();
        switch (index) {
            case BAR_SELECT_HOT_CONTENT:
                tabHotContentLine.setVisibility(View.VISIBLE);
                tabHotContentLayout.setSelected(true);
                break;
            case BAR_SELECT_ALL_PUT_QUESTION:
                tabAllPutQuestionLine.setVisibility(View.VISIBLE);
                tabAllPutQuestionLayout.setSelected(true);
                break;
            case BAR_SELECT_ACTIVE_USERS:
                tabActiveUsersLine.setVisibility(View.VISIBLE);
                tabActiveUsersLayout.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The image's tag acts as a toggle: "retract" expands the description to unlimited lines and
     * sets the tag to "open", while "open" collapses it back to 3 lines and sets "retract". A view
     * with neither tag is left unchanged.
     */
    @Event(type = View.OnClickListener.class, value = R.id.topic_detail_open_desc_img)
    private void openDesc(View view) {
        ImageView topicDetailOpenDescImg = (ImageView) view;
        if ("retract".equals(view.getTag())) {
            topicDetailDescTv.setMaxLines(Integer.MAX_VALUE);
            topicDetailOpenDescImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_topic_arrowup));
            topicDetailOpenDescImg.setTag("open");
        } else if ("open".equals(view.getTag())) {
            topicDetailDescTv.setMaxLines(3);
            topicDetailOpenDescImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_topic_arrowdown));
            topicDetailOpenDescImg.setTag("retract");
        }
    }

    /**
     * Delivered on the main thread; null events and events for other screens are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if(itemEvent == null) {
            return;
        }
        if(itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_TOPIC) {
            if(itemEvent.getAction() == ItemEvent.ACTION.TOPIC_FINISH) {
            }
        }
    }

    /**
     * Unregisters so the bus no longer holds a reference to this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
