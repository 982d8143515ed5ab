package com.ralsafen.finance.upload;

import a.aa;
import a.v;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.d_2;

/**
 * Avatar upload as one multipart POST with text parts s, token, time and key, plus the avatar
 * part.
 */
public interface AvatarUploadApi {

    /**
     * 头像上传
     */
    @Multipart
    @POST("/fx678/17/user/modify_avatar.php")
     d_2<AvatarUploadResult> uploadAvatar(@Part("s") aa s, @Part("token") aa token,
                                           @Part("time") aa time,
                                           @Part("key") aa key,
                                           @Part v.b_2 avatar);

}
