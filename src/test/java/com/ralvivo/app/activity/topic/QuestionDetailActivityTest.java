/*
 * Checks the question screen as seen by the asker and by another user. For the asker it pages
 * twelve answers, follows the question and goes through the share menu: sharing when the app is
 * not installed, reporting, editing and closing. For another user's question the menu hides edit
 * and close, and a report over 300 characters is refused before anything is stored. Header text is
 * read from the first recycler row and answers from the rows after it.
 */
package com.ralvivo.app.activity.topic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.creat.QuestionTitleActivity;
import com.ralvivo.app.entity.topic.QuestionDetailInfo;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class QuestionDetailActivityTest extends TopicScreens {

    @Test
    public void myQuestionPagesItsAnswersAndIsFollowedSharedReportedEditedAndClosed() {
        int question = addQuestion("我的问题", "我的问题的描述", 1, 1);
        for (int i = 0; i < 12; i++) {
            // Answers rotate among users 2, 3 and 4 (i = 5 gives 2 + 2 = 4), so none is by the
            // asker.
            addAnswer(question, 2 + i % 3, "第" + i + "个回答");
        }
        touch("questions", question);
        logIn();
        QuestionDetailActivity detail = newestQuestion();
        XRecyclerView rows = detail.findViewById(R.id.question_detail_new_recyclerview);
        // Eleven rows: the question header plus a first page of ten answers.
        waitUntil("the question and a page of answers", () -> rows.getAdapter().getItemCount() == 11);
        View head = rows.getRecyclerView().getChildAt(0);
        assertEquals("我的问题", text(head, R.id.question_detail_desc_title));
        assertEquals("我的问题的描述", text(((ViewGroup) head.findViewById(R.id.question_detail_desc_content_layout)).getChildAt(0)));
        assertEquals("考研经验", text(((ViewGroup) head.findViewById(R.id.question_detail_label_container_layout)).getChildAt(0)));
        assertEquals("12 个回答", text(head, R.id.question_detail_desc_reply));
        assertEquals("回答问题", text(head, R.id.question_detail_answer_btn));
        // The newest answer, number 11, is listed first.
        assertEquals("第11个回答", text(rows.getRecyclerView().getChildAt(1), R.id.question_detail_answer_content));
        rows.getRecyclerView().scrollToPosition(10);
        // Reaching the last row loads the remaining two answers, giving 1 + 12 = 13 rows.
        waitUntil("the next page", () -> rows.getAdapter().getItemCount() == 13);

        rows.getRecyclerView().scrollToPosition(0);
        settle();
        // Back at the top, the header is settled and re-read before its follow button is clicked.
        rows.getRecyclerView().getChildAt(0).findViewById(R.id.question_detail_desc_attention_issues_btn).performClick();
        waitUntil("followed", () -> "关注成功".equals(toast()));
        settle();
        assertEquals("1 关注", text(rows.getRecyclerView().getChildAt(0), R.id.question_detail_desc_comment));
        assertNotNull(mine("questionFollows", "questionSysNo", question));

        View share = share(detail);
        // On the asker's own question, the delete entry reads as a withdraw label.
        assertEquals("撤销", text(share, R.id.utils_share_delete));
        share.findViewById(R.id.utils_share_wechat).performClick();
        assertEquals("您还没有安装微信", toast());

        share(detail).findViewById(R.id.utils_share_report).performClick();
        View report = popup();
        ((EditText) report.findViewById(R.id.report_edit)).setText("广告内容");
        report.findViewById(R.id.report_submit).performClick();
        waitUntil("reported", () -> "举报成功，我们会尽快处理".equals(toast()));
        JsonObject complaint = mine("complaints", "referenceSysNo", question);
        // Type 1 is the complaint type stored for a question report.
        assertEquals(1, complaint.get("type").getAsInt());
        assertEquals("广告内容", complaint.get("content").getAsString());

        share(detail).findViewById(R.id.utils_share_edit).performClick();
        assertEquals(QuestionTitleActivity.class.getName(), started(detail));
        // Edit hands the question to the title screen as a sticky event instead of an intent
        // extra, with isCreate set.
        QuestionDetailInfo edited = EventBus.getDefault().getStickyEvent(QuestionDetailInfo.class);
        assertEquals("我的问题", edited.getTitle());
        assertTrue(edited.isCreate());

        share(detail).findViewById(R.id.utils_share_delete).performClick();
        waitUntil("closed", () -> "问题已关闭".equals(toast()));
        assertEquals(1, backend.store().find("questions", "sysNo", question).get("isClose").getAsInt());
        // Once the question is closed, the menu no longer offers edit.
        assertEquals(View.GONE, share(detail).findViewById(R.id.utils_share_edit).getVisibility());
    }

    @Test
    public void anotherOnesQuestionIsOnlyReportedAndNotAtLength() {
        int question = addQuestion("别人的问题", "", 3, 1);
        logIn();
        QuestionDetailActivity detail = newestQuestion();
        XRecyclerView rows = detail.findViewById(R.id.question_detail_new_recyclerview);
        waitUntil("the question", () -> rows.getAdapter().getItemCount() == 1);
        View share = share(detail);
        assertEquals(View.GONE, share.findViewById(R.id.utils_share_edit).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.utils_share_delete).getVisibility());
        share.findViewById(R.id.utils_share_report).performClick();
        View report = popup();
        ((EditText) report.findViewById(R.id.report_edit)).setText(new String(new char[301]).replace('\0', '长'));
        report.findViewById(R.id.report_submit).performClick();
        settle();
        assertEquals("内容不能超过300个字", toast());
        assertNull(mine("complaints", "referenceSysNo", question));
    }

}
