/*
 * Gson shape of a news feature: column code, title and items.
 */
package com.ralsafen.finance.m131.data;

import java.util.List;

/**
 * 专题：nc 为专题的栏目号，data 为其新闻
 */
public class NewsFeature {
    public String nc;
    public String title;
    public List<NewsItem> data;
}
