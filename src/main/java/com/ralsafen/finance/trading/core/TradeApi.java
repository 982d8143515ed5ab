package com.ralsafen.finance.trading.core;

import android.content.Context;

import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m229.net.ServiceFactory;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;

/**
 * The trading server's calls, answered as plain text on the main thread: a status code ("-1018"
 * success; a sign-in adds "|" and the account id) or a query's JSON.
 */
public class TradeApi {

    public interface Calls {
        @FormUrlEncoded
        @POST("/trade/login.php")
        Observable<ResponseBody> login(@Field("user") String user, @Field("password") String md5Password);

        @FormUrlEncoded
        @POST("/trade/order.php")
        Observable<ResponseBody> order(@Field("data") String data);

        @GET("/trade/query.php")
        Observable<ResponseBody> query(@Query("action") String action, @Query("user") String user,
                                       @Query("password") String md5Password);
    }

    public static void login(String user, String md5Password, Subscriber<ResponseBody> subscriber) {
        RxRequests.request(calls().login(user, md5Password), subscriber);
    }

    /** Sends an order text encoded by NumberParser.encode. */
    public static void submitOrder(Context context, String data, Subscriber<ResponseBody> subscriber) {
        RxRequests.request(calls().order(data), subscriber);
    }

    /** Queries the signed-in account: action "1" positions and pending orders, "2" history. */
    public static void queryOrders(Context context, String action, Subscriber<ResponseBody> subscriber) {
        RxRequests.request(calls().query(action, AccountUtils.getUser(context), AccountUtils.getMd5Password(context)), subscriber);
    }

    private static Calls calls() {
        return ServiceFactory.getInstance().create(Calls.class);
    }
}
