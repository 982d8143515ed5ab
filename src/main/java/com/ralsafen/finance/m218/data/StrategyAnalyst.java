/*
 * Adds strategy pricing, the follow count and profit lists from the reply to Analyst.
 */
package com.ralsafen.finance.m218.data;

import com.ralsafen.finance.core.network.RestModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StrategyAnalyst extends Analyst {

    /**
     * Two JSON arrays map to lists of the nested classes. Both nested classes are Serializable, so
     * the inherited Serializable contract also covers these lists.
     */
    @SerializedName("profit_count")
    public List<ProfitCount> profitCounts;

    @SerializedName("profit")
    public List<Profit> profits;

    @SerializedName("buytype")
    public String buyedType;

    @SerializedName("buyname")
    public String buyedName;

    @SerializedName("mon_price")
    public String monPrice;

    @SerializedName("s_count")
    public String followCount;

    public RestModel.StrategyType selectedType;

    public static class ProfitCount implements Serializable {
        @SerializedName("profit_count")
        public String profitCount;
    }

    public static class Profit implements Serializable {
        @SerializedName("amount_profit")
        public String amountProfit;
        @SerializedName("month")
        public String month;
    }
}
