package com.ralvivo.app.activity.msg.creat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.activity.topic.TopicScreens;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * What the question and topic creation tests share: a topic opened from the Topic tab, the first two steps of asking,
 * the topic search, album images.
 */
public abstract class CreationScreens extends TopicScreens {

    /** The Topic tab's first hot topic, loaded. */
    protected TopicDetailActivity hotTopic() {
        MainActivity main = topicTab();
        ViewGroup hot = main.findViewById(R.id.hot_topic_container_layout);
        waitUntil("hot topics", () -> hot.getChildCount() > 0);
        String name = text(hot.getChildAt(0).findViewById(R.id.hot_tipic_item_title));
        hot.getChildAt(0).performClick();
        TopicDetailActivity detail = (TopicDetailActivity) next(main);
        waitUntil("the topic", () -> name.equals(text(detail.findViewById(R.id.topic_detail_topic_title))));
        return detail;
    }

    /** Types the title, then on the description screen the text; returns the description screen. */
    protected Activity describe(Activity title, String question, String description) {
        assertEquals(QuestionTitleActivity.class, title.getClass());
        type(title, R.id.et_content, question);
        click(title, R.id.base_title_right);
        QuestionDesActivity des = (QuestionDesActivity) next(title);
        EditText text = (EditText) ((ViewGroup) ((ViewGroup) des.findViewById(R.id.answer_richtext_edt)).getChildAt(0)).getChildAt(0);
        text.setText(description);
        text.setSelection(description.length());
        return des;
    }

    /** Searches the topics for the words and checks the row with that title. */
    protected void choose(QuestionChoiceActivity choice, String words, String title) {
        type(choice, R.id.et_search_topic, words);
        click(choice, R.id.iv_serach);
        RecyclerView list = topics(choice);
        waitUntil("found", () -> list.getAdapter().getItemCount() == 1
                && title.equals(((TopicEntity) ((XRecyclerView.XAdapter) list.getAdapter()).getData(0).get(0)).getTitle()));
        settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
    }

    protected RecyclerView topics(QuestionChoiceActivity choice) {
        return ((XRecyclerView) choice.findViewById(R.id.recycle_topic)).getRecyclerView();
    }

    /** A small image file, as the album hands it back. */
    protected Uri image(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    protected JsonObject last(String table) {
        List<JsonObject> rows = backend.store().table(table);
        return rows.get(rows.size() - 1);
    }
}
