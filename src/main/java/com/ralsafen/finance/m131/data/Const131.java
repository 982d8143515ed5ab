/*
 * Holds two constants for the news screens: the news page path and the flash-news keyword groups.
 */
package com.ralsafen.finance.m131.data;

/**
 * 快讯页签的关键字：第 2 个页签起，每个页签一组，快讯的 keyword 含其中一个即属于该页签。
 */
public class Const131 {
    /** 新闻页的路径（在服务器地址上，参数 nid） */
    public static final String NEWS_PAGE = "/news/page.php";

    public static String[][] NEWS_KUAI_XUN_KEYWORD_S = {
            {"黄金", "白银"},
            {"原油"},
            {"外汇", "美元", "欧元"},
            {"央行", "利率"},
            {"数据"}
    };
}
