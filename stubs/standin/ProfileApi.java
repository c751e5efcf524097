// Stands in for the backend's user profile endpoints: person centre and user home, following users, the recommended and
// followed users, the profile sections (base, contact, education, experience, honours, enterprise) and their completion.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ProfileApi {
    private static final String API = "/v1/api";

    static void register(Backend b) {
        Store s = b.store();

        // ---- person centre, user home, edit
        b.route("GET", API + "/user/GetPersonCenter", req -> mainInfo(s, AccountApi.me(s, req), req.userId()));
        b.route("GET", API + "/user/GetUserHome/(\\d+)", req -> {
            JsonObject u = s.find("users", "sysNo", req.parts().get(req.parts().size() - 1));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return mainInfo(s, u, req.userId());
        });
        b.route("POST", API + "/user/EditUserInfo", req -> {
            JsonObject me = AccountApi.me(s, req);
            String nickName = req.param("nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                throw new Fail("昵称不能为空");
            }
            me.addProperty("name", nickName.trim());
            me.addProperty("note", AccountApi.str(req.param("personalProfile")).trim());
            if (req.param("avatarUrl") != null) {
                me.addProperty("avatarUrl", req.param("avatarUrl"));
            }
            return AccountApi.ok(req, "保存成功");
        });

        // ---- following users
        b.route("*", API + "/user/follow/(\\d+)/(-?1)", req -> {
            int me = req.requireUser();
            int other = Integer.parseInt(req.parts().get(req.parts().size() - 2));
            boolean follow = "1".equals(req.parts().get(req.parts().size() - 1));
            if (other == me) {
                throw new Fail("不能关注自己");
            }
            if (s.find("users", "sysNo", other) == null) {
                throw new Fail("用户不存在");
            }
            s.table("userFollows").removeIf(f -> f.get("userSysNo").getAsInt() == me && f.get("focusUserSysNo").getAsInt() == other);
            if (follow) {
                JsonObject f = new JsonObject();
                f.addProperty("userSysNo", me);
                f.addProperty("focusUserSysNo", other);
                f.addProperty("inTime", System.currentTimeMillis());
                s.table("userFollows").add(f);
            }
            req.message(follow ? "关注成功" : "已取消关注");
            return Users.focusStatus(s, me, other);
        });
        b.route("GET", API + "/user/followedUsers(/.*)?", req -> {
            int me = req.requireUser();
            List<JsonObject> rows = new ArrayList<>(s.table("userFollows"));
            rows.sort(Comparator.comparingLong((JsonObject f) -> f.get("inTime").getAsLong()).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : rows) {
                if (f.get("userSysNo").getAsInt() == me && s.find("users", "sysNo", f.get("focusUserSysNo").getAsInt()) != null) {
                    JsonObject c = customer(s, f.get("focusUserSysNo").getAsInt(), me);
                    // CustomerFragment reads a followed user as focusStatus 1, and a two-way follow by eachOtherFocusStatus
                    c.addProperty("focusStatus", 1);
                    list.add(c);
                }
            }
            return AccountApi.page(req, list, 10);
        });
        b.route("GET", API + "/user/m(/\\d+/\\d+)?", req -> {
            Integer me = req.userId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : s.table("users")) {
                int id = u.get("sysNo").getAsInt();
                if (u.get("status").getAsInt() == 1 && (me == null || id != me)) {
                    list.add(customer(s, id, me));
                }
            }
            list.sort(Comparator.comparingInt((JsonObject c) -> c.get("focusQty").getAsInt()).reversed());
            return AccountApi.page(req, list, 10);
        });

        // ---- profile sections: GET reads, POST saves
        b.route("GET", API + "/user/info/base", req -> {
            int me = req.requireUser();
            JsonObject r = section(s, "baseInfo", me);
            JsonObject d = copy(r, "name", "identity", "dietTaboo");
            copyInts(d, r, "birthday", "sex", "identityType", "identityCardType", "education", "garmentSize", "nation", "nativePlace");
            d.addProperty("sexTxt", dict(s, r, "sex"));
            d.addProperty("identityTypeTxt", dict(s, r, "identityType"));
            d.addProperty("identityCardTypeTxt", dict(s, r, "identityCardType"));
            d.addProperty("educationTxt", dict(s, r, "education"));
            d.addProperty("garmentSizeTxt", dict(s, r, "garmentSize"));
            d.addProperty("nationTxt", dict(s, r, "nation"));
            d.addProperty("nativePlaceTxt", area(s, num(r, "nativePlace")));
            return d;
        });
        b.route("POST", API + "/user/info/base", req -> {
            JsonObject r = save(s, "baseInfo", req.requireUser(), req, "name", "identity", "dietTaboo");
            saveInts(r, req, "birthday", "sex", "identityType", "identityCardType", "education", "garmentSize", "nation", "nativePlace");
            return AccountApi.ok(req, "保存成功");
        });
        b.route("GET", API + "/user/info/contact", req -> {
            JsonObject me = AccountApi.me(s, req);
            JsonObject r = s.find("contactInfo", "userSysNo", me.get("sysNo").getAsInt());
            if (r == null) {
                // Not filled in yet: the account's own phone and e-mail.
                r = new JsonObject();
                r.addProperty("phonePrefix", 86);
                r.addProperty("phone", AccountApi.text(me, "phone"));
                r.addProperty("email", AccountApi.text(me, "email"));
            }
            JsonObject d = copy(r, "phone", "email", "company", "emergencyContact", "emergencyPhone", "contactAddress", "weixinId");
            copyInts(d, r, "phonePrefix");
            return d;
        });
        b.route("POST", API + "/user/info/contact", req -> {
            JsonObject r = save(s, "contactInfo", req.requireUser(), req, "email", "company", "emergencyContact", "emergencyPhone", "contactAddress", "weixinId");
            if (req.param("phone") != null) {
                r.addProperty("phone", Backend.bare(req.param("phone")));
            }
            saveInts(r, req, "phonePrefix");
            return AccountApi.ok(req, "保存成功");
        });
        b.route("GET", API + "/user/info/education", req -> {
            JsonObject r = section(s, "educationInfo", req.requireUser());
            JsonObject d = copy(r, "major");
            copyInts(d, r, "education", "university", "country");
            d.addProperty("educationTxt", dict(s, r, "education"));
            JsonObject college = s.find("colleges", "sysNo", num(r, "university"));
            d.addProperty("universityName", college == null ? "" : AccountApi.text(college, "schoolName"));
            d.addProperty("countryTxt", area(s, num(r, "country")));
            return d;
        });
        b.route("POST", API + "/user/info/education", req -> {
            JsonObject r = save(s, "educationInfo", req.requireUser(), req, "major");
            saveInts(r, req, "education", "university", "country");
            return AccountApi.ok(req, "保存成功");
        });
        b.route("GET", API + "/user/info/enterprise", req -> {
            JsonObject r = section(s, "enterprise", req.requireUser());
            JsonObject d = copy(r, "enterpriseName", "businessDirection", "workPosition", "financingStage", "companyWebsite");
            copyInts(d, r, "foundTime", "city", "number");
            d.addProperty("cityName", area(s, num(r, "city")));
            return d;
        });
        b.route("POST", API + "/user/info/enterprise", req -> {
            JsonObject r = save(s, "enterprise", req.requireUser(), req, "enterpriseName", "businessDirection", "workPosition", "financingStage", "companyWebsite");
            saveInts(r, req, "foundTime", "city", "number");
            return AccountApi.ok(req, "保存成功");
        });
        entries(b, s, "experience", new String[]{"jobTitle", "companyName", "duty"}, new String[]{"start", "end"});
        entries(b, s, "honor", new String[]{"title", "organization"}, new String[]{"time"});
        b.route("GET", API + "/user/info/completion", req -> {
            int me = req.requireUser();
            JsonObject c = new JsonObject();
            JsonObject base = s.find("baseInfo", "userSysNo", me);
            JsonObject edu = s.find("educationInfo", "userSysNo", me);
            JsonObject ent = s.find("enterprise", "userSysNo", me);
            c.addProperty("baseInfo", base != null && num(base, "sex") != 0 && !AccountApi.text(base, "identity").isEmpty());
            c.addProperty("contact", s.find("contactInfo", "userSysNo", me) != null);
            c.addProperty("education", edu != null && num(edu, "education") != 0);
            c.addProperty("experience", !rows(s, "experience", me).isEmpty());
            c.addProperty("honors", !rows(s, "honors", me).isEmpty());
            c.addProperty("currentEnterprise", ent != null && !AccountApi.text(ent, "enterpriseName").isEmpty());
            int done = 0;
            for (String k : new String[]{"baseInfo", "contact", "education", "experience", "honors", "currentEnterprise"}) {
                done += c.get(k).getAsBoolean() ? 1 : 0;
            }
            c.addProperty("completion", done / 6f);
            c.addProperty("completionText", Math.round(done * 100 / 6f) + "%");
            return c;
        });
    }

    /** UserMainInfo: a user's header; focusQty counts the user's followers, concernQty those the user follows. */
    static JsonObject mainInfo(Store s, JsonObject u, Integer viewer) {
        int id = u.get("sysNo").getAsInt();
        JsonObject m = new JsonObject();
        m.addProperty("photoUrl", AccountApi.text(u, "avatarUrl"));
        m.addProperty("nickName", AccountApi.text(u, "name"));
        m.addProperty("personalProfile", AccountApi.text(u, "note"));
        counts(s, id, m);
        m.add("attestationType", u.get("attestationType"));
        m.add("attestationStatus", u.get("attestationStatus"));
        m.addProperty("focusStatus", Users.focusStatus(s, viewer, id));
        return m;
    }

    /** RecommendCustomerBean: a user in the recommended and followed lists. */
    static JsonObject customer(Store s, int id, Integer viewer) {
        JsonObject u = s.find("users", "sysNo", id);
        JsonObject c = new JsonObject();
        c.addProperty("sysNo", id);
        c.add("status", u.get("status"));
        c.addProperty("name", AccountApi.text(u, "name"));
        c.addProperty("avatarUrl", AccountApi.text(u, "avatarUrl"));
        c.addProperty("note", AccountApi.text(u, "note"));
        c.add("gender", u.get("gender"));
        c.add("attestationType", u.get("attestationType"));
        c.add("attestationStatus", u.get("attestationStatus"));
        c.add("fromLinkSource", null);
        counts(s, id, c);
        int focus = Users.focusStatus(s, viewer, id);
        c.addProperty("focusStatus", focus);
        c.addProperty("eachOtherFocusStatus", focus == 2);
        return c;
    }

    /** Followers, followings, likes on the user's answers, answers the user collected, and the user's answers. */
    private static void counts(Store s, int id, JsonObject into) {
        int fans = 0;
        int follows = 0;
        for (JsonObject f : s.table("userFollows")) {
            fans += f.get("focusUserSysNo").getAsInt() == id ? 1 : 0;
            follows += f.get("userSysNo").getAsInt() == id ? 1 : 0;
        }
        List<String> answers = new ArrayList<>();
        for (JsonObject a : s.table("answers")) {
            if (num(a, "customerSysNo") == id && num(a, "status") != -1) {
                answers.add(AccountApi.text(a, "sysNo"));
            }
        }
        int likes = 0;
        for (JsonObject l : s.table("answerLikes")) {
            likes += answers.contains(AccountApi.text(l, "answerSysNo")) ? 1 : 0;
        }
        int collected = 0;
        for (JsonObject c : s.table("answerCollects")) {
            collected += num(c, "customerSysNo") == id ? 1 : 0;
        }
        into.addProperty("focusQty", fans);
        into.addProperty("concernQty", follows);
        into.addProperty("fabulousQty", likes);
        into.addProperty("favoritesQty", collected);
        into.addProperty("answerQty", answers.size());
    }

    /** The experience and honour lists: GET lists mine, POST creates or (with sysNo) updates, remove/{sysNo} deletes. */
    private static void entries(Backend b, Store s, String name, String[] texts, String[] longs) {
        String table = name.equals("honor") ? "honors" : name;
        b.route("GET", API + "/user/info/" + name, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : rows(s, table, req.requireUser())) {
                JsonObject d = copy(r, texts);
                copyInts(d, r, "sysNo");
                copyInts(d, r, longs);
                list.add(d);
            }
            list.sort(Comparator.comparingLong((JsonObject d) -> d.get(longs[0]).getAsLong()).reversed());
            return list;
        });
        b.route("POST", API + "/user/info/" + name, req -> {
            int me = req.requireUser();
            if (longs.length == 2 && req.param("start") != null && req.param("end") != null
                    && Long.parseLong(req.param("start")) >= Long.parseLong(req.param("end"))) {
                throw new Fail("开始时间必须早于结束时间");
            }
            JsonObject r;
            int id = req.intParam("sysNo", 0);
            if (id != 0) {
                r = mine(s, table, me, id);
            } else {
                r = new JsonObject();
                r.addProperty("sysNo", s.nextId(table, "sysNo"));
                r.addProperty("userSysNo", me);
                s.table(table).add(r);
            }
            for (String k : texts) {
                r.addProperty(k, AccountApi.str(req.param(k)));
            }
            saveInts(r, req, longs);
            return AccountApi.ok(req, "保存成功");
        });
        b.route("POST", API + "/user/info/" + name + "/remove/(\\d+)", req -> {
            int me = req.requireUser();
            s.table(table).remove(mine(s, table, me, Integer.parseInt(req.parts().get(req.parts().size() - 1))));
            return AccountApi.ok(req, "删除成功");
        });
    }

    private static JsonObject mine(Store s, String table, int me, int id) {
        JsonObject r = s.find(table, "sysNo", id);
        if (r == null || num(r, "userSysNo") != me) {
            throw new Fail("记录不存在");
        }
        return r;
    }

    private static List<JsonObject> rows(Store s, String table, int me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.table(table)) {
            if (num(r, "userSysNo") == me) {
                list.add(r);
            }
        }
        return list;
    }

    /** The user's row of a one-row section, or an empty one (not stored) when not filled in. */
    private static JsonObject section(Store s, String table, int me) {
        JsonObject r = s.find(table, "userSysNo", me);
        return r == null ? new JsonObject() : r;
    }

    /** The user's row of a one-row section, created when absent, with the sent text fields written in. */
    private static JsonObject save(Store s, String table, int me, Req req, String... texts) {
        JsonObject r = s.find(table, "userSysNo", me);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("userSysNo", me);
            s.table(table).add(r);
        }
        for (String k : texts) {
            if (req.param(k) != null) {
                r.addProperty(k, req.param(k).trim());
            }
        }
        return r;
    }

    private static void saveInts(JsonObject r, Req req, String... keys) {
        for (String k : keys) {
            String v = req.param(k);
            if (v != null && !v.trim().isEmpty()) {
                r.addProperty(k, (long) Double.parseDouble(v.trim()));
            }
        }
    }

    private static JsonObject copy(JsonObject r, String... texts) {
        JsonObject d = new JsonObject();
        for (String k : texts) {
            d.addProperty(k, AccountApi.text(r, k));
        }
        return d;
    }

    private static void copyInts(JsonObject d, JsonObject r, String... keys) {
        for (String k : keys) {
            d.addProperty(k, r.has(k) ? r.get(k).getAsLong() : 0);
        }
    }

    static long num(JsonObject r, String key) {
        JsonElement v = r.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : (long) Double.parseDouble(v.getAsString());
    }

    /** The dictionary text of the sysNo stored under key. */
    private static String dict(Store s, JsonObject r, String key) {
        JsonObject d = s.find("dictionary", "sysNo", num(r, key));
        return d == null ? "" : AccountApi.text(d, "value");
    }

    /** An area's name, after its province's for a city ("广东 广州"). */
    private static String area(Store s, long sysNo) {
        JsonObject a = s.find("areas", "sysNo", sysNo);
        if (a == null) {
            return "";
        }
        JsonObject parent = s.find("areas", "sysNo", a.get("parentSysNo").getAsInt());
        return (parent == null ? "" : AccountApi.text(parent, "name") + " ") + AccountApi.text(a, "name");
    }
}
