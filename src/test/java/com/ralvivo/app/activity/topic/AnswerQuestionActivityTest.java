/*
 * Follows an answer from writing to editing. The answer screen first refuses empty content, then
 * uploads a picked picture into the rich text editor and posts the text plus an img tag. It hands
 * its result back to the question screen and is then reopened through the share menu's edit entry
 * on the user's own answer. The test plays Android's picker and the result delivery by hand
 * through Robolectric shadows. The intent peeked before the answer screen opens is therefore the
 * one its result is routed back against.
 */
package com.ralvivo.app.activity.topic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralvivo.app.R;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerQuestionActivityTest extends TopicScreens {

    @Test
    public void anAnswerWithAPictureShowsOnTheQuestionAndIsEdited() throws IOException {
        int question = addQuestion("等我回答的问题", "", 3, 1);
        logIn();
        QuestionDetailActivity detail = newestQuestion();
        XRecyclerView rows = detail.findViewById(R.id.question_detail_new_recyclerview);
        waitUntil("the question", () -> rows.getAdapter().getItemCount() == 1);
        rows.getRecyclerView().getChildAt(0).findViewById(R.id.question_detail_answer_btn).performClick();
        // peek leaves the intent queued so that next can still open the answer screen, and the
        // same intent is needed later to return the result.
        Intent asked = shadowOf(detail).peekNextStartedActivity();
        AnswerQuestionActivity answer = (AnswerQuestionActivity) next(detail);

        // Submitted before anything is typed, to check the refusal of empty content.
        click(answer, R.id.base_title_right);
        assertEquals("回答内容不能为空", toast());

        RichTextEditor editor = answer.findViewById(R.id.answer_richtext_edt);
        box(editor, 0).setText("我的回答");
        // Puts the cursor after the four typed characters, so the picture is inserted after the
        // text and the content reads text, then img.
        box(editor, 0).setSelection(4);
        pickPicture(answer);
        // The picture's path shows in the editor only once the upload has returned.
        waitUntil("the picture uploaded", () -> picture(editor) != null);
        String src = picture(editor);
        // The path must be a remote URL under /files/ueditor/, not the picked local cache file.
        assertTrue(src, src.matches("https?://[^/]+/files/ueditor/.+"));
        click(answer, R.id.base_title_right);
        waitUntil("answered", () -> "回答成功".equals(toast()));
        // Stored content is the text followed by a self-closed img tag carrying the uploaded URL.
        String content = "我的回答<img src=\"" + src + "\"/>";
        assertEquals(content, mine("answers", "questionSysNo", question).get("content").getAsString());

        ShadowActivity done = shadowOf(answer);
        assertTrue(answer.isFinishing());
        // Robolectric does not pass results between activities by itself, so the answer screen's
        // result code and intent are fed to the question screen by hand.
        shadowOf(detail).receiveResult(asked, done.getResultCode(), done.getResultIntent());
        settle();
        View head = rows.getRecyclerView().getChildAt(0);
        assertEquals("查看我的回答", text(head, R.id.question_detail_answer_btn));
        // After the result, the header button leads to the user's own answer and the reply count
        // reads 1.
        assertEquals("1 个回答", text(head, R.id.question_detail_desc_reply));
        assertEquals("我的回答", text(rows.getRecyclerView().getChildAt(1), R.id.question_detail_answer_content));

        // My answer, from the question: its share menu's edit.
        head.findViewById(R.id.question_detail_answer_btn).performClick();
        Activity myAnswer = next(detail);
        waitUntil("my answer", () -> text(myAnswer.findViewById(R.id.user_answer_question_title)).equals("等我回答的问题"));
        click(myAnswer, R.id.base_title_right);
        // The share menu is a popup window, taken as the latest one the application showed.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.utils_share_edit).performClick();
        AnswerQuestionActivity edit = (AnswerQuestionActivity) next(myAnswer);
        RichTextEditor again = edit.findViewById(R.id.answer_richtext_edt);
        // Opened for editing, the editor is refilled from the stored content: the text is in the
        // first box and the picture URL is unchanged.
        assertEquals("我的回答", text(box(again, 0)));
        assertEquals(src, picture(again));
        box(again, 0).setText("改过的回答");
        click(edit, R.id.base_title_right);
        waitUntil("edited", () -> "修改成功".equals(toast()));
        // Editing replaces the text, keeps the picture and updates the same answer row.
        assertEquals("改过的回答<img src=\"" + src + "\"/>", mine("answers", "questionSysNo", question).get("content").getAsString());
        assertTrue(edit.isFinishing());
    }

    /** The album's answer as Android gives it: the picked picture's uri. */
    private void pickPicture(AnswerQuestionActivity answer) throws IOException {
        // Both permissions are granted up front so that the picture button goes on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(answer, R.id.answer_pic_btn);
        ShadowActivity.IntentForResult pick = shadowOf(answer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(answer.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 4x4 PNG is written so the screen has a file it can decode and upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the picked file as a file uri in the result data, the shape an ACTION_PICK
        // answer has.
        shadowOf(answer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static EditText box(RichTextEditor editor, int at) {
        // The editor's first child holds its blocks, and index 0 is the first text box.
        return (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(at);
    }

    /** The editor's first picture, or null. */
    private static String picture(RichTextEditor editor) {
        List<RichTextEditor.EditData> blocks = editor.buildEditData();
        // Picture blocks are the ones with an imagePath; text blocks have none.
        return blocks.stream().filter(b -> b.imagePath != null).map(b -> b.imagePath).findFirst().orElse(null);
    }
}
