/*
 * Builds a category of its own from four copies of existing articles, opens NewsCategoryActivity
 * for it, and checks each row's layout, read label and date, then the article a click opens. Every
 * copy gets readQty 123456 and a publish time one millisecond older than the last, so the rows
 * list in insertion order.
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsCategoryActivityTest extends Screens {

    @Test
    public void listsOneCategoryWithLargeReadCountsShortenedAndOpensAnArticle() {
        // A category of its own: a video, three images, one image and no image list, each read 123,456 times.
        int category = backend.store().nextId("newsCategories", "sysNo");
        JsonObject c = new JsonObject();
        c.addProperty("sysNo", category);
        c.addProperty("name", "测试分类");
        backend.store().table("newsCategories").add(c);
        // The source sysNos are 2 (video), 1 (three images), 3 (one image) and 3 again, which
        // loses its image list below.
        int[] copies = {2, 1, 3, 3};
        for (int i = 0; i < copies.length; i++) {
            JsonObject n = backend.store().find("news", "sysNo", copies[i]).deepCopy();
            n.addProperty("sysNo", backend.store().nextId("news", "sysNo"));
            n.addProperty("newsCategorySysNo", category);
            n.addProperty("readQty", 123456);
            // Subtracting i makes the times strictly decreasing, so row i is copy i.
            n.addProperty("lastPublishTime", 1743000000000L - i);
            if (i == 3) {
                // With no imageList the row is still expected to use the one-image layout.
                n.remove("imageList");
            }
            backend.store().table("news").add(n);
        }

        NewsCategoryActivity list = open(NewsCategoryActivity.class, new Intent().putExtra("categoryId", category));
        LinearLayout rows = list.findViewById(R.id.sub_layout);
        waitUntil("the category's news", () -> rows.getChildCount() > 0);
        assertEquals(4, rows.getChildCount());
        int[][] shown = {{R.id.layout_details1, R.id.video_look, R.id.video_time}, {R.id.layout_details3, R.id.look_two, R.id.time_two},
                {R.id.layout_details2, R.id.look_one, R.id.time_one}, {R.id.layout_details2, R.id.look_one, R.id.time_one}};
        for (int i = 0; i < shown.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(View.VISIBLE, row.findViewById(shown[i][0]).getVisibility());
            // 123456 shows as "12.3w+": 123456 / 10000 = 12 and 123456 % 10000 / 1000 = 3.
            assertEquals("阅读 12.3w+", ((TextView) row.findViewById(shown[i][1])).getText().toString());
            assertEquals("published, not expiring", "2025/03/26", ((TextView) row.findViewById(shown[i][2])).getText().toString());
        }

        rows.getChildAt(2).findViewById(R.id.layout_details2).performClick();
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The four copies took consecutive ids from nextId, so nextId - 2 is the copy added at i
        // == 2, the row clicked.
        assertEquals(backend.store().nextId("news", "sysNo") - 2, article.getIntExtra("news_id", -1));
    }
}
