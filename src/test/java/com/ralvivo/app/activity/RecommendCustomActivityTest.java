/*
 * Drives the recommended-users list opened from the Topic tab's more link. Two pages of ten rows
 * load, the row for user 3 is followed, and tapping that row opens user 3's profile. User 1's
 * existing follows of user 3 are taken out of the store first, so the row starts unfollowed, and
 * putBack() returns them at the end. data() reads the adapter's model, and the assertions compare
 * the row views against it.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.topic.AnswerScreens;
import com.ralvivo.app.entity.topic.RecommendCustomerBean;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import java.util.List;
import java.util.function.Predicate;

import standin.Store;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommended users, from the Topic tab's "more": two pages, following one, opening a profile.
 */
public class RecommendCustomActivityTest extends AnswerScreens {

    @Test
    public void recommendedUsersPageAreFollowedAndOpen() {
        Store s = backend.store();
        for (int i = 0; i < 8; i++) {
            newUser(4);
        }
        Predicate<JsonObject> mine = f -> f.get("userSysNo").getAsInt() == 1 && f.get("focusUserSysNo").getAsInt() == 3;
        List<JsonObject> follows = take("userFollows", mine);
        // others counts the active users (status 1) other than user 1, which bounds what two pages
        // can hold. For example, 15 such users give 15 rows after the second load, and 25 give 20.
        long others = s.table("users").stream().filter(u -> u.get("status").getAsInt() == 1 && u.get("sysNo").getAsInt() != 1).count();
        logIn();
        MainActivity main = topicTab();
        click(main, R.id.recommend_customer_container_layout_more);
        RecommendCustomActivity users = (RecommendCustomActivity) next(main);
        RecyclerView list = ((XRecyclerView) users.findViewById(R.id.recommend_custom_recycler_view)).getRecyclerView();
        // The first page must hold exactly ten rows, so the seeded and added users must give at
        // least ten eligible ones.
        waitUntil("page 0", () -> list.getAdapter().getItemCount() == 10);
        users.onLoadMore();
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == Math.min(20, others));

        int at = 0;
        // Walks the adapter data to user 3's position. If user 3 is not among the loaded rows, the
        // index runs past the end and get() throws.
        while (data(list).get(at).getSysNo() != 3) {
            at++;
        }
        // The follower count is read before the click, because the row must later show exactly one
        // more.
        int followers = data(list).get(at).getFocusQty();
        list.scrollToPosition(at);
        // Settling lets the RecyclerView lay out the scrolled-to row; without it
        // findViewHolderForAdapterPosition can return null.
        settle();
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        assertEquals("王芳", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        TextView follow = row.findViewById(R.id.wish_type_tv);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        // at was changed in the loop, so an effectively final copy is needed for the lambda.
        int pos = at;
        waitUntil("followed", () -> data(list).get(pos).getFocusStatus() == 1);
        settle();
        // The view holder is fetched again after settling, because the row is rebound once the
        // follow changes the data.
        row = list.findViewHolderForAdapterPosition(at).itemView;
        assertEquals("已关注", ((TextView) row.findViewById(R.id.wish_type_tv)).getText().toString());
        assertEquals((followers + 1) + " 人关注", ((TextView) row.findViewById(R.id.judge_count_tv)).getText().toString());
        assertTrue(Users.follows(s, 1, 3));

        row.findViewById(R.id.item_layout).performClick();
        Intent opened = shadowOf(users).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), opened.getComponent().getClassName());
        // Flag 2 and the user id as a string are the extras that open another user's profile.
        assertEquals(2, opened.getIntExtra(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 0));
        assertEquals("3", opened.getStringExtra("USER_ID_KEY"));
        // Restores the follow rows taken at the start, so later tests see the store as seeded.
        putBack("userFollows", mine, follows);
    }

    @SuppressWarnings("unchecked")
    private static List<RecommendCustomerBean> data(RecyclerView list) {
        // The adapter's data list is untyped, hence the unchecked cast to beans; index 0 is passed
        // to getData as is.
        return ((XRecyclerView.XAdapter) list.getAdapter()).getData(0);
    }
}
