// Stands in for the backend's course endpoints: the list, details, rules, follow, topics, students, my courses and enrolment.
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

final class CourseApi {
    static void register(Backend b) {
        on(b, "course/search" + PAGE, (req, g) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list()) {
                rows.add(course(c, req.userId()));
            }
            return page(req, rows);
        });
        on(b, "course/searchMyCourse" + PAGE, (req, g) -> page(req, mine("courseEnrolls", req.requireUser())));
        on(b, "course/searchFocusCourse" + PAGE, (req, g) -> page(req, mine("courseFollows", req.requireUser())));
        on(b, "course/getGeneralRules/(\\d+)", (req, g) -> s(row(g[1]), "generalRules"));
        on(b, "course/getCourseDetails/(\\d+)", (req, g) -> details(row(g[1]), req.userId()));
        on(b, "course/focusCourse/(\\d+)", (req, g) -> {
            int me = req.requireUser();
            JsonObject c = shown(g[1]);
            return ok(toggle("courseFollows", req.param("active"), "关注成功", "已取消关注", "courseSysNo", i(c, "sysNo"), "customerSysNo", me));
        });
        on(b, "course/searchCourseTopic/(\\d+)", (req, g) -> {
            JsonArray topics = new JsonArray();
            for (int t : ints(row(g[1]), "topicSysNoList")) {
                JsonObject topic = st.find("topics", "sysNo", t);
                if (topic != null && live(topic)) {
                    topics.add(TopicApi.topic(topic, req.userId()));
                }
            }
            return topics;
        });
        // UrlMosaicUtil.getPageUrl2: /{pageIndex}/{pageSize}/{course}
        on(b, "course/searchCourseStudent/(\\d+)/(\\d+)/(\\d+)", (req, g) -> {
            List<JsonObject> students = new ArrayList<>();
            for (JsonObject e : newest(where("courseEnrolls", "courseSysNo", i(row(g[3]), "sysNo")))) {
                students.add(student(i(e, "customerSysNo"), req.userId()));
            }
            return Pages.page(students, Integer.parseInt(g[1]), Integer.parseInt(g[2]));
        });
        on(b, "course/enroll/create", (req, g) -> {
            int me = req.requireUser();
            JsonObject c = shown(req.param("courseSysNo"));
            if (phase(c) != 2) {
                throw new Fail(phase(c) == 1 ? "报名尚未开始" : "报名已结束");
            }
            int channel = req.intParam("channelSysno", 0);
            if (channel == 0) {
                throw new Fail("请选择身份类别");
            }
            if (has("courseEnrolls", "courseSysNo", i(c, "sysNo"), "customerSysNo", me)) {
                throw new Fail("您已报名该课程");
            }
            TopicApi.add("courseEnrolls", "courseSysNo", i(c, "sysNo"), "customerSysNo", me, "channelSysNo", channel,
                    "enrollStatus", 1, "signStatus", 0);
            return ok("报名成功");
        });
    }

    /** The courses on offer, latest start first. */
    static List<JsonObject> list() {
        List<JsonObject> list = live("courses");
        list.sort((x, y) -> Long.compare(l(y, "beginTime"), l(x, "beginTime")));
        return list;
    }

    /** The courses the user enrolled in or follows (by the table), latest first. */
    static List<JsonObject> mine(String table, int me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : newest(where(table, "customerSysNo", me))) {
            JsonObject c = st.find("courses", "sysNo", i(f, "courseSysNo"));
            if (c != null && live(c)) {
                list.add(course(c, me));
            }
        }
        return list;
    }

    /** The phase as the lists code it: 1 enrolment not yet open, 2 enrolling, 3 enrolment over, 4 running, 6 over. */
    static int phase(JsonObject c) {
        long now = now();
        if (now < l(c, "enrollBeginTime")) {
            return 1;
        } else if (now <= l(c, "enrollEndTime")) {
            return 2;
        } else if (now < l(c, "beginTime")) {
            return 3;
        } else if (now <= l(c, "endTime")) {
            return 4;
        }
        return 6;
    }

    static JsonObject enrolment(JsonObject c, Integer me) {
        for (JsonObject e : where("courseEnrolls", "courseSysNo", i(c, "sysNo"), "customerSysNo", me)) {
            return e;
        }
        return null;
    }

    /** KeChengInfo (a list row) for the caller. */
    static JsonObject course(JsonObject c, Integer me) {
        JsonObject e = enrolment(c, me);
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", i(c, "sysNo"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("picUrl", s(c, "picUrl"));
        o.addProperty("organizeSchool", s(c, "organizeSchool"));
        o.addProperty("tutor", s(c, "tutor"));
        o.addProperty("beginTime", l(c, "beginTime"));
        o.addProperty("courseStatus", phase(c));
        o.addProperty("enrollCount", count("courseEnrolls", "courseSysNo", i(c, "sysNo")));
        o.addProperty("enrollSysNo", i(e, "sysNo"));
        o.addProperty("enrollStatus", i(e, "enrollStatus"));
        o.addProperty("signStatus", i(e, "signStatus"));
        o.addProperty("joinSysNo", i(e, "signStatus") == 1 ? i(e, "sysNo") : 0);
        return o;
    }

    /**
     * KeChengInfoSubInfo for the caller. Its courseStatus is coded by the detail screen: 0 enrolling, 1 enrolment not yet open,
     * 2 enrolling and enrolled, 3 enrolment over and enrolled, 4 running and enrolled, 5 enrolment over (not enrolled), 6 over.
     */
    static JsonObject details(JsonObject c, Integer me) {
        JsonObject e = enrolment(c, me);
        int phase = phase(c);
        int status = phase == 1 || phase == 6 ? phase : e == null ? (phase == 2 ? 0 : 5) : phase;
        JsonObject o = c.deepCopy();
        o.remove("topicSysNoList");
        o.addProperty("courseStatus", status);
        o.addProperty("followCount", count("courseFollows", "courseSysNo", i(c, "sysNo")));
        o.addProperty("enrollCount", count("courseEnrolls", "courseSysNo", i(c, "sysNo")));
        o.addProperty("focusStatus", TopicApi.focus(has("courseFollows", "courseSysNo", i(c, "sysNo"), "customerSysNo", me)));
        o.addProperty("enrollStatus", i(e, "enrollStatus"));
        o.addProperty("signStatus", i(e, "signStatus"));
        return o;
    }

    /** RecommendCustomerBean of a course student. */
    static JsonObject student(int user, Integer me) {
        JsonObject u = Users.userBrief(st, user);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"sysNo", "name", "avatarUrl", "note", "attestationType", "status"}) {
            o.add(k, u.get(k));
        }
        int focus = Users.focusStatus(st, me, user);
        o.addProperty("focusStatus", focus);
        o.addProperty("eachOtherFocusStatus", focus == 2);
        o.addProperty("focusQty", count("userFollows", "focusUserSysNo", user));
        return o;
    }

    static JsonObject row(String id) {
        JsonObject c = id == null ? null : st.find("courses", "sysNo", id);
        if (c == null) {
            throw new Fail("课程不存在");
        }
        return c;
    }

    /** A course on offer; one taken off (status -1) cannot be followed or enrolled in. */
    static JsonObject shown(String id) {
        JsonObject c = row(id);
        if (!live(c)) {
            throw new Fail("该课程已下架");
        }
        return c;
    }
}
