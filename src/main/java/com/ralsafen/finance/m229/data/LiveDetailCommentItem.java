/*
 * Holds one live comment. It exposes id, nickname, content and time text through getters only, so
 * Gson fills the private fields.
 */
package com.ralsafen.finance.m229.data;

/**
 * 直播的一条评论
 */
public class LiveDetailCommentItem {
    private String id;
    private String nickname;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
