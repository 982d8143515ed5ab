/*
 * Holds the server's reply to an avatar upload: a status code, a message and the avatar field.
 */
package com.ralsafen.finance.upload;

/**
 * 头像上传结果：avatar 为新头像的地址
 */
public class AvatarUploadResult {
    public int code;
    public String msg;
    public String avatar;
}
