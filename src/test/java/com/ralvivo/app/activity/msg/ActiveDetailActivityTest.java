/*
 * Checks the activity detail page against the test backend's in-memory store. Each test copies
 * activity 1 into a new row whose four times are offsets from now, then opens the page with the
 * row's id as the "sysno" extra. It taps the follow or enrol button and checks the labels, toasts
 * and started intents. It also checks the rows in the activityFollows or activityEnrolls tables.
 * The helpers are shared: detail waits for the header, top reads it, times rewrites the stored
 * times, and row looks up customer 1's row for an activity.
 */
package com.ralvivo.app.activity.msg;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.myaccount.BandingPhoneActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActiveDetailActivityTest extends Screens {
    /**
     * One day in milliseconds, 86,400,000. Every time offset in these tests is a multiple of it,
     * so -DAY means one day before the moment times reads the clock.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void showsTheActivityWithItsTopicsAndFollowsAndUnfollowsIt() {
        // Enrolment opened a day ago and closes in a day, and the activity runs from two to three
        // days ahead, so enrolling is open when the page loads.
        int id = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        logIn();
        ActiveDetailActivity detail = detail(id);
        View top = top(detail);
        // The title was written by newActivity as the fixed prefix followed by the id, so a stale
        // header from another activity would fail here.
        assertEquals("测试活动" + id, ((TextView) top.findViewById(R.id.tv_active_title)).getText().toString());
        assertEquals("立即报名", text(detail.findViewById(R.id.bt_active_sign)));
        // The header is child 0 of lin_content and the topic list sits in child 1. The expected
        // topic "4" comes from activity 1's row, which newActivity copies.
        RecyclerView topics = ((LinearLayout) detail.findViewById(R.id.lin_content)).getChildAt(1).findViewById(R.id.mRecyclerView);
        topics.getChildAt(0).performClick();
        Intent topic = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("4", topic.getStringExtra("TOPIC_ID"));

        // The same button toggles. The first tap follows the new activity, so the count goes from
        // 0 to 1, and the second tap returns it to 0.
        top.findViewById(R.id.bt_active_follow).performClick();
        // The label and count are read only after the toast appears, so they reflect the backend's
        // answer rather than the state before the tap.
        waitUntil("followed", () -> "关注成功".equals(toast()));
        assertEquals("已关注", text(top.findViewById(R.id.bt_active_follow)));
        assertEquals("已有 1 人关注", text(top.findViewById(R.id.tv_active_follow)));
        // The store must now hold a follow for this activity and customer 1.
        assertNotNull(row("activityFollows", id));

        top.findViewById(R.id.bt_active_follow).performClick();
        waitUntil("unfollowed", () -> "已取消关注".equals(toast()));
        assertEquals("+ 关注", text(top.findViewById(R.id.bt_active_follow)));
        assertEquals("已有 0 人关注", text(top.findViewById(R.id.tv_active_follow)));
        assertNull(row("activityFollows", id));
    }

    @Test
    public void enrolsAndCancels() {
        int id = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        logIn();
        ActiveDetailActivity detail = detail(id);
        click(detail, R.id.bt_active_sign);
        waitUntil("enrolled", () -> "报名成功".equals(toast()));
        assertEquals("已报名", text(detail.findViewById(R.id.bt_active_sign)));
        assertEquals("已有 1 人报名", text(top(detail).findViewById(R.id.tv_active_sign)));
        assertNotNull(row("activityEnrolls", id));

        click(detail, R.id.bt_active_sign);
        waitUntil("cancelled", () -> "已取消报名".equals(toast()));
        assertEquals("立即报名", text(detail.findViewById(R.id.bt_active_sign)));
        assertEquals("已有 0 人报名", text(top(detail).findViewById(R.id.tv_active_sign)));
        assertNull(row("activityEnrolls", id));
    }

    @Test
    public void loggedOutFollowingOrEnrollingOpensTheLogin() {
        int id = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        ActiveDetailActivity detail = detail(id);
        top(detail).findViewById(R.id.bt_active_follow).performClick();
        assertEquals(LoginActivity.class.getName(), started(detail));
        click(detail, R.id.bt_active_sign);
        assertEquals(LoginActivity.class.getName(), started(detail));
        assertNull(row("activityFollows", id));
    }

    @Test
    public void withoutAPhoneEnrollingAsksToBindOne() {
        int id = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        logIn();
        // The cached user info is given an empty phone before the page opens, so the enrol tap
        // shows the bind dialog.
        UserAllInfo me = UserInfoUtils.getUserInfo();
        me.setPhone("");
        UserInfoUtils.cacheUserInfo(me);
        ActiveDetailActivity detail = detail(id);
        click(detail, R.id.bt_active_sign);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        // Confirming the dialog starts BandingPhoneActivity, and no enrol row is written.
        bind.findViewById(R.id.utils_bind_confirm).performClick();
        assertEquals(BandingPhoneActivity.class.getName(), started(detail));
        assertNull(row("activityEnrolls", id));
    }

    @Test
    public void theAnswersTwoAndFourRelabelTheButton() {
        logIn();
        // Enrolling was open when the page was shown, and has closed (2) or the activity is over (4) by the tap.
        int closed = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        ActiveDetailActivity detail = detail(closed);
        // The times are moved only after the page is shown, so the button still offers enrolment.
        // Enrolment now ended half a day ago while the activity has not begun, which is the closed
        // case.
        times(closed, -DAY, -DAY / 2, 2 * DAY, 3 * DAY);
        click(detail, R.id.bt_active_sign);
        // On that answer the button is hidden and tv_finish shows the closed text in its place.
        waitUntil("enrolment closed", () -> detail.findViewById(R.id.bt_active_sign).getVisibility() == View.GONE);
        assertTrue(detail.findViewById(R.id.tv_finish).isShown());
        assertEquals("报名已结束", text(detail.findViewById(R.id.tv_finish)));

        int over = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        ActiveDetailActivity ended = detail(over);
        // All four times now lie in the past, from four days to one day ago, so the backend sees
        // the activity as over.
        times(over, -4 * DAY, -3 * DAY, -2 * DAY, -DAY);
        click(ended, R.id.bt_active_sign);
        waitUntil("activity over", () -> ended.findViewById(R.id.bt_active_sign).getVisibility() == View.GONE);
        assertTrue(ended.findViewById(R.id.tv_finish).isShown());
        assertEquals("已结束", text(ended.findViewById(R.id.tv_finish)));
        assertNull(row("activityEnrolls", closed));
        assertNull(row("activityEnrolls", over));
    }

    @Test
    public void beforeEnrolmentOpensTheButtonOnlySaysSo() {
        // Every time lies in the future, so enrolment has not opened yet.
        int id = newActivity(DAY, 2 * DAY, 3 * DAY, 4 * DAY);
        logIn();
        ActiveDetailActivity detail = detail(id);
        click(detail, R.id.bt_active_sign);
        // The toast is read straight after the tap, without waiting.
        assertEquals("报名未开始", toast());
        assertNull(row("activityEnrolls", id));
    }

    @Test
    public void anActivityTakenOffShowIsToldAndHidden() {
        int id = newActivity(-DAY, DAY, 2 * DAY, 3 * DAY);
        // Setting status "0" on the row that find returns takes the activity off show, the same
        // in-place edit that times relies on.
        backend.store().find("activities", "sysNo", id).addProperty("status", "0");
        // The page is opened directly instead of through detail, because the header that detail
        // waits for never appears for this activity.
        ActiveDetailActivity detail = open(ActiveDetailActivity.class, new Intent().putExtra("sysno", "" + id));
        waitUntil("the message", () -> "该活动不存在或已下线".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.lin_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.re_bottom).getVisibility());
    }

    /** Opens the activity's page as its list row does, once its header is there. */
    private ActiveDetailActivity detail(int id) {
        ActiveDetailActivity detail = open(ActiveDetailActivity.class, new Intent().putExtra("sysno", "" + id));
        // The page counts as loaded once lin_content has any child. Child 0 is the header that top
        // reads.
        waitUntil("the activity", () -> ((LinearLayout) detail.findViewById(R.id.lin_content)).getChildCount() > 0);
        return detail;
    }

    private View top(ActiveDetailActivity detail) {
        return ((LinearLayout) detail.findViewById(R.id.lin_content)).getChildAt(0);
    }

    /** A new activity on show (with topic 4), its times relative to now. */
    private int newActivity(long enrollBegin, long enrollEnd, long begin, long end) {
        // A deep copy, so changing the id, title and times leaves activity 1's row as it was.
        JsonObject a = backend.store().find("activities", "sysNo", 1).deepCopy();
        int id = backend.store().nextId("activities", "sysNo");
        a.addProperty("sysNo", id);
        a.addProperty("title", "测试活动" + id);
        backend.store().table("activities").add(a);
        // The times are written after the row is in the table, because times looks the row up by
        // id.
        times(id, enrollBegin, enrollEnd, begin, end);
        return id;
    }

    private void times(int id, long enrollBegin, long enrollEnd, long begin, long end) {
        JsonObject a = backend.store().find("activities", "sysNo", id);
        // The clock is read once, so all four times share one base and keep exactly the offsets
        // given.
        long now = System.currentTimeMillis();
        a.addProperty("enrollBeginTime", now + enrollBegin);
        a.addProperty("enrollEndTime", now + enrollEnd);
        a.addProperty("beginTime", now + begin);
        a.addProperty("endTime", now + end);
    }

    private JsonObject row(String table, int id) {
        for (JsonObject r : backend.store().table(table)) {
            // Only rows for customer 1 match. Returns null when no row has both ids.
            if (r.get("activitySysNo").getAsInt() == id && r.get("customerSysNo").getAsInt() == 1) {
                return r;
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
