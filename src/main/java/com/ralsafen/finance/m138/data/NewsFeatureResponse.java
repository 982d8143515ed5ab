/*
 * Reply for one feature topic: its nc and title, plus its news items.
 */
package com.ralsafen.finance.m138.data;

import com.ralsafen.finance.m131.data.NewsItem;

import java.util.List;

/**
 * 专题：标题与其新闻，以最后一条的 nid 翻页
 */
public class NewsFeatureResponse {
    public int code;
    public String msg;
    public String nc;
    public String title;
    public List<NewsItem> data;
}
