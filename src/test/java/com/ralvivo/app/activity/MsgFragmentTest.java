/*
 * Tests the messages tab for a logged-out user who is sent to login once, then the list loaded
 * after the login result arrives. The result is delivered to MainActivity through the activity
 * shadow, and the tab is expected to reload from it. Row counts are derived from the messages
 * table, with one system-notices row plus one row per conversation partner of user 1. The system
 * row is opened, then a chat row.
 */
package com.ralvivo.app.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.msg.ChatMsgActivity;
import com.ralvivo.app.activity.msg.MsgDetailActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.entity.msg.MsgListEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab: a login first, then system notices and private messages.
 */
public class MsgFragmentTest extends Screens {

    @Test
    public void loggedOutItAsksForALoginOnceThenListsTheMessages() {
        // The flag is static and outlives a single test, so it is reset to make this visit the
        // first one.
        MsgFragment.isFirstSeeAndNotLogin = true;
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_msg);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login must be started for a result with the tab's request code, so the answer can be
        // routed back to it.
        assertEquals(MsgFragment.MSG_FRAGMENT_REQUES, login.requestCode);
        View tab = tab(main).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lin_no_data).getVisibility());
        click(main, R.id.main_tab_home);
        click(main, R.id.main_tab_msg);
        // Leaving and returning to the tab must not start the login a second time.
        assertNull("asked again", started(main));

        // Back from the login, the main screen hands the answer (code 3) to the tab, which loads.
        logIn();
        // Logging in before delivering the result lets the tab's reload succeed.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        RecyclerView list = ((XRecyclerView) tab.findViewById(R.id.recycler_view)).getRecyclerView();
        waitUntil("the messages", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, tab.findViewById(R.id.lin_no_data).getVisibility());
        Set<Integer> peers = new HashSet<>();
        for (JsonObject m : backend.store().table("messages")) {
            if (m.get("receiverSysNo").getAsInt() == 1 || m.get("senderSysNo").getAsInt() == 1) {
                // For a message involving user 1, the sum minus 1 is the other party's sysNo; for
                // example, sender 3 and receiver 1 give 3 + 1 - 1 = 3.
                peers.add(m.get("receiverSysNo").getAsInt() + m.get("senderSysNo").getAsInt() - 1);
            }
        }
        assertEquals(1 + peers.size(), list.getAdapter().getItemCount());

        List<MsgListEntity> rows = ((XRecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getData(0);
        int system = 0;
        // The system row's position is found by scanning, since its place among the chats is not
        // fixed.
        while (!rows.get(system).isSystem()) {
            system++;
        }
        View notices = row(list, system);
        assertEquals("系统消息", ((TextView) notices.findViewById(R.id.tv_msg_title)).getText().toString());
        notices.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MsgDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(MsgFragment.MSG_FRAGMENT_REQUES, opened.requestCode);
        // The first row that is not the system row is taken as a private chat.
        View chat = row(list, system == 0 ? 1 : 0);
        chat.performClick();
        opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChatMsgActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The chat screen is given the row's title as USER_NAME.
        assertEquals(((TextView) chat.findViewById(R.id.tv_msg_title)).getText().toString(), opened.intent.getStringExtra("USER_NAME"));
    }

    /**
     * Scans the support fragment manager for the messages tab and fails the test if none is
     * attached.
     */
    private MsgFragment tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment) {
                return (MsgFragment) f;
            }
        }
        throw new AssertionError("no messages tab");
    }
}
