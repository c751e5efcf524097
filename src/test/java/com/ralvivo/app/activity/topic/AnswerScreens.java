package com.ralvivo.app.activity.topic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.TopicFragment;

import org.robolectric.RuntimeEnvironment;

import standin.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the answer and comment tests share: a hot answer opened from the Topic tab, popups, new rows.
 */
public abstract class AnswerScreens extends Screens {

    /** Opens the Topic tab's hot answer whose text holds the given words. */
    protected UserAnswerActivity hotAnswer(String words) {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_theme);
        ViewGroup rows = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicFragment) {
                rows = f.getView().findViewById(R.id.hot_content_container_layout);
            }
        }
        assertNotNull(rows);
        ViewGroup hot = rows;
        waitUntil("hot answers", () -> hot.getChildCount() > 0);
        for (int i = 0; i < hot.getChildCount(); i++) {
            TextView desc = hot.getChildAt(i).findViewById(R.id.hot_content_item_desc);
            if (desc != null && desc.getText().toString().contains(words)) {
                desc.performClick();
                UserAnswerActivity answer = (UserAnswerActivity) next(main);
                waitUntil("the answer", () -> text(answer, R.id.user_answer_question_title).length() > 0);
                return answer;
            }
        }
        throw new AssertionError("no hot answer with " + words);
    }

    protected View share(Activity activity) {
        click(activity, R.id.base_title_right);
        return popup();
    }

    protected View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** A new row with the next sysNo, made now. */
    protected static JsonObject row(Store s, String table, Object... kv) {
        JsonObject r = new JsonObject();
        r.addProperty("sysNo", s.nextId(table, "sysNo"));
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                r.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                r.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        r.addProperty("inTime", System.currentTimeMillis());
        s.table(table).add(r);
        return r;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
