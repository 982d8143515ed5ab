/*
 * Holds constants for the m218 screens: tab titles, ad type keys and footer texts for paged
 * loading.
 */
package com.ralsafen.finance.m218.data;

public class Const218 {

    /**
     * Equals the number of entries in titlesToolbar.
     */
    public final static int TOOLBAR_COUNT = 2;

    public static final String[] titlesToolbar = new String[]{"问 答", "分析师"};
    public static final String[] strategyTitles_1706 = new String[]{"购买排行", "盈亏公告"};
    public static final String[] answerTitles_1706 = new String[]{"最新答疑", "答疑师"};

    public static final String[] titles = new String[]{"策略", "答疑"};
    /**
     * Both tabs use the same ad type.
     */
    public static final String[] adType = new String[]{"ANSWER", "ANSWER"};

    /**
     * LOAD_NULL is null, so nothing shows for it. The other three read "all loaded", "load failed,
     * tap to retry" and "load more".
     */
    public static final String LOAD_NULL = null;
    public static final String LOAD_COMPLETE = "已全部加载";
    public static final String LOAD_FAIL = "加载失败，点击重试";
    public static final String LOAD_MORE = "加载更多...";

}
