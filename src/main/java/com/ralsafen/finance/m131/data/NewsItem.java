package com.ralsafen.finance.m131.data;

/**
 * 一条新闻。nid 为 "0" 的是广告，url、key 与 advert 为其链接、编号与文字。
 * style 决定列表行的样式，"11" 的行带专题 newsFeature。
 */
public class NewsItem {
    public String nid;
    public String nc;
    public String title;
    public String publish;
    public String picture;
    public String style;
    public String clickcount;
    public String flag;
    public String url;
    public String key;
    public String advert;
    public NewsFeature newsFeature;
}
