// Stands in for the backend's news endpoints: the home screen's data, news categories, lists and articles, banners.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.TopicApi.first;
import static standin.TopicApi.i;
import static standin.TopicApi.l;
import static standin.TopicApi.live;
import static standin.TopicApi.need;
import static standin.TopicApi.on;
import static standin.TopicApi.page;
import static standin.TopicApi.s;
import static standin.TopicApi.st;

final class NewsApi {
    static void register(Backend b) {
        on(b, "homepage", (req, g) -> {
            JsonObject home = new JsonObject();
            home.add("banners", banner(1, 1));
            home.add("advertisement", advert(1));
            JsonArray activities = new JsonArray();
            for (JsonObject a : first(ActivityApi.list(), 4)) {
                activities.add(ActivityApi.activity(a, req.userId()));
            }
            home.add("activities", activities);
            JsonArray courses = new JsonArray();
            for (JsonObject c : first(CourseApi.list(), 4)) {
                courses.add(CourseApi.course(c, req.userId()));
            }
            home.add("courses", courses);
            JsonArray groups = new JsonArray();
            for (JsonObject c : st.table("newsCategories")) {
                List<JsonObject> news = news(i(c, "sysNo"));
                if (!news.isEmpty()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("categoryName", s(c, "name"));
                    group.add("newsList", TopicApi.array(first(news, 3)));
                    groups.add(group);
                }
            }
            home.add("groupedNews", groups);
            return home;
        });
        on(b, "news/getcategories", (req, g) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : st.table("newsCategories")) {
                JsonObject o = new JsonObject();
                o.addProperty("sysNo", i(c, "sysNo"));
                o.addProperty("name", s(c, "name"));
                list.add(o);
            }
            return list;
        });
        on(b, "news/m/allnews", (req, g) -> page(req, news(req.intParam("newsCategorySysNo", 0))));
        on(b, "news/getnewsbycategory/(\\d+)", (req, g) -> TopicApi.array(news(Integer.parseInt(g[1]))));
        on(b, "news/m/(\\d+)", (req, g) -> {
            JsonObject n = need("news", g[1], "该资讯不存在或已下线");
            n.addProperty("readQty", i(n, "readQty") + 1);
            return news(n);
        });
        on(b, "banner/loadbanner/(\\d+)/(\\d+)", (req, g) -> banner(Integer.parseInt(g[1]), Integer.parseInt(g[2])));
    }

    /** The category's published news (all categories for 0), latest first. */
    static List<JsonObject> news(int category) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : live("news")) {
            if (category == 0 || i(n, "newsCategorySysNo") == category) {
                rows.add(n);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject n) -> l(n, "lastPublishTime")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : rows) {
            list.add(news(n));
        }
        return list;
    }

    /** ZiJinGuNewsInfo: the stored row with its category name and the detail page's cover list (video cover and source, or the images). */
    static JsonObject news(JsonObject n) {
        JsonObject o = n.deepCopy();
        JsonObject c = st.find("newsCategories", "sysNo", i(n, "newsCategorySysNo"));
        o.addProperty("categoryId", i(n, "newsCategorySysNo"));
        o.addProperty("category", s(c, "name"));
        JsonArray covers = new JsonArray();
        if (i(n, "coverType") == 1) {
            JsonObject v = new JsonObject();
            v.addProperty("convertImage", s(n, "coverSrc"));
            v.addProperty("vedioSrc", s(n, "videoSrc"));
            covers.add(v);
        } else if (n.has("imageList")) {
            for (JsonElement img : n.getAsJsonArray("imageList")) {
                JsonObject v = new JsonObject();
                v.add("convertImage", img);
                covers.add(v);
            }
        }
        o.add("coverSerializeObjList", covers);
        return o;
    }

    /** BannerInfo of a page and location, or null when that page has none. */
    static JsonObject banner(int pageId, int locationId) {
        for (JsonObject r : st.table("banners")) {
            if (i(r, "pageId") == pageId && i(r, "locationId") == locationId) {
                JsonObject o = new JsonObject();
                o.add("imageSrc", r.get("imageSrc"));
                o.addProperty("title", s(r, "title"));
                o.addProperty("href", s(r, "href"));
                return o;
            }
        }
        return null;
    }

    /** AdvertiseMentInfo of a page, or null. */
    static JsonObject advert(int pageId) {
        for (JsonObject r : st.table("adverts")) {
            if (i(r, "pageId") == pageId) {
                JsonObject o = new JsonObject();
                o.add("imageSrc", r.get("imageSrc"));
                o.addProperty("href", s(r, "href"));
                return o;
            }
        }
        return null;
    }
}
