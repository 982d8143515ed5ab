/*
 * Keeps one analyst's upvote state in memory; the id is fixed at construction, while status and
 * count are strings that can be changed in place.
 */
package com.ralsafen.finance.m218.data_1706;

/**
 * 本地内存中的点赞状态：分析师 id、状态和点赞数
 */
public class LocalUpvote {
    private String id;
    private String status;
    private String num;

    public LocalUpvote(String id, String status, String num) {
        this.id = id;
        this.status = status;
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status and count have setters so the held entry can be updated after a tap without building
     * a new one.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
