/*
 * Gson shape of a comment-list reply: status code, message and the page of comments.
 */
package com.ralsafen.finance.m131.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻评论，以最后一条的 id 翻页
 */
public class CommentResponse {
    public int code;
    public String msg;
    public List<Comment> data;

    /**
     * One comment with its author, text, time and like count.
     */
    public static class Comment {
        public String id;
        public String nid;
        public String openid;
        public String nickname;
        public String comment;
        /**
         * Read from the JSON key parent_id.
         */
        @SerializedName("parent_id")
        public String parentId;
        public String time;
        /** 表态人数 */
        public int attitude;
    }
}
