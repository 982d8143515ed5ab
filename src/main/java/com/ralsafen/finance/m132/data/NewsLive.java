/*
 * A single news-flash record filled from a reply and read only through getters; being Serializable
 * lets it travel as an Intent extra, as the tts_up_live broadcast does.
 */
package com.ralsafen.finance.m132.data;

import java.io.Serializable;

/**
 * 一条快讯。publishtime 为秒数，importantlevel 越大越重要，keyword 为其分类。
 */
public class NewsLive implements Serializable {
    private String newsid;
    private String newstitle;
    private String publishtime;
    private String actiontype;
    private int importantlevel;
    private String keyword;

    public String getNewsid() {
        return newsid;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getActiontype() {
        return actiontype;
    }

    public int getImportantlevel() {
        return importantlevel;
    }

    public String getKeyword() {
        return keyword;
    }
}
