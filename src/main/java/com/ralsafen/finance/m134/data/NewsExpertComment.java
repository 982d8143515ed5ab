/*
 * One expert comment from the server. Its nid is the row id used to page.
 */
package com.ralsafen.finance.m134.data;

/**
 * 一条专家点评
 */
public class NewsExpertComment {
    public String nid;
    public String expert;
    public String avatar;
    public String title;
    public String content;
    public String time;
}
