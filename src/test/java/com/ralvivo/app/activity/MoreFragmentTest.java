/*
 * Tests the "more" tab logged out and logged in by clicking each entry and comparing the class
 * name of the started screen. Logged out, the login header shows and the gated entries lead to
 * LoginActivity. Logged in, the header shows user 1's name, role text and masked phone fallback.
 * The test empties the nickname temporarily and restores it in finally.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myaccount.MySetingActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.myinformation.MyActivitiesActivity;
import com.ralvivo.app.activity.myinformation.MyCreateActivity;
import com.ralvivo.app.activity.myinformation.MyFollowActivity;
import com.ralvivo.app.activity.myinformation.MySaveActivity;
import com.ralvivo.app.activity.myinformation.QuestionFeedBackActivity;
import com.ralvivo.app.activity.zijingu.ZiJinGuNewActivity;
import com.ralvivo.app.activity.zijinguone.MytudyActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "more" tab: the login header when logged out, the user's header and entries when logged in.
 */
public class MoreFragmentTest extends Screens {

    @Test
    public void loggedOutItOffersTheLoginAndGatesTheEntries() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_not_login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.is_login_layout).getVisibility());
        // Parallel arrays: entries[n] is expected to start screens[n]. The news entry opens
        // ZiJinGuNewActivity even without a login.
        int[] entries = {R.id.login_or_regist_tv, R.id.my_activity_layout, R.id.my_set_layout, R.id.news_layout};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, LoginActivity.class, ZiJinGuNewActivity.class};
        for (int n = 0; n < entries.length; n++) {
            click(main, entries[n]);
            assertEquals(screens[n].getName(), started(main));
        }
    }

    @Test
    public void loggedInItShowsTheUsersHeaderAndOpensEachEntry() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        TextView name = main.findViewById(R.id.customer_name_tv);
        waitUntil("the header", () -> main.findViewById(R.id.is_login_layout).getVisibility() == View.VISIBLE);
        JsonObject me = backend.store().find("users", "sysNo", 1);
        String nickName = me.get("name").getAsString();
        assertEquals(nickName, name.getText().toString());
        // User 1 is expected to carry this role text, with the identification row hidden.
        assertEquals("导师", ((TextView) main.findViewById(R.id.customer_flag_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.identification_layout).getVisibility());

        // Eight entries, each matched by index to the activity it must start when logged in.
        int[] entries = {R.id.my_activity_layout, R.id.kecheng_activity_layout, R.id.my_creat_layout, R.id.my_save_layout,
                R.id.my_wish_layout, R.id.news_layout, R.id.my_set_layout, R.id.question_callback_layout};
        Class<?>[] screens = {MyActivitiesActivity.class, MytudyActivity.class, MyCreateActivity.class, MySaveActivity.class,
                MyFollowActivity.class, ZiJinGuNewActivity.class, MySetingActivity.class, QuestionFeedBackActivity.class};
        for (int n = 0; n < entries.length; n++) {
            click(main, entries[n]);
            assertEquals(screens[n].getName(), started(main));
        }
        click(main, R.id.customer_head_image_iv);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the user id as a string and the own-profile flag as int 1; the default
        // 0 makes a missing flag fail.
        assertEquals("1", profile.getStringExtra("USER_ID_KEY"));
        assertEquals(1, profile.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));

        // Without a nickname the header shows the masked phone.
        me.addProperty("name", "");
        try {
            click(main, R.id.main_tab_home);
            click(main, R.id.main_tab_more);
            waitUntil("the masked phone", () -> (PHONE.substring(0, 3) + "****" + PHONE.substring(7)).equals(name.getText().toString()));
        } finally {
            me.addProperty("name", nickName);
        }
    }
}
