// Stands in for the backend's topic and Q&A endpoints: topics, questions, answers, comments and replies, the trends feed,
// my creations, follows and favourites. Also holds the small helpers the other content APIs share.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TopicApi {
    /** A handler that also gets the groups of its path regex (g[1], g[2], ...). */
    interface H {
        Object handle(Req req, String[] g) throws Exception;
    }

    /** The optional "/{pageIndex}/{pageSize}" that UrlMosaicUtil.getPageUrl appends. */
    static final String PAGE = "(?:/\\d+/\\d+)?";

    static Store st;

    static void register(Backend b) {
        st = b.store();
        // 话题
        on(b, "topic/homepage", (req, g) -> home(req.userId()));
        on(b, "topic/search" + PAGE, (req, g) -> {
            String key = req.param("keywords");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : hotTopics()) {
                if (key == null || key.trim().isEmpty() || s(t, "title").contains(key.trim()) || s(t, "content").contains(key.trim())) {
                    list.add(topic(t, req.userId()));
                }
            }
            return page(req, list);
        });
        on(b, "topic/get/(\\d+)", (req, g) -> topic(need("topics", g[1], "话题不存在"), req.userId()));
        on(b, "topic/questions/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : newest(questionsOfTopic(Integer.parseInt(g[1])))) {
                list.add(question(q, req.userId()));
            }
            return page(req, list);
        });
        on(b, "topic/anwsers/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : byHot(answersOfTopic(Integer.parseInt(g[1])))) {
                list.add(answer(a, req.userId()));
            }
            return page(req, list);
        });
        on(b, "topic/users/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> scope = answersOfTopic(Integer.parseInt(g[1]));
            return page(req, authors(scope, req.userId()));
        });
        on(b, "answer/(\\d+)/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newest(answersOfTopic(Integer.parseInt(g[1])))) {
                if (i(a, "customerSysNo") == Integer.parseInt(g[2])) {
                    list.add(answer(a, req.userId()));
                }
            }
            return page(req, list);
        });
        on(b, "topic/dynamic" + PAGE, (req, g) -> page(req, trends(req.userId())));
        on(b, "topic/create", (req, g) -> {
            int me = req.requireUser();
            String name = text(req.param("name"));
            if (name.isEmpty()) {
                throw new Fail("话题名称不能为空");
            }
            for (JsonObject t : live("topics")) {
                if (s(t, "title").equals(name)) {
                    throw new Fail("话题已存在");
                }
            }
            JsonObject t = add("topics", "title", name, "content", text(req.param("description")),
                    "picUrl", text(req.param("topicConver")), "customerSysNo", me, "status", 1);
            return ok("话题创建成功", "" + i(t, "sysNo"));
        });
        on(b, "topic/follow/(\\d+)/(-?1)", (req, g) -> {
            int me = req.requireUser();
            need("topics", g[1], "话题不存在");
            return ok(toggle("topicFollows", g[2], "关注成功", "已取消关注", "topicSysNo", Integer.parseInt(g[1]), "customerSysNo", me));
        });
        on(b, "user/followedTopics" + PAGE, (req, g) -> {
            int me = req.requireUser();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newest(where("topicFollows", "customerSysNo", me))) {
                JsonObject t = st.find("topics", "sysNo", i(f, "topicSysNo"));
                if (t != null && live(t)) {
                    list.add(topic(t, me));
                }
            }
            return page(req, list);
        });
        on(b, "topic/m/TopicCreation", (req, g) -> {
            int me = req.requireUser();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : newest(where("topics", "customerSysNo", me))) {
                list.add(topic(t, me));
            }
            return page(req, list);
        });

        // 问题
        on(b, "question/create", (req, g) -> {
            int me = req.requireUser();
            String title = text(req.param("title"));
            if (title.isEmpty()) {
                throw new Fail("问题标题不能为空");
            }
            JsonArray topics = new JsonArray();
            JsonElement sent = req.json().get("topicSysNoList");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement e : sent.getAsJsonArray()) {
                    topics.add(e.getAsInt());
                }
            }
            String id = req.param("sysNo");
            JsonObject q;
            if (id == null || id.equals("0") || id.isEmpty()) {
                q = add("questions", "title", title, "content", text(req.param("content")), "customerSysNo", me,
                        "source", req.intParam("source", 1), "isClose", 0, "status", 1);
            } else {
                q = need("questions", id, "问题不存在");
                if (i(q, "customerSysNo") != me) {
                    throw new Fail("只能编辑自己的问题");
                }
                if (i(q, "isClose") == 1) {
                    throw new Fail("问题已关闭");
                }
                q.addProperty("title", title);
                q.addProperty("content", text(req.param("content")));
                q.addProperty("editTime", now());
            }
            q.add("topicSysNoList", topics);
            return ok(id == null || id.equals("0") || id.isEmpty() ? "发布成功" : "修改成功", "" + i(q, "sysNo"));
        });
        on(b, "question/m/(\\d+)", (req, g) -> questionDetail(need("questions", g[1], "问题不存在或已删除"), req.userId()));
        on(b, "question/m/questionanswers/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> all = answersOf(Integer.parseInt(g[1]));
            all.sort(Comparator.comparingInt((JsonObject a) -> likes(i(a, "sysNo"))).reversed()
                    .thenComparing(Comparator.comparingLong((JsonObject a) -> l(a, "inTime")).reversed()));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : all) {
                list.add(flat(a, req.userId()));
            }
            return page(req, list);
        });
        on(b, "question/close/(\\d+)", (req, g) -> {
            int me = req.requireUser();
            JsonObject q = need("questions", g[1], "问题不存在");
            if (i(q, "customerSysNo") != me) {
                throw new Fail("只能关闭自己的问题");
            }
            q.addProperty("isClose", 1);
            return ok("问题已关闭");
        });
        on(b, "question/remove/(\\d+)", (req, g) -> {
            int me = req.requireUser();
            JsonObject q = need("questions", g[1], "问题不存在");
            if (i(q, "customerSysNo") != me) {
                throw new Fail("只能删除自己的问题");
            }
            q.addProperty("status", -1);
            return ok("删除成功");
        });
        on(b, "question/m/complaint", (req, g) -> {
            int me = req.requireUser();
            int type = req.intParam("type", 0);
            String ref = req.param("referenceSysNo");
            if (type != 1 && type != 2) {
                throw new Fail("举报类型错误");
            }
            need(type == 1 ? "questions" : "answers", ref, "举报对象不存在");
            JsonObject c = add("complaints", "customerSysNo", me, "referenceSysNo", Integer.parseInt(ref), "type", type,
                    "content", text(req.param("content")));
            return ok("举报成功，我们会尽快处理", "" + i(c, "sysNo"));
        });
        on(b, "question/otherQuestions/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : newest(where("questions", "customerSysNo", Integer.parseInt(g[1])))) {
                list.add(question(q, req.userId()));
            }
            return page(req, list);
        });
        on(b, "question/follow/(\\d+)/(-?1)", (req, g) -> {
            int me = req.requireUser();
            need("questions", g[1], "问题不存在");
            return ok(toggle("questionFollows", g[2], "关注成功", "已取消关注", "questionSysNo", Integer.parseInt(g[1]), "customerSysNo", me));
        });
        on(b, "user/followedQuestions" + PAGE, (req, g) -> page(req, followedQuestions(req.requireUser(), req.userId())));
        on(b, "user/userFolllowedQuestion/(\\d+)" + PAGE, (req, g) -> page(req, followedQuestions(Integer.parseInt(g[1]), req.userId())));
        on(b, "question/m/QuestionCreation", (req, g) -> {
            int me = req.requireUser();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : newest(where("questions", "customerSysNo", me))) {
                list.add(question(q, me));
            }
            return page(req, list);
        });

        // 回答
        on(b, "answer/add", (req, g) -> {
            int me = req.requireUser();
            String content = text(req.param("content"));
            if (content.isEmpty()) {
                throw new Fail("回答内容不能为空");
            }
            JsonObject q = need("questions", req.param("questionId"), "问题不存在或已删除");
            if (i(q, "isClose") == 1) {
                throw new Fail("该问题已关闭");
            }
            if (myAnswer(i(q, "sysNo"), me) != null) {
                throw new Fail("您已回答过该问题");
            }
            JsonObject a = add("answers", "questionSysNo", i(q, "sysNo"), "customerSysNo", me, "content", content, "source", 1, "status", 1);
            return ok("回答成功", "" + i(a, "sysNo"));
        });
        on(b, "answer/edit", (req, g) -> {
            JsonObject a = mine(req, "answers", req.param("answerId"), "回答不存在", "只能编辑自己的回答");
            String content = text(req.param("content"));
            if (content.isEmpty()) {
                throw new Fail("回答内容不能为空");
            }
            a.addProperty("content", content);
            a.addProperty("editTime", now());
            return ok("修改成功");
        });
        on(b, "answer/details/(\\d+)", (req, g) -> answer(answerRow(g[1]), req.userId()));
        on(b, "answer/remove/(\\d+)", (req, g) -> {
            mine(req, "answers", g[1], "回答不存在", "只能删除自己的回答").addProperty("status", -1);
            return ok("删除成功");
        });
        on(b, "answer/hotanswers" + PAGE, (req, g) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : byHot(answers())) {
                list.add(flat(a, req.userId()));
            }
            return page(req, list);
        });
        on(b, "answer/m/Like", (req, g) -> {
            int me = req.requireUser();
            JsonObject a = answerRow(req.param("answerSysNo"));
            return ok(toggle("answerLikes", req.param("status"), "点赞成功", "已取消点赞", "answerSysNo", i(a, "sysNo"), "customerSysNo", me));
        });
        on(b, "answer/m/Collect", (req, g) -> {
            int me = req.requireUser();
            JsonObject a = answerRow(req.param("answerSysNo"));
            return ok(toggle("answerCollects", req.param("status"), "收藏成功", "已取消收藏", "answerSysNo", i(a, "sysNo"), "customerSysNo", me));
        });
        on(b, "answer/m/myfavorite" + PAGE, (req, g) -> {
            int me = req.requireUser();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newest(where("answerCollects", "customerSysNo", me))) {
                JsonObject a = st.find("answers", "sysNo", i(c, "answerSysNo"));
                if (a != null && alive(a)) {
                    JsonObject o = flat(a, me);
                    o.addProperty("inTime", "" + l(c, "inTime"));
                    list.add(o);
                }
            }
            return page(req, list);
        });
        on(b, "answer/otherAnswers/(\\d+)" + PAGE, (req, g) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newest(answers())) {
                if (i(a, "customerSysNo") == Integer.parseInt(g[1])) {
                    JsonObject o = answer(a, req.userId());
                    // AnswerNewBean reads the author as a plain name
                    o.addProperty("answerUser", userName(i(a, "customerSysNo")));
                    list.add(o);
                }
            }
            return page(req, list);
        });
        on(b, "answer/m/AnswerCreation", (req, g) -> {
            int me = req.requireUser();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newest(answers())) {
                if (i(a, "customerSysNo") == me) {
                    list.add(flat(a, me));
                }
            }
            return page(req, list);
        });

        // 评论与回复
        on(b, "comment/(\\d+)" + PAGE, (req, g) -> {
            int answer = i(answerRow(g[1]), "sysNo");
            List<JsonObject> rows = new ArrayList<>();
            rows.addAll(where("comments", "answerSysNo", answer));
            rows.addAll(where("replies", "answerSysNo", answer));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newest(rows)) {
                list.add(comment(c, req.userId()));
            }
            return page(req, list);
        });
        on(b, "comment/add", (req, g) -> {
            int me = req.requireUser();
            JsonObject a = answerRow(req.param("answerId"));
            String content = text(req.param("content"));
            if (content.isEmpty()) {
                throw new Fail("评论内容不能为空");
            }
            JsonObject c = add("comments", "answerSysNo", i(a, "sysNo"), "customerSysNo", me, "content", content, "status", 1);
            return ok("评论成功", "" + i(c, "sysNo"));
        });
        on(b, "comment/remove/(\\d+)", (req, g) -> {
            mine(req, "comments", g[1], "评论不存在", "只能删除自己的评论").addProperty("status", -1);
            return ok("删除成功");
        });
        on(b, "reply/add", (req, g) -> {
            int me = req.requireUser();
            JsonObject c = need("comments", req.param("commentSysNo"), "评论不存在或已删除");
            String parent = req.param("parentSysNO");
            int parentId = parent == null ? 0 : Integer.parseInt(parent);
            if (parentId != 0) {
                need("replies", parent, "回复不存在或已删除");
            }
            String content = text(req.param("content"));
            if (content.isEmpty()) {
                throw new Fail("回复内容不能为空");
            }
            JsonObject r = add("replies", "commentSysNo", i(c, "sysNo"), "parentSysNo", parentId, "answerSysNo", i(c, "answerSysNo"),
                    "customerSysNo", me, "content", content, "status", 1);
            return ok("回复成功", "" + i(r, "sysNo"));
        });
        on(b, "reply/remove/(\\d+)", (req, g) -> {
            mine(req, "replies", g[1], "回复不存在", "只能删除自己的回复").addProperty("status", -1);
            return ok("删除成功");
        });
        on(b, "comment/fabulous/(\\d+)/([12])/(-?1)", (req, g) -> {
            int me = req.requireUser();
            need(g[2].equals("1") ? "comments" : "replies", g[1], "评论不存在或已删除");
            return ok(toggle("commentLikes", g[3], "点赞成功", "已取消点赞",
                    "targetSysNo", Integer.parseInt(g[1]), "isComment", Integer.parseInt(g[2]), "customerSysNo", me));
        });
    }

    // ---- the topic home page and the trends feed ----

    static JsonObject home(Integer me) {
        JsonObject home = new JsonObject();
        home.add("banners", NewsApi.banner(4, 1));
        JsonArray topics = new JsonArray();
        for (JsonObject t : first(hotTopics(), 3)) {
            topics.add(topic(t, me));
        }
        home.add("hotTopics", topics);
        home.add("users", array(first(authors(answers(), me), 6)));
        JsonArray hot = new JsonArray();
        for (JsonObject a : first(byHot(answers()), 5)) {
            hot.add(answer(a, me));
        }
        home.add("hotAnswer", hot);
        home.add("hotTrends", array(first(trends(me), 5)));
        return home;
    }

    /** Everything users did, newest first, as TopicNewEntity rows whose contentSerialize is the JSON text of ContentSerializeData. */
    static List<JsonObject> trends(Integer me) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject q : questions()) {
            all.add(trend(11, "提出了问题", q, i(q, "customerSysNo"), question(new JsonObject(), q, me)));
        }
        for (JsonObject a : answers()) {
            all.add(trend(3, "回答了问题", a, i(a, "customerSysNo"), answer(new JsonObject(), a, me)));
        }
        for (JsonObject c : live("comments")) {
            JsonObject a = st.find("answers", "sysNo", i(c, "answerSysNo"));
            if (alive(a)) {
                JsonObject p = answer(new JsonObject(), a, me);
                p.addProperty("commentSysNo", i(c, "sysNo"));
                p.addProperty("commentContent", s(c, "content"));
                all.add(trend(1, "评论了回答", c, i(c, "customerSysNo"), p));
            }
        }
        for (JsonObject r : live("replies")) {
            JsonObject a = st.find("answers", "sysNo", i(r, "answerSysNo"));
            if (alive(a)) {
                JsonObject p = answer(new JsonObject(), a, me);
                p.addProperty("commentSysNo", i(r, "commentSysNo"));
                p.addProperty("commentContent", s(r, "content"));
                all.add(trend(19, "回复了评论", r, i(r, "customerSysNo"), p));
            }
        }
        for (String[] k : new String[][]{{"answerLikes", "5", "赞同了回答"}, {"answerCollects", "13", "收藏了回答"}}) {
            for (JsonObject f : t(k[0])) {
                JsonObject a = st.find("answers", "sysNo", i(f, "answerSysNo"));
                if (alive(a)) {
                    all.add(trend(Integer.parseInt(k[1]), k[2], f, i(f, "customerSysNo"), answer(new JsonObject(), a, me)));
                }
            }
        }
        for (JsonObject f : t("questionFollows")) {
            JsonObject q = st.find("questions", "sysNo", i(f, "questionSysNo"));
            if (q != null && live(q)) {
                all.add(trend(7, "关注了问题", f, i(f, "customerSysNo"), question(new JsonObject(), q, me)));
            }
        }
        for (JsonObject t : live("topics")) {
            all.add(trend(17, "创建了话题", t, i(t, "customerSysNo"), topic(new JsonObject(), t, me)));
        }
        for (JsonObject f : t("topicFollows")) {
            JsonObject t = st.find("topics", "sysNo", i(f, "topicSysNo"));
            if (t != null && live(t)) {
                all.add(trend(9, "关注了话题", f, i(f, "customerSysNo"), topic(new JsonObject(), t, me)));
            }
        }
        List<JsonObject> follows = t("userFollows");
        for (int n = 0; n < follows.size(); n++) {
            JsonObject f = follows.get(n);
            int u = i(f, "focusUserSysNo");
            JsonObject user = Users.userBrief(st, u);
            JsonObject p = new JsonObject();
            p.addProperty("focusUserSysNo", u);
            p.add("focusUserName", user.get("name"));
            p.add("focusPicUrl", user.get("avatarUrl"));
            p.add("focusUserRemark", user.get("note"));
            p.addProperty("followCount", count("userFollows", "focusUserSysNo", u));
            p.addProperty("focusStatus", Users.focusStatus(st, me, u));
            JsonObject row = f.deepCopy();
            row.addProperty("sysNo", n + 1);
            all.add(trend(15, "关注了用户", row, i(f, "userSysNo"), p));
        }
        all.sort(Comparator.comparingLong((JsonObject r) -> l(r, "inTime")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject r) -> i(r, "sysNo")).reversed()));
        return all;
    }

    static JsonObject trend(int type, String remark, JsonObject source, int actor, JsonObject payload) {
        JsonObject user = Users.userBrief(st, actor);
        payload.addProperty("contentType", type);
        payload.addProperty("stateRemark", remark);
        payload.addProperty("customerSysNo", actor);
        payload.add("customerName", user.get("name"));
        payload.add("customerPicUrl", user.get("avatarUrl"));
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", type * 100000 + i(source, "sysNo"));
        o.addProperty("customerSysNo", actor);
        o.addProperty("contentType", type);
        o.addProperty("inTime", l(source, "inTime"));
        o.addProperty("stateRemark", remark);
        o.addProperty("contentSerialize", payload.toString());
        return o;
    }

    // ---- rendering ----

    /** TopicEntity / TopicBean (and TopicsBean, whose sysNo is read as text). */
    static JsonObject topic(JsonObject t, Integer me) {
        int id = i(t, "sysNo");
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", id);
        o.addProperty("title", s(t, "title"));
        o.addProperty("content", s(t, "content"));
        o.addProperty("picUrl", s(t, "picUrl"));
        List<JsonObject> questions = questionsOfTopic(id);
        o.addProperty("requestCount", questions.size());
        o.addProperty("replyCount", answersOfTopic(id).size());
        o.addProperty("followCount", count("topicFollows", "topicSysNo", id));
        o.addProperty("foundationName", userName(i(t, "customerSysNo")));
        o.addProperty("isFollowed", has("topicFollows", "topicSysNo", id, "customerSysNo", me));
        return o;
    }

    /** The topic part of a trend's ContentSerializeData. */
    static JsonObject topic(JsonObject p, JsonObject t, Integer me) {
        int id = i(t, "sysNo");
        p.addProperty("topicSysNo", id);
        p.addProperty("topicTitle", s(t, "title"));
        p.addProperty("topicContent", s(t, "content"));
        p.addProperty("topicPicUrl", s(t, "picUrl"));
        p.addProperty("followCount", count("topicFollows", "topicSysNo", id));
        p.addProperty("focusStatus", focus(has("topicFollows", "topicSysNo", id, "customerSysNo", me)));
        return p;
    }

    /** A question row: AskBean, AnswerQuestionInfo. */
    static JsonObject question(JsonObject q, Integer me) {
        int id = i(q, "sysNo");
        boolean followed = has("questionFollows", "questionSysNo", id, "customerSysNo", me);
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", id);
        o.addProperty("title", s(q, "title"));
        o.addProperty("content", s(q, "content"));
        o.addProperty("followCount", count("questionFollows", "questionSysNo", id));
        o.addProperty("answerCount", answersOf(id).size());
        o.addProperty("isFollowed", followed);
        o.addProperty("focusStatus", focus(followed));
        return o;
    }

    /** The question part of a trend's ContentSerializeData. */
    static JsonObject question(JsonObject p, JsonObject q, Integer me) {
        int id = i(q, "sysNo");
        p.addProperty("questionSysNo", id);
        p.addProperty("questionTitle", s(q, "title"));
        p.addProperty("questionContent", s(q, "content"));
        p.addProperty("followCount", count("questionFollows", "questionSysNo", id));
        p.addProperty("answerCount", answersOf(id).size());
        p.addProperty("focusStatus", focus(has("questionFollows", "questionSysNo", id, "customerSysNo", me)));
        return p;
    }

    /** QuestionDetailInfo. */
    static JsonObject questionDetail(JsonObject q, Integer me) {
        int id = i(q, "sysNo");
        JsonObject mine = me == null ? null : myAnswer(id, me);
        JsonObject o = new JsonObject();
        o.addProperty("questionSysNo", id);
        o.addProperty("customerSysNo", i(q, "customerSysNo"));
        o.addProperty("title", s(q, "title"));
        o.addProperty("content", s(q, "content"));
        o.addProperty("followCount", count("questionFollows", "questionSysNo", id));
        o.addProperty("answerCount", answersOf(id).size());
        o.addProperty("isFollowed", has("questionFollows", "questionSysNo", id, "customerSysNo", me));
        o.addProperty("isAnswered", mine != null);
        o.addProperty("answerSysNo", mine == null ? null : "" + i(mine, "sysNo"));
        o.addProperty("isClose", i(q, "isClose"));
        JsonArray topics = new JsonArray();
        for (int t : ints(q, "topicSysNoList")) {
            JsonObject topic = st.find("topics", "sysNo", t);
            if (topic != null && live(topic)) {
                JsonObject qt = new JsonObject();
                qt.addProperty("topicSysNo", t);
                qt.addProperty("topicTitle", s(topic, "title"));
                topics.add(qt);
            }
        }
        o.add("topicList", topics);
        return o;
    }

    /** An answer with its author and question: HotAnswer, AnswerDetailInfo, ActiveUserDetailInfo, AnswerNewBean. */
    static JsonObject answer(JsonObject a, Integer me) {
        int id = i(a, "sysNo");
        JsonObject q = st.find("questions", "sysNo", i(a, "questionSysNo"));
        JsonObject topic = topicOf(q);
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", id);
        o.addProperty("content", s(a, "content"));
        o.add("answerUser", author(i(a, "customerSysNo"), me, answers()));
        JsonObject qi = new JsonObject();
        qi.addProperty("sysNo", i(q, "sysNo"));
        qi.addProperty("title", s(q, "title"));
        o.add("question", qi);
        o.addProperty("topicId", topic == null ? 0 : i(topic, "sysNo"));
        o.addProperty("topicName", topic == null ? "" : s(topic, "title"));
        o.addProperty("topicConver", topic == null ? "" : s(topic, "picUrl"));
        o.addProperty("focusStatus", focus(has("questionFollows", "questionSysNo", i(q, "sysNo"), "customerSysNo", me)));
        o.addProperty("startCount", likes(id));
        o.addProperty("favoritesCount", count("answerCollects", "answerSysNo", id));
        o.addProperty("replyCount", replies(id));
        o.addProperty("startStatus", focus(has("answerLikes", "answerSysNo", id, "customerSysNo", me)));
        o.addProperty("enshrineStatus", focus(has("answerCollects", "answerSysNo", id, "customerSysNo", me)));
        o.addProperty("status", 1);
        o.addProperty("source", i(a, "source"));
        o.addProperty("createTime", time(l(a, "inTime")));
        o.addProperty("createTimeStr", time(l(a, "inTime")));
        o.addProperty("answerDate", time(l(a, "inTime")));
        return o;
    }

    /** The answer part of a trend's ContentSerializeData. */
    static JsonObject answer(JsonObject p, JsonObject a, Integer me) {
        int id = i(a, "sysNo");
        question(p, st.find("questions", "sysNo", i(a, "questionSysNo")), me);
        p.addProperty("answerSysNo", id);
        p.addProperty("answerContent", s(a, "content"));
        p.addProperty("answerUserSysNo", i(a, "customerSysNo"));
        p.addProperty("replyCount", replies(id));
        p.addProperty("favoritesCount", count("answerCollects", "answerSysNo", id));
        return p;
    }

    /** An answer under the flat names of the list entities: QuestionAnswerInfo, TopicHotContentBean, AnswerBean, SaveInfoBean. */
    static JsonObject flat(JsonObject a, Integer me) {
        int id = i(a, "sysNo");
        int author = i(a, "customerSysNo");
        JsonObject user = Users.userBrief(st, author);
        JsonObject q = st.find("questions", "sysNo", i(a, "questionSysNo"));
        JsonObject topic = topicOf(q);
        boolean followed = has("questionFollows", "questionSysNo", i(q, "sysNo"), "customerSysNo", me);
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", id);
        o.addProperty("answerSysNo", id);
        o.addProperty("content", s(a, "content"));
        o.addProperty("answerContent", s(a, "content"));
        o.addProperty("customerSysNO", author);
        o.addProperty("answerCustomerSysNO", author);
        o.add("customerName", user.get("name"));
        o.add("answerCustomerName", user.get("name"));
        o.add("customerAvatar", user.get("avatarUrl"));
        o.add("avater", user.get("avatarUrl"));
        o.addProperty("questionsSysNO", i(q, "sysNo"));
        o.addProperty("questionsTitle", s(q, "title"));
        o.addProperty("questionStatus", i(q, "isClose") == 1 ? -1 : 1);
        o.addProperty("topicSysNO", topic == null ? 0 : i(topic, "sysNo"));
        o.addProperty("topicCustomerSysNO", topic == null ? 0 : i(topic, "customerSysNo"));
        o.addProperty("topicTitle", topic == null ? "" : s(topic, "title"));
        o.addProperty("topicPicUrl", topic == null ? "" : s(topic, "picUrl"));
        o.addProperty("starCount", likes(id));
        o.addProperty("favoritesCount", count("answerCollects", "answerSysNo", id));
        o.addProperty("replyCount", replies(id));
        o.addProperty("focusStatus", focus(followed));
        o.addProperty("starStatus", focus(has("answerLikes", "answerSysNo", id, "customerSysNo", me)));
        o.addProperty("favoritesStatus", focus(has("answerCollects", "answerSysNo", id, "customerSysNo", me)));
        o.addProperty("status", 1);
        o.addProperty("source", i(a, "source"));
        o.addProperty("inTime", "" + l(a, "inTime"));
        return o;
    }

    /** AnswerUser / ActiveUserInfo: the author's answers and likes counted over the answers in scope. */
    static JsonObject author(int u, Integer me, List<JsonObject> scope) {
        JsonObject user = Users.userBrief(st, u);
        int answers = 0;
        int stars = 0;
        for (JsonObject a : scope) {
            if (i(a, "customerSysNo") == u) {
                answers++;
                stars += likes(i(a, "sysNo"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("userSysNo", u);
        o.add("nickName", user.get("name"));
        o.add("avatar", user.get("avatarUrl"));
        o.addProperty("answerCount", answers);
        o.addProperty("startCount", stars);
        o.addProperty("followCount", count("userFollows", "focusUserSysNo", u));
        o.addProperty("focusStatus", Users.focusStatus(st, me, u));
        return o;
    }

    /** The authors of the answers in scope, most liked first. */
    static List<JsonObject> authors(List<JsonObject> scope, Integer me) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject a : scope) {
            if (!ids.contains(i(a, "customerSysNo"))) {
                ids.add(i(a, "customerSysNo"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (int u : ids) {
            list.add(author(u, me, scope));
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "startCount")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject o) -> i(o, "answerCount")).reversed()));
        return list;
    }

    /** CommentInfo of a comment (isComment 1) or of a reply (isComment 2, with the comment or reply it answers). */
    static JsonObject comment(JsonObject c, Integer me) {
        boolean reply = c.has("commentSysNo");
        int type = reply ? 2 : 1;
        int id = i(c, "sysNo");
        JsonObject user = Users.userBrief(st, i(c, "customerSysNo"));
        JsonObject o = new JsonObject();
        o.addProperty("sysNo", reply ? i(c, "commentSysNo") : id);
        o.addProperty("replySysNo", reply ? id : 0);
        o.addProperty("answerSysno", i(c, "answerSysNo"));
        o.addProperty("isComment", type);
        o.addProperty("content", s(c, "content"));
        o.addProperty("createTime", time(l(c, "inTime")));
        o.addProperty("startCount", count("commentLikes", "targetSysNo", id, "isComment", type));
        int liked = focus(has("commentLikes", "targetSysNo", id, "isComment", type, "customerSysNo", me));
        o.addProperty("favoriting", liked);
        o.addProperty("startStarus", liked);
        JsonObject cu = new JsonObject();
        cu.addProperty("userSysNo", i(c, "customerSysNo"));
        cu.add("userName", user.get("name"));
        cu.add("avatar", user.get("avatarUrl"));
        o.add("commentUser", cu);
        if (reply) {
            JsonObject parent = i(c, "parentSysNo") == 0 ? st.find("comments", "sysNo", i(c, "commentSysNo"))
                    : st.find("replies", "sysNo", i(c, "parentSysNo"));
            JsonObject p = new JsonObject();
            p.addProperty("customerSysNo", i(parent, "customerSysNo"));
            p.add("customerName", Users.userBrief(st, i(parent, "customerSysNo")).get("name"));
            p.addProperty("content", s(parent, "content"));
            p.addProperty("deleted", !live(parent));
            o.add("parentPeply", p);
        }
        return o;
    }

    static List<JsonObject> followedQuestions(int user, Integer me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : newest(where("questionFollows", "customerSysNo", user))) {
            JsonObject q = st.find("questions", "sysNo", i(f, "questionSysNo"));
            if (q != null && live(q)) {
                list.add(question(q, me));
            }
        }
        return list;
    }

    // ---- content queries ----

    static List<JsonObject> questions() {
        return live("questions");
    }

    /** Live answers of live questions. */
    static List<JsonObject> answers() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : t("answers")) {
            if (alive(a)) {
                list.add(a);
            }
        }
        return list;
    }

    static boolean alive(JsonObject a) {
        if (a == null || !live(a)) {
            return false;
        }
        JsonObject q = st.find("questions", "sysNo", i(a, "questionSysNo"));
        return q != null && live(q);
    }

    static List<JsonObject> answersOf(int question) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : answers()) {
            if (i(a, "questionSysNo") == question) {
                list.add(a);
            }
        }
        return list;
    }

    static List<JsonObject> questionsOfTopic(int topic) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : questions()) {
            if (ints(q, "topicSysNoList").contains(topic)) {
                list.add(q);
            }
        }
        return list;
    }

    static List<JsonObject> answersOfTopic(int topic) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : questionsOfTopic(topic)) {
            list.addAll(answersOf(i(q, "sysNo")));
        }
        return list;
    }

    static JsonObject myAnswer(int question, int me) {
        for (JsonObject a : answersOf(question)) {
            if (i(a, "customerSysNo") == me) {
                return a;
            }
        }
        return null;
    }

    static JsonObject topicOf(JsonObject q) {
        for (int t : ints(q, "topicSysNoList")) {
            JsonObject topic = st.find("topics", "sysNo", t);
            if (topic != null && live(topic)) {
                return topic;
            }
        }
        return null;
    }

    static JsonObject answerRow(String id) {
        JsonObject a = st.find("answers", "sysNo", id);
        if (!alive(a)) {
            throw new Fail("回答不存在或已删除");
        }
        return a;
    }

    static int likes(int answer) {
        return count("answerLikes", "answerSysNo", answer);
    }

    /** Comments and replies still standing under the answer. */
    static int replies(int answer) {
        return where("comments", "answerSysNo", answer).size() + where("replies", "answerSysNo", answer).size();
    }

    /** Answers by likes + favourites + comments. */
    static List<JsonObject> byHot(List<JsonObject> answers) {
        List<JsonObject> list = new ArrayList<>(answers);
        list.sort(Comparator.comparingInt((JsonObject a) -> likes(i(a, "sysNo")) + count("answerCollects", "answerSysNo", i(a, "sysNo"))
                + replies(i(a, "sysNo"))).reversed());
        return list;
    }

    /** Live topics by followers + questions. */
    static List<JsonObject> hotTopics() {
        List<JsonObject> list = live("topics");
        list.sort(Comparator.comparingInt((JsonObject t) -> count("topicFollows", "topicSysNo", i(t, "sysNo"))
                + questionsOfTopic(i(t, "sysNo")).size()).reversed());
        return list;
    }

    static String userName(int user) {
        return Users.userBrief(st, user).get("name").getAsString();
    }

    // ---- helpers shared by the content APIs ----

    /** Routes "/v1/api/" + regex for any method; the handler gets the regex groups. */
    static void on(Backend b, String regex, H h) {
        Pattern p = Pattern.compile("/v1/api/" + regex, Pattern.CASE_INSENSITIVE);
        b.route("*", p.pattern(), req -> {
            Matcher m = p.matcher(req.path());
            m.matches();
            String[] g = new String[m.groupCount() + 1];
            for (int n = 0; n < g.length; n++) {
                g[n] = m.group(n);
            }
            return h.handle(req, g);
        });
    }

    /** The page asked for by the path's "/{pageIndex}/{pageSize}", else by the pageIndex/pageSize parameters (0 and 10 by default). */
    static JsonObject page(Req req, List<JsonObject> all) {
        List<String> p = req.parts();
        int n = p.size();
        if (n >= 2 && p.get(n - 2).matches("\\d+") && p.get(n - 1).matches("\\d+")) {
            return Pages.page(all, Integer.parseInt(p.get(n - 2)), Integer.parseInt(p.get(n - 1)));
        }
        return Pages.page(all, req.intParam("pageIndex", 0), req.intParam("pageSize", 10));
    }

    /**
     * A success with a message for the app to show. A handler's return value becomes the data of an envelope with an empty
     * message, so this writes the whole envelope itself.
     */
    static Raw ok(String message) {
        return ok(message, null);
    }

    static Raw ok(String message, String data) {
        JsonObject env = new JsonObject();
        env.addProperty("success", true);
        env.addProperty("message", message);
        env.addProperty("data", data);
        return new Raw("application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Adds or removes the caller's row (status "1" or "-1"); answers the matching message. */
    static String toggle(String table, String status, String on, String off, Object... kv) {
        JsonObject found = null;
        for (JsonObject r : t(table)) {
            if (matches(r, kv)) {
                found = r;
                break;
            }
        }
        if ("1".equals(status)) {
            if (found == null) {
                add(table, kv);
            }
            return on;
        }
        if ("-1".equals(status)) {
            t(table).remove(found);
            return off;
        }
        throw new Fail("参数错误");
    }

    /** Appends a row with the next sysNo and inTime = now. */
    static JsonObject add(String table, Object... kv) {
        JsonObject r = new JsonObject();
        r.addProperty("sysNo", st.nextId(table, "sysNo"));
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            if (v instanceof Number) {
                r.addProperty((String) kv[n], (Number) v);
            } else {
                r.addProperty((String) kv[n], (String) v);
            }
        }
        r.addProperty("inTime", now());
        t(table).add(r);
        return r;
    }

    /** The live row with that sysNo, or Fail(missing). */
    static JsonObject need(String table, String id, String missing) {
        JsonObject r = id == null ? null : st.find(table, "sysNo", id);
        if (r == null || !live(r)) {
            throw new Fail(missing);
        }
        return r;
    }

    /** The caller's own live row, or Fail. */
    static JsonObject mine(Req req, String table, String id, String missing, String notMine) {
        int me = req.requireUser();
        JsonObject r = need(table, id, missing);
        if (i(r, "customerSysNo") != me) {
            throw new Fail(notMine);
        }
        return r;
    }

    static List<JsonObject> where(String table, Object... kv) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : t(table)) {
            if (live(r) && matches(r, kv)) {
                list.add(r);
            }
        }
        return list;
    }

    static int count(String table, Object... kv) {
        return where(table, kv).size();
    }

    static boolean has(String table, Object... kv) {
        return count(table, kv) > 0;
    }

    static boolean matches(JsonObject r, Object... kv) {
        for (int n = 0; n < kv.length; n += 2) {
            if (!String.valueOf(kv[n + 1]).equals(s(r, (String) kv[n]))) {
                return false;
            }
        }
        return true;
    }

    static List<JsonObject> live(String table) {
        return where(table);
    }

    /** Soft-deleted rows carry status -1 (activities use the text "-1" the same way). */
    static boolean live(JsonObject r) {
        return !"-1".equals(s(r, "status"));
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingLong((JsonObject r) -> l(r, "inTime")).reversed());
        return list;
    }

    static List<JsonObject> first(List<JsonObject> rows, int n) {
        return new ArrayList<>(rows.subList(0, Math.min(n, rows.size())));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    static List<Integer> ints(JsonObject r, String key) {
        List<Integer> list = new ArrayList<>();
        JsonElement v = r == null ? null : r.get(key);
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                list.add(e.getAsInt());
            }
        }
        return list;
    }

    static List<JsonObject> t(String table) {
        return st.table(table);
    }

    static int i(JsonObject r, String key) {
        JsonElement v = r == null ? null : r.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static long l(JsonObject r, String key) {
        JsonElement v = r == null ? null : r.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    static String s(JsonObject r, String key) {
        JsonElement v = r == null ? null : r.get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static String text(String v) {
        return v == null ? "" : v.trim();
    }

    static int focus(boolean followed) {
        return followed ? 1 : -1;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The time as the app shows it, in China's time zone. */
    static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }
}
