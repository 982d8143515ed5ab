/*
 * Declares the Retrofit calls of the analyst module, one GET per method on a path under
 * /api/1706/analyst, with each argument sent as the query parameter named by its annotation. Each
 * method returns an RxJava 1 Observable that runs the request when subscribed and emits the reply
 * parsed into the declared response type. The reads list strategy types, strategies, notices,
 * notes, teachers, answers and collected items. The writes change a collect or click status and
 * are GETs as well. Arguments are bound by position, so a caller must pass them in the declared
 * order.
 */
package com.ralsafen.finance.research.tools;

import com.ralsafen.finance.m218.data_1706.AnalystHomepageSayResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnalystInfoListResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnalystInfoResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnswerDetailResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnswerListResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnswerRecomendResponse_1706;
import com.ralsafen.finance.m218.data_1706.CollectStrategyResponse_1706;
import com.ralsafen.finance.m218.data_1706.StrategyListResponse_1706;
import com.ralsafen.finance.m218.data_1706.StrategyTypeResponse_1706;
import com.ralsafen.finance.m218.data_1706.TeacherListResponse_1706;
import com.ralsafen.finance.m218.data_1706.UpdateCollectResponse_1706;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The analyst (1706) calls of ResearchDataCache: the API key first, the device id and the
 * signature ResearchDataCache makes last. status "1" sets a collect or upvote, "2" cancels it.
 */
public interface AnalystApi {

    /**
     * Takes only the three parameters every call here shares: no openid, no filter and no page.
     */
    @GET("/api/1706/analyst/strategy_types.php")
    Observable<StrategyTypeResponse_1706> getStrategyTypes(
            @Query("key") String key,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Filters by type_id and star but has no page parameter, unlike getStrategyNotices, which
     * takes the same filters and also a page.
     */
    @GET("/api/1706/analyst/strategy_filter.php")
    Observable<StrategyListResponse_1706> filterStrategies(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("type_id") String typeId,
            @Query("star") String star,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * anal_id picks the one analyst whose strategy details come back.
     */
    @GET("/api/1706/analyst/strategy_info.php")
    Observable<AnalystInfoResponse_1706> getStrategyInfo(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @GET("/api/1706/analyst/strategy_notices.php")
    Observable<AnalystInfoListResponse_1706> getStrategyNotices(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("page") String page,
            @Query("type_id") String typeId,
            @Query("star") String star,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Pages through one analyst's notes by anal_id and sends no openid.
     */
    @GET("/api/1706/analyst/analyst_notes.php")
    Observable<AnalystHomepageSayResponse_1706> getAnalystNotes(
            @Query("key") String key,
            @Query("anal_id") String analId,
            @Query("page") String page,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Sends the same parameters in the same order as getStrategyNotices but asks another path and
     * parses another response type.
     */
    @GET("/api/1706/analyst/teacher_filter.php")
    Observable<TeacherListResponse_1706> filterTeachers(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("page") String page,
            @Query("type_id") String typeId,
            @Query("star") String star,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * page and size are sent as text, so callers convert numbers to strings themselves.
     */
    @GET("/api/1706/analyst/answer_list.php")
    Observable<AnswerListResponse_1706> getAnswerList(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("page") String page,
            @Query("size") String size,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Has no paging parameters, only openid with the common ones.
     */
    @GET("/api/1706/analyst/answer_recommend.php")
    Observable<AnswerRecomendResponse_1706> getAnswerRecommend(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * This call, getMyAnswers and getCollectedQuestions all parse into AnswerDetailResponse_1706,
     * so one reply type serves the three lists.
     */
    @GET("/api/1706/analyst/analyst_answers.php")
    Observable<AnswerDetailResponse_1706> getAnalystAnswers(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("anal_id") String analId,
            @Query("page") String page,
            @Query("size") String size,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @GET("/api/1706/analyst/answer_mine.php")
    Observable<AnswerDetailResponse_1706> getMyAnswers(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("page") String page,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @GET("/api/1706/analyst/question_collected.php")
    Observable<AnswerDetailResponse_1706> getCollectedQuestions(
            @Query("key") String key,
            @Query("openid") String openid,
            @Query("page") String page,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Sends no openid, only a page; getCollectedAnswers has the same shape and reply type.
     */
    @GET("/api/1706/analyst/strategy_collected.php")
    Observable<CollectStrategyResponse_1706> getCollectedStrategies(
            @Query("key") String key,
            @Query("page") String page,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @GET("/api/1706/analyst/answer_collected.php")
    Observable<CollectStrategyResponse_1706> getCollectedAnswers(
            @Query("key") String key,
            @Query("page") String page,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * In these four writes openid comes after anal_id, the reverse of the reads. status is usually
     * CollectFlagMapper.toggledFlag of the current state, for example "1" becomes "2".
     */
    @GET("/api/1706/analyst/answer_collect.php")
    Observable<UpdateCollectResponse_1706> updateQuestionCollect(
            @Query("key") String key,
            @Query("anal_id") String analId,
            @Query("openid") String openid,
            @Query("status") String status,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @GET("/api/1706/analyst/strategy_collect.php")
    Observable<UpdateCollectResponse_1706> updateStrategyCollect(
            @Query("key") String key,
            @Query("anal_id") String analId,
            @Query("openid") String openid,
            @Query("status") String status,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Same path prefix and parameters as updateStrategyCollect. Only the script name differs.
     */
    @GET("/api/1706/analyst/strategy_collect_state.php")
    Observable<UpdateCollectResponse_1706> updateStrategyCollectState(
            @Query("key") String key,
            @Query("anal_id") String analId,
            @Query("openid") String openid,
            @Query("status") String status,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @GET("/api/1706/analyst/strategy_click.php")
    Observable<UpdateCollectResponse_1706> updateStrategyClick(
            @Query("key") String key,
            @Query("anal_id") String analId,
            @Query("openid") String openid,
            @Query("status") String status,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * The order here is id, answer_id, status and then openid, so openid comes after status,
     * unlike the other writes.
     */
    @GET("/api/1706/analyst/answer_click.php")
    Observable<UpdateCollectResponse_1706> postAnswer(
            @Query("key") String key,
            @Query("id") String questionId,
            @Query("answer_id") String answerId,
            @Query("status") String status,
            @Query("openid") String openid,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);
}
