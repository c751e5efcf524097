/*
 * Shared helpers for the topic tests: navigation from the main screen's topic tab to the hot-topic
 * list and the trends feed, builders that append live rows to the backend store, lookups of user
 * 1's rows, and access to the share popup. Every row that add or touch writes gets its inTime from
 * one static clock that only grows. As a result, ordering rows by inTime follows the order in
 * which the helpers were called, even when calls fall within the same millisecond.
 */
package com.ralvivo.app.activity.topic;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic tests' way in (the topic tab), the rows they add to the stand-in's store, and the share popup. */
public abstract class TopicScreens extends Screens {
    /**
     * The last inTime handed out. Being static, it is shared by every instance, so it keeps
     * growing across all tests in one run.
     */
    private static long clock;

    /** Main screen, topic tab. */
    protected MainActivity topicTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_theme);
        // The "more" link being shown is taken as the sign that the topic tab has loaded.
        waitUntil("the topic tab", () -> main.findViewById(R.id.hot_topic_container_layout_more).isShown());
        return main;
    }

    /** The topic tab's "more hot topics". */
    protected TopicListActivity topicList() {
        MainActivity main = topicTab();
        click(main, R.id.hot_topic_container_layout_more);
        // The cast assumes that the "more" link starts TopicListActivity.
        return (TopicListActivity) next(main);
    }

    protected int addTopic(String title, String content) {
        // Topics are stored with customer 2 as author and an empty picture URL.
        return add("topics", "title", title, "content", content, "picUrl", "", "customerSysNo", 2);
    }

    protected int addQuestion(String title, String content, int author, int topic) {
        JsonArray topics = new JsonArray();
        // The topic ids go into a JSON array that is attached after add, because add only writes
        // number and string values.
        topics.add(topic);
        int id = add("questions", "title", title, "content", content, "customerSysNo", author, "source", 1, "isClose", 0);
        backend.store().find("questions", "sysNo", id).add("topicSysNoList", topics);
        return id;
    }

    protected int addAnswer(int question, int author, String content) {
        return add("answers", "questionSysNo", question, "customerSysNo", author, "content", content, "source", 1);
    }

    /** A live row, newer than all before it. */
    protected int add(String table, Object... kv) {
        JsonObject r = new JsonObject();
        // The new row's sysNo comes from the table's next id.
        int id = backend.store().nextId(table, "sysNo");
        r.addProperty("sysNo", id);
        // kv alternates keys and values. Keys must be Strings and values Numbers or Strings, or a
        // ClassCastException is thrown. An odd length throws ArrayIndexOutOfBoundsException. For
        // example, ("title", "A", "customerSysNo", 2) writes title "A" and customerSysNo 2.
        for (int n = 0; n < kv.length; n += 2) {
            if (kv[n + 1] instanceof Number) {
                r.addProperty((String) kv[n], (Number) kv[n + 1]);
            } else {
                r.addProperty((String) kv[n], (String) kv[n + 1]);
            }
        }
        // Written after the pairs, so status is always 1 (live) even if a caller passes a status.
        r.addProperty("status", 1);
        // If the clock is at 1000 and the current time is also 1000, this row gets 1001. Two adds
        // in the same millisecond therefore still differ.
        clock = Math.max(clock + 1, System.currentTimeMillis());
        r.addProperty("inTime", clock);
        backend.store().table(table).add(r);
        return id;
    }

    /** Makes the row the newest (the first in the trends feed). */
    protected void touch(String table, int id) {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        backend.store().find(table, "sysNo", id).addProperty("inTime", clock);
    }

    /** The trends feed's first row (the newest thing done): its question opened. */
    protected QuestionDetailActivity newestQuestion() {
        MainActivity main = topicTab();
        click(main, R.id.layout_new);
        ActiveListTopicActivity feed = (ActiveListTopicActivity) next(main);
        XRecyclerView rows = feed.findViewById(R.id.recycler_view);
        waitUntil("the feed", () -> rows.getRecyclerView().getChildCount() > 0);
        // Clicking content2 on the first feed row opens that row's question. The cast below
        // expects a QuestionDetailActivity.
        rows.getRecyclerView().getChildAt(0).findViewById(R.id.content2).performClick();
        return (QuestionDetailActivity) next(feed);
    }

    /** My (user 1's) row in the table, or null. */
    protected JsonObject mine(String table, String key, int value) {
        // Returns the first match in table order. Rows without a customerSysNo never match.
        return backend.store().table(table).stream().filter(r -> r.get(key).getAsInt() == value
                && r.has("customerSysNo") && r.get("customerSysNo").getAsInt() == 1).findFirst().orElse(null);
    }

    /** The title bar's share icon: its popup. */
    protected View share(Activity activity) {
        click(activity, R.id.base_title_right);
        return popup();
    }

    protected View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test if the latest popup is not showing, so a dismissed popup is never
        // returned.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    protected static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
