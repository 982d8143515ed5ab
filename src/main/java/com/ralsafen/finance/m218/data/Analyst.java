/*
 * Gson maps server replies onto this analyst record, which AnswerAnalyst and StrategyAnalyst both
 * extend. The collect and upvote states are strings in which an empty value means off. The class
 * is Serializable, so it can be put into a Bundle or an Intent.
 */
package com.ralsafen.finance.m218.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Analyst implements Serializable {
    /**
     * JSON keys follow the server's spelling, including "Username" with a capital U.
     */
    @SerializedName("Username")
    public String nickName;

    @SerializedName("real_name")
    public String analystName;

    @SerializedName("anal_id")
    public String analystId;

    @SerializedName("image")
    public String image;

    @SerializedName("introduction")
    public String introduce;

    /**
     * Type IDs and type names each arrive under two alternative keys; getTypeId and getTypeName
     * prefer typelistID and typelist, then fall back to type_id and types.
     */
    @SerializedName("type_id")
    public String typeIdList2;

    @SerializedName("types")
    public String typeList2;

    @SerializedName("typelistID")
    public String typeIdList;

    @SerializedName("typelist")
    public String typeList;

    @SerializedName("cli")
    public String cli;

    @SerializedName("coll")
    public String coll;

    @SerializedName("collect_id")
    public String collectId;

    @SerializedName("counts")
    public String commentCount;

    @SerializedName("click_count")
    public String clickCount;

    @SerializedName("visit_count")
    public String visitCount;

    @SerializedName("type")
    public String type;

    /**
     * Any non-empty coll counts as collected; its value is not parsed.
     */
    public boolean isCollected() {
        return coll.equals("") ? false : true;
    }

    public void setCollect(boolean collect) {
        if (collect) {
            coll = "1";
        } else {
            coll = "";
        }
    }

    public boolean isClicked() {
        return cli.equals("") ? false : true;
    }

    /**
     * Returns early when the state already matches, so the count moves only on a real change. For
     * example, cli "" and clickCount "7" with true gives cli "1" and clickCount "8". clickCount is
     * parsed as an int and left alone when null.
     */
    public void setClicked(boolean likes) {
        if (isClicked() == likes) {
            return;
        }
        if (likes) {
            cli = "1";
            if (clickCount != null) {
                clickCount = (Integer.parseInt(clickCount) + 1) + "";
            }
        } else {
            cli = "";
            if (clickCount != null) {
                clickCount = (Integer.parseInt(clickCount) - 1) + "";
            }
        }
    }

    public String getTypeId() {
        // Returns typeIdList if it is non-null, else typeIdList2, else "", so callers never get
        // null.
        return typeIdList == null ? typeIdList2 == null ? "" : typeIdList2 : typeIdList;
    }

    public String getTypeName() {
        return typeList == null ? typeList2 == null ? "" : typeList2 : typeList;
    }
}
