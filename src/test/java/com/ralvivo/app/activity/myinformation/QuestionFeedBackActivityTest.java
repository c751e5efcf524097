/*
 * Drives the feedback screen, reached from the main screen's more tab, and checks that text is
 * sent or refused by looking at the backend's feedback table. Each test counts the table's rows
 * before acting, so rows left in the shared store by other tests do not matter. feedbackScreen is
 * the common path: it logs in, switches tab, opens the entry and makes sure the next screen is the
 * feedback one.
 */
package com.ralvivo.app.activity.myinformation;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback, opened from the More tab's entry. */
public class QuestionFeedBackActivityTest extends Screens {

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        List<JsonObject> feedback = backend.store().table("feedback");
        // Existing rows are counted instead of assumed to be zero, so the new row sits at index
        // before and the table must grow by exactly one.
        int before = feedback.size();
        Activity screen = feedbackScreen();
        // Spaces pad both ends and the stored content is expected without them, so the screen must
        // trim the text before sending.
        type(screen, R.id.content_et, "  消息页偶尔加载很慢  ");
        click(screen, R.id.base_title_right);
        // Sending is asynchronous and the screen finishing is the sign that it returned, so the
        // toast and store checks have to wait for it.
        waitUntil("sent", screen::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals(before + 1, feedback.size());
        JsonObject sent = feedback.get(before);
        assertEquals("消息页偶尔加载很慢", sent.get("content").getAsString());
        // The row must carry customer 1, the account the logged-in session is expected to use.
        assertEquals(1, sent.get("customerSysNo").getAsInt());
    }

    @Test
    public void blankFeedbackIsRefusedByTheScreen() {
        int before = backend.store().table("feedback").size();
        Activity screen = feedbackScreen();
        // After trimming only spaces are left, so the screen shows its hint as a toast instead of
        // sending.
        type(screen, R.id.content_et, "   ");
        click(screen, R.id.base_title_right);
        assertEquals(screen.getString(R.string.feed_back_hint), toast());
        assertFalse(screen.isFinishing());
        assertEquals(before, backend.store().table("feedback").size());
    }

    private Activity feedbackScreen() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.question_callback_layout);
        // next gives the activity started from main, and the type check fails early if the entry
        // opens some other screen.
        Activity screen = next(main);
        assertTrue(screen instanceof QuestionFeedBackActivity);
        return screen;
    }
}
