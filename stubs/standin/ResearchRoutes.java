package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Part of the app's server stand-in: the research calls (AnalystApi) from data/analysts.json.
 * Upvotes and collections share AnalystRoutes' lists "clicks", "collects" (strategy analysts) and
 * "qaCollects" (analysts of type "2"); upvotes on answers go to "answerClicks". Type and star
 * "0" or "" mean all; page is the id of the last item the client holds, and more is 1 while
 * older items remain.
 */
public class ResearchRoutes extends Routes {

    public ResearchRoutes(Data data) {
        super(data);
    }

    private JsonArray list(String key) {
        return data.list("analysts", key);
    }

    private static boolean matches(Req r, String typeIds, JsonObject analyst) {
        String type = r.get("type_id"), star = r.get("star");
        return (type.isEmpty() || type.equals("0") || Arrays.asList(typeIds.split(",")).contains(type))
                && (star.isEmpty() || star.equals("0") || analyst != null && star.equals(str(analyst, "stars")));
    }

    /** A copy of the analyst with openid's upvote and collect state and the counts a list row shows. */
    private JsonObject seen(JsonObject a, String openid) {
        a = a.deepCopy();
        String id = str(a, "anal_id");
        JsonArray clicks = where(list("clicks"), "anal_id", id);
        JsonArray collects = where(list(str(a, "anal_type").equals("2") ? "qaCollects" : "collects"), "anal_id", id);
        a.addProperty("click", find(clicks, "openid", openid) != null ? "1" : "0");
        a.addProperty("favour", String.valueOf((int) num(str(a, "click_count")) + clicks.size()));
        a.addProperty("collect_strategy", find(collects, "openid", openid) != null ? "1" : "0");
        a.addProperty("page", id);
        a.addProperty("username", str(a, "Username"));
        a.addProperty("mcount", str(a, "month"));
        a.addProperty("noticecount", String.valueOf(where(list("strategies"), "anal_id", id).size()));
        a.addProperty("hot", str(a, "visit_count"));
        a.addProperty("tdaction", str(a, "question"));
        return a;
    }

    private JsonArray analysts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("analysts")) {
            if (matches(r, str(e.getAsJsonObject(), "typelistID"), e.getAsJsonObject())) {
                out.add(seen(e.getAsJsonObject(), r.get("openid")));
            }
        }
        return out;
    }

    /** Up to size (else PAGE) items older than lastId, with more. */
    private static JsonObject paged(JsonArray list, String idKey, String lastId, String size) {
        int n = num(size) > 0 ? (int) num(size) : PAGE;
        JsonArray older = new JsonArray(), out = new JsonArray();
        for (JsonElement e : list) {
            if (num(lastId) == 0 || num(str(e.getAsJsonObject(), idKey)) < num(lastId)) {
                older.add(e);
            }
        }
        for (int i = 0; i < Math.min(n, older.size()); i++) {
            out.add(older.get(i));
        }
        JsonObject o = ok(out);
        o.addProperty("more", older.size() > n ? 1 : 0);
        return o;
    }

    private static JsonArray answered(JsonArray questions) {
        JsonArray out = new JsonArray();
        for (JsonElement e : questions) {
            if (!str(e.getAsJsonObject(), "answer").isEmpty()) {
                out.add(e);
            }
        }
        return out;
    }

    /** Sets (status "1") or cancels openid's mark on the request's param. */
    private Object mark(Req r, String list, String key, String param) {
        if (user(r.get("openid")) == null) {
            return fail(2, "请先登录");
        }
        JsonArray marks = list(list);
        remove(marks, "openid", r.get("openid"), key, r.get(param));
        if (r.get("status").equals("1")) {
            marks.asList().add(0, obj("id", nextId(marks, "id"), "openid", r.get("openid"), key, r.get(param)));
        }
        return fail(0, "成功");
    }

    /** openid's collected analysts; an empty or unknown user has none. */
    private JsonArray collected(Req r, String collects) {
        JsonArray out = new JsonArray();
        for (JsonElement e : user(r.get("openid")) == null ? new JsonArray() : where(list(collects), "openid", r.get("openid"))) {
            JsonObject a = find(list("analysts"), "anal_id", str(e.getAsJsonObject(), "anal_id"));
            if (a != null) {
                out.add(seen(a, r.get("openid")));
            }
        }
        return out;
    }

    public Object getStrategyTypes(Req r) {
        JsonObject o = ok(list("strategyTypes"));
        o.add("stars", list("starLevels"));
        return o;
    }

    /** Each analyst's checkedIndex is the place of the type in its own type list. */
    public Object filterStrategies(Req r) {
        JsonArray out = analysts(r);
        for (JsonElement e : out) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("checkedIndex", Math.max(0, Arrays.asList(str(a, "typelistID").split(",")).indexOf(r.get("type_id"))));
        }
        return ok(out);
    }

    public Object getStrategyInfo(Req r) {
        JsonObject a = find(list("analysts"), "anal_id", r.get("anal_id"));
        return a == null ? fail(1, "分析师不存在") : ok(seen(a, r.get("openid")));
    }

    /** Strategies of the type by analysts of the star level; buy is "1" once openid has bought any. */
    public Object getStrategyNotices(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("strategies")) {
            JsonObject s = e.getAsJsonObject();
            if (matches(r, str(s, "type_id"), find(list("analysts"), "anal_id", str(s, "anal_id")))) {
                out.add(s);
            }
        }
        JsonObject o = paged(out, "notice_id", r.get("page"), "");
        o.addProperty("buy", user(r.get("openid")) != null && where(list("bought"), "openid", r.get("openid")).size() > 0 ? "1" : "0");
        return o;
    }

    public Object getAnalystNotes(Req r) {
        return paged(where(list("notes"), "anal_id", r.get("anal_id")), "id", r.get("page"), "");
    }

    public Object filterTeachers(Req r) {
        return paged(analysts(r), "anal_id", r.get("page"), "");
    }

    /** openid's questions. */
    public Object getAnswerList(Req r) {
        return paged(where(list("questions"), "openid", r.get("openid")), "id", r.get("page"), r.get("size"));
    }

    public Object getAnswerRecommend(Req r) {
        return ok(page(answered(list("questions")), "id", ""));
    }

    public Object getAnalystAnswers(Req r) {
        return paged(answered(where(list("questions"), "anal_id", r.get("anal_id"))), "id", r.get("page"), r.get("size"));
    }

    /** openid's answered questions. */
    public Object getMyAnswers(Req r) {
        return paged(answered(where(list("questions"), "openid", r.get("openid"))), "id", r.get("page"), "");
    }

    public Object getCollectedQuestions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("questions")) {
            if (find(where(list("questionCollects"), "question_id", str(e.getAsJsonObject(), "id")), "openid", r.get("openid")) != null) {
                out.add(e);
            }
        }
        return paged(out, "id", r.get("page"), "");
    }

    public Object getCollectedStrategies(Req r) {
        return ok(collected(r, "collects"));
    }

    public Object getCollectedAnswers(Req r) {
        return ok(collected(r, "qaCollects"));
    }

    public Object updateQuestionCollect(Req r) {
        return mark(r, "qaCollects", "anal_id", "anal_id");
    }

    public Object updateStrategyCollect(Req r) {
        return mark(r, "collects", "anal_id", "anal_id");
    }

    public Object updateStrategyCollectState(Req r) {
        return updateStrategyCollect(r);
    }

    public Object updateStrategyClick(Req r) {
        return mark(r, "clicks", "anal_id", "anal_id");
    }

    /** An upvote on the answer to question id. */
    public Object postAnswer(Req r) {
        return find(list("questions"), "id", r.get("id")) == null ? fail(1, "问题不存在") : mark(r, "answerClicks", "question_id", "id");
    }
}
