/*
 * Tests the full hot-answers list opened from the Topic tab's "more" link. It seeds three answers,
 * hides customer 1's follows of question 3 with take, logs in, and loads two pages. It then finds
 * answer 4's row, follows its question and opens the answer, question and topic screens. The
 * hidden follow rows go back through putBack from AnswerScreens.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.activity.topic.AnswerScreens;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.entity.topic.TopicHotContentBean;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import java.util.List;
import java.util.function.Predicate;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All hot answers, from the Topic tab's "more": two pages, following a row's question, opening its answer, question and topic.
 */
public class HotContentActivityTest extends AnswerScreens {

    @Test
    public void hotAnswersPageFollowTheirQuestionAndOpen() {
        Store s = backend.store();
        // Three more answers are added through the AnswerScreens helper before the list is opened.
        for (int i = 0; i < 3; i++) {
            addAnswer(4, 4, "可以先投一些小公司。");
        }
        // Matches follows of question 3 by customer 1; removing them first makes the row start
        // with the unfollowed label.
        Predicate<JsonObject> mine = f -> f.get("questionSysNo").getAsInt() == 3 && f.get("customerSysNo").getAsInt() == 1;
        List<JsonObject> follows = take("questionFollows", mine);
        // The expected total counts only answers with status 1 whose question also has status 1.
        long answers = s.table("answers").stream().filter(a -> a.get("status").getAsInt() == 1
                && s.find("questions", "sysNo", a.get("questionSysNo").getAsInt()).get("status").getAsInt() == 1).count();
        logIn();
        MainActivity main = topicTab();
        click(main, R.id.hot_content_container_more);
        HotContentActivity hot = (HotContentActivity) next(main);
        RecyclerView list = ((XRecyclerView) hot.findViewById(R.id.hot_content_recycler_view)).getRecyclerView();
        waitUntil("page 0", () -> list.getAdapter().getItemCount() == 10);
        hot.onLoadMore();
        // The first page holds 10 rows and the second can bring the list to at most 20. For
        // example, 23 qualifying answers give 20 rows and 15 give 15.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == Math.min(20, answers));

        int at = 0;
        // Linear search for answer 4; if it is not loaded, get throws IndexOutOfBoundsException.
        while (data(list).get(at).getAnswerSysNo() != 4) {
            at++;
        }
        // Scrolling and settling bind the row, because findViewHolderForAdapterPosition returns
        // null for positions without a bound holder.
        list.scrollToPosition(at);
        settle();
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        assertEquals("零基础自学Python需要多久？", ((TextView) row.findViewById(R.id.question_tv)).getText().toString());
        TextView follow = row.findViewById(R.id.wish_question_tv);
        assertEquals("关注问题", follow.getText().toString());
        follow.performClick();
        // The lambda needs an effectively final copy of the index, since at was changed by the
        // loop.
        int pos = at;
        // The bean's focus status is awaited first, then the label and the stored follow row are
        // checked.
        waitUntil("followed", () -> data(list).get(pos).getFocusStatus() == 1);
        assertEquals("已关注", follow.getText().toString());
        assertTrue(s.table("questionFollows").stream().anyMatch(f -> f.get("questionSysNo").getAsInt() == 3 && f.get("customerSysNo").getAsInt() == 1));

        row.findViewById(R.id.item_content_layout).performClick();
        // Each target receives its id as a string extra: answer 4, question 3 and topic 3.
        Intent opened = shadowOf(hot).getNextStartedActivity();
        assertEquals(UserAnswerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("ANSWER_ID"));
        row.findViewById(R.id.item_question_layout).performClick();
        opened = shadowOf(hot).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("QUESTION_ID"));
        row.findViewById(R.id.item_topic_layout).performClick();
        opened = shadowOf(hot).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("TOPIC_ID"));
        putBack("questionFollows", mine, follows);
    }

    @SuppressWarnings("unchecked")
    private static List<TopicHotContentBean> data(RecyclerView list) {
        return ((XRecyclerView.XAdapter) list.getAdapter()).getData(0);
    }
}
