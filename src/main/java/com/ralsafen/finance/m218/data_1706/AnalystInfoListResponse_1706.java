/*
 * Reply for an analyst's strategy list: status code, item list, a more value and a buy string,
 * each exposed only through a getter and set by nothing in the class.
 */
package com.ralsafen.finance.m218.data_1706;

import java.util.List;

/**
 * 分析师策略列表
 */
public class AnalystInfoListResponse_1706 {
    private int code;
    private List<DataBean> data;
    private int more;
    private String buy;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getMore() {
        return more;
    }

    public String getBuy() {
        return buy;
    }

    public static class DataBean {
    }
}
