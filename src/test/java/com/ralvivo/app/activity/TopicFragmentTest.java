/*
 * Exercises TopicFragment, the second page of MainActivity, against the backend store. It covers
 * the sections and their more links, following a hot answer's question, the banner's auto-scroll
 * after refreshes, a followed-user trend card, and sections that come back after an empty load.
 * Each test reaches the page through topicTab(), which switches the main ViewPager to item 1 and
 * waits for trend rows. fragment() finds the TopicFragment so onRefresh() can be called directly.
 * Tests that add or clear store rows put them back in finally blocks.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.topic.ActiveListTopicActivity;
import com.ralvivo.app.activity.topic.TopicListActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topics tab: banner, hot topics, recommended users, hot answers and trends, their "more" links and follows.
 */
public class TopicFragmentTest extends Screens {

    @Test
    public void theSectionsShowAndTheirMoreLinksOpenTheLists() {
        MainActivity main = open(MainActivity.class);
        View tab = topicTab(main);
        assertEquals("话题广场：说说你的学习方法", text(tab, R.id.topic_banner_title));
        assertEquals(2 * 3, count(tab, R.id.hot_topic_container_layout)); // three cards, each with its spacer
        assertEquals(2 * 5 - 1, count(tab, R.id.hot_content_container_layout)); // five answers with dividers
        // Five trend rows are expected from the seeded store.
        assertEquals(5, count(tab, R.id.new_message_id));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.recommend_customer_container_layout_).getVisibility());
        // links and lists are parallel arrays: the link at each index must open the list class at
        // the same index, so both change together.
        int[] links = {R.id.hot_topic_container_layout_more, R.id.recommend_customer_container_layout_more,
                R.id.hot_content_container_more, R.id.layout_new};
        Class<?>[] lists = {TopicListActivity.class, RecommendCustomActivity.class, HotContentActivity.class, ActiveListTopicActivity.class};
        for (int n = 0; n < links.length; n++) {
            tab.findViewById(links[n]).performClick();
            settle(); // xUtils drops a second click within 300 ms
            // started(main) gives the class name of the screen the click launched, which is
            // compared with the name rather than the Class.
            assertEquals(lists[n].getName(), started(main));
        }

        // Logged out, following a question asks for a login and changes nothing.
        int follows = backend.store().table("questionFollows").size();
        followButton(tab).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals(follows, backend.store().table("questionFollows").size());
    }

    @Test
    public void aLoggedInUserFollowsAHotAnswersQuestion() {
        logIn();
        MainActivity main = open(MainActivity.class);
        TextView follow = followButton(topicTab(main));
        // User 1's follow count is taken before the first click; the two clicks must raise it by
        // one and then return it to this value.
        int mine = myQuestionFollows();
        follow.performClick();
        // The label changes only after the server's answer, so once it reads as followed the store
        // row already exists.
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));
        assertEquals(mine + 1, myQuestionFollows());
        follow.performClick();
        waitUntil("unfollowed", () -> "关注问题".equals(follow.getText().toString()));
        assertEquals(mine, myQuestionFollows());
    }

    /** every load used to add another auto-scroll chain, so the banner sped up. */
    @Test
    public void theBannerAdvancesOnceEveryThreeSecondsAfterRefreshes() {
        MainActivity main = open(MainActivity.class);
        View tab = topicTab(main);
        // Two refreshes run. The trend rows are removed first, so the wait sees rows from the new
        // load and not the old ones.
        for (int n = 0; n < 2; n++) {
            ViewGroup trends = tab.findViewById(R.id.new_message_id);
            trends.removeAllViews();
            ((TopicFragment) fragment(main)).onRefresh();
            waitUntil("refreshed", () -> trends.getChildCount() > 0);
        }
        ViewPager banner = tab.findViewById(R.id.home_template_viewpager);
        int page = banner.getCurrentItem();
        // With a single scroll chain, 3000 ms moves exactly one page; chains added by the
        // refreshes would move it further.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(page + 1, banner.getCurrentItem());
        // A tap on a picture stops it.
        banner.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(page + 1, banner.getCurrentItem());
    }

    /** the followed user's card flagged the profile as mine when I was the trend's author. */
    @Test
    public void aFollowedUsersCardOpensTheirProfileAsSomeoneElses() {
        logIn();
        // A fresh follow of user 3 by user 1, timed now, is expected to become the first trend
        // card checked below.
        JsonObject follow = new JsonObject();
        follow.addProperty("userSysNo", 1);
        follow.addProperty("focusUserSysNo", 3);
        follow.addProperty("inTime", System.currentTimeMillis());
        backend.store().table("userFollows").add(follow);
        try {
            MainActivity main = open(MainActivity.class);
            View card = ((ViewGroup) topicTab(main).findViewById(R.id.new_message_id)).getChildAt(0);
            assertEquals("关注了用户", text(card, R.id.question_name));
            assertEquals("王芳", text(card, R.id.video_name));
            card.findViewById(R.id.layout_new1).performClick();
            Intent profile = shadowOf(main).getNextStartedActivity();
            assertEquals(CustomerInformationActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("3", profile.getStringExtra("USER_ID_KEY"));
            // Flag 2 is the value the recommended-users test also expects for another user's
            // profile.
            assertEquals(2, profile.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));
        } finally {
            backend.store().table("userFollows").remove(follow);
        }
    }

    /** hot answers and recommended users stayed hidden after one empty load. */
    @Test
    public void emptiedSectionsComeBackWhenTheyHaveContentAgain() {
        List<JsonObject> answers = backend.store().table("answers");
        // The answers are copied before clearing, because the finally block refills the same live
        // list.
        List<JsonObject> kept = new ArrayList<>(answers);
        answers.clear();
        View tab;
        MainActivity main;
        try {
            main = open(MainActivity.class);
            tab = topicTab(main);
            // With no answers in the store, both the hot-answers and the recommended-users
            // sections are expected to be hidden.
            assertEquals(View.GONE, tab.findViewById(R.id.hot_content_container_layout_).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.recommend_customer_container_layout_).getVisibility());
        } finally {
            // The answers are restored before the refresh, so the refresh loads content again even
            // if an assertion above fails.
            answers.addAll(kept);
        }
        ((TopicFragment) fragment(main)).onRefresh();
        waitUntil("hot answers", () -> count(tab, R.id.hot_content_container_layout) > 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.hot_content_container_layout_).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.recommend_customer_container_layout_).getVisibility());
    }

    /** Taps the topics tab and waits for its page to load. */
    private View topicTab(MainActivity main) {
        click(main, R.id.main_tab_theme);
        // Item 1 of the main ViewPager is the topics page; any other index means the tab click
        // went elsewhere.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        View tab = fragment(main).getView();
        // Trend rows are the sign that the page has loaded; the settle then lets the other
        // sections finish binding.
        waitUntil("the topics tab", () -> count(tab, R.id.new_message_id) > 0);
        settle();
        return tab;
    }

    private Fragment fragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicFragment) {
                return f;
            }
        }
        // Thrown when the main screen holds no TopicFragment, which ends the test with a plain
        // message.
        throw new AssertionError("no topics tab");
    }

    /** The follow button of the first hot answer whose question I don't follow yet. */
    private TextView followButton(View tab) {
        // The container mixes answer cards with dividers. Children without the button give null
        // and are skipped, and only an answer still showing the unfollowed label is returned.
        ViewGroup answers = tab.findViewById(R.id.hot_content_container_layout);
        for (int n = 0; n < answers.getChildCount(); n++) {
            TextView button = answers.getChildAt(n).findViewById(R.id.thot_content_item_comment_btn);
            if (button != null && "关注问题".equals(button.getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no hot answer to follow");
    }

    private int myQuestionFollows() {
        int n = 0;
        for (JsonObject f : backend.store().table("questionFollows")) {
            // Counts rows whose customerSysNo is 1, the user these tests log in as.
            n += f.get("customerSysNo").getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    private static int count(View root, int id) {
        ViewGroup group = root.findViewById(id);
        // Asserting non-null turns a missing id into an assertion failure instead of a
        // NullPointerException.
        assertNotNull(group);
        return group.getChildCount();
    }
}
