/*
 * Drives topic creation from a question's topic-choice screen: title, description, then a cover
 * picked from the album, cropped and uploaded, then release. The first test checks the stored
 * topic row, then checks that the topic search on a new choice screen returns it. The second
 * checks that an empty title is refused, with no next screen and no new row. Both reach the choice
 * screen through choice, which starts a question in the first hot topic and waits for the topic
 * list.
 */
package com.ralvivo.app.activity.msg.creat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.topic.TopicDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a topic while choosing a question's topics: title, description, an uploaded cover, release; then the topic
 * search finds it.
 */
public class CreateTopicTest extends CreationScreens {

    @Test
    public void aTopicCreatedWhileAskingHasItsCoverAndIsFoundByTheTopicSearch() throws IOException {
        logIn();
        // The suffix comes from the topics table's next id, making the name differ from topics
        // created before; choose at the end needs exactly one match.
        String name = "桌游社" + backend.store().nextId("topics", "sysNo");
        QuestionChoiceActivity choice = choice();
        click(choice, R.id.tv_creat_topic);
        Activity title = next(choice);
        // The name is padded with spaces, yet the stored title is asserted to equal the bare name,
        // so the screen trims it.
        type(title, R.id.et_content, " " + name + " ");
        click(title, R.id.base_title_right);
        Activity des = next(title);
        type(des, R.id.et_content, "每周五晚上一起玩桌游。");
        click(des, R.id.base_title_right);
        TopicCheatImgActivity cover = (TopicCheatImgActivity) next(des);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(cover, R.id.ll_head);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.select_popu_select_layout)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult album = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(cover).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(image(cover, "board.png")));
        // After the album answers, the screen starts a crop; the crop result carries a 300x300
        // bitmap in the "data" extra, which the screen uploads.
        ShadowActivity.IntentForResult crop = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(cover).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Release is tapped only after the upload toast, so that picUrl is set on the stored row.
        waitUntil("the cover uploaded", () -> "上传成功".equals(toast()));
        click(cover, R.id.base_title_right);
        waitUntil("released", cover::isFinishing);
        // Releasing finishes the title and description screens as well as the cover screen.
        assertTrue(title.isFinishing());
        assertTrue(des.isFinishing());

        JsonObject topic = last("topics");
        assertEquals(name, topic.get("title").getAsString());
        assertEquals("每周五晚上一起玩桌游。", topic.get("content").getAsString());
        // The stored cover is a server path under /files/topic/, not the local file.
        assertTrue(topic.get("picUrl").getAsString().startsWith("/files/topic/"));
        assertEquals(1, topic.get("customerSysNo").getAsInt());
        // A new choice screen; choose waits until the search returns one row with this title and
        // then checks it.
        choose(open(QuestionChoiceActivity.class), name, name);
    }

    @Test
    public void aTopicWithoutTitleIsRefused() {
        logIn();
        // The row count taken before the attempt shows afterwards that nothing was stored.
        int topics = backend.store().table("topics").size();
        QuestionChoiceActivity choice = choice();
        click(choice, R.id.tv_creat_topic);
        Activity title = next(choice);
        click(title, R.id.base_title_right);
        assertEquals("标题不能为空", toast());
        // started returning null means the title screen opened no next step.
        assertNull(started(title));
        assertEquals(topics, backend.store().table("topics").size());
    }

    /** The topic choice while asking in the Topic tab's first hot topic. */
    private QuestionChoiceActivity choice() {
        // The question is started from the first hot topic, and the method returns only once the
        // topic list has loaded, ready for the create-topic link.
        TopicDetailActivity detail = hotTopic();
        click(detail, R.id.base_title_right);
        Activity des = describe(next(detail), "周末有什么社团活动？", "想认识新朋友。");
        click(des, R.id.base_title_right);
        QuestionChoiceActivity choice = (QuestionChoiceActivity) next(des);
        waitUntil("topics", () -> topics(choice).getAdapter().getItemCount() > 0);
        return choice;
    }
}
