/*
 * Drives MainActivity's home tab under Robolectric and compares what each section renders with the
 * rows in the backend store that fed it. Each click is checked by reading the next started intent
 * from the activity's shadow, which consumes it, so later reads see only later starts. The first
 * test goes through the banner, activities, courses and news groups in turn. The second hides the
 * advert, changes the banner row, refreshes the home, and puts the title back in a finally block
 * so later tests see the original row.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.msg.ActiveDetailActivity;
import com.ralvivo.app.activity.msg.ActiveListActivity;
import com.ralvivo.app.activity.zijingu.ZiJinGuNewActivity;
import com.ralvivo.app.activity.zijinguone.MytudyDetailsActivity;
import com.ralvivo.app.activity.zijinguone.ZiJinGuStudyActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: banner, advert, activities, courses and grouped news, each opening its screen.
 */
public class HomeFragmentTest extends Screens {

    @Test
    public void theHomeShowsItsSectionsAndEachItemOpensItsScreen() {
        MainActivity main = open(MainActivity.class);
        ViewGroup groups = main.findViewById(R.id.selcet_all_layout);
        // The sections load asynchronously, so nothing is read until the news groups have
        // children.
        waitUntil("the home", () -> groups.getChildCount() > 0);
        // The page 1 banner row supplies the title and one radio-group indicator per entry in
        // imageSrc.
        JsonObject banner = backend.store().find("banners", "pageId", 1);
        assertEquals(banner.get("title").getAsString(), text(main.findViewById(R.id.in_layout), R.id.text_name));
        assertEquals(banner.getAsJsonArray("imageSrc").size(), ((ViewGroup) main.findViewById(R.id.home_template_radiogroup)).getChildCount());
        ViewPager pager = main.findViewById(R.id.home_template_viewpager);
        // Advancing the main looper by 6000 ms must move the pager forward exactly one page, for
        // example from page 0 to page 1.
        int page = pager.getCurrentItem();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(page + 1, pager.getCurrentItem());

        // Activities and courses: three cards and a "more" tile each.
        ViewGroup activities = main.findViewById(R.id.id_gallery);
        // There are three cards and the "more" tile, so index 3 is the tile that opens the full
        // list.
        assertEquals(4, activities.getChildCount());
        activities.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Activities pass their id as a string extra that has to be parsed; courses pass an int
        // extra instead.
        JsonObject activity = backend.store().find("activities", "sysNo", Integer.parseInt(opened.getStringExtra("sysno")));
        assertEquals(activity.get("title").getAsString(), text(activities.getChildAt(0), R.id.id_index_gallery_item_text));
        activities.getChildAt(3).performClick();
        assertEquals(ActiveListActivity.class.getName(), started(main));
        ViewGroup courses = main.findViewById(R.id.id_sduty_gallery);
        assertEquals(4, courses.getChildCount());
        courses.getChildAt(0).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MytudyDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the lookup instead of matching a row.
        JsonObject course = backend.store().find("courses", "sysNo", opened.getIntExtra("sysno", 0));
        assertEquals(course.get("name").getAsString(), text(courses.getChildAt(0), R.id.id_index_gallery_item_text));
        courses.getChildAt(3).performClick();
        assertEquals(ZiJinGuStudyActivity.class.getName(), started(main));

        // Each group under its category's name, each item in the layout of its cover; an item opens its article.
        assertEquals(backend.store().table("newsCategories").size(), groups.getChildCount());
        // Groups appear in the same order as the newsCategories rows, so group g is checked
        // against row g.
        for (int g = 0; g < groups.getChildCount(); g++) {
            View group = groups.getChildAt(g);
            assertEquals(backend.store().table("newsCategories").get(g).get("name").getAsString(), text(group, R.id.select_name));
            assertTrue("the group's title has room", group.findViewById(R.id.select_name).getWidth() > 0);
            ViewGroup items = group.findViewById(R.id.layout_selcet);
            for (int n = 0; n < items.getChildCount(); n++) {
                View item = items.getChildAt(n);
                // The visible detail layout decides which title view holds text: layout_details1
                // uses text_sub_name, layout_details3 uses text_name_2, and anything else uses
                // text_one.
                int shown = item.findViewById(R.id.layout_details1).getVisibility() == View.VISIBLE ? R.id.text_sub_name
                        : item.findViewById(R.id.layout_details3).getVisibility() == View.VISIBLE ? R.id.text_name_2 : R.id.text_one;
                // Looking the article up by title assumes titles are unique in the news table.
                JsonObject news = backend.store().find("news", "title", text(item, shown));
                // The expected layout comes from the data. coverType 1 maps to the details1 title.
                // Otherwise three or more images map to text_name_2 and fewer map to text_one; for
                // example, coverType 2 with 3 images expects text_name_2.
                int layout = news.get("coverType").getAsInt() == 1 ? R.id.text_sub_name
                        : news.getAsJsonArray("imageList").size() >= 3 ? R.id.text_name_2 : R.id.text_one;
                assertEquals(layout, shown);
            }
        }
        View item = ((ViewGroup) groups.getChildAt(0).findViewById(R.id.layout_selcet)).getChildAt(0);
        // Clicks whichever of the three card layouts is visible, falling back to layout_details2.
        View card = item.findViewById(R.id.layout_details1).getVisibility() == View.VISIBLE ? item.findViewById(R.id.layout_details1)
                : item.findViewById(R.id.layout_details3).getVisibility() == View.VISIBLE ? item.findViewById(R.id.layout_details3) : item.findViewById(R.id.layout_details2);
        card.performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        JsonObject first = backend.store().find("news", "sysNo", opened.getIntExtra("news_id", -1));
        // The read label sits in a different view for each card layout, matching the card clicked.
        int look = card.getId() == R.id.layout_details1 ? R.id.video_look : card.getId() == R.id.layout_details3 ? R.id.look_two : R.id.look_one;
        // After opening the article the item is expected to show one read more than the stored
        // readQty, formatted by StringUtil.toMillion.
        assertEquals("阅读 " + com.ralvivo.app.utils.StringUtil.toMillion(first.get("readQty").getAsInt() + 1), text(item, look));
        groups.getChildAt(0).findViewById(R.id.layout_jinxuan).performClick();
        assertEquals(ZiJinGuNewActivity.class.getName(), started(main));
    }

    @Test
    public void theSkippedAdvertStaysHiddenWhenAPullRefreshesTheHome() {
        MainActivity main = open(MainActivity.class);
        View advert = main.findViewById(R.id.layout_contrl2);
        // The advert appears only after loading, so it is awaited before it is skipped.
        waitUntil("the advert", () -> advert.getVisibility() == View.VISIBLE);
        click(main, R.id.advert_clik);
        assertEquals(View.GONE, advert.getVisibility());

        JsonObject banner = backend.store().find("banners", "pageId", 1);
        String title = banner.get("title").getAsString();
        // A new title makes the refresh visible, and waiting for it proves the reload finished
        // before the advert is checked again.
        banner.addProperty("title", "迎新周活动预告");
        try {
            // onRefresh is called directly on the fragment, in place of a pull gesture.
            home(main).onRefresh();
            waitUntil("refreshed", () -> "迎新周活动预告".equals(text(main.findViewById(R.id.in_layout), R.id.text_name)));
        } finally {
            banner.addProperty("title", title);
        }
        assertEquals(View.GONE, advert.getVisibility());
    }

    /**
     * Scans the support fragment manager for the home tab and fails the test with an
     * AssertionError if none is attached.
     */
    private HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }
}
