/*
 * Checks a topic's detail screen reached from the all-topics list. It covers the header counts and
 * follow button, then the pager's three tabs: hot answers, all questions and active users. It also
 * covers the login redirect for a visitor. Each test starts from a freshly added topic with four
 * followers, two questions and three answers. A user-follow row that one test creates is removed
 * before and after every test, because the store is shared. Tab lists are read from the pager
 * adapter's fragments after the matching tab is clicked.
 */
package com.ralvivo.app.activity.topic;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class TopicDetailActivityTest extends TopicScreens {
    /**
     * Ids of the topic and its two questions, set before every test and used to find rows in the
     * store.
     */
    private int topic, asked, second;

    /** A topic of its own, followed by users 2-5 (so first in all topics): two questions, answered twice by 赵强 (user 4) and once by 王芳 (user 3). */
    @Before
    public void aTopic() {
        topic = addTopic("测试话题", "测试话题的介绍");
        for (int u = 2; u <= 5; u++) {
            // Four seeded followers, so the follow count becomes 5 once user 1 follows.
            add("topicFollows", "topicSysNo", topic, "customerSysNo", u);
        }
        // Users 2 and 3 ask the questions; user 1, who logs in, asks neither, so both questions
        // start unfollowed.
        asked = addQuestion("话题里的第一个问题", "问题描述", 2, topic);
        second = addQuestion("话题里的第二个问题", "", 3, topic);
        addAnswer(asked, 3, "王芳的回答");
        // User 4 answers both questions and user 3 answers one: 3 replies in all, with user 4
        // leading the active users at 2.
        addAnswer(asked, 4, "赵强的第一个回答");
        addAnswer(second, 4, "赵强的第二个回答");
    }

    /** As seeded, I (user 1) don't follow 赵强 (user 4); the store is shared by the tests of this JVM. */
    @Before
    @After
    public void notFollowingZhaoQiang() {
        // Removes user 1's follow of user 4, since the active-user test adds one and the store
        // outlives each test.
        backend.store().table("userFollows").removeIf(f -> f.get("userSysNo").getAsInt() == 1 && f.get("focusUserSysNo").getAsInt() == 4);
    }

    @Test
    public void showsTheTopicFollowsItAndItsHotAnswersAndQuestions() {
        logIn();
        TopicDetailActivity detail = detail();
        waitUntil("the topic", () -> "测试话题".equals(text(detail, R.id.topic_detail_topic_title)));
        // Two questions and three replies, matching the rows added in aTopic.
        assertEquals("2 个问题", text(detail, R.id.topic_detail_topic_question_num));
        assertEquals("3 个回复", text(detail, R.id.topic_detail_topic_reply_num));
        assertEquals("发起人：李华", text(detail, R.id.topic_detail_topic_initiator_name));
        assertEquals("测试话题的介绍", text(detail, R.id.topic_detail_desc_tv));
        click(detail, R.id.topic_detail_attention_issues_btn);
        waitUntil("followed", () -> "关注成功".equals(toast()));
        assertEquals("已关注", text(detail, R.id.topic_detail_attention_issues_btn));
        // The four seeded followers plus this one.
        assertEquals("5 关注", text(detail, R.id.topic_detail_topic_follow_num));
        assertNotNull(mine("topicFollows", "topicSysNo", topic));

        RecyclerView hot = list(detail, 0, R.id.frg_hot_content_recycelerviews);
        // All three answers appear as hot ones, and waiting for a child as well makes sure a row
        // is laid out before it is read.
        waitUntil("the hot answers", () -> hot.getAdapter().getItemCount() == 3 && hot.getChildCount() > 0);
        View row = hot.getChildAt(0);
        // The first hot row is the earliest answer added, by user 3 on the first question.
        assertEquals("话题里的第一个问题", text(row, R.id.frg_hot_content_topic_title));
        assertEquals("王芳", text(row, R.id.frg_hot_content_user_name));
        assertEquals("关注问题", text(row, R.id.theme_hotcontent_comment_quest));
        row.findViewById(R.id.theme_hotcontent_comment_quest).performClick();
        // Re-read from the list because the row is rebound after the follow.
        waitUntil("question followed", () -> "已关注".equals(text(hot.getChildAt(0), R.id.theme_hotcontent_comment_quest)));
        assertNotNull(mine("questionFollows", "questionSysNo", asked));

        click(detail, R.id.tab_topic_detail_all_put_question_layout);
        RecyclerView questions = list(detail, 1, R.id.frg_all_question_recycelerviews);
        // Both questions must be bound as children, because rows are read by child index.
        waitUntil("the questions", () -> questions.getAdapter().getItemCount() == 2 && questions.getChildCount() == 2);
        View newest = questions.getChildAt(0);
        assertEquals("话题里的第二个问题", text(newest, R.id.frg_all_question_item_title));
        // The second question is listed first as the newer one and has one answer.
        assertEquals("1 个回答", text(newest, R.id.frg_all_question_item_answer_num));
        assertEquals("关注问题", text(newest, R.id.frg_all_question_item_follow_btn));
        // The first question shows as followed because the hot-answers step above just followed
        // it.
        assertEquals("已关注", text(questions.getChildAt(1), R.id.frg_all_question_item_follow_btn));
        newest.performClick();
        assertEquals(QuestionDetailActivity.class, next(detail).getClass());
    }

    @Test
    public void anActiveUserIsFollowedAndHisAnswersInTheTopicShown() {
        logIn();
        TopicDetailActivity detail = detail();
        click(detail, R.id.tab_topic_detail_active_users_layout);
        RecyclerView users = list(detail, 2, R.id.frg_active_users_recycelerviews);
        waitUntil("the active users", () -> users.getAdapter().getItemCount() == 2 && users.getChildCount() == 2);
        View first = users.getChildAt(0);
        assertEquals("赵强", text(first, R.id.frg_active_users_name));
        // User 4 has two answers and no likes in this topic.
        assertEquals("2 回答 · 0 赞", text(first, R.id.frg_active_users_desc));
        assertEquals("+ 关注", text(first, R.id.frg_active_users_follow_btn));
        first.findViewById(R.id.frg_active_users_follow_btn).performClick();
        waitUntil("followed", () -> "已关注".equals(text(users.getChildAt(0), R.id.frg_active_users_follow_btn)));
        // Exactly one follow row must exist, so a duplicate insert would fail here.
        assertEquals(1, backend.store().table("userFollows").stream()
                .filter(f -> f.get("userSysNo").getAsInt() == 1 && f.get("focusUserSysNo").getAsInt() == 4).count());

        users.getChildAt(0).findViewById(R.id.frg_active_users_desc_layout).performClick();
        ActiveUsersDetailActivity his = (ActiveUsersDetailActivity) next(detail);
        XRecyclerView rows = his.findViewById(R.id.active_users_detail_recyclerview);
        // Three rows: the user header plus that user's two answers.
        waitUntil("his answers", () -> rows.getRecyclerView().getChildCount() == 3);
        assertEquals("2 个回答", text(his, R.id.base_title_text));
        View head = rows.getRecyclerView().getChildAt(0);
        assertEquals("赵强", text(head, R.id.active_users_detail_user_name));
        assertEquals("回答了 2 个问题", text(head, R.id.active_users_detail_user_question_desc));
        // Row 1 is the newer of the two answers, on the second question.
        assertEquals("话题里的第二个问题", text(rows.getRecyclerView().getChildAt(1), R.id.active_users_detail_item_title));
        assertEquals("赵强的第二个回答", text(rows.getRecyclerView().getChildAt(1), R.id.active_users_detail_item_desc));

        // Following the answer's question, then unfollowing it: the row must read "not followed" again.
        rows.getRecyclerView().getChildAt(1).findViewById(R.id.active_users_detail_item_follow_btn).performClick();
        waitUntil("followed", () -> "关注成功".equals(toast()));
        settle();
        // Re-read after settling because the row is rebound.
        assertEquals("已关注", text(rows.getRecyclerView().getChildAt(1), R.id.active_users_detail_item_follow_btn));
        assertNotNull(mine("questionFollows", "questionSysNo", second));
        rows.getRecyclerView().getChildAt(1).findViewById(R.id.active_users_detail_item_follow_btn).performClick();
        waitUntil("unfollowed", () -> "已取消关注".equals(toast()));
        settle();
        assertEquals("关注问题", text(rows.getRecyclerView().getChildAt(1), R.id.active_users_detail_item_follow_btn));
        // Unfollowing removes the follow row rather than flagging it.
        assertNull(mine("questionFollows", "questionSysNo", second));
    }

    @Test
    public void loggedOutFollowingTheTopicOpensTheLogin() {
        // No logIn, so the topic is opened as a visitor.
        TopicDetailActivity detail = detail();
        waitUntil("the topic", () -> "测试话题".equals(text(detail, R.id.topic_detail_topic_title)));
        click(detail, R.id.topic_detail_attention_issues_btn);
        assertEquals(LoginActivity.class.getName(), started(detail));
        assertNull(mine("topicFollows", "topicSysNo", topic));
    }

    /** All topics, then this topic's row. */
    private TopicDetailActivity detail() {
        TopicListActivity topics = topicList();
        XRecyclerView rows = topics.findViewById(R.id.more_topic_recyclerview);
        waitUntil("the topics", () -> rows.getAdapter().getItemCount() > 0);
        List<?> shown = rows.getAdapter().getData(0);
        int at = 0;
        // The loop has no bound, so it relies on the topic being in the loaded data.
        while (((TopicEntity) shown.get(at)).getSysNo() != topic) {
            at++;
        }
        rows.getRecyclerView().scrollToPosition(at);
        settle();
        // The view holder exists only for laid-out positions, hence the scroll and settle first.
        rows.getRecyclerView().findViewHolderForAdapterPosition(at).itemView.performClick();
        return (TopicDetailActivity) next(topics);
    }

    private RecyclerView list(TopicDetailActivity detail, int tab, int id) {
        ViewPager pager = detail.findViewById(R.id.topic_detail_viewpager);
        // Takes the tab's fragment from the pager adapter and searches its view for the list,
        // which is why callers click the tab first.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return ((XRecyclerView) page.findViewById(id)).getRecyclerView();
    }
}
