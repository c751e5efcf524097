/*
 * Covers the course screens against the backend store: the home gallery into the all-courses list
 * and one course's details, following a course, the rules page, the participant list, signing up,
 * and the my-courses list in the more tab. Tests that change follows or enrolments create a course
 * with newCourse, so those counts start at zero. Read-only checks use course 1. Expected values
 * are computed from the store tables with rows, enrolments and follows, and are compared with what
 * the screens show once waitUntil sees their data.
 */
package com.ralvivo.app.activity.zijinguone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.JionCustomActivity;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.curriculum.BaoMingActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses: all courses, one course (follow, topics, participants, rules, sign-up) and my courses.
 */
public class CoursesTest extends Screens {

    @Test
    public void theHomeCoursesOpenTheListAndACourseWithItsTopicsAndParticipants() {
        MainActivity main = open(MainActivity.class);
        // The gallery gaining children shows that the home courses have loaded before the list is
        // opened.
        waitUntil("home courses", () -> ((ViewGroup) main.findViewById(R.id.id_sduty_gallery)).getChildCount() > 0);
        click(main, R.id.layout_sduty);
        Activity study = next(main);
        RecyclerView list = list(study, R.id.recycler_view);
        waitUntil("courses", () -> list.getAdapter().getItemCount() > 0);
        View first = row(list, 0);
        assertEquals("Python数据分析实战", text(first, R.id.title_txt));

        first.performClick();
        Activity course = next(study);
        waitUntil("course", () -> "Python数据分析实战".equals(text(course, R.id.title_name)));
        assertEquals("免费课程", text(course, R.id.kecheng_type));
        // The course must show exactly two topics. The title checked is topic 3's.
        waitUntil("topics", () -> ((ViewGroup) course.findViewById(R.id.hot_topic_container_layout)).getChildCount() == 2);
        assertEquals(backend.store().find("topics", "sysNo", 3).get("title").getAsString(),
                text(course.findViewById(R.id.hot_topic_container_layout), R.id.hot_tipic_item_title));
        // The participant count is the number of enrolment rows for course 1, whatever their
        // status.
        int students = enrolments(1).size();
        waitUntil("participants", () -> ("已有" + students + "名学员参与培训").equals(text(course, R.id.num_peixun)));
        // The avatar row shows at most six participants. With 9 enrolments it shows 6 views, and
        // with 4 it shows 4.
        assertEquals(Math.min(students, 6), ((ViewGroup) course.findViewById(R.id.layout_cirl)).getChildCount());
    }

    @Test
    public void followingACourseTogglesItsLabelCountAndStore() {
        logIn();
        // A fresh course has no follows, so the count starts at zero.
        int id = newCourse();
        Activity course = openCourse(id);
        assertEquals("已有0人关注", text(course, R.id.title_num));

        click(course, R.id.wish_type_tv);
        waitUntil("followed", () -> "关注成功".equals(toast()));
        assertEquals("已关注", text(course, R.id.wish_type_tv));
        assertEquals("已有1人关注", text(course, R.id.title_num));
        // Following adds one courseFollows row, and unfollowing removes it, so the count returns
        // to zero.
        assertEquals(1, rows("courseFollows", "courseSysNo", id).size());

        click(course, R.id.wish_type_tv);
        waitUntil("unfollowed", () -> "已取消关注".equals(toast()));
        assertEquals("+ 关注", text(course, R.id.wish_type_tv));
        assertEquals("已有0人关注", text(course, R.id.title_num));
        assertEquals(0, rows("courseFollows", "courseSysNo", id).size());
    }

    @Test
    public void theRulesLinkShowsTheCourseRules() {
        Activity course = openCourse(1);
        click(course, R.id.more_xueyuan1);
        Activity rules = next(course);
        // The rules page must show course 1's generalRules field.
        String expected = backend.store().find("courses", "sysNo", 1).get("generalRules").getAsString();
        waitUntil("rules", () -> expected.equals(text(rules, R.id.time_rule)));
    }

    @Test
    public void aParticipantCanBeFollowedAndOpensTheirProfile() {
        logIn();
        Activity course = openCourse(1);
        click(course, R.id.more_xueyuan);
        Activity participants = next(course);
        assertEquals(JionCustomActivity.class, participants.getClass());
        RecyclerView list = list(participants, R.id.recommend_custom_recycler_view);
        List<JsonObject> students = enrolments(1);
        waitUntil("participants", () -> list.getAdapter().getItemCount() == students.size());
        // Sorted newest inTime first, to match the list's order, so index 0 is the participant
        // expected in the first row.
        students.sort((a, b) -> Long.compare(b.get("inTime").getAsLong(), a.get("inTime").getAsLong()));
        int user = students.get(0).get("customerSysNo").getAsInt();
        View first = row(list, 0);
        assertEquals(backend.store().find("users", "sysNo", user).get("name").getAsString(), text(first, R.id.name_tv));

        // The starting follow state is read from the store. The click must flip it, and the label
        // must then show the opposite state.
        boolean followed = follows(1, user);
        first.findViewById(R.id.wish_type_tv).performClick();
        waitUntil("follow toggled", () -> follows(1, user) != followed);
        // row(list, 0) is called again each time, because the row is rebound after the toggle.
        waitUntil("label", () -> (followed ? "+ 关注" : "已关注").equals(text(row(list, 0), R.id.wish_type_tv)));

        row(list, 0).findViewById(R.id.item_layout).performClick();
        Intent profile = shadowOf(participants).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), profile.getComponent().getClassName());
        // Flag 2 opens another user's profile, and the user id is passed as a string.
        assertEquals(2, profile.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));
        assertEquals("" + user, profile.getStringExtra("USER_ID_KEY"));
    }

    @Test
    public void signingUpWithACompleteProfileEnrolsThroughTheChosenChannel() {
        logIn();
        int id = newCourse();
        Activity course = openCourse(id);
        click(course, R.id.baoming);
        Activity signUp = next(course);
        assertEquals(BaoMingActivity.class, signUp.getClass());

        click(signUp, R.id.ll_select);
        // Clicking the channel selector shows a popup whose content is the channel list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no channel list", popup);
        ListView channels = (ListView) popup.getContentView();
        // Clicks position 1, the second entry. The test expects it to be stored as channel sysNo
        // 25.
        channels.performItemClick(null, 1, 1);
        assertEquals("朋友推荐", text(signUp, R.id.tv_value));
        click(signUp, R.id.tv_sure);
        waitUntil("enrolled", () -> "报名成功".equals(toast()));
        assertTrue(signUp.isFinishing());
        List<JsonObject> enrolled = rows("courseEnrolls", "courseSysNo", id);
        assertEquals(1, enrolled.size());
        assertEquals(1, enrolled.get(0).get("customerSysNo").getAsInt());
        assertEquals(25, enrolled.get(0).get("channelSysNo").getAsInt());

        // Opening the course again shows the enrolled label on the sign-up button.
        assertEquals("已报名", text(openCourse(id), R.id.baoming));
    }

    @Test
    public void signingUpWithoutAChannelOnlyAsksForOne() {
        logIn();
        int id = newCourse();
        Intent intent = new Intent().putExtra("sysno", id);
        BaoMingActivity signUp = open(BaoMingActivity.class, intent);
        // The latest dialog is saved before the click. If submitting had sent a request, a new
        // loading dialog would become the latest, so assertSame shows that none appeared.
        Dialog loading = ShadowDialog.getLatestDialog();
        click(signUp, R.id.tv_sure);
        assertEquals("请选择身份类别", toast());
        assertSame("a request was sent", loading, ShadowDialog.getLatestDialog());
        assertFalse(signUp.isFinishing());
        assertEquals(0, rows("courseEnrolls", "courseSysNo", id).size());
    }

    @Test
    public void signingUpWithAnIncompleteProfileOffersMyOwnProfile() {
        // The new user has no profile details, so signing up shows a dialog instead of starting
        // the sign-up screen.
        int me = logInAsNewUser();
        Activity course = openCourse(newCourse());
        click(course, R.id.baoming);
        assertNull(started(course));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button opens the user's own profile, with flag 1 and their own id.
        dialog.findViewById(R.id.call_phone).performClick();
        Intent profile = shadowOf(course).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));
        assertEquals("" + me, profile.getStringExtra("USER_ID_KEY"));
    }

    @Test
    public void myCoursesFromTheMoreTabListMyEnrolmentsNewestFirst() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.kecheng_activity_layout);
        Activity mine = next(main);
        assertEquals(MytudyActivity.class, mine.getClass());
        List<JsonObject> enrolled = new ArrayList<>();
        // Keeps user 1's enrolments whose course is not deleted (status -1). The test needs at
        // least one, or enrolled.get(0) throws.
        for (JsonObject e : rows("courseEnrolls", "customerSysNo", 1)) {
            if (backend.store().find("courses", "sysNo", e.get("courseSysNo").getAsInt()).get("status").getAsInt() != -1) {
                enrolled.add(e);
            }
        }
        enrolled.sort((a, b) -> Long.compare(b.get("inTime").getAsLong(), a.get("inTime").getAsLong()));
        RecyclerView list = list(mine, R.id.recycler_view);
        // The first page shows at most ten of these enrolments.
        waitUntil("my courses", () -> list.getAdapter().getItemCount() == Math.min(enrolled.size(), 10));
        int newest = enrolled.get(0).get("courseSysNo").getAsInt();
        View first = row(list, 0);
        assertEquals(backend.store().find("courses", "sysNo", newest).get("name").getAsString(), text(first, R.id.title_txt));

        first.performClick();
        Intent course = shadowOf(mine).getNextStartedActivity();
        assertEquals(MytudyDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(newest, course.getIntExtra("sysno", 0));
    }

    /** A course open for enrolment now, new to every test. */
    private int newCourse() {
        Store s = backend.store();
        // Copies course 1 and gives it a new sysNo and name. Enrolment opened a day ago and stays
        // open for 30 more days, and the course runs from day 60 to day 90.
        JsonObject c = s.find("courses", "sysNo", 1).deepCopy();
        int id = s.nextId("courses", "sysNo");
        long now = System.currentTimeMillis();
        // One day is 86,400,000 ms. Because day is a long, 90 * day (7,776,000,000) does not
        // overflow an int.
        long day = 24L * 3600 * 1000;
        c.addProperty("sysNo", id);
        c.addProperty("name", "测试课程" + id);
        c.addProperty("enrollBeginTime", now - day);
        c.addProperty("enrollEndTime", now + 30 * day);
        c.addProperty("beginTime", now + 60 * day);
        c.addProperty("endTime", now + 90 * day);
        s.table("courses").add(c);
        return id;
    }

    /** Logs in through the login screen as a new user with no profile details. */
    private int logInAsNewUser() {
        JsonObject u = newUser(3);
        // Logs in with the new user's phone number.
        logIn(u.get("phone").getAsString());
        return u.get("sysNo").getAsInt();
    }

    private Activity openCourse(int id) {
        Activity course = open(MytudyDetailsActivity.class, new Intent().putExtra("sysno", id));
        String name = backend.store().find("courses", "sysNo", id).get("name").getAsString();
        // Waits for the title to match the stored name, then settles so the screen's other loads
        // finish.
        waitUntil("course", () -> name.equals(text(course, R.id.title_name)));
        settle();
        return course;
    }

    private List<JsonObject> enrolments(int course) {
        return rows("courseEnrolls", "courseSysNo", course);
    }

    private List<JsonObject> rows(String table, String key, int value) {
        List<JsonObject> rows = new ArrayList<>();
        // Iterates over a copy of the table, so changes to the table during the loop do not affect
        // it.
        for (JsonObject r : new ArrayList<>(backend.store().table(table))) {
            if (r.get(key).getAsInt() == value) {
                rows.add(r);
            }
        }
        return rows;
    }

    private boolean follows(int user, int focusUser) {
        // Returns true at the first follow from user to focusUser, and false if there is none.
        for (JsonObject f : new ArrayList<>(backend.store().table("userFollows"))) {
            if (f.get("userSysNo").getAsInt() == user && f.get("focusUserSysNo").getAsInt() == focusUser) {
                return true;
            }
        }
        return false;
    }
}
