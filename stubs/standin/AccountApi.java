// Stands in for the backend's account endpoints: log-in, register, SMS codes, passwords, WeChat log-in and phone binding,
// authentication, colleges, dictionaries and areas, feedback, the version check, the update package and image uploads.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountApi {
    private static final String API = "/v1/api";

    static void register(Backend b) {
        Store s = b.store();

        // ---- SMS codes
        b.route("POST", API + "/user/m/registervalidationcode", req -> {
            String phone = phone(req);
            if (userByPhone(s, phone) != null) {
                throw new Fail("该手机号已注册");
            }
            b.sendSms(phone);
            return ok(req, "验证码已发送");
        });
        for (String path : new String[]{"forgetpasswordvalidationcode", "modifypasswordvalidationcode"}) {
            b.route("POST", API + "/user/m/" + path, req -> {
                String phone = phone(req);
                if (userByPhone(s, phone) == null) {
                    throw new Fail("该手机号未注册");
                }
                b.sendSms(phone);
                return ok(req, "验证码已发送");
            });
        }
        b.route("*", API + "/user/m/getverificationcode", req -> {
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone(req));
            b.sendSms(phone(req));
            return code;
        });
        b.route("*", API + "/user/SendSMSVerifyCode", req -> {
            b.sendSms(phone(req));
            return ok(req, "验证码已发送");
        });
        b.route("POST", API + "/user/m/validationcodeverify", req -> {
            checkCode(b, req);
            return ok(req, "验证成功");
        });

        // ---- register, log in, passwords
        b.route("POST", API + "/user/m/register", req -> {
            String phone = phone(req);
            String password = req.param("password");
            checkCode(b, req);
            if (userByPhone(s, phone) != null) {
                throw new Fail("该手机号已注册");
            }
            if (password == null || password.isEmpty()) {
                throw new Fail("请输入密码");
            }
            JsonObject u = newUser(s);
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            JsonObject info = new JsonObject();
            info.addProperty("sysNo", u.get("sysNo").getAsInt());
            info.addProperty("phone", phone);
            req.message("注册成功");
            return info;
        });
        b.route("POST", API + "/user/m/login", req -> {
            JsonObject u = userByPhone(s, Backend.bare(req.param("userName", "phoneNumber", "phone")));
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            if (!text(u, "password").equals(req.param("password"))) {
                throw new Fail("手机号或密码错误");
            }
            u.addProperty("lastLoginTime", System.currentTimeMillis());
            req.login(u.get("sysNo").getAsInt());
            return userAll(u);
        });
        b.route("POST", API + "/user/m/modifyforgetpassword", req -> {
            JsonObject u = userByPhone(s, phone(req));
            checkCode(b, req);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            String password = req.param("password");
            if (password == null || password.isEmpty()) {
                throw new Fail("请输入密码");
            }
            u.addProperty("password", password);
            return ok(req, "密码修改成功");
        });
        b.route("POST", API + "/user/CheckSMSVerifyCode", req -> {
            JsonObject me = me(s, req);
            if (!text(me, "phone").equals(phone(req))) {
                throw new Fail("手机号与账号绑定的手机号不一致");
            }
            checkCode(b, req);
            // ModifyPassword carries no phone or code: the check made here is what allows it.
            me.addProperty("passwordCheckedAt", System.currentTimeMillis());
            return ok(req, "验证成功");
        });
        b.route("POST", API + "/user/ModifyPassword", req -> {
            JsonObject me = me(s, req);
            String password = req.param("password");
            if (!me.has("passwordCheckedAt") || System.currentTimeMillis() - me.get("passwordCheckedAt").getAsLong() > 30 * 60 * 1000L) {
                throw new Fail("请先验证手机号");
            }
            if (password == null || password.isEmpty()) {
                throw new Fail("请输入密码");
            }
            if (!password.equals(req.param("password_Check"))) {
                throw new Fail("两次输入的密码不一致");
            }
            me.addProperty("password", password);
            me.remove("passwordCheckedAt");
            return ok(req, "密码修改成功");
        });

        // ---- WeChat / QQ log-in and phone binding. The stand-in plays the code exchange: auth code C is openid "wx-" + C.
        b.route("*", API + "/user/m/ThirdPartyLogin", req -> {
            boolean qq = "5".equals(req.param("type", "loginType", "types"));
            String key = qq ? "qqOpenId" : "weChatOpenId";
            String openId = req.param(key, "openId", "openid");
            if (openId == null) {
                String code = req.param("code", "authCode");
                if (code == null || code.isEmpty()) {
                    throw new Fail("授权失败，请重试");
                }
                // With WeChat, an auth code is exchanged with WeChat's server for the user's
                // openid, which stays the same for that user and app whatever the code; here each
                // new code gives a new openid, so two log-ins with different codes create two
                // users.
                openId = (qq ? "qq-" : "wx-") + code;
            }
            JsonObject u = s.find("users", key, openId);
            if (u == null) {
                u = newUser(s);
                u.addProperty(key, openId);
                u.addProperty("name", req.param("nickName", "nickname", "name") == null ? (qq ? "QQ用户" : "微信用户") : req.param("nickName", "nickname", "name"));
            }
            u.addProperty("lastLoginTime", System.currentTimeMillis());
            if (!text(u, "phone").isEmpty()) {
                req.login(u.get("sysNo").getAsInt());
            }
            return userAll(u);
        });
        b.route("POST", API + "/user/m/PhoneNumberBind", req -> {
            String phone = phone(req);
            checkCode(b, req);
            String key = req.param("qqOpenId") != null ? "qqOpenId" : "weChatOpenId";
            String openId = req.param(key);
            JsonObject third = s.find("users", "sysNo", req.param("ThirdPartyUserSysNo", "sysNo"));
            if (third == null && openId != null) {
                third = s.find("users", key, openId);
            }
            if (third == null) {
                throw new Fail("请先使用第三方账号登录");
            }
            if (openId == null) {
                openId = text(third, key);
            }
            JsonObject owner = userByPhone(s, phone);
            JsonObject bound = third;
            if (owner != null && owner != third) {
                // The phone already has an account: the third-party account joins it.
                if (!text(owner, key).isEmpty() && !text(owner, key).equals(openId)) {
                    throw new Fail("该手机号已绑定其他" + ("qqOpenId".equals(key) ? "QQ" : "微信") + "账号");
                }
                owner.addProperty(key, openId);
                s.table("users").remove(third);
                bound = owner;
            } else {
                third.addProperty("phone", phone);
            }
            req.login(bound.get("sysNo").getAsInt());
            return String.valueOf(bound.get("sysNo").getAsInt());
        });
        b.route("POST", API + "/user/BindingPhone", req -> {
            JsonObject me = me(s, req);
            String phone = phone(req);
            checkCode(b, req);
            JsonObject owner = userByPhone(s, phone);
            if (owner != null && owner != me) {
                throw new Fail("该手机号已被其他账号绑定");
            }
            me.addProperty("phone", phone);
            return ok(req, "绑定成功");
        });
        b.route("*", API + "/user/m/BindExistsAccount", req -> {
            JsonObject me = me(s, req);
            boolean qq = "5".equals(req.param("type", "loginType", "types")) || req.param("qqOpenId") != null;
            String key = qq ? "qqOpenId" : "weChatOpenId";
            String openId = req.param(key, "openId", "openid");
            if (openId == null) {
                String code = req.param("code", "authCode");
                if (code == null || code.isEmpty()) {
                    throw new Fail("授权失败，请重试");
                }
                openId = (qq ? "qq-" : "wx-") + code;
            }
            JsonObject other = s.find("users", key, openId);
            if (other != null && other != me) {
                if (!text(other, "phone").isEmpty()) {
                    throw new Fail("该" + (qq ? "QQ" : "微信") + "已绑定其他账号");
                }
                s.table("users").remove(other);
            }
            me.addProperty(key, openId);
            return userAll(me);
        });

        // ---- authentication
        b.route("POST", API + "/user/AuthenticationTutor", req -> {
            JsonObject a = authentication(s, me(s, req), 1, req);
            a.addProperty("collegesName", str(req.param("collegesName")));
            a.addProperty("professionalTitle", str(req.param("professionalTitle")));
            return ok(req, "提交成功，请等待审核");
        });
        b.route("POST", API + "/user/AuthenticationStudent", req -> {
            JsonObject a = authentication(s, me(s, req), 2, req);
            a.add("education", list(req.json().get("educationList"), "collegeName", "major"));
            a.add("workExperience", list(req.json().get("workList"), "companyName", "position"));
            return ok(req, "提交成功，请等待审核");
        });
        b.route("GET", API + "/user/GetAuthenticationInfo", req -> {
            JsonObject me = me(s, req);
            JsonObject a = s.find("authentications", "userSysNo", me.get("sysNo").getAsInt());
            if (a == null) {
                throw new Fail("暂无认证信息");
            }
            JsonObject info = a.deepCopy();
            info.remove("userSysNo");
            info.addProperty("attestationType", me.get("attestationType").getAsInt());
            return info;
        });
        b.route("GET", API + "/user/colleges(/.*)?", req -> {
            String keywords = req.param("keywords", "keyword", "name");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.table("colleges")) {
                if (keywords == null || text(c, "schoolName").contains(keywords)) {
                    found.add(c);
                }
            }
            return page(req, found, 20);
        });

        // ---- dictionaries and areas
        b.route("GET", API + "/dictionary/searchAllDictionaryInfoByCodeList/([^/]+)", req -> {
            JsonObject all = new JsonObject();
            for (String code : req.parts().get(req.parts().size() - 1).split(",")) {
                JsonArray rows = new JsonArray();
                for (JsonObject d : s.table("dictionary")) {
                    if (text(d, "typeCode").equalsIgnoreCase(code.trim())) {
                        JsonObject row = new JsonObject();
                        row.add("sysNo", d.get("sysNo"));
                        row.add("code", d.get("code"));
                        row.add("value", d.get("value"));
                        rows.add(row);
                    }
                }
                all.add(code.trim(), rows);
            }
            return all;
        });
        b.route("GET", API + "/dictionary/getArea", req -> {
            int province = req.intParam("ProvinceSysNo", 0);
            int city = req.intParam("CitySysNo", 0);
            int parent = city != 0 ? city : province;
            JsonArray rows = new JsonArray();
            for (JsonObject a : s.table("areas")) {
                if (a.get("parentSysNo").getAsInt() == parent) {
                    JsonObject row = new JsonObject();
                    row.add("sysNo", a.get("sysNo"));
                    row.add(parent == 0 ? "provinceName" : "cityName", a.get("name"));
                    rows.add(row);
                }
            }
            return rows;
        });

        // ---- feedback, version, update package, uploads
        b.route("POST", API + "/feedback/m/savesuggestion", req -> {
            int me = req.requireUser();
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail("反馈内容不能为空");
            }
            JsonObject f = new JsonObject();
            f.addProperty("sysNo", s.nextId("feedback", "sysNo"));
            f.addProperty("customerSysNo", me);
            f.addProperty("content", content.trim());
            f.addProperty("inTime", System.currentTimeMillis());
            s.table("feedback").add(f);
            return ok(req, "感谢您的反馈");
        });
        b.route("GET", API + "/Version", req -> {
            JsonObject latest = latestVersion(s);
            if (latest == null) {
                throw new Fail("暂无版本信息");
            }
            req.message(text(latest, "note"));
            return text(latest, "versionName");
        });
        b.route("GET", "/app/[^/]+\\.apk", req -> {
            JsonObject v = s.find("appVersions", "apkPath", req.path());
            if (v == null) {
                throw new Fail("安装包不存在");
            }
            // The package: a zip holding the version's name and notes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((text(v, "versionName") + "\n" + text(v, "note") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            // An installable APK is a signed zip holding AndroidManifest.xml and the app's code;
            // this zip holds only version.txt, so Android's package installer would reject it.
            return new Raw("application/vnd.android.package-archive", out.toByteArray());
        });
        b.route("POST", "/UploadHandler\\.ashx", req -> {
            JsonObject up = new JsonObject();
            if (req.files().isEmpty()) {
                up.addProperty("state", "ERROR");
                up.addProperty("url", "");
                up.addProperty("message", "没有收到文件");
            } else {
                Map.Entry<String, byte[]> file = req.files().entrySet().iterator().next();
                String name = req.fileName(file.getKey());
                String app = req.param("appName") == null ? "file" : req.param("appName");
                up.addProperty("state", "SUCCESS");
                up.addProperty("url", b.putFile(app, name, type(name), file.getValue()));
                up.addProperty("original", name);
                up.addProperty("message", "上传成功");
            }
            return new Raw("application/json; charset=utf-8", up.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- helpers shared by the account areas

    /** A success whose message the app shows; the text is also the data (the callers read ResultData<String>). */
    static String ok(Req req, String message) {
        req.message(message);
        return message;
    }

    /** The phone a request carries, as bare digits. */
    static String phone(Req req) {
        String p = Backend.bare(req.param("phoneNumber", "phone", "userName", "mobile"));
        if (p == null || p.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        return p;
    }

    /** The SMS code a request carries must be the last one sent to its phone; checking does not use it up. */
    static void checkCode(Backend b, Req req) {
        String code = req.param("verifyCode", "smsVerifyCode", "verificationCode", "code");
        if (code == null || code.isEmpty()) {
            throw new Fail("请输入验证码");
        }
        if (!code.trim().equals(b.smsCode(phone(req)))) {
            throw new Fail("验证码错误或已过期");
        }
    }

    static JsonObject userByPhone(Store s, String phone) {
        return phone == null || phone.isEmpty() ? null : s.find("users", "phone", phone);
    }

    /** The logged-in user's row. */
    static JsonObject me(Store s, Req req) {
        JsonObject u = s.find("users", "sysNo", req.requireUser());
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    static JsonObject newUser(Store s) {
        JsonObject u = new JsonObject();
        u.addProperty("sysNo", s.nextId("users", "sysNo"));
        for (String k : new String[]{"name", "phone", "password", "email", "avatarUrl", "note", "qqOpenId", "weChatOpenId"}) {
            u.addProperty(k, "");
        }
        u.addProperty("gender", 0);
        u.addProperty("status", 1);
        u.addProperty("lastLoginTime", System.currentTimeMillis());
        u.addProperty("attestationType", 0);
        u.addProperty("attestationStatus", 0);
        s.table("users").add(u);
        return u;
    }

    /** UserAllInfo: the logged-in user as the app caches it. */
    static JsonObject userAll(JsonObject u) {
        JsonObject a = new JsonObject();
        a.add("sysNo", u.get("sysNo"));
        for (String k : new String[]{"name", "phone", "email", "avatarUrl", "note", "qqOpenId", "weChatOpenId"}) {
            a.addProperty(k, text(u, k));
        }
        for (String k : new String[]{"gender", "status", "lastLoginTime", "attestationType", "attestationStatus"}) {
            a.add(k, u.get(k));
        }
        a.add("fromLinkSource", null);
        a.addProperty("hasBindPhone", !text(u, "phone").isEmpty());
        a.addProperty("hasBindQQ", !text(u, "qqOpenId").isEmpty());
        a.addProperty("hasBindWeChat", !text(u, "weChatOpenId").isEmpty());
        a.addProperty("focusStatus", -1);
        a.add("ThirdPartyUserSysNo", u.get("sysNo"));
        return a;
    }

    private static JsonObject authentication(Store s, JsonObject me, int type, Req req) {
        String name = req.param("name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail("请输入真实姓名");
        }
        int id = me.get("sysNo").getAsInt();
        JsonObject a = s.find("authentications", "userSysNo", id);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("userSysNo", id);
            s.table("authentications").add(a);
        }
        a.addProperty("applyAttestationType", type);
        a.addProperty("status", 1);
        a.addProperty("name", name.trim());
        a.addProperty("positiveUrl", str(req.param("idCardPositiveUrl")));
        a.addProperty("backUrl", str(req.param("idCardBackUrl")));
        a.addProperty("collegesName", "");
        a.addProperty("professionalTitle", "");
        a.add("education", new JsonArray());
        a.add("workExperience", new JsonArray());
        me.addProperty("attestationStatus", 1);
        return a;
    }

    /** A JSON array (or its text) of objects, keeping only the given keys. */
    private static JsonArray list(JsonElement e, String... keys) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                JsonObject row = new JsonObject();
                for (String k : keys) {
                    row.addProperty(k, item.getAsJsonObject().has(k) ? item.getAsJsonObject().get(k).getAsString() : "");
                }
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject latestVersion(Store s) {
        JsonObject latest = null;
        for (JsonObject v : s.table("appVersions")) {
            if (latest == null || v.get("inTime").getAsLong() >= latest.get("inTime").getAsLong()) {
                latest = v;
            }
        }
        return latest;
    }

    private static String type(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** The 0-based page and page size from a path ending in /{page}/{size} (or page 0 of dflt rows). */
    static JsonObject page(Req req, List<JsonObject> rows, int dflt) {
        List<String> p = req.parts();
        int page = 0;
        int size = dflt;
        for (int i = 0; i + 1 < p.size(); i++) {
            if (p.get(i).matches("\\d+") && p.get(i + 1).matches("\\d+")) {
                page = Integer.parseInt(p.get(i));
                size = Integer.parseInt(p.get(i + 1));
                break;
            }
        }
        return Pages.page(rows, req.intParam("pageIndex", page), req.intParam("pageSize", size));
    }

    static String text(JsonObject row, String key) {
        return Users.text(row, key);
    }

    static String str(String v) {
        return v == null ? "" : v;
    }
}
