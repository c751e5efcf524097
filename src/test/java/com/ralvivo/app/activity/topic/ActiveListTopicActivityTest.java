/*
 * Checks the topic tab's activity feed. It checks each row's type label, following a question and
 * a topic from their rows, the screen each row opens, and loading of the next page. It also checks
 * that a logged-out follow leads to the login screen. Items are read from section 0 of the
 * XRecyclerView adapter's data. The row helper scrolls a position into view and settles first, so
 * its view holder exists before any view lookup.
 */
package com.ralvivo.app.activity.topic;

import android.content.Intent;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.entity.topic.TopicNewEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActiveListTopicActivityTest extends TopicScreens {

    @Test
    public void theFeedShowsEachKindFollowsAQuestionAndATopicAndLinksToThem() {
        // The newest two things done: 李华 made a topic, then 王芳 asked a question in it.
        int topic = addTopic("动态里的话题", "动态话题介绍");
        // The 3 is the asking user, whose name row 0 must show, and the last argument puts the
        // question in the new topic.
        int question = addQuestion("动态里的问题", "动态问题描述", 3, topic);
        logIn();
        ActiveListTopicActivity feed = feed();
        XRecyclerView rows = feed.findViewById(R.id.recycler_view);
        // Ten is one full page, and scrolling to the last row later must raise the count to
        // twenty.
        waitUntil("the feed", () -> rows.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10; i++) {
            int type = ((TopicNewEntity) rows.getAdapter().getData(0).get(i)).getContentType();
            // Looks up the string resource type<N> by name at run time; for example, content type
            // 2 resolves to R.string.type2. A type with no such string gets identifier 0, and
            // getString then throws.
            String label = feed.getString(feed.getResources().getIdentifier("type" + type, "string", feed.getPackageName()));
            assertEquals("row " + i, label, text(row(rows, i), R.id.question_name));
        }

        View asked = row(rows, 0);
        assertEquals("王芳", text(asked, R.id.question_title));
        assertEquals("动态里的问题", text(asked, R.id.content2));
        assertEquals("动态问题描述", text(asked, R.id.content3));
        assertEquals("关注问题", text(asked, R.id.guanzhu1));
        asked.findViewById(R.id.guanzhu1).performClick();
        waitUntil("question followed", () -> "关注成功".equals(toast()));
        // Lets the adapter rebind after the follow, so the re-fetched row shows the new button
        // text and count.
        settle();
        assertEquals("已关注", text(row(rows, 0), R.id.guanzhu1));
        // The count is 1 because the question is new and this follow is its only one.
        assertEquals("1关注", text(row(rows, 0), R.id.theme_hotcontent_comment_num));
        assertNotNull(mine("questionFollows", "questionSysNo", question));
        row(rows, 0).findViewById(R.id.content2).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so the later topic click
        // is read fresh.
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("" + question, open.getStringExtra("QUESTION_ID"));

        View made = row(rows, 1);
        assertEquals("动态里的话题", text(made, R.id.video_name));
        assertEquals("动态话题介绍", text(made, R.id.content_view));
        made.findViewById(R.id.icon_collect).performClick();
        waitUntil("topic followed", () -> "关注成功".equals(toast()) && "已关注".equals(text(row(rows, 1), R.id.icon_collect)));
        assertEquals("1关注", text(row(rows, 1), R.id.content_sum));
        assertNotNull(mine("topicFollows", "topicSysNo", topic));
        row(rows, 1).findViewById(R.id.layout_new1).performClick();
        open = shadowOf(feed).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("" + topic, open.getStringExtra("TOPIC_ID"));

        // Index 9 is the last row of the first page, and reaching it triggers the load of the next
        // ten.
        rows.getRecyclerView().scrollToPosition(9);
        waitUntil("the next page", () -> rows.getAdapter().getItemCount() == 20);
    }

    @Test
    public void loggedOutFollowingAQuestionOpensTheLogin() {
        // Without logIn the feed is opened as a visitor, and the new question is row 0 because it
        // is the newest.
        int question = addQuestion("未登录时的问题", "", 3, 1);
        ActiveListTopicActivity feed = feed();
        XRecyclerView rows = feed.findViewById(R.id.recycler_view);
        waitUntil("the feed", () -> rows.getAdapter().getItemCount() > 0);
        row(rows, 0).findViewById(R.id.guanzhu1).performClick();
        assertEquals(LoginActivity.class.getName(), started(feed));
        // The redirect comes before any follow is stored, so no follow row may exist for the
        // question.
        assertNull(mine("questionFollows", "questionSysNo", question));
    }

    /** The topic tab's trends entry. */
    private ActiveListTopicActivity feed() {
        MainActivity main = topicTab();
        click(main, R.id.layout_new);
        return (ActiveListTopicActivity) next(main);
    }

    private View row(XRecyclerView rows, int at) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, hence
        // the scroll and settle first.
        rows.getRecyclerView().scrollToPosition(at);
        settle();
        return rows.getRecyclerView().findViewHolderForAdapterPosition(at).itemView;
    }
}
