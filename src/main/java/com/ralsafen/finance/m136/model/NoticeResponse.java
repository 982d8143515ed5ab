/*
 * Reply for notices, with a status code and message and a list of notices keyed by nid.
 */
package com.ralsafen.finance.m136.model;

import java.util.List;

/**
 * 公告：nid 之后的新公告
 */
public class NoticeResponse {
    public int code;
    public String msg;
    public List<Notice> data;

    public static class Notice {
        public String nid;
        public String title;
        public String content;
        public String time;
    }
}
