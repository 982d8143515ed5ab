/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, with one method per request,
 * grouped by feature module. Each method returns an RxJava Observable, so the Retrofit instance
 * needs an RxJava call adapter, and no request is sent until something subscribes, for example
 * through RxRequests.request. Every method takes time and key parameters, and most take a sign
 * value sent as s, so callers must build these values before each call. Paths that begin with a
 * slash resolve against the host of the base URL, while the notice endpoint's absolute URL
 * bypasses the base URL. Each response body is converted into the declared model type.
 */
package com.ralsafen.finance.core.network;

import com.ralsafen.finance.m131.data.CommentResponse;
import com.ralsafen.finance.m131.data.NewsResponse;
import com.ralsafen.finance.m131.data.NewsShowPrice;
import com.ralsafen.finance.m131.data.sendCommentResponse;
import com.ralsafen.finance.m132.data.NewsFlashLive;
import com.ralsafen.finance.m134.data.NewsExpertComment;
import com.ralsafen.finance.m135.data.NewsMagazineOrder;
import com.ralsafen.finance.m135.data.NewsMagazineOrderItem;
import com.ralsafen.finance.m138.data.NewsFeatureResponse;
import com.ralsafen.finance.m141.model.UsaCalendarEvent;
import com.ralsafen.finance.m141.model.CentralBankEvent;
import com.ralsafen.finance.m141.model.DayCalendarEvent;
import com.ralsafen.finance.m141.model.CountryInfo;
import com.ralsafen.finance.m141.model.CountryKpi;
import com.ralsafen.finance.m141.model.CalendarEvent;
import com.ralsafen.finance.m152.model.ResponseInfo;
import com.ralsafen.finance.m223.model.GoldBrand;
import com.ralsafen.finance.m136.model.NoticeResponse;
import com.ralsafen.finance.m133.model.StockNewsFlash;
import com.ralsafen.finance.m218.data.AnswerAnalyst;
import com.ralsafen.finance.m218.data.AnswerQuestion;
import com.ralsafen.finance.m218.data.Strategy;
import com.ralsafen.finance.m218.data.StrategyAnalyst;
import com.ralsafen.finance.m218.data_1706.ManageStrategyResponse_1706;
import com.ralsafen.finance.m218.data_1706.StrategyNoticeResponse_1706;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * FX678 API 服务接口
 * 使用Retrofit声明式定义所有API请求
 */
public interface FxApiService {

    // ==================== M138: 首页 ====================

    @GET("/fx678/1706/news/feature.php")
    Observable<NewsFeatureResponse> getNewsFeature(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M131: News ====================

    @GET("/oem/1706/news/list.php")
    Observable<NewsResponse> getNewsList(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Takes the same five query parameters as getNewsList and parses into the same NewsResponse
     * model, but it requests a different server path. A caller can switch between the two without
     * changing how it reads the result.
     */
    @GET("/fx678/1706/news/home.php")
    Observable<NewsResponse> getNewsHome(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M131: News Comment ====================

    @GET("/fx678/1706/news/comment.php")
    Observable<CommentResponse> getComment(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Sends a write action as a GET, so the comment text travels in the URL query string. Retrofit
     * URL-encodes it there. A null parentId is left out of the query entirely rather than sent as
     * an empty value.
     */
    @GET("/fx678/1706/news/commentsend.php")
    Observable<sendCommentResponse> sendComment(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("openid") String openid,
            @Query("comment") String comment,
            @Query("parent_id") String parentId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Because status is a primitive int, it is always sent and can never be omitted. Retrofit
     * turns it into text with String.valueOf, so 1 becomes status=1. The result uses the same
     * sendCommentResponse model as sendComment.
     */
    @GET("/fx678/1706/news/attitude.php")
    Observable<sendCommentResponse> sendAttitude(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("id") String id,
            @Query("type") String type,
            @Query("openid") String openid,
            @Query("user_nickname") String userNickname,
            @Query("status") int status,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Unlike the news calls, the first query key is ms rather than s. The body is read through the
     * RestModel.RestData wrapper instead of a dedicated response class.
     */
    @GET("/fx678/17/custom.php")
    Observable<RestModel.RestData<NewsShowPrice>> getCustomPrice(
            @Query("ms") String ms,
            @Query("code") String code,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M133: Stock News Flash ====================

    @GET("/fx678/17/capture/stocknewsflash.php")
    Observable<StockNewsFlash> getStockNewsFlash(
            @Query("s") String sign,
            @Query("id") String lastNewsId,
            @Query("more") String more,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M132: News Flash Live ====================

    @GET("/fx678/1706/calendar/kx.php")
    Observable<NewsFlashLive> getNewsFlashLive(
            @Query("s") String sign,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key,
            @Query("nc") String nc,
            @Query("nf") String nf);

    // ==================== M134: Expert Comment ====================

    @GET("/fx678/17/pinglun/news.php")
    Observable<RestDataRefresh<NewsExpertComment>> getNewsComments(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M135: Magazine ====================

    @GET("/fx678/17/paper/me.php")
    Observable<NewsMagazineOrder> getMagazineOrder(
            @Query("s") String sign,
            @Query("rss") String rss,
            @Query("time") String time,
            @Query("key") String key);

    // Magazine List
    @GET("/fx678/17/paper/list.php")
    Observable<RestModel.RestData<NewsMagazineOrderItem>> getMagazineList(
            @Query("s") String sign,
            @Query("time") String time,
            @Query("key") String key);

    // Magazine News
    @GET("/fx678/17/paper/news.php")
    Observable<RestModel.RestData<RestModel.RssNews>> getRssNews(
            @Query("s") String sign,
            @Query("pid") String pid,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    // Magazine RSS Order
    @GET("/fx678/17/paper/rss.php")
    Observable<RestModel.CommonResponse> updateRss(
            @Query("s") String sign,
            @Query("pid") String pid,
            @Query("type") String type,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M141: Calendar ====================

    @GET("/fx678/17/calendar/event.php")
    Observable<RestModel.RestData<CalendarEvent>> getCalendarEvents(
            @Query("s") String sign,
            @Query("type") String type,
            @Query("day") String day,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Takes only sign, time and key. No filter reaches the server, which differs from
     * getCalendarEvents, where type and day narrow the result.
     */
    @GET("/fx678/17/calendar/usa.php")
    Observable<RestModel.RestData<UsaCalendarEvent>> getUsaCalendar(
            @Query("s") String sign,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Narrows the calendar by the day query value alone. It has no type parameter, unlike
     * getCalendarEvents on the same calendar path prefix.
     */
    @GET("/fx678/17/calendar/day.php")
    Observable<RestModel.RestData<DayCalendarEvent>> getDayCalendar(
            @Query("s") String sign,
            @Query("day") String day,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Has no filter parameters, so every call with the same sign, time and key asks the server for
     * the same data set.
     */
    @GET("/fx678/17/calendar/centralbank.php")
    Observable<RestModel.RestData<CentralBankEvent>> getCentralBankEvents(
            @Query("s") String sign,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Returns a list of CountryInfo with no country filter. getCountryKpi below takes the country
     * value that selects a single country's figures.
     */
    @GET("/fx678/17/calendar/country.php")
    Observable<RestModel.RestData<CountryInfo>> getCountryInfo(
            @Query("s") String sign,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * The country argument is sent as the country query key. Passing null drops the key from the
     * URL, because Retrofit omits null query values.
     */
    @GET("/fx678/17/calendar/country_kpi.php")
    Observable<RestModel.RestData<CountryKpi>> getCountryKpi(
            @Query("s") String sign,
            @Query("country") String country,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== Gold Shop ====================

    /** 查询所有金店 */
    @GET("/fx678/17/goldshop/brand.php")
    Observable<GoldBrand> getGoldBrand(
            @Query("s") String sign,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== RMB Price ====================

    @GET("/fx678/17/forex/exchange.php")
    Observable<ArrayList<RestModel.RMBprice>> getRmbPrices(
            @Query("s") String s,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== Simulated Trade ====================

    @GET("/fx678/17/simulatedtrade/ranking.php")
    Observable<RestModel.RestData<RestModel.Ranking>> getRanking(
            @Query("s") String s,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== Identity ====================

    @POST("/fx678/17/user/mobile_user.php")
    @FormUrlEncoded
    Observable<RestModel.CommonResponse> register(
            @Field("s") String s,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("nickname") String nickname,
            @Field("verify_code") String verifyCode,
            @Field("time") String time,
            @Field("key") String key);

    @POST("/fx678/17/user/login.php")
    @FormUrlEncoded
    Observable<RestModel.RestSingleData<RestModel.Login>> login(
            @Field("s") String s,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("time") String time,
            @Field("key") String key);

    /**
     * Sends token and openid together with platform in the form body. The reply is only a
     * CommonResponse with no data model, so callers cannot read any returned session data from it.
     */
    @POST("/fx678/17/user/logout.php")
    @FormUrlEncoded
    Observable<RestModel.CommonResponse> logout(
            @Field("s") String s,
            @Field("token") String token,
            @Field("openid") String openid,
            @Field("platform") String platform,
            @Field("time") String time,
            @Field("key") String key);

    @POST("/fx678/17/user/mobile_verify.php")
    @FormUrlEncoded
    Observable<RestModel.CommonResponse> verifyMobile(
            @Field("s") String s,
            @Field("mobile") String mobile,
            @Field("time") String time,
            @Field("key") String key);

    /**
     * Requires the session token in the form body together with the new nickname. The result is a
     * plain CommonResponse.
     */
    @POST("/fx678/17/user/modify_nickname.php")
    @FormUrlEncoded
    Observable<RestModel.CommonResponse> modifyNickname(
            @Field("s") String s,
            @Field("token") String token,
            @Field("nickname") String nickname,
            @Field("time") String time,
            @Field("key") String key);

    /**
     * Sends both oldpwd and newpwd in one form body, together with the session token. Argument
     * order matters because both are plain Strings, so the compiler cannot catch a swap.
     */
    @POST("/fx678/17/user/modify_password.php")
    @FormUrlEncoded
    Observable<RestModel.CommonResponse> modifyPassword(
            @Field("s") String s,
            @Field("token") String token,
            @Field("oldpwd") String oldPassword,
            @Field("newpwd") String newPassword,
            @Field("time") String time,
            @Field("key") String key);

    /**
     * Unlike the other user calls it is a GET, so refresh_token is placed in the URL query string.
     * The reply wraps a single RefreshToken.
     */
    @GET("/fx678/17/user/token.php")
    Observable<RestModel.RestSingleData<RestModel.RefreshToken>> refreshToken(
            @Query("s") String s,
            @Query("refresh_token") String refreshToken,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M218: Strategy ====================

    @GET("/fx678/17/analyst/strategy_strategylist.php")
    Observable<RestModel.RestData<Strategy>> getStrategyList(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("type_id") String typeId,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Returns RestSingleData holding one StrategyAnalyst. getCollectedStrategies returns the same
     * element type wrapped in a RestData list.
     */
    @GET("/fx678/17/analyst/strategy_getanalysis.php")
    Observable<RestModel.RestSingleData<StrategyAnalyst>> getStrategyAnalysis(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * The element type is the nested DataBean from ManageStrategyResponse_1706, read through the
     * RestData wrapper, while the path still uses the 17 segment.
     */
    @GET("/fx678/17/analyst/strategy_analbuyed.php")
    Observable<RestModel.RestData<ManageStrategyResponse_1706.DataBean>> getBoughtStrategies(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Unlike its name suggests, the list elements are StrategyAnalyst objects rather than
     * Strategy. The id value is sent as the id query key.
     */
    @GET("/fx678/17/analyst/strategy_collect_collection.php")
    Observable<RestModel.RestData<StrategyAnalyst>> getCollectedStrategies(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Takes exactly the same parameters as cancelCollectAnalyst below and differs only in path.
     * Passing the same anal_id to each one targets the same analyst.
     */
    @GET("/fx678/17/analyst/strategy_collect_insertanal.php")
    Observable<RestModel.CommonResponse> collectAnalyst(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Mirrors collectAnalyst parameter for parameter. Only the server path differs, and it
     * likewise yields a CommonResponse.
     */
    @GET("/fx678/17/analyst/strategy_collect_delanal.php")
    Observable<RestModel.CommonResponse> cancelCollectAnalyst(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Carries no openid, so the request does not identify the user. The type value is passed
     * through unchanged as the type query key.
     */
    @GET("/fx678/17/analyst/strategy_getremark.php")
    Observable<RestModel.RestData<RestModel.StrategyComment>> getStrategyRemarks(
            @Query("s") String s,
            @Query("anal_id") String analId,
            @Query("id") String id,
            @Query("type") String type,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Sends the remark content and the isshow flag as URL query values. Retrofit URL-encodes them,
     * so a long remark produces a long GET URL.
     */
    @GET("/fx678/17/analyst/strategy_instremark.php")
    Observable<RestModel.CommonResponse> sendStrategyRemark(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("content") String content,
            @Query("isshow") String isShow,
            @Query("type") String type,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Paired with deleteClick, and both take identical parameters. Only the path tells the server
     * which of the two actions to perform.
     */
    @GET("/fx678/17/analyst/strategy_collect_insertclick.php")
    Observable<RestModel.CommonResponse> insertClick(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * The counterpart of insertClick. It sends the same openid and anal_id and returns a
     * CommonResponse.
     */
    @GET("/fx678/17/analyst/strategy_collect_delclick.php")
    Observable<RestModel.CommonResponse> deleteClick(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Uses the 1706 path and parses directly into StrategyNoticeResponse_1706 without a RestModel
     * wrapper.
     */
    @GET("/fx678/1706/analyst/strategy_report.php")
    Observable<StrategyNoticeResponse_1706> getStrategyReport(
            @Query("s") String s,
            @Query("type") String type,
            @Query("time") String time,
            @Query("key") String key);

    /** 上传设备推送 token */
    @GET("/fx678/1706/analyst/up_token.php")
    Observable<RestModel.CommonResponse> uploadDeviceToken(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("device_token") String deviceToken,
            @Query("platform") String platform,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== M218: Answer Analyst ====================

    @GET("/fx678/17/analyst/answer_answer.php")
    Observable<RestModel.RestData<AnswerQuestion>> getAnsweredQuestions(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("type_id") String typeId,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Declares id before openid, unlike the neighbouring calls. Because Retrofit binds arguments
     * by position, callers must pass id second, and the query follows this same order.
     */
    @GET("/fx678/17/analyst/answer_ask.php")
    Observable<RestModel.CommonResponse> askQuestion(
            @Query("s") String s,
            @Query("id") String id,
            @Query("openid") String openid,
            @Query("type_id") String typeId,
            @Query("content") String content,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Returns one AnswerAnalyst wrapped in RestSingleData, while getIndexDayi below returns a list
     * of the same type.
     */
    @GET("/fx678/17/analyst/answer_getdayi.php")
    Observable<RestModel.RestSingleData<AnswerAnalyst>> getDayi(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * The Java parameter analId is sent under the query key id, not anal_id. Callers using the
     * other answer calls must not expect an anal_id key in this URL.
     */
    @GET("/fx678/17/analyst/answer_getindexdayi.php")
    Observable<RestModel.RestData<AnswerAnalyst>> getIndexDayi(
            @Query("s") String s,
            @Query("id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Returns AnswerQuestion items for the given openid, and id is forwarded unchanged as the id
     * query key.
     */
    @GET("/fx678/17/analyst/answer_anslist.php")
    Observable<RestModel.RestData<AnswerQuestion>> getAnswerList(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Returns AnswerAnalyst items, whereas getAnswerCollectList below, whose path differs by one
     * letter, returns AnswerQuestion items.
     */
    @GET("/fx678/17/analyst/answer_collectlist.php")
    Observable<RestModel.RestData<AnswerAnalyst>> getCollectList(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Shares its parameter list with getCollectList, but the response elements are AnswerQuestion
     * rather than AnswerAnalyst.
     */
    @GET("/fx678/17/analyst/answer_collectalist.php")
    Observable<RestModel.RestData<AnswerQuestion>> getAnswerCollectList(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Identifies its target by anal_id. collectQuestion instead sends an id query key.
     */
    @GET("/fx678/17/analyst/answer_anscollect.php")
    Observable<RestModel.CommonResponse> collectAnswer(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Same parameters and element type as getAnswerList, but sent to a different server path.
     */
    @GET("/fx678/17/analyst/answer_newanswer.php")
    Observable<RestModel.RestData<AnswerQuestion>> newAnswer(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Keyed by anal_id like collectAnswer, whereas deleteQuestion keys its target by id.
     */
    @GET("/fx678/17/analyst/answer_deleteans.php")
    Observable<RestModel.CommonResponse> deleteAnswer(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Sends the target as the id query key, in the same shape as deleteQuestion.
     */
    @GET("/fx678/17/analyst/answer_qucollect.php")
    Observable<RestModel.CommonResponse> collectQuestion(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * The counterpart of collectQuestion, with identical parameters and a different path.
     */
    @GET("/fx678/17/analyst/answer_deletequ.php")
    Observable<RestModel.CommonResponse> deleteQuestion(
            @Query("s") String s,
            @Query("openid") String openid,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Takes anal_id and id but no openid. The reply is a RestData list of RestModel.AnalystNote.
     */
    @GET("/fx678/17/analyst/answer_getnode.php")
    Observable<RestModel.RestData<RestModel.AnalystNote>> getAnalystNote(
            @Query("s") String s,
            @Query("anal_id") String analId,
            @Query("id") String id,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== Common ====================

    @GET("https://data.example/api/17/general/notice.php")
    Observable<NoticeResponse> getGeneralNotice(
            @Query("s") String sign,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Shares its path with getAppVersionWithMode. Calling that method with a null mode produces
     * the same query as this one, since Retrofit omits null values.
     */
    @GET("/fx678/17/general/appversion.php")
    Observable<RestModel.VersionInfo> getAppVersion(
            @Query("s") String sign,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("version") String version,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Appends mode after key, because Retrofit adds query values in declaration order. Example:
     * mode "1" adds &mode=1 at the end of the same version query.
     */
    @GET("/fx678/17/general/appversion.php")
    Observable<RestModel.VersionInfo> getAppVersionWithMode(
            @Query("s") String sign,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("version") String version,
            @Query("time") String time,
            @Query("key") String key,
            @Query("mode") String mode);

    /**
     * The info value is a prebuilt string placed in the URL query and URL-encoded by Retrofit, so
     * large info or content values lengthen the GET URL.
     */
    @GET("/fx678/17/general/feedback.php")
    Observable<RestModel.CommonResponse> sendFeedback(
            @Query("s") String sign,
            @Query("platform") String platform,
            @Query("info") String infoJson,
            @Query("content") String content,
            @Query("contact") String contact,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== OTC ====================

    @GET("/fx678/17/otcbeta/list.php")
    Observable<NewsResponse> getOtcList(
            @Query("s") String sign,
            @Query("nc") String nc,
            @Query("nid") String nid,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== Price Warn - Custom ====================

    @GET("/fx678/17/warn/save.php")
    Observable<RestModel.CommonResponse> saveWarn(
            @Query("s") String sign,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("device_token") String deviceToken,
            @Query("excode") String excode,
            @Query("excode_name") String excodeName,
            @Query("code") String code,
            @Query("code_name") String codeName,
            @Query("up") String up,
            @Query("down") String down,
            @Query("rate") String rate,
            @Query("time") String time,
            @Query("key") String key,
            @Query("sound") String sound);

    /**
     * Identifies the device only by package, platform and device_token, so warnings are listed per
     * device token rather than per signed-in user.
     */
    @GET("/fx678/17/warn/list.php")
    Observable<RestModel.PriceWarn> getPriceWarnList(
            @Query("s") String sign,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("device_token") String deviceToken,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Sends the same device identifiers as getPriceWarnList and carries no warning identifier. The
     * request names the device rather than a single saved warning.
     */
    @GET("/fx678/17/warn/remove.php")
    Observable<RestModel.CommonResponse> removeWarn(
            @Query("s") String sign,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("device_token") String deviceToken,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * Puts id first, then the same device identifiers used by the other warning calls. The reply
     * is a RestModel.WarnNotice.
     */
    @GET("/fx678/17/warn/notice.php")
    Observable<RestModel.WarnNotice> getWarnNotice(
            @Query("s") String sign,
            @Query("id") String id,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("device_token") String deviceToken,
            @Query("time") String time,
            @Query("key") String key);

    // ==================== Price Warn - Single ====================

    @GET("/fx678/17/warn/single.php")
    Observable<RestModel.PriceSingleWarn> getSingleWarn(
            @Query("s") String sign,
            @Query("package") String appPackage,
            @Query("platform") String platform,
            @Query("device_token") String deviceToken,
            @Query("excode") String excode,
            @Query("code") String code,
            @Query("time") String time,
            @Query("key") String key);

    /**
     * APNS Token 上传<br/>
     * 接口版本: 1706
     */
    @GET("/fx678/1706/check/apnspush.php")
    Observable<ResponseInfo> pushApnsToken(
            @Query("s") String sign,
            @Query("platform") String platform,
            @Query("apnstoken") String apnsToken,
            @Query("time") String time,
            @Query("key") String key);
}
