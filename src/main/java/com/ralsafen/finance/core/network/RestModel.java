/*
 * Gson-mapped shapes of the app server's responses. The envelope classes (RestData,
 * RestSingleData, CommonResponse, VersionInfo, PriceWarn, PriceSingleWarn, WarnNotice) wrap their
 * payload with code and msg, and the item classes hold the payload fields. Fields without
 * @SerializedName are matched to JSON keys by their exact names, so renaming such a field silently
 * leaves it null after parsing.
 */
package com.ralsafen.finance.core.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的数据模型。code 为 0 表示成功，其他值时 msg 为原因。
 */
public class RestModel {

    /** 列表数据 */
    public static class RestData<T> {
        public int code;
        public String msg;
        public List<T> data;
    }

    /** 单条数据 */
    public static class RestSingleData<T> {
        public int code;
        public String msg;
        public T data;
    }

    /** 写操作的结果 */
    public static class CommonResponse {
        public int code;
        public String msg;
    }

    /** 期刊文章 */
    public static class RssNews {
        public String nid;
        public String pid;
        public String title;
        public String summary;
        public String publish;
        public String picture;
        public String url;
    }

    /** 人民币牌价 */
    public static class RMBprice {
        public String code;
        public String name;
        public String buy;
        public String sell;
        public String middle;
        public String time;
    }

    /** 模拟交易排行 */
    public static class Ranking {
        /**
         * rank is the only int here, while profit and rate stay as text and are parsed by the
         * caller where needed.
         */
        public int rank;
        public String nickname;
        public String profit;
        public String rate;
    }

    public static class Login {
        public String openid;
        public String token;
        /**
         * The JSON key is refresh_token, and this annotation maps it onto the camel-case field.
         * The same mapping is repeated in RefreshToken.
         */
        @SerializedName("refresh_token")
        public String refreshToken;
        public String nickname;
        public String mobile;
        public String avatar;
    }

    public static class RefreshToken {
        public String token;
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    /** 策略评论 */
    public static class StrategyComment {
        public String id;
        /**
         * Maps the JSON key anal_id onto analystId. AnalystNote repeats this mapping, so a change
         * to the key must touch both classes.
         */
        @SerializedName("anal_id")
        public String analystId;
        public String nickname;
        public String content;
        public String type;
        @SerializedName("create_time")
        public String createTime;
    }

    /** 分析师笔记 */
    public static class AnalystNote {
        public String id;
        @SerializedName("anal_id")
        public String analystId;
        public String title;
        public String content;
        @SerializedName("create_time")
        public String createTime;
    }

    /** 版本信息：update 为 "1" 时有新版本 */
    public static class VersionInfo {
        public int code;
        public String msg;
        public String update;
        public String version;
        public String url;
        public String content;
    }

    /** 价格提醒列表 */
    public static class PriceWarn {
        /**
         * PriceWarn has the same shape as RestData<WarnItem>, but its type is concrete, so Gson
         * can read it from a plain class token without a generic type token.
         */
        public int code;
        public String msg;
        public List<WarnItem> data;
    }

    /** 单个品种的价格提醒 */
    public static class PriceSingleWarn {
        public int code;
        public String msg;
        public WarnItem data;
    }

    public static class WarnItem {
        public String id;
        public String excode;
        @SerializedName("excode_name")
        public String excodeName;
        public String code;
        @SerializedName("code_name")
        public String codeName;
        public String up;
        public String down;
        public String rate;
        public String sound;
    }

    /** 已触发的价格提醒 */
    public static class WarnNotice {
        public int code;
        public String msg;
        public List<WarnNoticeItem> data;
    }

    public static class WarnNoticeItem {
        public String id;
        public String code;
        @SerializedName("code_name")
        public String codeName;
        public String price;
        public String content;
    }

    /** 策略类型，随 StrategyAnalyst 序列化 */
    public static class StrategyType implements Serializable {
        /**
         * StrategyType is the only class here that implements Serializable, so the other models
         * cannot be written with Java serialization.
         */
        @SerializedName("type_id")
        public String typeId;
        public String name;
    }
}
