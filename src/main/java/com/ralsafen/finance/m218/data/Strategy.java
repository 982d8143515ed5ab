/*
 * Gson maps this strategy notice with its type, title, analyst and time range, keeping every field
 * as a string.
 */
package com.ralsafen.finance.m218.data;

import com.google.gson.annotations.SerializedName;

public class Strategy {

    @SerializedName("type")
    public String type;

    @SerializedName("type_id")
    public String typeId;

    @SerializedName("notice_id")
    public String noticeId;

    /**
     * The JSON key "name" fills typeName; the analyst's names arrive in nickName and realName.
     */
    @SerializedName("name")
    public String typeName;

    @SerializedName("title")
    public String title;

    @SerializedName("Username")
    public String nickName;

    @SerializedName("real_name")
    public String realName;

    @SerializedName("anal_id")
    public String analystId;

    @SerializedName("image")
    public String image;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    public boolean showTips;

    /**
     * Prints only type, typeId, typeName and showTips, leaving out the analyst, title and time
     * fields.
     */
    @Override
    public String toString() {
        return "Strategy{" +
            "type='" + type + '\'' +
            ", typeId='" + typeId + '\'' +
            ", typeName='" + typeName + '\'' +
            ", showTips=" + showTips +
            '}';
    }
}
