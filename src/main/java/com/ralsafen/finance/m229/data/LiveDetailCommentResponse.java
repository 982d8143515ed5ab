/*
 * Holds one page returned by LiveApi.getComments. Gson sets the fields, so data stays null when
 * the reply leaves it out.
 */
package com.ralsafen.finance.m229.data;

import java.util.List;

/**
 * 一页直播评论：more 为整页的条数，commentcount 为评论总数的文字
 */
public class LiveDetailCommentResponse {
    private int more;
    private String commentcount;
    private List<LiveDetailCommentItem> data;

    public int getMore() {
        return more;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public List<LiveDetailCommentItem> getData() {
        return data;
    }
}
