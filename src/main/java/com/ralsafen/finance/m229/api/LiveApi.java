/*
 * Declares the live and video calls as Retrofit methods that return RxJava Observables;
 * ServiceFactory supplies the Retrofit that implements them.
 */
package com.ralsafen.finance.m229.api;

import com.ralsafen.finance.m229.data.LiveDetailCommentResponse;
import com.ralsafen.finance.m229.data.LiveDetailSendComment;
import com.ralsafen.finance.m229.data.LiveListResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The video and live calls: the API key first, the device id and the signature last. Comments
 * page by the id of the last one held ("0" for the newest).
 */
public interface LiveApi {

    /**
     * The leading slash makes each path resolve from the host root, whatever path the base URL
     * has.
     */
    @GET("/api/1706/live/list.php")
    Observable<LiveListResponse> getLiveList(
            @Query("key") String key,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    /**
     * Every argument becomes a query parameter of the same GET request, so the signature travels
     * in the URL.
     */
    @GET("/api/1706/live/comments.php")
    Observable<LiveDetailCommentResponse> getComments(
            @Query("key") String key,
            @Query("vc") String vc,
            @Query("vs") String vs,
            @Query("fid") String fid,
            @Query("vid") String vid,
            @Query("lastid") String lastId,
            @Query("deviceid") String deviceId,
            @Query("s") String sign);

    @FormUrlEncoded
    @POST("/api/1706/live/comment_send.php")
    Observable<LiveDetailSendComment> sendComment(
            @Field("key") String key,
            @Field("vc") String vc,
            @Field("vs") String vs,
            @Field("fid") String fid,
            @Field("vid") String vid,
            @Field("aid") String aid,
            @Field("content") String content,
            @Field("deviceid") String deviceId,
            @Field("s") String sign);
}
