/*
 * Exercises the answer screen against the backend store. The like, follow and collect test uses
 * take to remove user 1's matching rows before logging in, so it starts from a known state, and
 * passes the same filters to putBack at the end. The delete test adds its own question and answer,
 * so deleting does not touch shared seed rows. It reaches answers through the answers tab of the
 * my-creations screen and finds each row by its question's sysNo.
 */
package com.ralvivo.app.activity.topic;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.myinformation.MyCreateActivity;
import com.ralvivo.app.activity.myinformation.fragment.ReplyFragment;
import com.ralvivo.app.entity.mycreate.AnswerBean;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import java.util.List;
import java.util.function.Predicate;

import standin.Store;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An answer: someone else's (follow its author, like, collect, share, report) and my own (delete; no edit once its question
 * is closed; the edit itself is AnswerQuestionActivityTest's).
 */
public class UserAnswerActivityTest extends AnswerScreens {

    @Test
    public void beforeTheAnswerHasLoadedShareAndCommentsWait() {
        logIn();
        // Clicks come straight after opening, before any answer data is shown. Neither share nor
        // the comment count may start another screen.
        UserAnswerActivity answer = open(UserAnswerActivity.class, new Intent().putExtra(UserAnswerActivity.ANSWER_ID, "99999"));
        click(answer, R.id.base_title_right);
        click(answer, R.id.user_answer_comment_num);
        assertNull(shadowOf(answer).getNextStartedActivity());
    }

    @Test
    public void anotherUsersHotAnswerIsFollowedLikedCollectedSharedAndReported() {
        // 张明 (1) starts neither following 李华 (2) nor liking or collecting her answer 4.
        Store s = backend.store();
        // The follow filter from user 1 to user 2 is kept so that the same filter can restore the
        // removed rows at the end.
        Predicate<JsonObject> follow = f -> f.get("userSysNo").getAsInt() == 1 && f.get("focusUserSysNo").getAsInt() == 2;
        List<JsonObject> follows = take("userFollows", follow);
        List<JsonObject> liked = take("answerLikes", r -> mine(r, 4));
        List<JsonObject> collected = take("answerCollects", r -> mine(r, 4));
        // Counts likes on answer 4 from every user, after user 1's likes have been taken out. That
        // is the number the screen must show.
        int likes = s.table("answerLikes").stream().filter(r -> r.get("answerSysNo").getAsInt() == 4).toArray().length;
        logIn();
        UserAnswerActivity answer = hotAnswer("两个小时的话");
        assertEquals("零基础自学Python需要多久？", text(answer, R.id.user_answer_question_title));
        assertEquals("+ 关注", text(answer, R.id.user_answer_comment_btn));
        assertEquals("" + likes, text(answer, R.id.user_answer_fabulous_num));

        click(answer, R.id.user_answer_comment_btn);
        waitUntil("followed", () -> "已关注".equals(text(answer, R.id.user_answer_comment_btn)));
        assertTrue(Users.follows(s, 1, 2));
        // A like selects the count view and adds exactly one to the number shown.
        click(answer, R.id.user_answer_fabulous_num);
        waitUntil("liked", () -> answer.findViewById(R.id.user_answer_fabulous_num).isSelected());
        assertEquals("" + (likes + 1), text(answer, R.id.user_answer_fabulous_num));
        assertTrue(s.table("answerLikes").stream().anyMatch(r -> mine(r, 4)));
        click(answer, R.id.user_answer_collect_num);
        waitUntil("collected", () -> answer.findViewById(R.id.user_answer_collect_num).isSelected());
        assertTrue(s.table("answerCollects").stream().anyMatch(r -> mine(r, 4)));

        View share = share(answer);
        // Delete is hidden because the answer belongs to another user.
        assertEquals(View.GONE, share.findViewById(R.id.utils_share_delete).getVisibility());
        share.findViewById(R.id.utils_share_wechat).performClick();
        // No chat app is installed under the test runtime, so the share option reports that with a
        // toast.
        assertEquals("您还没有安装微信", toast());
        share(answer).findViewById(R.id.utils_share_report).performClick();
        View report = popup();
        ((EditText) report.findViewById(R.id.report_edit)).setText("与问题无关");
        report.findViewById(R.id.report_submit).performClick();
        waitUntil("reported", () -> "举报成功，我们会尽快处理".equals(toast()));
        // The complaint just submitted is the table's last row. Type 2 together with
        // referenceSysNo 4 ties it to this answer.
        JsonObject c = s.table("complaints").get(s.table("complaints").size() - 1);
        assertEquals(4, c.get("referenceSysNo").getAsInt());
        assertEquals(2, c.get("type").getAsInt());
        assertEquals("与问题无关", c.get("content").getAsString());
        // Puts back the rows removed at the start, using the same filters.
        putBack("userFollows", follow, follows);
        putBack("answerLikes", r -> mine(r, 4), liked);
        putBack("answerCollects", r -> mine(r, 4), collected);
    }

    @Test
    public void aReportOver300CharactersIsRefused() {
        logIn();
        int complaints = backend.store().table("complaints").size();
        UserAnswerActivity answer = hotAnswer("两个小时的话");
        share(answer).findViewById(R.id.utils_share_report).performClick();
        View report = popup();
        ((EditText) report.findViewById(R.id.report_edit)).setText(new String(new char[301]).replace('\0', '好'));
        report.findViewById(R.id.report_submit).performClick();
        settle();
        assertEquals("内容不能超过300个字", toast());
        // The complaint count is unchanged, so the over-long report was refused before any row was
        // written.
        assertEquals(complaints, backend.store().table("complaints").size());
    }

    @Test
    public void myAnswerIsDeletedButNotEditedOnceItsQuestionIsClosed() {
        // The question is by user 2 in topic 1, and the answer to it is by user 1.
        int question = addQuestion("毕业论文选题有什么建议？", "", 2, 1);
        JsonObject fresh = backend.store().find("answers", "sysNo", addAnswer(question, 1, "先看导师的方向。"));
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.my_creat_layout);
        MyCreateActivity creations = (MyCreateActivity) next(main);
        ((TabLayout) creations.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView list = null;
        // Scans every fragment for the ReplyFragment. If none is found, list stays null.
        for (Fragment f : creations.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReplyFragment) {
                list = ((XRecyclerView) f.getView().findViewById(R.id.reply_recycler_view)).getRecyclerView();
            }
        }
        // Copied into a variable that is never reassigned, so that the lambda below can use it.
        RecyclerView answers = list;
        waitUntil("my answers", () -> answers.getAdapter().getItemCount() > 0);

        // 考研复试的英语口语怎么准备？ (question 6) is closed; my answer 8 opened from it cannot be edited.
        row(answers, "6").findViewById(R.id.item_question_layout).performClick();
        QuestionDetailActivity closed = (QuestionDetailActivity) next(creations);
        XRecyclerView rows = closed.findViewById(R.id.question_detail_new_recyclerview);
        waitUntil("the question", () -> rows.getRecyclerView().getChildCount() > 0);
        rows.getRecyclerView().getChildAt(0).findViewById(R.id.question_detail_answer_btn).performClick();
        UserAnswerActivity old = answer(closed);
        // The extra IS_CLOSE set to "1" tells the answer screen that its question is closed.
        assertEquals("1", old.getIntent().getStringExtra(UserAnswerActivity.IS_CLOSE));
        share(old).findViewById(R.id.utils_share_edit).performClick();
        assertEquals("话题已关闭，无法编辑回答", toast());
        // Editing is refused with a toast alone, and no screen is started.
        assertNull(started(old));

        // Clicking the content part of a row opens the answer screen directly.
        row(answers, "" + question).findViewById(R.id.item_content_layout).performClick();
        UserAnswerActivity mine = answer(creations);
        assertEquals("毕业论文选题有什么建议？", text(mine, R.id.user_answer_question_title));
        View menu = share(mine);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.utils_share_edit).getVisibility());
        menu.findViewById(R.id.utils_share_delete).performClick();
        waitUntil("deleted", () -> "删除成功".equals(toast()));
        // fresh is the row object returned by the store's find, read again after the delete.
        // Status -1 marks it deleted.
        assertEquals(-1, fresh.get("status").getAsInt());
        // The screen finishes with result code 113 for its caller.
        assertEquals(113, shadowOf(mine).getResultCode());
        assertTrue(mine.isFinishing());
    }

    /** My answers' row whose question has that sysNo. */
    private View row(RecyclerView answers, String question) {
        // Walks the adapter's backing list until a row's question sysNo, held as a string, equals
        // the one given. If no row matches, items.get throws IndexOutOfBoundsException.
        List<?> items = ((XRecyclerView.XAdapter) answers.getAdapter()).getData(0);
        int at = 0;
        while (!question.equals(((AnswerBean) items.get(at)).getQuestionsSysNO())) {
            at++;
        }
        // Scrolling and settling make sure the row is bound, so findViewHolderForAdapterPosition
        // has a holder to return.
        answers.scrollToPosition(at);
        settle();
        return answers.findViewHolderForAdapterPosition(at).itemView;
    }

    private static boolean mine(JsonObject r, int answer) {
        // Likes and collects are matched on both the answer and customer 1.
        return r.get("answerSysNo").getAsInt() == answer && r.get("customerSysNo").getAsInt() == 1;
    }
}
