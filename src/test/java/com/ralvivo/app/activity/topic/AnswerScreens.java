package com.ralvivo.app.activity.topic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.TopicFragment;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertNotNull;

/**
 * What the answer and comment tests add to the topic tests' helpers: a hot answer opened from the Topic tab, rows
 * taken out of the store and put back.
 */
public abstract class AnswerScreens extends TopicScreens {

    /** Opens the Topic tab's hot answer whose text holds the given words. */
    protected UserAnswerActivity hotAnswer(String words) {
        MainActivity main = topicTab();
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
                return answer(main);
            }
        }
        throw new AssertionError("no hot answer with " + words);
    }

    /** The answer screen the given one opened, loaded. */
    protected UserAnswerActivity answer(Activity from) {
        UserAnswerActivity answer = (UserAnswerActivity) next(from);
        waitUntil("the answer", () -> text(answer, R.id.user_answer_question_title).length() > 0);
        return answer;
    }

    /** Takes the rows out of the store for a test (the store is shared by the JVM's tests); putBack restores them. */
    protected List<JsonObject> take(String table, Predicate<JsonObject> which) {
        List<JsonObject> taken = backend.store().table(table).stream().filter(which).collect(Collectors.toList());
        backend.store().table(table).removeAll(taken);
        return taken;
    }

    protected void putBack(String table, Predicate<JsonObject> which, List<JsonObject> taken) {
        backend.store().table(table).removeIf(which);
        backend.store().table(table).addAll(taken);
    }
}
