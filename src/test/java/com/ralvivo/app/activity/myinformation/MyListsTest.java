/*
 * Tests the four list screens the More tab opens for the user with customerSysNo 1, and the
 * redirect to login when no one is logged in. Each test reaches its screen through fromMore and
 * switches tabs with tab() or page(). It compares the first rows with values from the backend's
 * tables, picked with mine(), live() and field(). The follow test adds follows stamped with the
 * current time so they sort first, then unfollows each one in place and checks the table. Other
 * tests take a user's rows out of a table to reach an empty view and add them back afterwards.
 */
package com.ralvivo.app.activity.myinformation;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.msg.ActiveDetailActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The More tab's lists of the logged-in user: follows, creations, saved answers and activities. */
public class MyListsTest extends Screens {

    @Test
    public void myFollowsListEachKindAndUnfollowInPlace() {
        // One follow of each kind made now, so it is the first row of its tab; the test unfollows it again.
        long now = System.currentTimeMillis();
        // Each row gets the table's next sysNo, customer 1 and the same current time, which makes
        // it the newest of its kind.
        follow("topicFollows", "topicSysNo", 1, now);
        follow("questionFollows", "questionSysNo", 1, now);
        follow("activityFollows", "activitySysNo", 2, now);
        // User follows name the follower in userSysNo, not customerSysNo, so this row is built by
        // hand rather than with follow().
        JsonObject user = new JsonObject();
        user.addProperty("userSysNo", 1);
        user.addProperty("focusUserSysNo", 5);
        user.addProperty("inTime", now);
        backend.store().table("userFollows").add(user);
        // fromMore also checks that the entry opens MyFollowActivity exactly.
        Activity follows = fromMore(R.id.my_wish_layout, MyFollowActivity.class);

        RecyclerView topics = tab(follows, 0, R.id.topics_recycler_view);
        assertEquals(field("topics", 1, "title"), text(topics, 0, R.id.name_tv));
        unfollowFirst(topics, R.id.wish_type_tv, R.string.plus_wish);
        assertNull(followOf("topicFollows", "topicSysNo", 1));

        RecyclerView users = tab(follows, 1, R.id.customer_recycler_view);
        assertEquals(field("users", 5, "name"), text(users, 0, R.id.name_tv));
        // The second row must show the mutual-follow label; that row comes from the seeded
        // userFollows rows, since the row added above sorts first.
        assertEquals(follows.getString(R.string.wish_each_other), text(users, 1, R.id.flag_image_iv));
        unfollowFirst(users, R.id.flag_image_iv, R.string.plus_wish);
        // The hand-built row has no customerSysNo, so mine() and followOf() cannot read
        // userFollows; the table is scanned on userSysNo and focusUserSysNo instead.
        assertTrue(backend.store().table("userFollows").stream().noneMatch(f -> f.get("userSysNo").getAsInt() == 1 && f.get("focusUserSysNo").getAsInt() == 5));

        RecyclerView questions = tab(follows, 2, R.id.ask_recycler_view);
        assertEquals(field("questions", 1, "title"), text(questions, 0, R.id.question_tv));
        // Every kind shows the same followed label, but the unfollowed label differs: plus_wish
        // for topics and users, focus_question for questions and focus_activity for activities.
        unfollowFirst(questions, R.id.wish_type_tv, R.string.focus_question);
        assertNull(followOf("questionFollows", "questionSysNo", 1));

        RecyclerView activities = tab(follows, 3, R.id.activity_recycler_view);
        assertEquals(field("activities", 2, "title"), text(activities, 0, R.id.title_tv));
        unfollowFirst(activities, R.id.wish_type_tv, R.string.focus_activity);
        assertNull(followOf("activityFollows", "activitySysNo", 2));

        RecyclerView courses = tab(follows, 4, R.id.recycler_view);
        // No follow is added for courses, so the tab must list all of user 1's course follows with
        // the newest one's course first.
        List<JsonObject> followed = mine("courseFollows");
        assertEquals(followed.size(), courses.getAdapter().getItemCount());
        assertEquals(field("courses", followed.get(0).get("courseSysNo").getAsInt(), "name"), text(courses, 0, R.id.title_txt));
    }

    @Test
    public void myFollowedCoursesShowOnceThereAreSomeAfterNone() {
        // The user's course follows are taken out so the courses tab starts empty.
        List<JsonObject> followed = mine("courseFollows");
        backend.store().table("courseFollows").removeAll(followed);
        try {
            Activity follows = fromMore(R.id.my_wish_layout, MyFollowActivity.class);
            ((TabLayout) follows.findViewById(R.id.tab_layout)).getTabAt(4).select();
            View courses = page(follows, 4);
            waitUntil("no courses", () -> courses.findViewById(R.id.lin_no_data).isShown());
            // Clearing the list after putting the rows back leaves the finally block nothing to
            // add, so the rows are not added twice; if the test fails earlier, the finally block
            // restores them.
            backend.store().table("courseFollows").addAll(followed);
            followed.clear();
            ((TabLayout) follows.findViewById(R.id.tab_layout)).getTabAt(3).select();
            settle();
            tab(follows, 4, R.id.recycler_view);
            assertEquals(View.GONE, courses.findViewById(R.id.lin_no_data).getVisibility());
        } finally {
            backend.store().table("courseFollows").addAll(followed);
        }
    }

    @Test
    public void myCreationsListMyTopicsAndAnswersAndOfferToAsk() {
        // Questions other tests had this user ask are put aside, so that he has asked nothing.
        List<JsonObject> asked = mine("questions");
        // The removed rows are kept in asked and added back once the empty view has been checked.
        backend.store().table("questions").removeAll(asked);
        Activity created = fromMore(R.id.my_creat_layout, MyCreateActivity.class);
        RecyclerView topics = tab(created, 0, R.id.topics_recycler_view);
        // Expected topics are user 1's newest first, without those whose status is "-1", and the
        // count is capped at ten.
        List<JsonObject> mine = live(mine("topics"));
        assertEquals(Math.min(10, mine.size()), topics.getAdapter().getItemCount());
        assertEquals(mine.get(0).get("title").getAsString(), text(topics, 0, R.id.name_tv));
        // The follow button on one's own topics is INVISIBLE, so it keeps its space while hidden.
        assertEquals(View.INVISIBLE, row(topics, 0).findViewById(R.id.wish_type_tv).getVisibility());

        // The empty view offers to ask.
        ((TabLayout) created.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View asks = page(created, 1);
        waitUntil("no questions", () -> asks.findViewById(R.id.no_data_layout).isShown());
        // The empty view's button must read the go_to_ask string.
        assertEquals(created.getString(R.string.go_to_ask), ((TextView) asks.findViewById(R.id.go_to_other_activity_tv)).getText().toString());
        backend.store().table("questions").addAll(asked);

        RecyclerView answers = tab(created, 2, R.id.reply_recycler_view);
        // The first answer row must show the title of the question that the newest live answer
        // belongs to.
        JsonObject newest = live(mine("answers")).get(0);
        assertEquals(field("questions", newest.get("questionSysNo").getAsInt(), "title"), text(answers, 0, R.id.question_tv));
    }

    @Test
    public void mySavedAnswersShowTheirQuestionAndAuthorAndOpen() {
        Activity saved = fromMore(R.id.my_save_layout, MySaveActivity.class);
        // This screen has no tabs, so the list is read and waited on directly rather than through
        // tab().
        RecyclerView list = ((XRecyclerView) saved.findViewById(R.id.hot_content_recycler_view)).getRecyclerView();
        waitUntil("saved answers", () -> list.getChildCount() > 0);
        List<JsonObject> collects = mine("answerCollects");
        // This count is not capped: every saved answer of user 1 is expected in the list.
        assertEquals(collects.size(), list.getAdapter().getItemCount());
        JsonObject answer = backend.store().find("answers", "sysNo", collects.get(0).get("answerSysNo").getAsInt());
        assertEquals(field("questions", answer.get("questionSysNo").getAsInt(), "title"), text(list, 0, R.id.question_tv));
        assertEquals(field("users", answer.get("customerSysNo").getAsInt(), "name"), text(list, 0, R.id.name_tv));

        row(list, 0).findViewById(R.id.item_content_layout).performClick();
        Activity opened = next(saved);
        assertTrue(opened instanceof UserAnswerActivity);
        // The answer screen must receive the answer's sysNo as the string extra ANSWER_ID.
        assertEquals(answer.get("sysNo").getAsString(), opened.getIntent().getStringExtra("ANSWER_ID"));
    }

    @Test
    public void myActivitiesListThoseIAttendAndAllOnShow() {
        Activity activities = fromMore(R.id.my_activity_layout, MyActivitiesActivity.class);
        RecyclerView attended = tab(activities, 0, R.id.activity_i_attend_recycler_view);
        List<JsonObject> enrolled = mine("activityEnrolls");
        assertEquals(Math.min(10, enrolled.size()), attended.getAdapter().getItemCount());
        // The sysNo is kept as a string because it is compared as-is with the detail screen's
        // "sysno" extra below.
        String first = enrolled.get(0).get("activitySysNo").getAsString();
        assertEquals(field("activities", Integer.parseInt(first), "title"), text(attended, 0, R.id.title_tv));

        RecyclerView all = tab(activities, 1, R.id.activity_recycler_view);
        // The second tab counts activities of every user whose status is "1", capped at ten.
        long shown = backend.store().table("activities").stream().filter(a -> "1".equals(a.get("status").getAsString())).count();
        assertEquals(Math.min(10, shown), all.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(all, 0).findViewById(R.id.wish_type_tv).getVisibility());

        ((TabLayout) activities.findViewById(R.id.tab_layout)).getTabAt(0).select();
        settle();
        row(attended, 0).performClick();
        Activity detail = next(activities);
        assertTrue(detail instanceof ActiveDetailActivity);
        assertEquals(first, detail.getIntent().getStringExtra("sysno"));
    }

    @Test
    public void loggedOutTheListsLeadToTheLoginFirst() {
        // No logIn() here, so each of the four entries must start LoginActivity instead of its
        // list.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        for (int entry : new int[]{R.id.my_wish_layout, R.id.my_creat_layout, R.id.my_save_layout, R.id.my_activity_layout}) {
            click(main, entry);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
    }

    private Activity fromMore(int entry, Class<? extends Activity> expected) {
        // Every call logs in and opens a new MainActivity, so each screen is reached from a fresh
        // More tab.
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, entry);
        Activity screen = next(main);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /** Selects a tab as a user taps it, and gives its list once rows show. */
    private RecyclerView tab(Activity screen, int tab, int listId) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        settle();
        RecyclerView list = ((XRecyclerView) page(screen, tab).findViewById(listId)).getRecyclerView();
        // Waits for laid-out child views, not for the adapter count, so row() has views to read.
        waitUntil("tab " + tab, () -> list.getChildCount() > 0);
        return list;
    }

    private View page(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Reads the pager adapter's item for the tab and returns that fragment's root view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Taps the first row's follow button, which shows followed, and waits for it to show the unfollowed label. */
    private void unfollowFirst(RecyclerView list, int button, int unfollowed) {
        String label = list.getContext().getString(unfollowed);
        // Before the tap, the button must show the followed label, which is the same string for
        // every kind.
        assertEquals(list.getContext().getString(R.string.focused_question), text(list, 0, button));
        row(list, 0).findViewById(button).performClick();
        waitUntil("unfollowed", () -> label.equals(text(list, 0, button)));
        // The confirmation toast must appear as well as the changed label.
        assertEquals("已取消关注", toast());
    }

    private String text(RecyclerView list, int position, int id) {
        // The view with the id is cast to TextView, so the id must name a TextView or one of its
        // subclasses.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private String field(String table, int sysNo, String name) {
        // The field is returned through getAsString, so numeric fields come back as their decimal
        // text.
        return backend.store().find(table, "sysNo", sysNo).get(name).getAsString();
    }

    private void follow(String table, String key, int target, long time) {
        Store s = backend.store();
        JsonObject f = new JsonObject();
        // sysNo comes from the store's nextId for that table and column.
        f.addProperty("sysNo", s.nextId(table, "sysNo"));
        f.addProperty(key, target);
        f.addProperty("customerSysNo", 1);
        f.addProperty("inTime", time);
        s.table(table).add(f);
    }

    /**
     * Returns null when user 1 has no follow of the target, which is what the assertNull checks
     * after each unfollow need.
     */
    private JsonObject followOf(String table, String key, int target) {
        for (JsonObject f : mine(table)) {
            if (f.get(key).getAsInt() == target) {
                return f;
            }
        }
        return null;
    }

    /** The seeded user's rows of a table, newest first. */
    private List<JsonObject> mine(String table) {
        // Every row of the table must have customerSysNo and inTime, or reading them throws a
        // NullPointerException.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : backend.store().table(table)) {
            if (r.get("customerSysNo").getAsInt() == 1) {
                rows.add(r);
            }
        }
        // Sorted by inTime, largest first; for example, times 5, 9 and 7 come out as 9, 7 and 5.
        // List.sort is stable, so rows with equal times keep their table order.
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("inTime").getAsLong()).reversed());
        return rows;
    }

    private static List<JsonObject> live(List<JsonObject> rows) {
        // Changes the given list in place and returns it: rows with status "-1" are dropped, and
        // rows with no status are kept.
        rows.removeIf(r -> r.has("status") && "-1".equals(r.get("status").getAsString()));
        return rows;
    }
}
