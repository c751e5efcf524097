/*
 * Checks the activity list screen. One test reaches it from the home page's activities section,
 * compares its first page with the store's activities on show, and opens the detail page from a
 * row with that activity's id. The other adds an activity that sorts first, enrols in it from its
 * detail page, and checks that the still-open list updates that row's data and view.
 */
package com.ralvivo.app.activity.msg;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.entity.msg.ActiveEntity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ActiveListActivityTest extends Screens {

    @Test
    public void theHomeOpensTheListWhoseRowOpensItsActivity() {
        MainActivity main = open(MainActivity.class);
        waitUntil("the home activities", () -> main.findViewById(R.id.layout_actives).isShown());
        click(main, R.id.activs);
        Activity list = next(main);
        assertEquals(ActiveListActivity.class, list.getClass());
        XRecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil("the activities", () -> rows.getRecyclerView().getChildCount() > 0);
        // Activities with status "1" count as on show, and the first page holds at most ten of
        // them.
        long shown = backend.store().table("activities").stream().filter(a -> "1".equals(a.get("status").getAsString())).count();
        List<?> items = rows.getAdapter().getData(0);
        assertEquals(Math.min(10, shown), items.size());
        for (Object item : items) {
            // Activity 6 is in the store but must not be listed.
            assertNotEquals("6", ((ActiveEntity) item).getSysNo());
        }
        ActiveEntity first = (ActiveEntity) items.get(0);
        // The first bound row must show the first item's title, so the view follows the adapter's
        // order.
        assertEquals(first.getTitle(), ((TextView) rows.getRecyclerView().getChildAt(0).findViewById(R.id.tv_active_title)).getText().toString());

        rows.getRecyclerView().getChildAt(0).performClick();
        Activity detail = next(list);
        assertEquals(ActiveDetailActivity.class, detail.getClass());
        // The row passes its sysNo as the "sysno" string extra, the key ActiveDetailActivityTest
        // also uses to open the page.
        assertEquals(first.getSysNo(), detail.getIntent().getStringExtra("sysno"));
    }

    @Test
    public void enrollingInAnActivityRefreshesTheList() {
        // A new activity open for enrolment, starting after all others, so it is the first row.
        JsonObject a = backend.store().find("activities", "sysNo", 1).deepCopy();
        int id = backend.store().nextId("activities", "sysNo");
        long now = System.currentTimeMillis();
        a.addProperty("sysNo", id);
        // Enrolment began a second ago. enrollEndTime is not set, so it keeps activity 1's copied
        // value.
        a.addProperty("enrollBeginTime", now - 1000);
        // The begin and end times are fixed values 100,000 ms apart, and the begin time is later
        // than every other activity's.
        a.addProperty("beginTime", 4000000000000L);
        a.addProperty("endTime", 4000000100000L);
        backend.store().table("activities").add(a);
        logIn();

        ActiveListActivity list = open(ActiveListActivity.class);
        XRecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil("the activities", () -> rows.getRecyclerView().getChildCount() > 0);
        RecyclerView view = rows.getRecyclerView();
        assertEquals("" + id, ((ActiveEntity) rows.getAdapter().getData(0).get(0)).getSysNo());
        // Before the tap the new activity shows no enrolment from this user.
        assertEquals(0, ((ActiveEntity) rows.getAdapter().getData(0).get(0)).getEnrolled());

        view.getChildAt(0).performClick();
        ActiveDetailActivity detail = (ActiveDetailActivity) next(list);
        waitUntil("the activity", () -> detail.findViewById(R.id.bt_active_sign).isShown());
        click(detail, R.id.bt_active_sign);
        // The list is never reopened, so this condition holds only if enrolling on the detail page
        // makes the list reload its data.
        waitUntil("the list refreshed", () -> ((ActiveEntity) rows.getAdapter().getData(0).get(0)).getEnrolled() == 1);
        // Settling first lets the row views rebind to the reloaded data before the title and count
        // are read.
        settle();
        TextView title = view.getChildAt(0).findViewById(R.id.tv_active_title);
        // After enrolling, the title carries exactly one image span, and the count text starts
        // with 1.
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class).length);
        assertTrue(((TextView) view.getChildAt(0).findViewById(R.id.tv_active_num)).getText().toString().startsWith("1"));
    }
}
