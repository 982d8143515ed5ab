package com.ralsafen.finance.m001.ad;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The ad service: the configuration of the app's ad slots.
 */
public interface AdApi {

    @GET("/ad/config.php")
    Observable<AdConfig> getAdConfig(@Query("platform") String platform, @Query("version") String version);
}
