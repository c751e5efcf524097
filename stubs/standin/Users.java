// Stands in for the backend's user rendering: one user of the "users" table in the shapes the app's entities read.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Users {
    /** The user under every name the app's author/sender/customer entities read. */
    public static JsonObject userBrief(Store s, int userId) {
        JsonObject u = s.find("users", "sysNo", userId);
        String name = u == null ? "" : text(u, "name");
        String avatar = u == null ? "" : text(u, "avatarUrl");
        String note = u == null ? "" : text(u, "note");
        JsonObject b = new JsonObject();
        for (String k : new String[]{"sysNo", "userSysNo", "customerSysNo", "customerSysNO"}) {
            b.addProperty(k, userId);
        }
        for (String k : new String[]{"name", "nickName", "userName", "customerName"}) {
            b.addProperty(k, name);
        }
        for (String k : new String[]{"avatar", "avatarUrl", "photoUrl", "customerAvatar", "customerPicUrl", "avater"}) {
            b.addProperty(k, avatar);
        }
        b.addProperty("note", note);
        b.addProperty("personalProfile", note);
        b.addProperty("attestationType", u == null ? 0 : u.get("attestationType").getAsInt());
        b.addProperty("status", u == null ? 0 : u.get("status").getAsInt());
        return b;
    }

    /** How the viewer follows the user: -1 not followed (or logged out, or oneself), 1 followed, 2 followed both ways. */
    public static int focusStatus(Store s, Integer viewerId, int userId) {
        if (viewerId == null || !follows(s, viewerId, userId)) {
            return -1;
        }
        return follows(s, userId, viewerId) ? 2 : 1;
    }

    public static boolean follows(Store s, int userId, int focusUserId) {
        for (JsonObject f : s.table("userFollows")) {
            if (f.get("userSysNo").getAsInt() == userId && f.get("focusUserSysNo").getAsInt() == focusUserId) {
                return true;
            }
        }
        return false;
    }

    static String text(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
