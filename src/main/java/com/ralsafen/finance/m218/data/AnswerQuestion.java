/*
 * Gson maps this question and answer pair, the analyst who answered it, and that analyst's online
 * and collect flags.
 */
package com.ralsafen.finance.m218.data;

import com.google.gson.annotations.SerializedName;

public class AnswerQuestion {
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("id")
    public String id;
    @SerializedName("answer")
    public String answer;
    @SerializedName("question")
    public String question;
    @SerializedName("anal_id")
    public String analystId;
    @SerializedName("real_name")
    public String analystName;
    @SerializedName("Username")
    public String userName;

    public String image;
    public String online;
    public String coll;

    public boolean isOnline() {
        return "1".equals(online);
    }

    public boolean isCollected() {
        // A null or empty coll reads as not collected; any other value reads as collected.
        return (coll!=null && !coll.equals("")) ? true : false;
    }

    /**
     * Writes "1" or "", the two values that isCollected tells apart.
     */
    public void setCollect(boolean collect) {
        if (collect) {
            coll = "1";
        } else {
            coll = "";
        }
    }

}
