/*
 * Declares a Retrofit endpoint that uploads a user avatar as a multipart POST with s, token, time
 * and key text parts plus the image part, and returns the parsed result as an RxJava Observable.
 */
package com.ralsafen.finance.upload;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface AvatarUploadApi {

    /**
     * 头像上传
     */
    @Multipart
    @POST("/fx678/17/user/modify_avatar.php")
     Observable<AvatarUploadResult> uploadAvatar(@Part("s") RequestBody s, @Part("token") RequestBody token,
                                           @Part("time") RequestBody time,
                                           @Part("key") RequestBody key,
                                           @Part MultipartBody.Part avatar);

}
