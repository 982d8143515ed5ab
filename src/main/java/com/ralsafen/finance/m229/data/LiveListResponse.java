/*
 * Body of LiveApi.getLiveList. HTVideoA shows data only when code is 0 and shows msg otherwise.
 */
package com.ralsafen.finance.m229.data;

import java.util.List;

/**
 * 视频与直播列表：type 为 "live" 的是直播，其余为视频
 */
public class LiveListResponse {
    public int code;
    public String msg;
    public List<Item> data;

    /**
     * One list entry. For live items, HTVideoA passes each string to LiveDetailA as an extra named
     * after its field.
     */
    public static class Item {
        public String type;
        public String title;
        public String name;
        public String watch;
        public String url;
        public String vc;
        public String vs;
        public String fid;
        public String vid;
        public String aid;
        public String shareUrl;
    }
}
