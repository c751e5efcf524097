/*
 * Checks two user profile screens as the logged-in user with sysNo 1: his own, opened from the
 * More tab, and user 2's, opened from the recommended-users list. Expected counts and labels come
 * from the backend's userFollows and questionFollows tables, and each follow tap is checked both
 * on screen and in the table. From user 2's profile it opens the chat, the answers list, the
 * asked-questions list and the followed-questions list. It finds list rows by their text through
 * row() and shows(). The questionFollows rows are copied at the start and written back after the
 * test, because the question follow taps change them.
 */
package com.ralvivo.app.activity.myinformation;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.msg.ChatMsgActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A user's profile: mine from the more tab, another's from the recommended users; his follow, message, answers and questions.
 */
public class CustomerInformationActivityTest extends Screens {
    private final List<JsonObject> questionFollows = new ArrayList<>();

    @After
    public void putTheQuestionFollowsBack() {
        // The store's list is cleared and refilled in place, so it stays the same list object and
        // only its contents are reset.
        List<JsonObject> table = backend.store().table("questionFollows");
        table.clear();
        table.addAll(questionFollows);
    }

    @Test
    public void profilesShowTheirCountsAndHisLeadsToFollowMessageAnswersAndQuestions() {
        // The numbers of CustomerInformationActivity's @Event are the ids its switch names.
        assertArrayEquals(new int[]{2131755223, 2131755224, 2131755227, 2131755230, 2131755233, 2131755235, 2131755238, 2131755239, 2131755240},
                new int[]{R.id.agree_layout, R.id.his_ask_layout, R.id.his_question_wished_layout, R.id.his_reply_layout, R.id.i_wish_layout,
                        R.id.save_layout, R.id.send_msg_tv, R.id.wish_to_me_layout, R.id.wish_tv});
        // Copied before login and before any tap, so the snapshot holds the table exactly as this
        // run found it.
        questionFollows.addAll(backend.store().table("questionFollows"));
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.customer_name_tv);
        Activity mine = next(main);
        // The expected name is read from the users row with sysNo 1, so the check holds whatever
        // name that row has.
        String me = backend.store().find("users", "sysNo", 1).get("name").getAsString();
        waitUntil("my profile", () -> text(mine, R.id.customer_name_tv).equals(me));
        // The follower count is the number of userFollows rows pointing at user 1, shown as plain
        // digits.
        assertEquals("" + fans(1), text(mine, R.id.wish_to_me_count_tv));
        assertEquals("导师", text(mine, R.id.customer_flag_tv));
        // On one's own profile the message and follow bar must be GONE, not just invisible.
        assertEquals(View.GONE, mine.findViewById(R.id.send_msg_or_wish_layout).getVisibility());
        assertTrue("my completion is on my profile", mine.findViewById(R.id.score).isShown());

        click(main, R.id.main_tab_theme);
        click(main, R.id.recommend_customer_container_layout_more);
        Activity users = next(main);
        row(users, R.id.recommend_custom_recycler_view, "李华").findViewById(R.id.item_layout).performClick();
        Activity his = next(users);
        waitUntil("his profile", () -> text(his, R.id.customer_name_tv).equals("李华"));
        // Both expectations are read from the store before any tap, so the test works whichever
        // way the follow starts. For example, if user 1 does not follow user 2 and user 2 has 3
        // followers, the button reads 关注; after the tap it reads 已关注 and the count reads 4.
        int fans = fans(2);
        boolean follows = Users.follows(backend.store(), 1, 2);
        assertEquals("" + fans, text(his, R.id.wish_to_me_count_tv));
        assertEquals(follows ? "已关注" : "关注", text(his, R.id.wish_tv));
        assertFalse("my details are not on his profile", his.findViewById(R.id.contact).isShown());
        assertFalse("nor my completion", his.findViewById(R.id.score).isShown());

        click(his, R.id.wish_tv);
        waitUntil("followed or not", () -> text(his, R.id.wish_tv).equals(follows ? "关注" : "已关注"));
        assertEquals("" + (follows ? fans - 1 : fans + 1), text(his, R.id.wish_to_me_count_tv));
        assertEquals(!follows, Users.follows(backend.store(), 1, 2));
        // The second tap reverses the first, so the follow between users 1 and 2 ends as it was
        // found; the wait is on the store rather than on the label.
        click(his, R.id.wish_tv);
        waitUntil("as before", () -> Users.follows(backend.store(), 1, 2) == follows);

        click(his, R.id.send_msg_tv);
        Activity chat = next(his);
        assertEquals(ChatMsgActivity.class, chat.getClass());
        // The chat screen is given the other user's id as the string extra "2".
        assertEquals("2", chat.getIntent().getStringExtra("USER_ID"));

        click(his, R.id.his_reply_layout);
        Activity answers = next(his);
        View answer = row(answers, R.id.reply_recycler_view, "零基础自学Python需要多久？");
        // The state of the follow on question 3 is read before the tap, and the wait needs both
        // the store and the row's label to have flipped, with 关注 meaning not followed and 已关注
        // followed.
        boolean followed = followsQuestion(3);
        answer.findViewById(R.id.wish_question_tv).performClick();
        waitUntil("question followed or not, and shown so", () -> followsQuestion(3) != followed
                && text(answer, R.id.wish_question_tv).equals(followed ? "关注" : "已关注"));
        answer.findViewById(R.id.item_content_layout).performClick();
        // started() gives the class name of the activity the tap started: the answer's content
        // opens the answer screen, and its question part opens the question detail.
        assertEquals(UserAnswerActivity.class.getName(), started(answers));
        answer.findViewById(R.id.item_question_layout).performClick();
        assertEquals(QuestionDetailActivity.class.getName(), started(answers));

        click(his, R.id.his_ask_layout);
        Activity asked = next(his);
        View question = row(asked, R.id.question_wish_recycler_view, "跨专业考研应该如何准备专业课？");
        boolean wished = followsQuestion(1);
        question.findViewById(R.id.wish_question_tv).performClick();
        // row() is called again on every poll and once more before the next tap, so the label
        // check and the click use whichever view shows that question at that moment, not the one
        // found before the change.
        waitUntil("question followed or not, and shown so", () -> followsQuestion(1) != wished && text(row(asked,
                R.id.question_wish_recycler_view, "跨专业考研应该如何准备专业课？"), R.id.wish_question_tv).equals(wished ? "关注" : "已关注"));
        question = row(asked, R.id.question_wish_recycler_view, "跨专业考研应该如何准备专业课？");
        question.findViewById(R.id.item_layout).performClick();
        assertEquals(QuestionDetailActivity.class.getName(), started(asked));

        click(his, R.id.his_question_wished_layout);
        // row() throws AssertionError when no row shows the text, so this line alone asserts that
        // the followed-questions list contains that question.
        row(next(his), R.id.question_wish_recycler_view, "零基础自学Python需要多久？");
    }

    /**
     * True when any questionFollows row links the given question to customer 1; any duplicate rows
     * still count once.
     */
    private boolean followsQuestion(int question) {
        for (JsonObject f : backend.store().table("questionFollows")) {
            if (f.get("questionSysNo").getAsInt() == question && f.get("customerSysNo").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts every userFollows row whose focusUserSysNo is the given user, whoever the follower
     * is, so each duplicate row adds one.
     */
    private int fans(int user) {
        int n = 0;
        for (JsonObject f : backend.store().table("userFollows")) {
            n += f.get("focusUserSysNo").getAsInt() == user ? 1 : 0;
        }
        return n;
    }

    /** The loaded list's row that shows the text. */
    private View row(Activity activity, int id, String text) {
        // The XRecyclerView wraps a RecyclerView, and the adapter and view holders belong to the
        // inner one.
        RecyclerView list = ((XRecyclerView) activity.findViewById(id)).getRecyclerView();
        // Waits only for at least one item, so a list that never loads fails here with the label
        // "a list".
        waitUntil("a list", () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and settled before its holder is read, because
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            list.scrollToPosition(i);
            settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The first row whose text contains the string wins, so a text that also appears in a
            // longer title can match an earlier row.
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search: a TextView matches when its text contains the string, a ViewGroup when
     * any descendant matches, and any other view never matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
