/*
 * Calls each FxApiService endpoint through a service made by ServiceFactory while the StandInRule
 * is active, and checks the response bodies and, for some writes, the records kept by
 * StandInServer.data(). Several tests depend on call order: a subscribe, collect, click, remark or
 * save call is followed by a read that must reflect it, and often by an undo call and a read that
 * must no longer show it. Every request passes the same S, T and K strings. ids turns a result
 * list into one string per item, so a whole ordering can be compared with one assertEquals.
 */
package com.ralsafen.finance.core.network;

import android.app.Application;

import com.ralsafen.finance.m218.data.AnswerQuestion;
import com.ralsafen.finance.m218.data.StrategyAnalyst;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FxApiServiceTest {
    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Shared by every request in this class; no test varies them.
     */
    private static final String S = "YOUR_APP_TOKEN", T = "1718190000", K = "key";
    private FxApiService api;

    @Before
    public void createService() {
        // A fresh service before each test, so no test reuses another's instance.
        api = ServiceFactory.getInstance().create(FxApiService.class);
    }

    /**
     * Keeps list order, so comparing its result checks both the items and their order; an empty
     * input gives an empty list.
     */
    private static <E> List<String> ids(List<E> items, Function<E, String> id) {
        List<String> out = new ArrayList<>();
        for (E e : items) {
            out.add(id.apply(e));
        }
        return out;
    }

    @Test
    public void magazinesAndSubscriptions() {
        assertEquals(3, call(api.getMagazineList(S, T, K)).data.size());
        // Code 0 is expected on success. After the "1" update, magazine "2" reports rss 857; the
        // "0" update below brings it to 856, read as the second entry when ids "1,2" are asked
        // for.
        assertEquals(0, call(api.updateRss(S, "2", "1", T, K)).code);
        assertEquals(857, call(api.getMagazineOrder(S, "2", T, K)).data.get(0).rss);
        call(api.updateRss(S, "2", "0", T, K));
        assertEquals(856, call(api.getMagazineOrder(S, "1,2", T, K)).data.get(1).rss);
        // An empty third argument returns all four items for "1", while passing "202" narrows the
        // result to the single item "201".
        assertEquals(4, call(api.getRssNews(S, "1", "", T, K)).data.size());
        assertEquals(List.of("201"), ids(call(api.getRssNews(S, "1", "202", T, K)).data, n -> n.nid));
    }

    @Test
    public void ranking() {
        List<RestModel.Ranking> ranking = call(api.getRanking(S, T, K)).data;
        assertEquals(List.of("稳健投资", "黄金老张", "理财新手", "短线高手"), ids(ranking, r -> r.nickname));
        // The list comes back in rank order, with rank 1 first.
        assertEquals(1, ranking.get(0).rank);
    }

    @Test
    public void strategyCollectsUpvotesRemarksAndReports() {
        // The collect and the click on "3" must both show in the next analysis read, and "3" must
        // also lead the collected list.
        call(api.collectAnalyst(S, "10001", "3", T, K));
        call(api.insertClick(S, "10001", "3", T, K));
        StrategyAnalyst analyst = call(api.getStrategyAnalysis(S, "10001", "3", T, K)).data;
        assertTrue(analyst.isCollected());
        assertTrue(analyst.isClicked());
        assertEquals("129", analyst.clickCount);
        assertEquals("3", call(api.getCollectedStrategies(S, "10001", "", T, K)).data.get(0).analystId);
        // Undoing both calls clears both flags on the following read.
        call(api.cancelCollectAnalyst(S, "10001", "3", T, K));
        call(api.deleteClick(S, "10001", "3", T, K));
        analyst = call(api.getStrategyAnalysis(S, "10001", "3", T, K)).data;
        assertTrue(!analyst.isCollected() && !analyst.isClicked());

        assertEquals(0, call(api.sendStrategyRemark(S, "10001", "3", "止盈了", "1", "1", T, K)).code);
        // The remark sent just before must be the first entry read back for "3".
        assertEquals("止盈了", call(api.getStrategyRemarks(S, "3", "", "1", T, K)).data.get(0).content);
        assertEquals("本周策略胜率统计", call(api.getStrategyReport(S, "1", T, K)).data.get(0).title);
    }

    @Test
    public void questionsAndAnswers() {
        assertEquals(0, call(api.askQuestion(S, "2", "10001", "3", "日元还会跌吗？", T, K)).code);
        // The question just asked comes first in getAnswerList for "10001", with analystName
        // filled in.
        List<AnswerQuestion> mine = call(api.getAnswerList(S, "10001", "", T, K)).data;
        assertEquals("日元还会跌吗？", mine.get(0).question);
        assertEquals("李分析师", mine.get(0).analystName);
        assertEquals(List.of("5", "3", "2"), ids(call(api.getAnsweredQuestions(S, "10001", "3", "", "", T, K)).data, q -> q.id));
        assertEquals(List.of("5"), ids(call(api.newAnswer(S, "10001", "2", T, K)).data, q -> q.id));

        // Collecting "2" sets its flag and puts it first in getCollectList. After deleteAnswer
        // that list is empty, so it held nothing but this answer.
        call(api.collectAnswer(S, "10001", "2", T, K));
        assertTrue(call(api.getDayi(S, "10001", "2", T, K)).data.isCollected());
        assertEquals("2", call(api.getCollectList(S, "10001", "", T, K)).data.get(0).analystId);
        call(api.deleteAnswer(S, "10001", "2", T, K));
        assertTrue(call(api.getCollectList(S, "10001", "", T, K)).data.isEmpty());

        // The same round trip for question "4", read through getAnswerCollectList.
        call(api.collectQuestion(S, "10001", "4", T, K));
        assertTrue(call(api.getAnswerCollectList(S, "10001", "", T, K)).data.get(0).isCollected());
        call(api.deleteQuestion(S, "10001", "4", T, K));
        assertTrue(call(api.getAnswerCollectList(S, "10001", "", T, K)).data.isEmpty());

        assertEquals(3, call(api.getIndexDayi(S, "", T, K)).data.size());
    }

    @Test
    public void pushTokensAreRegistered() {
        assertEquals(0, call(api.uploadDeviceToken(S, "10001", "device-1", "android", T, K)).code);
        // This result exposes its code through getCode rather than through a field.
        assertEquals(0, call(api.pushApnsToken(S, "ios", "apns-1", T, K)).getCode());
        // The two registration calls leave two entries under accounts/tokens.
        assertEquals(2, StandInServer.data().list("accounts", "tokens").size());
    }

    @Test
    public void appVersionNoticesAndFeedback() {
        assertEquals("0", call(api.getAppVersionWithMode(S, "com.ralsafen.finance", "android", "3.2.0", T, K, null)).update);
        assertEquals(2, call(api.getGeneralNotice(S, "1", T, K)).data.size());
        assertEquals(0, call(api.sendFeedback(S, "android", "{}", "很好用", "13800000001", T, K)).code);
        // Empty content and contact give a non-zero code and store nothing, so only the first
        // feedback reaches app/feedback.
        assertNotEquals(0, call(api.sendFeedback(S, "android", "{}", "", "", T, K)).code);
        assertEquals(1, StandInServer.data().list("app", "feedback").size());
    }

    @Test
    public void priceAlertsSaveListSingleNoticeRemove() {
        String p = "com.ralsafen.finance", os = "android", dev = "device-1";
        // Two alerts for the same package, os and device: an up value "550" on AUTD, and "1.05" in
        // the next slot for EURUSD.
        assertEquals(0, call(api.saveWarn(S, p, os, dev, "SGE", "上海黄金", "AUTD", "黄金T+D", "550", "", "", T, K, "1")).code);
        call(api.saveWarn(S, p, os, dev, "WH", "外汇", "EURUSD", "欧元美元", "", "1.05", "", T, K, "1"));
        assertEquals(2, call(api.getPriceWarnList(S, p, os, dev, T, K)).data.size());
        assertEquals("550", call(api.getSingleWarn(S, p, os, dev, "SGE", "AUTD", T, K)).data.up);
        // Only AUTD produces a notice, and its text quotes the 550 level.
        List<RestModel.WarnNoticeItem> notices = call(api.getWarnNotice(S, "", p, os, dev, T, K)).data;
        assertEquals(List.of("AUTD"), ids(notices, n -> n.code));
        assertTrue(notices.get(0).content.contains("高于提醒价 550"));

        // removeWarn takes no code. Afterwards the list is empty and a single read gets a non-zero
        // code, so it drops every alert for this package, os and device.
        call(api.removeWarn(S, p, os, dev, T, K));
        assertTrue(call(api.getPriceWarnList(S, p, os, dev, T, K)).data.isEmpty());
        assertNotEquals(0, call(api.getSingleWarn(S, p, os, dev, "SGE", "AUTD", T, K)).code);
    }
}
