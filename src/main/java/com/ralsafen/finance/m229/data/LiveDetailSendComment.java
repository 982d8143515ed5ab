/*
 * Result body of LiveApi.sendComment, read only through its getters after Gson fills it.
 */
package com.ralsafen.finance.m229.data;

/**
 * 发表直播评论的结果，code 为 0 即成功
 */
public class LiveDetailSendComment {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
