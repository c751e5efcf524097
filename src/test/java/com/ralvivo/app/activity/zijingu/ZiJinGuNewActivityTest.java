/*
 * Tests the news screen, which shows one tab per news category. The first test enters from the
 * home news groups, checks that the first tab lists only category 1 news, and opens the second
 * row's article. It then checks that the read count rises by one, first in the store and then on
 * the row once the list screen resumes. The second test adds a category of its own with twelve
 * news items and checks that paging loads ten, then two, then nothing more.
 */
package com.ralvivo.app.activity.zijingu;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.NewsDetailsActivity;
import com.ralvivo.app.entity.zijinguinfo.ZiJinGuNewsInfo;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ZiJinGuNewActivityTest extends Screens {

    @Test
    public void aTabListsItsCategoryAndAnOpenedArticleCountsOneMoreRead() {
        MainActivity main = open(MainActivity.class);
        waitUntil("the home news groups", () -> ((LinearLayout) main.findViewById(R.id.selcet_all_layout)).getChildCount() > 0);
        ((LinearLayout) main.findViewById(R.id.selcet_all_layout)).getChildAt(0).findViewById(R.id.layout_jinxuan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZiJinGuNewActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        ActivityController<ZiJinGuNewActivity> screen = Robolectric.buildActivity(ZiJinGuNewActivity.class, intent).setup();
        ZiJinGuNewActivity news = screen.get();
        ViewPager pager = news.findViewById(R.id.viewpager);
        waitUntil("one tab per category", () -> pager.getAdapter() != null);
        // There is one page for each row in the newsCategories table.
        assertEquals(backend.store().table("newsCategories").size(), pager.getAdapter().getCount());
        assertEquals("校园资讯", pager.getAdapter().getPageTitle(0));

        XRecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.customer_recycler_view);
        RecyclerView rows = list.getRecyclerView();
        // Waits for more than one child, so that row index 1 exists.
        waitUntil("the category's news", () -> rows.getChildCount() > 1);
        // Every loaded item must belong to category 1.
        for (Object item : list.getAdapter().getData(0)) {
            assertEquals(1, backend.store().find("news", "sysNo", ((ZiJinGuNewsInfo) item).getSysNo()).get("newsCategorySysNo").getAsInt());
        }
        // The second row: news with images; its read count before and after reading it.
        ZiJinGuNewsInfo item = (ZiJinGuNewsInfo) list.getAdapter().getData(0).get(1);
        int before = item.getReadQty();
        // Both the row's count and the stored count are kept, because each is checked separately
        // later.
        int stored = readQty(item.getSysNo());
        // Items with three or more images use the layout whose count view is look_two, and the
        // others use look_one. For example, an item with two images uses look_one and
        // layout_details2.
        TextView look = rows.getChildAt(1).findViewById(item.getImageList().size() >= 3 ? R.id.look_two : R.id.look_one);
        assertEquals("阅读 " + before, look.getText().toString());
        rows.getChildAt(1).findViewById(item.getImageList().size() >= 3 ? R.id.layout_details3 : R.id.layout_details2).performClick();

        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(item.getSysNo(), article.getIntExtra("news_id", -1));
        // The list screen is paused and stopped, as it would be when another screen covers it. It
        // is restarted and resumed after the article, and that is when the row's count must
        // refresh.
        screen.pause().stop();
        Activity details = open(NewsDetailsActivity.class, article);
        // Opening the article is what raises readQty in the store.
        waitUntil("the article read", () -> readQty(item.getSysNo()) == stored + 1);
        details.finish();
        screen.restart().start().resume();
        settle();
        TextView shown = rows.getChildAt(1).findViewById(item.getImageList().size() >= 3 ? R.id.look_two : R.id.look_one);
        assertEquals("阅读 " + (before + 1), shown.getText().toString());
    }

    @Test
    public void aTabLoadsItsNextPageAtTheEndOfTheList() {
        // A category of its own with 12 news: a page of 10, then one of 2, then no more.
        int category = backend.store().nextId("newsCategories", "sysNo");
        JsonObject c = new JsonObject();
        c.addProperty("sysNo", category);
        c.addProperty("name", "分页测试");
        backend.store().table("newsCategories").add(c);
        for (int i = 0; i < 12; i++) {
            // Each item copies news 3 and gets a new sysNo, the new category and a numbered title.
            // lastPublishTime drops by 1 ms per index, so item 0 is the newest and item 11 the
            // oldest. That is why item 11 is expected at position 11.
            JsonObject n = backend.store().find("news", "sysNo", 3).deepCopy();
            n.addProperty("sysNo", backend.store().nextId("news", "sysNo"));
            n.addProperty("newsCategorySysNo", category);
            n.addProperty("title", "分页新闻" + i);
            n.addProperty("lastPublishTime", 1743000000000L - i);
            backend.store().table("news").add(n);
        }
        ZiJinGuNewActivity news = open(ZiJinGuNewActivity.class);
        ViewPager pager = news.findViewById(R.id.viewpager);
        waitUntil("one tab per category", () -> pager.getAdapter() != null);
        int tab = pager.getAdapter().getCount() - 1;
        ((TabLayout) news.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        settle();
        XRecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.customer_recycler_view);
        // Ten or more rows means the first page is in.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() >= 10);
        // Scrolling to the tenth row loads the second page of two.
        list.getRecyclerView().scrollToPosition(9);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("分页新闻11", ((ZiJinGuNewsInfo) list.getAdapter().getData(0).get(11)).getTitle());
        // Scrolling to the last row must load nothing further, because the category has only
        // twelve items.
        list.getRecyclerView().scrollToPosition(11);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    private int readQty(int sysNo) {
        return backend.store().find("news", "sysNo", sysNo).get("readQty").getAsInt();
    }
}
