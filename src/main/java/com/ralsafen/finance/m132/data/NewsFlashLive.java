/*
 * Reply wrapper holding code, msg and the list of flashes in data.
 */
package com.ralsafen.finance.m132.data;

import java.util.List;

/**
 * 快讯列表，以最后一条的 newsid 翻页
 */
public class NewsFlashLive {
    public int code;
    public String msg;
    public List<NewsLive> data;
}
