/*
 * Opens NewsDetailsActivity for articles of each cover kind and checks the header layout, title,
 * read label, content and the share popup. The content is checked through the WebView shadow's
 * last loadDataWithBaseURL call. The popup is taken as the application's latest popup window. One
 * test removes an article's content for the duration of the test; another opens an id missing from
 * the store and expects the server's message as a toast.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailsActivityTest extends Screens {

    @Test
    public void aVideoArticleShowsItsHeaderAndContentAndOffersToShare() {
        NewsDetailsActivity details = article(2);
        WebView content = details.findViewById(R.id.my_webview);
        // The content arrives asynchronously, so the test waits until the WebView shadow records a
        // load; its data must equal the stored content exactly.
        waitUntil("the article", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertEquals(text("news", 2, "content"), shadowOf(content).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_details1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lin_title).getVisibility());
        assertEquals(text("news", 2, "title"), ((TextView) details.findViewById(R.id.text_sub_name)).getText().toString());
        int read = backend.store().find("news", "sysNo", 2).get("readQty").getAsInt();
        // The read label shows ten-thousands with one digit for the thousands; for example, 56789
        // gives "阅读 5.6w+".
        assertEquals("阅读 " + read / 10000 + "." + read % 10000 / 1000 + "w+", ((TextView) details.findViewById(R.id.video_look)).getText().toString());

        click(details, R.id.base_title_right);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The banner inside the share popup becomes visible only after it loads.
        waitUntil("the share banner", () -> share.getContentView().findViewById(R.id.utils_share_banner).getVisibility() == View.VISIBLE);
        share.getContentView().findViewById(R.id.utils_share_wechat).performClick();
        // Choosing WeChat is expected to give this toast in the test environment.
        assertEquals("您还没有安装微信", toast());
    }

    @Test
    public void anImageArticleShowsThreeImagesOrOne() {
        NewsDetailsActivity three = article(1);
        waitUntil("three images", () -> three.findViewById(R.id.layout_details3).getVisibility() == View.VISIBLE);
        assertEquals(text("news", 1, "title"), ((TextView) three.findViewById(R.id.text_name_2)).getText().toString());
        assertEquals(View.VISIBLE, three.findViewById(R.id.image_two3).getVisibility());
        // The third image view must both show and hold a drawable.
        assertNotNull(((ImageView) three.findViewById(R.id.image_two3)).getDrawable());

        NewsDetailsActivity one = article(3);
        waitUntil("one image", () -> one.findViewById(R.id.layout_details2).getVisibility() == View.VISIBLE);
        assertEquals(text("news", 3, "title"), ((TextView) one.findViewById(R.id.text_one)).getText().toString());
        assertEquals(View.GONE, one.findViewById(R.id.layout_details3).getVisibility());
    }

    @Test
    public void anArticleWithoutTextIsSharedToo() {
        JsonObject news = backend.store().find("news", "sysNo", 3);
        // remove returns the content so finally can put the same element back.
        JsonElement content = news.remove("content");
        try {
            NewsDetailsActivity details = article(3);
            waitUntil("the article", () -> details.findViewById(R.id.layout_details2).getVisibility() == View.VISIBLE);
            click(details, R.id.base_title_right);
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        } finally {
            news.add("content", content);
        }
    }

    @Test
    public void anArticleNoLongerThereIsToldByTheServersMessage() {
        // No article has sysNo 9999, so only the server's error toast is expected.
        article(9999);
        waitUntil("the message", () -> "该资讯不存在或已下线".equals(toast()));
    }

    /**
     * Opens the details screen with the article id under NEW_ID.
     */
    private NewsDetailsActivity article(int sysNo) {
        return open(NewsDetailsActivity.class, new Intent().putExtra(NewsDetailsActivity.NEW_ID, sysNo));
    }

    /**
     * Reads one column of a store row by its sysNo as a string.
     */
    private String text(String table, int sysNo, String key) {
        return backend.store().find(table, "sysNo", sysNo).get(key).getAsString();
    }
}
