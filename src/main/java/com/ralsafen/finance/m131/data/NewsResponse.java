/*
 * Gson shape of a news-list reply: status code, message and items.
 */
package com.ralsafen.finance.m131.data;

import java.util.List;

/**
 * 新闻列表，以最后一条的 nid 翻页
 */
public class NewsResponse {
    public int code;
    public String msg;
    public List<NewsItem> data;
}
