package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: analysts' strategies, remarks and reports, and the Q&A
 * (data/analysts.json). Collections and upvotes are kept per openid under "collects" (strategy
 * analysts), "clicks", "qaCollects" (Q&A analysts) and "questionCollects".
 */
public class AnalystRoutes extends Routes {

    public AnalystRoutes(Data data) {
        super(data);
    }

    private JsonArray list(String key) {
        return data.list("analysts", key);
    }

    /** The analyst as openid sees it: coll from the collects list, cli and click_count from the upvotes. */
    private JsonObject analyst(String analId, String openid, String collects) {
        JsonObject a = find(list("analysts"), "anal_id", analId);
        if (a == null) {
            return null;
        }
        a = a.deepCopy();
        JsonArray clicks = where(list("clicks"), "anal_id", analId);
        a.addProperty("coll", find(where(list(collects), "anal_id", analId), "openid", openid) != null ? "1" : "");
        a.addProperty("cli", find(clicks, "openid", openid) != null ? "1" : "");
        a.addProperty("click_count", String.valueOf((int) num(str(a, "click_count")) + clicks.size()));
        return a;
    }

    /** Adds (on) or removes openid's entry under list for the request's param, newest first. */
    private Object mark(Req r, String list, boolean on, String key, String param) {
        if (user(r.get("openid")) == null) {
            return fail(2, "请先登录");
        }
        JsonArray marks = list(list);
        remove(marks, "openid", r.get("openid"), key, r.get(param));
        if (on) {
            marks.asList().add(0, obj("id", nextId(marks, "id"), "openid", r.get("openid"), key, r.get(param)));
        }
        return fail(0, "成功");
    }

    /** A page of openid's collected analysts, each with its collect_id. */
    private JsonArray collected(Req r, String collects) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(where(list(collects), "openid", r.get("openid")), "id", r.get("id"))) {
            JsonObject a = analyst(str(e.getAsJsonObject(), "anal_id"), r.get("openid"), collects);
            if (a != null) {
                a.addProperty("collect_id", str(e.getAsJsonObject(), "id"));
                out.add(a);
            }
        }
        return out;
    }

    /** Questions as openid sees them (coll), kept when answered is null or matches. */
    private JsonArray questions(JsonArray list, String openid, Boolean answered) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            if (answered == null || answered == !str(q, "answer").isEmpty()) {
                q.addProperty("coll", find(where(list("questionCollects"), "question_id", str(q, "id")), "openid", openid) != null ? "1" : "");
                out.add(q);
            }
        }
        return out;
    }

    public Object getStrategyList(Req r) {
        return ok(page(where(where(list("strategies"), "anal_id", r.get("anal_id")), "type_id", r.get("type_id")),
                "notice_id", r.get("id")));
    }

    public Object getStrategyAnalysis(Req r) {
        JsonObject a = analyst(r.get("anal_id"), r.get("openid"), "collects");
        return a == null ? fail(1, "分析师不存在") : ok(a);
    }

    public Object getBoughtStrategies(Req r) {
        // an empty or unknown user has bought nothing
        return ok(user(r.get("openid")) == null ? new JsonArray() : where(list("bought"), "openid", r.get("openid")));
    }

    public Object getCollectedStrategies(Req r) {
        return ok(collected(r, "collects"));
    }

    public Object collectAnalyst(Req r) {
        return mark(r, "collects", true, "anal_id", "anal_id");
    }

    public Object cancelCollectAnalyst(Req r) {
        return mark(r, "collects", false, "anal_id", "anal_id");
    }

    public Object insertClick(Req r) {
        return mark(r, "clicks", true, "anal_id", "anal_id");
    }

    public Object deleteClick(Req r) {
        return mark(r, "clicks", false, "anal_id", "anal_id");
    }

    public Object getStrategyRemarks(Req r) {
        return ok(page(where(where(list("remarks"), "anal_id", r.get("anal_id")), "type", r.get("type")), "id", r.get("id")));
    }

    public Object sendStrategyRemark(Req r) {
        JsonObject user = user(r.get("openid"));
        if (user == null) {
            return fail(2, "请先登录");
        }
        if (r.get("content").trim().isEmpty()) {
            return fail(1, "请输入评论内容");
        }
        JsonArray remarks = list("remarks");
        remarks.asList().add(0, obj("id", nextId(remarks, "id"), "anal_id", r.get("anal_id"), "nickname", str(user, "nickname"),
                "content", r.get("content"), "isshow", r.get("isshow"), "type", r.get("type"), "create_time", now()));
        return fail(0, "评论成功");
    }

    public Object getStrategyReport(Req r) {
        return ok(where(list("reports"), "type", r.get("type")));
    }

    /** The analyst's answered questions. */
    public Object getAnsweredQuestions(Req r) {
        JsonArray asked = where(where(list("questions"), "anal_id", r.get("anal_id")), "type_id", r.get("type_id"));
        return ok(page(questions(asked, r.get("openid"), true), "id", r.get("id")));
    }

    /** id: the analyst asked. */
    public Object askQuestion(Req r) {
        JsonObject user = user(r.get("openid"));
        JsonObject analyst = find(list("analysts"), "anal_id", r.get("id"));
        if (user == null) {
            return fail(2, "请先登录");
        }
        if (analyst == null || r.get("content").trim().isEmpty()) {
            return fail(1, "请输入问题");
        }
        JsonArray questions = list("questions");
        questions.asList().add(0, obj("id", nextId(questions, "id"), "anal_id", r.get("id"), "real_name", str(analyst, "real_name"),
                "Username", str(user, "nickname"), "openid", r.get("openid"), "type_id", r.get("type_id"),
                "question", r.get("content"), "answer", "", "create_time", now(), "update_time", now()));
        return fail(0, "提问成功");
    }

    public Object getDayi(Req r) {
        JsonObject a = analyst(r.get("anal_id"), r.get("openid"), "qaCollects");
        return a == null ? fail(1, "分析师不存在") : ok(a);
    }

    public Object getIndexDayi(Req r) {
        return ok(page(list("analysts"), "anal_id", r.get("id")));
    }

    /** openid's own questions. */
    public Object getAnswerList(Req r) {
        return ok(page(questions(where(list("questions"), "openid", r.get("openid")), r.get("openid"), null), "id", r.get("id")));
    }

    /** openid's questions answered since id. */
    public Object newAnswer(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : questions(where(list("questions"), "openid", r.get("openid")), r.get("openid"), true)) {
            if (num(str(e.getAsJsonObject(), "id")) > num(r.get("id"))) {
                out.add(e);
            }
        }
        return ok(out);
    }

    public Object getCollectList(Req r) {
        return ok(collected(r, "qaCollects"));
    }

    public Object getAnswerCollectList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(where(list("questionCollects"), "openid", r.get("openid")), "id", r.get("id"))) {
            JsonObject q = find(list("questions"), "id", str(e.getAsJsonObject(), "question_id"));
            if (q != null) {
                out.addAll(questions(wrap(q), r.get("openid"), null));
            }
        }
        return ok(out);
    }

    private static JsonArray wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    public Object collectAnswer(Req r) {
        return mark(r, "qaCollects", true, "anal_id", "anal_id");
    }

    public Object deleteAnswer(Req r) {
        return mark(r, "qaCollects", false, "anal_id", "anal_id");
    }

    public Object collectQuestion(Req r) {
        return mark(r, "questionCollects", true, "question_id", "id");
    }

    public Object deleteQuestion(Req r) {
        return mark(r, "questionCollects", false, "question_id", "id");
    }

    public Object getAnalystNote(Req r) {
        return ok(page(where(list("notes"), "anal_id", r.get("anal_id")), "id", r.get("id")));
    }
}
