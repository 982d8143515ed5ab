package com.ralsafen.finance.m133.model;

import java.util.List;

/**
 * 股市快讯列表：more 为 "1" 时取 id 之前的，否则取 id 之后新到的
 */
public class StockNewsFlash {
    public int code;
    public String msg;
    public List<Item> data;

    public static class Item {
        public String id;
        public String title;
        public String content;
        public String time;
    }
}
