/*
 * Works through an answer's comment list: liking a comment, posting and deleting one's own
 * comment, and replying to a comment and to a reply through the reply screen. Rows are found by
 * their content in the adapter data, then scrolled into view and read, because new items go on top
 * and shift the order. User 1's like on comment 3 is taken out of the shared store first, so the
 * like starts unset, and put back at the end. A second test checks that a blank comment sends
 * nothing.
 */
package com.ralvivo.app.activity.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.entity.topic.CommentInfo;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.Predicate;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comments of an answer (李华's answer 4, with 王芳's comment 3 and 李华's reply 3 to it): add, like, delete my own,
 * reply to a comment and to a reply.
 */
public class CommentListActivityTest extends AnswerScreens {

    @Test
    public void commentsAreAddedLikedDeletedAndRepliedTo() {
        Store s = backend.store();
        // Matches a like by user 1 on target 3 flagged as a comment, which is the like this test
        // creates.
        Predicate<JsonObject> myLike = l -> l.get("targetSysNo").getAsInt() == 3 && l.get("isComment").getAsInt() == 1
                && l.get("customerSysNo").getAsInt() == 1;
        List<JsonObject> likes = take("commentLikes", myLike);
        logIn();
        CommentListActivity comments = comments();
        RecyclerView list = list(comments);
        // Comments and replies are counted together, so the final check covers all three rows this
        // test adds, including the deleted one.
        int count = s.table("comments").size() + s.table("replies").size();

        View liked = row(list, at(list, "请问有推荐的练手项目吗？"));
        liked.findViewById(R.id.comment_list_item_fabulous_num).performClick();
        waitUntil("liked", () -> "点赞成功".equals(toast()));
        // Re-fetches the row because it may have been rebound, and a like shows as the thumbs view
        // being selected.
        assertTrue(row(list, at(list, "请问有推荐的练手项目吗？")).findViewById(R.id.comment_list_item_fabulous_num).isSelected());
        assertTrue(s.table("commentLikes").stream().anyMatch(l -> l.get("targetSysNo").getAsInt() == 3 && l.get("customerSysNo").getAsInt() == 1));

        type(comments, R.id.comment_edt, "谢谢分享，很实用");
        click(comments, R.id.comment_btn);
        // A new comment goes to the top, so waiting on row 0's content waits for the post to
        // finish.
        waitUntil("commented", () -> "谢谢分享，很实用".equals(data(list).get(0).getContent()));
        assertEquals("", text(comments, R.id.comment_edt));
        // The newest comment is the last row appended to the table.
        JsonObject mine = s.table("comments").get(s.table("comments").size() - 1);
        assertEquals("谢谢分享，很实用", mine.get("content").getAsString());
        assertEquals(4, mine.get("answerSysNo").getAsInt());
        View mineRow = row(list, 0);
        assertEquals(View.VISIBLE, mineRow.findViewById(R.id.comment_list_item_delete).getVisibility());
        // Delete is shown on the user's own comment but not on another user's.
        assertEquals(View.GONE, row(list, at(list, "请问有推荐的练手项目吗？")).findViewById(R.id.comment_list_item_delete).getVisibility());
        mineRow.findViewById(R.id.comment_list_item_delete).performClick();
        waitUntil("deleted", () -> "删除成功".equals(toast()));
        // Deleting sets status to -1 and leaves the row in place, which is why the starting count
        // still includes it.
        assertEquals(-1, mine.get("status").getAsInt());
        assertTrue(data(list).stream().noneMatch(c -> "谢谢分享，很实用".equals(c.getContent())));

        JsonObject toComment = reply(comments, list, "请问有推荐的练手项目吗？", "可以试试爬虫小项目");
        assertEquals(3, toComment.get("commentSysNo").getAsInt());
        assertEquals(0, toComment.get("parentSysNo").getAsInt());
        // A reply to a comment shows its parent as the author's name, a full-width colon, then the
        // comment text.
        assertEquals("王芳：请问有推荐的练手项目吗？", text(row(list, 0).findViewById(R.id.comment_list_item_parent)));
        JsonObject toReply = reply(comments, list, "可以先做一个成绩统计的小工具。", "这个主意不错");
        assertEquals(3, toReply.get("commentSysNo").getAsInt());
        // Replying to a reply keeps comment 3 as the thread and records reply 3 as the parent.
        assertEquals(3, toReply.get("parentSysNo").getAsInt());
        assertEquals(count + 3, s.table("comments").size() + s.table("replies").size());
        putBack("commentLikes", myLike, likes);
    }

    @Test
    public void aBlankCommentIsRefused() {
        logIn();
        int count = backend.store().table("comments").size();
        CommentListActivity comments = comments();
        type(comments, R.id.comment_edt, "   ");
        click(comments, R.id.comment_btn);
        // Spaces alone count as blank, and the screen refuses them before anything is stored.
        assertEquals("评论内容不能为空", toast());
        assertEquals(count, backend.store().table("comments").size());
    }

    /** The comments of 李华's answer, opened from its comment count. */
    private CommentListActivity comments() {
        // The hot answer is located by a phrase from its text.
        UserAnswerActivity answer = hotAnswer("两个小时的话");
        click(answer, R.id.user_answer_comment_num);
        CommentListActivity comments = (CommentListActivity) next(answer);
        RecyclerView list = list(comments);
        waitUntil("the comments", () -> list.getAdapter().getItemCount() > 0);
        return comments;
    }

    /** Replies through the reply screen to the row with that text; the reply comes back as the new first row. */
    private JsonObject reply(CommentListActivity comments, RecyclerView list, String to, String text) {
        row(list, at(list, to)).findViewById(R.id.comment_list_item_answer).performClick();
        // The reply screen is started for a result, so its intent is taken from the shadow and
        // opened directly, and the result can later be delivered back.
        ShadowActivity.IntentForResult started = shadowOf(comments).getNextStartedActivityForResult();
        ReplyCommentActivity reply = open(ReplyCommentActivity.class, started.intent);
        type(reply, R.id.reply_edt, text);
        click(reply, R.id.base_title_right);
        waitUntil("replied", reply::isFinishing);
        assertEquals("回复成功", toast());
        // Feeding the reply screen's result to the list by hand is what makes the list add the
        // reply as row 0.
        shadowOf(comments).receiveResult(started.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        settle();
        assertEquals(text, data(list).get(0).getContent());
        // isComment 2 marks the new row as a reply.
        assertEquals(2, data(list).get(0).getIsComment());
        Store s = backend.store();
        return s.table("replies").get(s.table("replies").size() - 1);
    }

    private static RecyclerView list(CommentListActivity comments) {
        return ((XRecyclerView) comments.findViewById(R.id.common_list_recyclerview)).getRecyclerView();
    }

    @SuppressWarnings("unchecked")
    private static List<CommentInfo> data(RecyclerView list) {
        // Section 0 of the XAdapter holds the comment items.
        return ((XRecyclerView.XAdapter) list.getAdapter()).getData(0);
    }

    private static int at(RecyclerView list, String content) {
        List<CommentInfo> items = data(list);
        for (int i = 0; i < items.size(); i++) {
            if (content.equals(items.get(i).getContent())) {
                return i;
            }
        }
        // Fails with the missing text instead of returning -1, which would make row fail with a
        // less clear error.
        throw new AssertionError("no comment " + content);
    }
}
