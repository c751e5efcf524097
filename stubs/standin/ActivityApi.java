// Stands in for the backend's activity endpoints: the list, one activity, follow, enrolment, my activities and my followed ones.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.TopicApi.PAGE;
import static standin.TopicApi.count;
import static standin.TopicApi.has;
import static standin.TopicApi.i;
import static standin.TopicApi.ints;
import static standin.TopicApi.l;
import static standin.TopicApi.live;
import static standin.TopicApi.newest;
import static standin.TopicApi.now;
import static standin.TopicApi.ok;
import static standin.TopicApi.on;
import static standin.TopicApi.page;
import static standin.TopicApi.s;
import static standin.TopicApi.st;
import static standin.TopicApi.toggle;
import static standin.TopicApi.where;

final class ActivityApi {
    static void register(Backend b) {
        on(b, "activity/search" + PAGE, (req, g) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : list()) {
                rows.add(activity(a, req.userId()));
            }
            return page(req, rows);
        });
        on(b, "activity/get/(\\d+)", (req, g) -> activity(row(g[1]), req.userId()));
        on(b, "activity/follow/(\\d+)/(-?1)", (req, g) -> {
            int me = req.requireUser();
            JsonObject a = shown(g[1]);
            return ok(toggle("activityFollows", g[2], "关注成功", "已取消关注", "activitySysNo", i(a, "sysNo"), "customerSysNo", me));
        });
        on(b, "activity/enroll/(\\d+)/(-?1)", (req, g) -> {
            int me = req.requireUser();
            JsonObject a = shown(g[1]);
            int status = status(a);
            // Outside the enrolment period the answer is the status itself for "2" (enrolment over) and "4" (activity over):
            // ActiveDetailActivity relabels its button by these two.
            if (status == 2 || status == 4) {
                throw new Fail("" + status);
            } else if (status == 0) {
                throw new Fail("报名尚未开始");
            } else if (status == 3) {
                throw new Fail("活动正在进行中，不能报名");
            }
            return ok(toggle("activityEnrolls", g[2], "报名成功", "已取消报名", "activitySysNo", i(a, "sysNo"), "customerSysNo", me));
        });
        on(b, "activity/myactivity" + PAGE, (req, g) -> page(req, mine("activityEnrolls", req.requireUser())));
        on(b, "user/followedActivities" + PAGE, (req, g) -> page(req, mine("activityFollows", req.requireUser())));
    }

    /** The activities on show, latest start first. */
    static List<JsonObject> list() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : live("activities")) {
            if ("1".equals(s(a, "status"))) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(l(y, "beginTime"), l(x, "beginTime")));
        return list;
    }

    /** The activities the user enrolled in or follows (by the table), latest first. */
    static List<JsonObject> mine(String table, int me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : newest(where(table, "customerSysNo", me))) {
            JsonObject a = st.find("activities", "sysNo", i(f, "activitySysNo"));
            if (a != null) {
                list.add(activity(a, me));
            }
        }
        return list;
    }

    /** 0 enrolment not yet open, 1 enrolling, 2 enrolment over, 3 running, 4 over; from the activity's times and now. */
    static int status(JsonObject a) {
        long now = now();
        if (now < l(a, "enrollBeginTime")) {
            return 0;
        } else if (now <= l(a, "enrollEndTime")) {
            return 1;
        } else if (now < l(a, "beginTime")) {
            return 2;
        } else if (now <= l(a, "endTime")) {
            return 3;
        }
        return 4;
    }

    /** ActiveEntity / ActiveDetailsEntity for the caller. */
    static JsonObject activity(JsonObject a, Integer me) {
        int id = i(a, "sysNo");
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", "" + id);
        for (String k : new String[]{"title", "picUrl", "content", "status", "organizer", "honoredGuests", "address"}) {
            o.addProperty(k, s(a, k));
        }
        for (String k : new String[]{"enrollBeginTime", "enrollEndTime", "beginTime", "endTime"}) {
            o.addProperty(k, l(a, k));
        }
        o.addProperty("followCount", count("activityFollows", "activitySysNo", id));
        o.addProperty("enrollCount", count("activityEnrolls", "activitySysNo", id));
        o.addProperty("followed", has("activityFollows", "activitySysNo", id, "customerSysNo", me) ? 1 : 0);
        o.addProperty("enrolled", has("activityEnrolls", "activitySysNo", id, "customerSysNo", me) ? 1 : 0);
        o.addProperty("activityStatus", status(a));
        o.addProperty("currentDate", now());
        JsonArray topics = new JsonArray();
        for (int t : ints(a, "topicSysNoList")) {
            JsonObject topic = st.find("topics", "sysNo", t);
            if (topic != null && live(topic)) {
                JsonObject tb = new JsonObject();
                tb.addProperty("sysNo", "" + t);
                tb.addProperty("title", s(topic, "title"));
                tb.addProperty("picUrl", s(topic, "picUrl"));
                tb.addProperty("content", s(topic, "content"));
                topics.add(tb);
            }
        }
        o.add("topics", topics);
        return o;
    }

    static JsonObject row(String id) {
        JsonObject a = st.find("activities", "sysNo", id);
        if (a == null) {
            throw new Fail("活动不存在");
        }
        return a;
    }

    /** An activity that is on show; others cannot be followed or enrolled in. */
    static JsonObject shown(String id) {
        JsonObject a = row(id);
        if (!"1".equals(s(a, "status"))) {
            throw new Fail("活动已不存在");
        }
        return a;
    }
}
