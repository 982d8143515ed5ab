package com.ralsafen.finance.core.network;

import android.app.Application;

import com.google.gson.JsonElement;
import com.ralsafen.finance.m131.data.CommentResponse;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.data.NewsShowPrice;
import com.ralsafen.finance.m131.data.sendCommentResponse;
import com.ralsafen.finance.m132.data.NewsLive;
import com.ralsafen.finance.m133.model.StockNewsFlash;
import com.ralsafen.finance.m134.data.NewsExpertComment;
import com.ralsafen.finance.m138.data.NewsFeatureResponse;
import com.ralsafen.finance.m218.data.AnswerQuestion;
import com.ralsafen.finance.m218.data.Strategy;
import com.ralsafen.finance.m218.data.StrategyAnalyst;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FxApiServiceTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private static final String S = "YOUR_APP_TOKEN", T = "1718190000", K = "key";
    private FxApiService api;

    @Before
    public void createService() {
        api = ServiceFactory.getInstance().create(FxApiService.class);
    }

    private static <E> List<String> ids(List<E> items, Function<E, String> id) {
        List<String> out = new ArrayList<>();
        for (E e : items) {
            out.add(id.apply(e));
        }
        return out;
    }

    private static List<String> nids(List<NewsItem> items) {
        return ids(items, n -> n.nid);
    }

    @Test
    public void newsListsPageByTheLastNid() {
        List<NewsItem> first = call(api.getNewsList(S, "1", "", T, K)).data;
        assertEquals(List.of("112", "111", "109", "107"), nids(first));
        assertEquals("美联储维持利率不变 鲍威尔称年内或降息一次", first.get(0).title);
        assertEquals(List.of("105", "103"), nids(call(api.getNewsList(S, "1", "107", T, K)).data));
        assertEquals(9, call(api.getNewsHome(S, "", "", T, K)).data.size()); // five home rows, then a page of news
        assertEquals(List.of("108", "102"), nids(call(api.getOtcList(S, "otc", "", T, K)).data));
        NewsFeatureResponse feature = call(api.getNewsFeature(S, "f1", "", T, K));
        assertEquals("美联储议息会议", feature.title);
        assertEquals(List.of("106", "101"), nids(feature.data));
    }

    @Test
    public void flashesAndExpertCommentsPage() {
        assertEquals(List.of("3006", "3001"), ids(call(api.getNewsFlashLive(S, "", T, K, "央行", "")).data, NewsLive::getNewsid));
        List<NewsLive> older = call(api.getNewsFlashLive(S, "3003", T, K, "", "")).data;
        assertEquals(List.of("3002", "3001"), ids(older, NewsLive::getNewsid));
        assertEquals(3, older.get(0).getImportantlevel());

        assertEquals(List.of("503", "502", "501"), ids(call(api.getStockNewsFlash(S, "504", "1", T, K)).data, (StockNewsFlash.Item i) -> i.id));
        assertEquals(List.of("506", "505"), ids(call(api.getStockNewsFlash(S, "504", "0", T, K)).data, (StockNewsFlash.Item i) -> i.id));

        RestDataRefresh<NewsExpertComment> page = call(api.getNewsComments(S, "", "", T, K));
        assertEquals("1", page.more);
        RestDataRefresh<NewsExpertComment> last = call(api.getNewsComments(S, "", page.data.get(3).nid, T, K));
        assertEquals(List.of("702", "701"), ids(last.data, c -> c.nid));
        assertEquals("0", last.more);
    }

    @Test
    public void aSentCommentAndItsAttitudesAreReadBack() {
        sendCommentResponse sent = call(api.sendComment(S, "1", "112", "10001", "美联储偏鹰", null, T, K));
        assertEquals(0, sent.code);
        CommentResponse.Comment top = call(api.getComment(S, "1", "112", "", T, K)).data.get(0);
        assertEquals(sent.id, top.id);
        assertEquals("理财新手", top.nickname);
        assertEquals("美联储偏鹰", top.comment);

        assertEquals(1, call(api.sendAttitude(S, "1", sent.id, "1", "10002", "黄金老张", 1, T, K)).count);
        assertEquals(1, call(api.getComment(S, "1", "112", "", T, K)).data.get(0).attitude);
        assertEquals(0, call(api.sendAttitude(S, "1", sent.id, "1", "10002", "黄金老张", 0, T, K)).count);

        assertNotEquals(0, call(api.sendComment(S, "1", "112", "10001", " ", null, T, K)).code);
        assertNotEquals(0, call(api.sendComment(S, "1", "112", "99999", "路人", null, T, K)).code);
    }

    @Test
    public void pricesNamedInNews() {
        // CF0 is the quote the stand-in's pusher moves last, seconds after it starts.
        List<NewsShowPrice> prices = call(api.getCustomPrice("", "ZCE|CF0,WH|EURUSD", T, K)).data;
        assertEquals(List.of("CF0", "EURUSD"), ids(prices, p -> p.code));
        assertEquals("15905", prices.get(0).last);
        assertEquals("-80", prices.get(0).updown);
        assertEquals("-0.50%", prices.get(0).updownrate);
    }

    @Test
    public void magazinesAndSubscriptions() {
        assertEquals(3, call(api.getMagazineList(S, T, K)).data.size());
        assertEquals(0, call(api.getRss(S, "2", "1", T, K)).code);
        assertEquals(857, call(api.getMagazineOrder(S, "2", T, K)).data.get(0).rss);
        call(api.getRss(S, "2", "0", T, K));
        assertEquals(856, call(api.getMagazineOrder(S, "1,2", T, K)).data.get(1).rss);
        assertEquals(4, call(api.getRssNews(S, "1", "", T, K)).data.size());
        assertEquals(List.of("201"), ids(call(api.getRssNews(S, "1", "202", T, K)).data, n -> n.nid));
    }

    @Test
    public void calendarByTypeAndDayAndCountries() {
        // The stand-in serves its first calendar day as today (Beijing time).
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String today = f.format(new Date()), tomorrow = f.format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(List.of("1", "2"), ids(call(api.getCalendarEvents(S, "1", today, T, K)).data, e -> e.id));
        assertEquals(List.of("4", "5"), ids(call(api.getCalendarEvents(S, "", tomorrow, T, K)).data, e -> e.id));
        assertEquals(List.of("3"), ids(call(api.getDayCalendar(S, tomorrow, T, K)).data, e -> e.id));
        assertEquals(3, call(api.getUsaCalendar(S, T, K)).data.size());
        assertEquals("美联储", call(api.getCentralBankEvents(S, T, K)).data.get(0).bank);
        assertEquals("美国", call(api.getCountryInfo(S, T, K)).data.get(0).name);
        assertEquals(List.of("GDP年化季率", "失业率"), ids(call(api.getCountryKpi(S, "us", T, K)).data, k -> k.name));
    }

    @Test
    public void goldBrandsRmbPricesAndRanking() {
        assertEquals("周大福", call(api.getGoldBrand(S, T, K)).data.get(0).name);
        assertEquals("美元", call(api.getRmbPrices(S, T, K)).get(0).name);
        List<RestModel.Ranking> ranking = call(api.getRanking(S, T, K)).data;
        assertEquals(List.of("稳健投资", "黄金老张", "理财新手", "短线高手"), ids(ranking, r -> r.nickname));
        assertEquals(1, ranking.get(0).rank);
    }

    @Test
    public void accountFromRegisterToLogout() {
        String mobile = "13900000009";
        assertEquals(0, call(api.verifyMobile(S, mobile, T, K)).code);
        String code = null;
        for (JsonElement e : StandInServer.data().list("accounts", "sms")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        assertNotEquals(0, call(api.register(S, mobile, "pw1", "新用户", "wrong", T, K)).code);
        assertEquals(0, call(api.register(S, mobile, "pw1", "新用户", code, T, K)).code);

        RestModel.RestSingleData<RestModel.Login> wrong = call(api.login(S, mobile, "pw0", T, K));
        assertNotEquals(0, wrong.code);
        assertNull(wrong.data);
        RestModel.Login login = call(api.login(S, mobile, "pw1", T, K)).data;
        assertEquals("新用户", login.nickname);

        RestModel.RefreshToken fresh = call(api.refreshToken(S, login.refreshToken, T, K)).data;
        assertNotEquals(0, call(api.modifyNickname(S, login.token, "旧令牌", T, K)).code);
        assertEquals(0, call(api.modifyNickname(S, fresh.token, "改名了", T, K)).code);
        assertNotEquals(0, call(api.modifyPassword(S, fresh.token, "pw0", "pw2", T, K)).code);
        assertEquals(0, call(api.modifyPassword(S, fresh.token, "pw1", "pw2", T, K)).code);
        RestModel.Login again = call(api.login(S, mobile, "pw2", T, K)).data;
        assertEquals("改名了", again.nickname);

        assertEquals(0, call(api.logout(S, again.token, again.openid, "android", T, K)).code);
        assertNotEquals(0, call(api.modifyNickname(S, again.token, "已退出", T, K)).code);
    }

    @Test
    public void strategiesCollectsUpvotesAndRemarks() {
        List<Strategy> gold = call(api.getStrategyList(S, "10001", "3", "1", "", T, K)).data;
        assertEquals(List.of("15", "12", "11", "10"), ids(gold, s -> s.noticeId));
        assertEquals(List.of("10"), ids(call(api.getStrategyList(S, "10001", "3", "1", "11", T, K)).data, s -> s.noticeId));

        call(api.collectAnalyst(S, "10001", "3", T, K));
        call(api.insertClick(S, "10001", "3", T, K));
        StrategyAnalyst analyst = call(api.getStrategyAnalysis(S, "10001", "3", T, K)).data;
        assertTrue(analyst.isCollected());
        assertTrue(analyst.isClicked());
        assertEquals("129", analyst.clickCount);
        assertEquals("3", call(api.getCollectedStrategies(S, "10001", "", T, K)).data.get(0).analystId);
        call(api.cancelCollectAnalyst(S, "10001", "3", T, K));
        call(api.deleteClick(S, "10001", "3", T, K));
        analyst = call(api.getStrategyAnalysis(S, "10001", "3", T, K)).data;
        assertTrue(!analyst.isCollected() && !analyst.isClicked());

        assertEquals(0, call(api.sendStrategyRemark(S, "10001", "3", "止盈了", "1", "1", T, K)).code);
        assertEquals("止盈了", call(api.getStrategyRemarks(S, "3", "", "1", T, K)).data.get(0).content);
        assertTrue(call(api.getBoughtStrategies(S, "10001", T, K)).data.isEmpty());
        assertEquals("本周策略胜率统计", call(api.getStrategyReport(S, "1", T, K)).data.get(0).title);
    }

    @Test
    public void questionsAnswersAndNotes() {
        assertEquals(0, call(api.askQuestion(S, "2", "10001", "3", "日元还会跌吗？", T, K)).code);
        List<AnswerQuestion> mine = call(api.getAnswerList(S, "10001", "", T, K)).data;
        assertEquals("日元还会跌吗？", mine.get(0).question);
        assertEquals("李分析师", mine.get(0).analystName);
        assertEquals(List.of("5", "3", "2"), ids(call(api.answerQuestion(S, "10001", "3", "", "", T, K)).data, q -> q.id));
        assertEquals(List.of("5"), ids(call(api.newAnswer(S, "10001", "2", T, K)).data, q -> q.id));

        call(api.collectAnswer(S, "10001", "2", T, K));
        assertTrue(call(api.getDayi(S, "10001", "2", T, K)).data.isCollected());
        assertEquals("2", call(api.getCollectList(S, "10001", "", T, K)).data.get(0).analystId);
        call(api.deleteAnswer(S, "10001", "2", T, K));
        assertTrue(call(api.getCollectList(S, "10001", "", T, K)).data.isEmpty());

        call(api.collectQuestion(S, "10001", "4", T, K));
        assertTrue(call(api.getAnswerCollectList(S, "10001", "", T, K)).data.get(0).isCollected());
        call(api.deleteQuestion(S, "10001", "4", T, K));
        assertTrue(call(api.getAnswerCollectList(S, "10001", "", T, K)).data.isEmpty());

        assertEquals(3, call(api.getIndexDayi(S, "", T, K)).data.size());
        assertEquals(2, call(api.getAnalystNote(S, "3", "", T, K)).data.size());
    }

    @Test
    public void pushTokensAreRegistered() {
        assertEquals(0, call(api.uploadDeviceToken(S, "10001", "device-1", "android", T, K)).code);
        assertEquals(0, call(api.pushApnsToken(S, "ios", "apns-1", T, K)).getCode());
        assertEquals(2, StandInServer.data().list("accounts", "tokens").size());
    }

    @Test
    public void appVersionNoticesAndFeedback() {
        RestModel.VersionInfo old = call(api.getAppVersion(S, "com.ralsafen.finance", "android", "3.1.9", T, K));
        assertEquals("1", old.update);
        assertEquals("3.2.0", old.version);
        assertEquals("0", call(api.getAppVersionWithMode(S, "com.ralsafen.finance", "android", "3.2.0", T, K, null)).update);
        assertEquals(2, call(api.getGeneralNotice(S, "1", T, K)).data.size());
        assertEquals(0, call(api.sendFeedback(S, "android", "{}", "很好用", "13800000001", T, K)).code);
        assertNotEquals(0, call(api.sendFeedback(S, "android", "{}", "", "", T, K)).code);
        assertEquals(1, StandInServer.data().list("app", "feedback").size());
    }

    @Test
    public void priceAlertsSaveListSingleNoticeRemove() {
        String p = "com.ralsafen.finance", os = "android", dev = "device-1";
        assertEquals(0, call(api.saveWarn(S, p, os, dev, "SGE", "上海黄金", "AUTD", "黄金T+D", "550", "", "", T, K, "1")).code);
        call(api.saveWarn(S, p, os, dev, "WH", "外汇", "EURUSD", "欧元美元", "", "1.05", "", T, K, "1"));
        assertEquals(2, call(api.getPriceWarnList(S, p, os, dev, T, K)).data.size());
        assertEquals("550", call(api.getSingleWarn(S, p, os, dev, "SGE", "AUTD", T, K)).data.up);
        List<RestModel.WarnNoticeItem> notices = call(api.getWarnNotice(S, "", p, os, dev, T, K)).data;
        assertEquals(List.of("AUTD"), ids(notices, n -> n.code));
        assertTrue(notices.get(0).content.contains("高于提醒价 550"));

        call(api.removeWarn(S, p, os, dev, T, K));
        assertTrue(call(api.getPriceWarnList(S, p, os, dev, T, K)).data.isEmpty());
        assertNotEquals(0, call(api.getSingleWarn(S, p, os, dev, "SGE", "AUTD", T, K)).code);
    }
}
