/*
 * Checks the messages tab and the chat screen, seeding messages into the store's "messages" table
 * with a fixed base time plus one minute per step. The system row opens the notice list, whose
 * notices start the course or question pages. A chat row opens ChatMsgActivity, which shows at
 * most ten messages, oldest first with the newest last, and loads the previous page on pull-down.
 * Sending, the checks for empty and emoji input, and the avatar links are covered too. history
 * rebuilds the expected order from the store, and content reads a chat row from whichever side its
 * sender puts it on.
 */
package com.ralvivo.app.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.MsgFragment;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.zijinguone.MytudyDetailsActivity;
import com.ralvivo.app.entity.msg.MsgDetailInfoBean;
import com.ralvivo.app.entity.msg.MsgInfoBean;
import com.ralvivo.app.entity.msg.MsgListEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the list, system notices and a private chat.
 */
public class MessagesTest extends Screens {

    @Test
    public void theSystemRowOpensTheNoticesWhichOpenTheirCourseOrQuestion() {
        logIn();
        MainActivity main = open(MainActivity.class);
        RecyclerView messages = messageList(main);
        List<MsgListEntity> rows = data(messages);
        int system = 0;
        // The first system row is used. If there is none, the loop runs past the end and get
        // throws.
        while (!rows.get(system).isSystem()) {
            system++;
        }
        row(messages, system).performClick();
        Activity notices = next(main);
        assertEquals(MsgDetailActivity.class, notices.getClass());
        RecyclerView list = list(notices, R.id.recycler_view);
        waitUntil("notices", () -> list.getAdapter().getItemCount() > 0);
        List<MsgDetailInfoBean> items = data(list);
        int course = 0;
        // These scans assume the notice list holds at least one notice of action type 40 and one
        // of type 1.
        while (items.get(course).getActionType() != 40) {
            course++;
        }
        View courseRow = row(list, course);
        assertEquals("您报名的课程【大学写作】的报名已审核通过", text(courseRow, R.id.tv_msg_content));
        courseRow.performClick();
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(MytudyDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The course id arrives as an int extra, while the question id below arrives as a string
        // extra.
        assertEquals(5, opened.getIntExtra("sysno", 0));

        int question = 0;
        while (items.get(question).getActionType() != 1) {
            question++;
        }
        row(list, question).performClick();
        opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("QUESTION_ID"));
    }

    @Test
    public void aChatRowOpensTheHistoryWithTheNewestLast() {
        logIn();
        MainActivity main = open(MainActivity.class);
        RecyclerView messages = messageList(main);
        List<MsgListEntity> rows = data(messages);
        int peer = 0;
        // Skips system rows and other peers until the row with customer 2 is found.
        while (rows.get(peer).isSystem() || rows.get(peer).getCustomerSysNo() != 2) {
            peer++;
        }
        row(messages, peer).performClick();
        Activity chat = next(main);
        assertEquals(ChatMsgActivity.class, chat.getClass());
        assertEquals("2", chat.getIntent().getStringExtra("USER_ID"));
        List<JsonObject> history = history(1, 2);
        RecyclerView list = list(chat, R.id.recycler_view);
        // The first page holds the ten newest messages, or all of them when there are fewer.
        waitUntil("history", () -> list.getAdapter().getItemCount() == Math.min(10, history.size()));
        JsonObject newest = history.get(history.size() - 1);
        View last = row(list, list.getAdapter().getItemCount() - 1);
        // A message sent by user 1 shows in the right-hand content view, and any other sender's in
        // the left-hand one.
        String shown = newest.get("senderSysNo").getAsInt() == 1 ? text(last, R.id.tv_letter_content) : text(last, R.id.tv_letter_left_content);
        assertEquals(newest.get("content").getAsString(), shown);
    }

    @Test
    public void pullingDownPutsTheOlderPageInFront() {
        logIn();
        int peer = newUser();
        // There are 12 messages at minutes 1 to 12, so their order is i. Odd ones go from the peer
        // to user 1 and even ones from user 1 to the peer, so both sides appear.
        for (int i = 1; i <= 12; i++) {
            message(i % 2 == 0 ? 1 : peer, i % 2 == 0 ? peer : 1, "第" + i + "条", i);
        }
        ChatMsgActivity chat = openChat(peer);
        RecyclerView list = list(chat, R.id.recycler_view);
        // The first page is the newest ten, the third to the twelfth, with the oldest at position
        // 0.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("第3条", content(list, 0));
        assertEquals("第12条", content(list, 9));

        // The refresh loads the two older messages and puts them in front, giving 12 rows, first
        // to twelfth.
        chat.onRefresh();
        waitUntil("older page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("第1条", content(list, 0));
        assertEquals("第12条", content(list, 11));
    }

    @Test
    public void aSentMessageIsStoredAndShownLast() {
        logIn();
        int peer = newUser();
        message(peer, 1, "你好", 1);
        ChatMsgActivity chat = openChat(peer);
        type(chat, R.id.et_content, "你好，欢迎加入");
        click(chat, R.id.bt_resend);
        RecyclerView list = list(chat, R.id.recycler_view);
        waitUntil("sent", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("你好，欢迎加入", content(list, 1));
        // The field is emptied once the message is sent.
        assertEquals("", text(chat, R.id.et_content));
        List<JsonObject> history = history(1, peer);
        assertEquals(2, history.size());
        assertEquals("你好，欢迎加入", history.get(1).get("content").getAsString());
        assertEquals(1, history.get(1).get("senderSysNo").getAsInt());

        // A new text typed while the message goes stays in the field, and the chat shows what was sent.
        type(chat, R.id.et_content, "再见");
        chat.findViewById(R.id.bt_resend).performClick();
        // This is typed before the wait, so it happens while the send is still pending.
        type(chat, R.id.et_content, "下次聊");
        waitUntil("sent while typing", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("再见", content(list, 2));
        assertEquals("下次聊", text(chat, R.id.et_content));
    }

    @Test
    public void anEmptyOrEmojiMessageIsNotSent() {
        logIn();
        int peer = newUser();
        ChatMsgActivity chat = openChat(peer);
        // With an empty field, the tap only shows a toast.
        click(chat, R.id.bt_resend);
        assertEquals("请输入内容", toast());
        type(chat, R.id.et_content, "你好😀");
        click(chat, R.id.bt_resend);
        assertEquals("不能输入表情", toast());
        // Text with an emoji is refused but left in the field, and nothing reaches the store.
        assertEquals("你好😀", text(chat, R.id.et_content));
        assertEquals(0, history(1, peer).size());
    }

    @Test
    public void theAvatarsOpenTheirOwnersProfiles() {
        logIn();
        int peer = newUser();
        message(peer, 1, "老师好", 1);
        message(1, peer, "你好", 2);
        ChatMsgActivity chat = openChat(peer);
        RecyclerView list = list(chat, R.id.recycler_view);

        // Row 0 is the peer's message at minute 1, on the left. Its avatar opens the profile with
        // flag 2 and the peer's id, and row 1's own avatar opens it with flag 1 and "1".
        row(list, 0).findViewById(R.id.tv_letter_left_head).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));
        assertEquals("" + peer, profile.getStringExtra("USER_ID_KEY"));

        row(list, 1).findViewById(R.id.tv_letter_head).performClick();
        profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(1, profile.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));
        assertEquals("1", profile.getStringExtra("USER_ID_KEY"));
    }

    /** The message tab's list, loaded. */
    private RecyclerView messageList(MainActivity main) {
        click(main, R.id.main_tab_msg);
        MsgFragment fragment = null;
        // If more than one MsgFragment is attached, the last one found is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment) {
                fragment = (MsgFragment) f;
            }
        }
        assertNotNull(fragment);
        RecyclerView list = ((XRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        waitUntil("messages", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private ChatMsgActivity openChat(int peer) {
        Intent intent = new Intent().putExtra("USER_ID", "" + peer).putExtra("USER_NAME", "学员" + peer);
        ChatMsgActivity chat = open(ChatMsgActivity.class, intent);
        RecyclerView list = list(chat, R.id.recycler_view);
        // The expected row count is computed from the store before the wait, using the same
        // ten-message cap as the screen.
        int count = Math.min(10, history(1, peer).size());
        waitUntil("history", () -> list.getAdapter().getItemCount() == count);
        settle();
        return chat;
    }

    /** A user new to this test, with no messages yet. */
    private int newUser() {
        // Creates a user from newUser(3) and returns only its sysNo, which the chat intents and
        // seeded messages use.
        return newUser(3).get("sysNo").getAsInt();
    }

    /** A message sent the given number of minutes after a fixed day. */
    private void message(int from, int to, String content, int minute) {
        Store s = backend.store();
        JsonObject m = new JsonObject();
        m.addProperty("sysNo", s.nextId("messages", "sysNo"));
        m.addProperty("senderSysNo", from);
        m.addProperty("receiverSysNo", to);
        m.addProperty("content", content);
        // sendTime is the fixed base plus minute × 60,000 ms, so minute 3 sorts after minute 2.
        // Each message starts unread.
        m.addProperty("sendTime", 1672531200000L + minute * 60000L);
        m.addProperty("read", false);
        s.table("messages").add(m);
    }

    /** The messages between two users, oldest first. */
    private List<JsonObject> history(int a, int b) {
        List<JsonObject> rows = new ArrayList<>();
        // The loop runs over a copy of the table, so rows added to the store meanwhile cannot
        // break the iteration.
        for (JsonObject m : new ArrayList<>(backend.store().table("messages"))) {
            int from = m.get("senderSysNo").getAsInt();
            int to = m.get("receiverSysNo").getAsInt();
            if (from == a && to == b || from == b && to == a) {
                rows.add(m);
            }
        }
        // Sorts by sendTime. List.sort is stable, so equal times keep their table order.
        rows.sort((x, y) -> Long.compare(x.get("sendTime").getAsLong(), y.get("sendTime").getAsLong()));
        return rows;
    }

    /** The text of a chat row, on whichever side it shows. */
    private String content(RecyclerView list, int position) {
        MsgInfoBean item = (MsgInfoBean) data(list).get(position);
        View row = row(list, position);
        // The row's own side must be visible: my_layout for user 1's messages, his_layout
        // otherwise.
        assertTrue(row.findViewById(item.getSender().getUserSysNo() == 1 ? R.id.my_layout : R.id.his_layout).isShown());
        return text(row, item.getSender().getUserSysNo() == 1 ? R.id.tv_letter_content : R.id.tv_letter_left_content);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> data(RecyclerView list) {
        // Page 0 of the XAdapter's data, cast to whatever element type the caller expects. A wrong
        // type fails only where an element is used.
        return ((XRecyclerView.XAdapter) list.getAdapter()).getData(0);
    }
}
