/*
 * Adds the answer-side fields of the reply to Analyst, all kept as raw strings.
 */
package com.ralsafen.finance.m218.data;

import com.google.gson.annotations.SerializedName;

public class AnswerAnalyst extends Analyst {

    @SerializedName("js")
    public String instanceRate;

    @SerializedName("reat")
    public String replyRate;

    @SerializedName("question")
    public String answerCount;

    @SerializedName("noteunt")
    public String noteCount;

    @SerializedName("month")
    public String todayAnswerCount;

    @SerializedName("questions")
    public String questionCount;

    @SerializedName("online")
    public String online;

    /**
     * Only the exact string "1" counts as online; null gives false.
     */
    public boolean isOnline() {
        return "1".equals(online);
    }

    /**
     * Reads the inherited type field; only "1" returns true, and null returns false.
     */
    public boolean isStrategyAnalyst() {
        return "1".equals(type);
    }

}
