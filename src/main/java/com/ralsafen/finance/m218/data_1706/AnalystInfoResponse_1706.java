/*
 * Reply holding a status code and a single data object rather than a list, both read-only.
 */
package com.ralsafen.finance.m218.data_1706;

/**
 * 分析师信息
 */
public class AnalystInfoResponse_1706 {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
