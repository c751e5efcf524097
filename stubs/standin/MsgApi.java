// Stands in for the backend's message endpoints: the unread flag, the conversation list, system notices and private chat.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MsgApi {
    private static final String API = "/v1/api/messages";

    static void register(Backend b) {
        Store s = b.store();

        b.route("GET", API + "/count", req -> {
            int me = req.requireUser();
            for (JsonObject m : s.table("systemMessages")) {
                if (m.get("customerSysNo").getAsInt() == me && !m.get("read").getAsBoolean()) {
                    return true;
                }
            }
            for (JsonObject m : s.table("messages")) {
                if (m.get("receiverSysNo").getAsInt() == me && !m.get("read").getAsBoolean()) {
                    return true;
                }
            }
            return false;
        });
        // One row for the system notices, one per chat partner; each shows the latest message, newest first.
        b.route("GET", API + "/search(/.*)?", req -> {
            int me = req.requireUser();
            List<JsonObject> rows = new ArrayList<>();
            JsonObject latest = null;
            boolean allRead = true;
            for (JsonObject m : s.table("systemMessages")) {
                if (m.get("customerSysNo").getAsInt() == me) {
                    allRead &= m.get("read").getAsBoolean();
                    if (latest == null || m.get("inTime").getAsLong() >= latest.get("inTime").getAsLong()) {
                        latest = m;
                    }
                }
            }
            if (latest != null) {
                JsonObject row = new JsonObject();
                row.addProperty("system", true);
                row.addProperty("status", allRead);
                row.addProperty("picUrl", "");
                row.addProperty("userName", "系统消息");
                row.addProperty("content", text(latest));
                row.add("inTime", latest.get("inTime"));
                row.addProperty("customerSysNo", 0);
                rows.add(row);
            }
            Map<Integer, JsonObject> last = new LinkedHashMap<>();
            Map<Integer, Boolean> read = new LinkedHashMap<>();
            for (JsonObject m : s.table("messages")) {
                int from = m.get("senderSysNo").getAsInt();
                int to = m.get("receiverSysNo").getAsInt();
                if (from != me && to != me) {
                    continue;
                }
                int peer = from == me ? to : from;
                if (!last.containsKey(peer) || m.get("sendTime").getAsLong() >= last.get(peer).get("sendTime").getAsLong()) {
                    last.put(peer, m);
                }
                read.put(peer, read.getOrDefault(peer, true) && (to != me || m.get("read").getAsBoolean()));
            }
            for (Map.Entry<Integer, JsonObject> e : last.entrySet()) {
                JsonObject peer = Users.userBrief(s, e.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("system", false);
                row.addProperty("status", read.get(e.getKey()));
                row.add("picUrl", peer.get("avatarUrl"));
                row.add("userName", peer.get("name"));
                row.add("content", e.getValue().get("content"));
                row.add("inTime", e.getValue().get("sendTime"));
                row.addProperty("customerSysNo", e.getKey());
                rows.add(row);
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("inTime").getAsLong()).reversed());
            return AccountApi.page(req, rows, 10);
        });
        // The system notices, newest first; reading them marks them read.
        b.route("GET", API + "/details(/.*)?", req -> {
            int me = req.requireUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.table("systemMessages")) {
                if (m.get("customerSysNo").getAsInt() == me) {
                    m.addProperty("read", true);
                    JsonObject row = m.deepCopy();
                    row.remove("customerSysNo");
                    row.remove("read");
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("inTime").getAsLong()).reversed());
            return AccountApi.page(req, rows, 10);
        });
        // The chat with one user, newest first (the screen turns it round); reading it marks the partner's messages read.
        b.route("GET", API + "/private/(\\d+)/(\\d+)/(\\d+)", req -> {
            int me = req.requireUser();
            int peer = Integer.parseInt(req.parts().get(req.parts().size() - 1));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.table("messages")) {
                int from = m.get("senderSysNo").getAsInt();
                int to = m.get("receiverSysNo").getAsInt();
                if (from == me && to == peer || from == peer && to == me) {
                    if (to == me) {
                        m.addProperty("read", true);
                    }
                    JsonObject sender = new JsonObject();
                    sender.add("avatar", Users.userBrief(s, from).get("avatarUrl"));
                    sender.addProperty("userSysNo", from);
                    JsonObject row = new JsonObject();
                    row.addProperty("sysNo", m.get("sysNo").getAsString());
                    row.add("content", m.get("content"));
                    row.add("sendTime", m.get("sendTime"));
                    row.add("sender", sender);
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("sendTime").getAsLong()).reversed());
            return AccountApi.page(req, rows, 10);
        });
        b.route("POST", API + "/send", req -> {
            int me = req.requireUser();
            String content = req.param("content");
            int to = req.intParam("receiveCustomerSysNo", 0);
            if (content == null || content.trim().isEmpty()) {
                throw new Fail("消息内容不能为空");
            }
            if (to == me) {
                throw new Fail("不能给自己发消息");
            }
            if (s.find("users", "sysNo", to) == null) {
                throw new Fail("用户不存在");
            }
            long now = System.currentTimeMillis();
            JsonObject m = new JsonObject();
            m.addProperty("sysNo", s.nextId("messages", "sysNo"));
            m.addProperty("senderSysNo", me);
            m.addProperty("receiverSysNo", to);
            m.addProperty("content", content);
            m.addProperty("sendTime", now);
            m.addProperty("read", false);
            s.table("messages").add(m);
            return String.valueOf(now);
        });
    }

    /** Adds a system notice for a user (see MsgDetailActivity for the action types). */
    public static void notify(Store s, int receiverSysNo, int actionType, int fromUserSysNo, int questionSysNo, String questionTitle,
                              int courseSysNo, String courseName) {
        JsonObject m = new JsonObject();
        m.addProperty("sysNo", s.nextId("systemMessages", "sysNo"));
        m.addProperty("customerSysNo", receiverSysNo);
        m.addProperty("actionType", actionType);
        m.addProperty("userName", fromUserSysNo == 0 ? "系统" : Users.userBrief(s, fromUserSysNo).get("name").getAsString());
        m.addProperty("inTime", System.currentTimeMillis());
        m.addProperty("read", false);
        m.addProperty("questionSysNo", questionSysNo);
        m.addProperty("questionTitle", questionTitle == null ? "" : questionTitle);
        m.addProperty("courseSysNo", courseSysNo);
        m.addProperty("courseName", courseName == null ? "" : courseName);
        s.table("systemMessages").add(m);
    }

    /** A notice as one line of text, worded like the notice screen. */
    private static String text(JsonObject m) {
        String[] question = {"回答了您关注的问题", "回答了您的问题", "评论了您在问题", "赞同了您在问题", "收藏了您在问题", "邀请您回答问题"};
        String[] after = {"，快去看看吧", "，快去看看吧", "下的回答", "下的回答", "下的回答", "，快去回答吧"};
        int type = m.get("actionType").getAsInt();
        String user = m.get("userName").getAsString();
        if (type >= 1 && type <= 6) {
            return user + " " + question[type - 1] + "【" + m.get("questionTitle").getAsString() + "】" + after[type - 1];
        }
        return "您报名的课程【" + m.get("courseName").getAsString() + "】" + (type == 40 ? "的报名已审核通过" : "的报名未通过审核");
    }
}
