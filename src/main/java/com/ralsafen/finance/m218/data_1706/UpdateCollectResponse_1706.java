/*
 * A reply's numeric code and message, exposed read-only through two getters.
 */
package com.ralsafen.finance.m218.data_1706;

/**
 * 收藏、点赞的结果
 */
public class UpdateCollectResponse_1706 {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
