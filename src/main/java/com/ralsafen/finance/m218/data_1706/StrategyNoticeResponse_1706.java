/*
 * Reply for strategy reports with public fields; only create_time needs a SerializedName mapping,
 * as the other keys match the Java names.
 */
package com.ralsafen.finance.m218.data_1706;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 策略报告
 */
public class StrategyNoticeResponse_1706 {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String type;
        public String title;
        public String content;
        @SerializedName("create_time")
        public String createTime;
    }
}
