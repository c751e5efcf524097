/*
 * Tests MainActivity's tab bar, the unread mark on the messages tab, and the back-key exit. The
 * tab indices follow from the asserts: theme is 1, messages is 2 and more is 3, and home is
 * selected at start. The unread test adds a message and marks the others read, undoing both in
 * finally. The exit test swaps in a SecurityManager so the app's exit call surfaces as an
 * exception instead of ending the JVM, and restores the previous manager afterwards.
 */
package com.ralvivo.app.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;

import org.junit.Test;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: four tabs switched by tap and swipe, the unread mark on the messages tab, back to exit.
 */
public class MainActivityTest extends Screens {

    @Test
    public void tabsSwitchByTapAndSwipe() {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        click(main, R.id.main_tab_more);
        assertEquals(3, pager.getCurrentItem());
        click(main, R.id.main_tab_theme);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_theme).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_more).isSelected());

        pager.beginFakeDrag();
        // A leftward drag of 60% of the width pages forward, from theme (1) to messages (2);
        // settle lets the pager finish scrolling.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_msg).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_theme).isSelected());
    }

    @Test
    public void theMessagesTabShowsWhetherUnreadMessagesWait() {
        JsonObject unread = new JsonObject();
        // nextId supplies an unused sysNo; receiver 1 is the user the tests look up after logIn.
        unread.addProperty("sysNo", backend.store().nextId("messages", "sysNo"));
        unread.addProperty("senderSysNo", 3);
        unread.addProperty("receiverSysNo", 1);
        unread.addProperty("content", "明天见");
        unread.addProperty("sendTime", 1672531200000L);
        unread.addProperty("read", false);
        backend.store().table("messages").add(unread);
        List<JsonObject> marked = new ArrayList<>();
        try {
            logIn();
            MainActivity main = open(MainActivity.class);
            // The icon is identified by the resource id its drawable was created from.
            waitUntil("the unread mark", () -> shows(main, R.drawable.tab_menu_hasnoread_msg_icon));

            // All read now: the messages tab reports it to the main screen (NumCallBack).
            for (String table : new String[]{"messages", "systemMessages"}) {
                for (JsonObject m : backend.store().table(table)) {
                    if (!m.get("read").getAsBoolean()) {
                        m.addProperty("read", true);
                        marked.add(m);
                    }
                }
            }
            click(main, R.id.main_tab_msg);
            waitUntil("no unread mark", () -> shows(main, R.drawable.tab_menu_msg_icon));
        } finally {
            for (JsonObject m : marked) {
                m.addProperty("read", false);
            }
            backend.store().table("messages").remove(unread);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnceWarnsAndTwiceWithinTwoSecondsExits() {
        MainActivity main = open(MainActivity.class);
        // No toast exists before the first back press, so the warning is known to come from it.
        assertNull(toast());
        back(main);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Granting every permission keeps the test able to restore the old manager, while
        // checkExit turns the exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            // Reached only if the second back press returns without trying to exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    /**
     * Sends only the key-down event, which is all the exit check needs.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Whether the messages tab's icon is the given drawable. */
    private static boolean shows(MainActivity main, int drawable) {
        // Index 1 of getCompoundDrawables is the top drawable, in left, top, right, bottom order.
        Drawable icon = ((TextView) main.findViewById(R.id.main_tab_more_img)).getCompoundDrawables()[1];
        return shadowOf(icon).getCreatedFromResId() == drawable;
    }
}
