package com.ralsafen.finance.m131.data;

/**
 * 发表评论与表态的结果：id 为新评论或表态对象的 id，count 为其表态人数
 */
public class sendCommentResponse {
    public int code;
    public String msg;
    public String id;
    public int count;
}
