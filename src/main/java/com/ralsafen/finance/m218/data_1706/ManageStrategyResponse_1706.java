/*
 * Reply for purchased strategies with public fields; SerializedName maps server keys such as
 * anal_id and buy_time onto camelCase names, while name matches its key unchanged.
 */
package com.ralsafen.finance.m218.data_1706;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已购买的策略
 */
public class ManageStrategyResponse_1706 {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        @SerializedName("anal_id")
        public String analystId;
        @SerializedName("real_name")
        public String analystName;
        @SerializedName("type_id")
        public String typeId;
        public String name;
        @SerializedName("buy_time")
        public String buyTime;
        @SerializedName("end_time")
        public String endTime;
    }
}
