/*
 * Drives the question-asking flow end to end against the test backend, using the shared steps from
 * CreationScreens: describe fills the title and description, pick adds album images on the
 * description screen, choose adds a topic, and the title-right button releases. One test starts in
 * a hot topic and checks that the topic stays locked in, that a fourth image is refused, that the
 * stored content embeds the three uploaded images, and that the question tops the topic's list.
 * The other starts from a new user's empty question list. Both read the stored question with
 * last("questions"), so they expect the release to append it as the newest row.
 */
package com.ralvivo.app.activity.msg.creat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.myinformation.MyCreateActivity;
import com.ralvivo.app.activity.myinformation.fragment.AskFragment;
import com.ralvivo.app.activity.topic.AllPutQuestionFragment;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.entity.topic.AnswerQuestionInfo;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking a question: title, rich description with uploaded images, topics searched and chosen, release; started from a
 * topic (locked in) and from the empty "my questions".
 */
public class AskQuestionTest extends CreationScreens {

    @Test
    public void aQuestionAskedInATopicKeepsThatTopicTakesThreeImagesAndShowsUnderTheTopic() throws IOException {
        logIn();
        TopicDetailActivity detail = hotTopic();
        // The topic id travels as a string extra; it is parsed so it can be placed in the numeric
        // list expected for topicSysNoList below.
        int topic = Integer.parseInt(detail.getIntent().getStringExtra(TopicDetailActivity.TOPIC_ID));
        // The title-right button on a topic starts asking there; next(detail) is then the title
        // screen that describe asserts.
        click(detail, R.id.base_title_right);

        QuestionDesActivity des = (QuestionDesActivity) describe(next(detail), "宿舍可以养猫吗？", "想在宿舍养一只小猫，");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each pick waits until the editor holds exactly n images, so after n reaches 3 the editor
        // is full.
        for (int n = 1; n <= 3; n++) {
            pick(des, n);
        }
        // With three images already in place, a fourth tap is expected to show this limit toast
        // instead of opening the album.
        click(des, R.id.iv_photo);
        assertEquals("最多只能选择3张图片", toast());
        click(des, R.id.base_title_right);

        QuestionChoiceActivity choice = (QuestionChoiceActivity) next(des);
        RecyclerView tabs = choice.findViewById(R.id.grid_tab);
        // The topic rows arrive asynchronously, so the tab strip is checked only after the list
        // has items.
        waitUntil("topics", () -> topics(choice).getAdapter().getItemCount() > 0);
        // Only the topic the question was started from is preselected, as a single tab.
        assertEquals(1, tabs.getAdapter().getItemCount());
        // Tapping that preselected tab must not remove it; the toast is the refusal, and the count
        // stays 1 until choose adds a second.
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("该话题不能取消选择", toast());
        choose(choice, "英语", "英语四六级");
        assertEquals(2, tabs.getAdapter().getItemCount());
        click(choice, R.id.base_title_right);
        waitUntil("released", choice::isFinishing);
        assertTrue(des.isFinishing());

        JsonObject q = last("questions");
        assertEquals("宿舍可以养猫吗？", q.get("title").getAsString());
        // The JSON array's compact form fixes the order: the starting topic first, then the
        // searched one, which the test expects to be number 5.
        assertEquals("[" + topic + ",5]", q.get("topicSysNoList").toString());
        String content = q.get("content").getAsString();
        // The description text comes first, followed by image tags whose sources are http URLs,
        // meaning the picked files were uploaded and replaced by server addresses.
        assertTrue(content, content.startsWith("想在宿舍养一只小猫，<img src=\"http"));
        // Splitting on the tag prefix yields one piece before the first tag plus one per tag, so 4
        // pieces means exactly 3 images.
        assertEquals(4, content.split("<img src=").length);
        click(detail, R.id.tab_topic_detail_all_put_question_layout);
        // getData(0).get(0) is the first row of the list; the new question is expected at the top.
        AnswerQuestionInfo first = (AnswerQuestionInfo) questions(detail).getData(0).get(0);
        assertEquals("宿舍可以养猫吗？", first.getTitle());
        // Matching sysNo ties the listed row to the stored row, not just to a title.
        assertEquals(q.get("sysNo").getAsInt(), first.getSysNo());
    }

    @Test
    public void aFirstQuestionAskedFromTheEmptyMyQuestionsShowsUnderItsTopic() {
        logInAsNewUser();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.my_creat_layout);
        MyCreateActivity creations = (MyCreateActivity) next(main);
        ((TabLayout) creations.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View mine = null;
        for (Fragment f : creations.getSupportFragmentManager().getFragments()) {
            if (f instanceof AskFragment) {
                mine = f.getView();
            }
        }
        // Copied into a final local so the lambda below can read it; if no AskFragment was found
        // it is null and the wait fails.
        View empty = mine;
        waitUntil("no questions yet", () -> empty.findViewById(R.id.no_data_layout).isShown());
        // The empty state's link opens the question title screen, which describe then asserts.
        empty.findViewById(R.id.go_to_other_activity_tv).performClick();

        QuestionDesActivity des = (QuestionDesActivity) describe(next(creations), "大一该不该考计算机二级？", "听说对找工作有帮助。");
        // No images are picked here, so the stored content is the plain description text.
        click(des, R.id.base_title_right);
        QuestionChoiceActivity choice = (QuestionChoiceActivity) next(des);
        waitUntil("topics", () -> topics(choice).getAdapter().getItemCount() > 0);
        choose(choice, "编程", "编程学习");
        click(choice, R.id.base_title_right);
        waitUntil("released", choice::isFinishing);
        JsonObject q = last("questions");
        assertEquals("大一该不该考计算机二级？", q.get("title").getAsString());
        assertEquals("听说对找工作有帮助。", q.get("content").getAsString());
        // Only the searched topic is listed, since this question was not started from a topic.
        assertEquals("[3]", q.get("topicSysNoList").toString());

        // Topic "3" is the one chosen above, passed as a string like the extra read in the first
        // test.
        TopicDetailActivity topic = open(TopicDetailActivity.class, new Intent().putExtra(TopicDetailActivity.TOPIC_ID, "3"));
        click(topic, R.id.tab_topic_detail_all_put_question_layout);
        XRecyclerView.XAdapter questions = questions(topic);
        waitUntil("the topic's questions", () -> questions.getItemCount() > 0);
        assertEquals("大一该不该考计算机二级？", ((AnswerQuestionInfo) questions.getData(0).get(0)).getTitle());
    }

    /** Picks a small image file from the album, as the album hands it back. */
    private void pick(QuestionDesActivity des, int n) throws IOException {
        // The photo button starts the album for a result; the test answers that same intent with a
        // 4x4 PNG made by image.
        click(des, R.id.iv_photo);
        ShadowActivity.IntentForResult album = shadowOf(des).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(des).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(image(des, "cat" + n + ".png")));
        // Child 0 of the rich editor holds its blocks: the text field that describe fills, then
        // one ImageView per inserted image.
        ViewGroup blocks = (ViewGroup) ((ViewGroup) des.findViewById(R.id.answer_richtext_edt)).getChildAt(0);
        // Counts the ImageView blocks until there are exactly n, so each call proves that its own
        // pick added one image.
        waitUntil("image " + n, () -> {
            int images = 0;
            for (int i = 0; i < blocks.getChildCount(); i++) {
                images += blocks.getChildAt(i) instanceof ImageView ? 1 : 0;
            }
            return images == n;
        });
    }

    /**
     * Returns the list adapter of the attached AllPutQuestionFragment; callers first click the
     * questions tab, and if no such fragment is attached it fails with an AssertionError.
     */
    private XRecyclerView.XAdapter questions(TopicDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllPutQuestionFragment) {
                return ((XRecyclerView) f.getView().findViewById(R.id.frg_all_question_recycelerviews)).getAdapter();
            }
        }
        throw new AssertionError("no questions tab");
    }

    /** Logs in through the login screen as a new user who has asked nothing. */
    private void logInAsNewUser() {
        // Creates a fresh user on the backend and logs in with its phone, so its question list
        // starts empty.
        logIn(newUser(4).get("phone").getAsString());
    }
}
