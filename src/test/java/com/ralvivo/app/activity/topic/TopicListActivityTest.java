/*
 * Drives the hot-topic list screen against the backend store. The first test adds eleven topics,
 * pages through the list until every live topic is shown, and then follows, unfollows and opens
 * the last row, checking the store after each click. The second test stays logged out and checks
 * that the follow button starts the login screen instead. Both tests reach the list through
 * TopicScreens.topicList.
 */
package com.ralvivo.app.activity.topic;

import android.content.Intent;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TopicListActivityTest extends TopicScreens {

    @Test
    public void pagesFollowsUnfollowsAndOpensATopic() {
        // Holds the sysNo of the eleventh topic added (index 10). The test expects that topic at
        // the very end of the hot list.
        int last = 0;
        for (int i = 0; i < 11; i++) {
            last = addTopic("分页话题" + i, "");
        }
        // Counts only live rows (status 1). Topics added by other tests are included, so the total
        // can be more than eleven.
        long topics = backend.store().table("topics").stream().filter(t -> t.get("status").getAsInt() == 1).count();
        logIn();
        TopicListActivity list = topicList();
        XRecyclerView rows = list.findViewById(R.id.more_topic_recyclerview);
        // Pages hold ten rows, and the eleven new topics alone are enough to fill the first page.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        // Scrolling to the tenth row loads the next page. That brings the count to 20, or to the
        // number of live topics if there are fewer.
        rows.getRecyclerView().scrollToPosition(9);
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == Math.min(20, topics));
        // Other tests may have added topics: the rest of the pages.
        while (rows.getAdapter().getItemCount() < topics) {
            int shown = rows.getAdapter().getItemCount();
            rows.getRecyclerView().scrollToPosition(shown - 1);
            waitUntil("the next page", () -> rows.getAdapter().getItemCount() > shown);
        }
        // The topics added last have no followers and no questions: the least hot, at the end.
        int at = rows.getAdapter().getItemCount() - 1;
        // getData(0) is the adapter's backing list. The last entry must be the last topic added.
        assertEquals(last, ((TopicEntity) rows.getAdapter().getData(0).get(at)).getSysNo());
        rows.getRecyclerView().scrollToPosition(at);
        // Settling lets the scrolled-to row bind, so that its view holder exists for the lookup
        // below.
        settle();
        View row = rows.getRecyclerView().findViewHolderForAdapterPosition(at).itemView;
        assertEquals("分页话题10", text(row, R.id.more_topic_item_title));
        assertEquals("0 关注", text(row, R.id.more_topic_item_follow));

        row.findViewById(R.id.more_topic_item_follow_btn).performClick();
        waitUntil("followed", () -> "关注成功".equals(toast()));
        settle();
        // The view holder is looked up again after settling, because the row is rebound once the
        // follow succeeds.
        View followed = rows.getRecyclerView().findViewHolderForAdapterPosition(at).itemView;
        assertEquals("已关注", text(followed, R.id.more_topic_item_follow_btn));
        // The follow must have created a topicFollows row for user 1 with this topic's sysNo, and
        // the unfollow must remove it again.
        assertNotNull(mine("topicFollows", "topicSysNo", last));

        followed.findViewById(R.id.more_topic_item_follow_btn).performClick();
        waitUntil("unfollowed", () -> "已取消关注".equals(toast()));
        settle();
        View unfollowed = rows.getRecyclerView().findViewHolderForAdapterPosition(at).itemView;
        assertEquals("+ 关注", text(unfollowed, R.id.more_topic_item_follow_btn));
        assertNull(mine("topicFollows", "topicSysNo", last));

        // Clicking the row itself, not its button, starts the detail screen. The topic's sysNo is
        // passed as a string extra.
        unfollowed.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + last, detail.getStringExtra("TOPIC_ID"));
    }

    @Test
    public void loggedOutFollowingOpensTheLogin() {
        TopicListActivity list = topicList();
        XRecyclerView rows = list.findViewById(R.id.more_topic_recyclerview);
        // There is no logIn here, so the follow button is expected to send the user to the login
        // screen rather than to the backend.
        waitUntil("the topics", () -> rows.getRecyclerView().getChildCount() > 0);
        rows.getRecyclerView().getChildAt(0).findViewById(R.id.more_topic_item_follow_btn).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), started(list));
    }
}
