package com.ralsafen.finance.m001.ad;

import java.util.List;
import java.util.Map;

/**
 * The ad configuration: its version, the ad id of each slot (ad_value_start, ad_value_main) and
 * the ads.
 */
public class AdConfig {
    public int code;
    public String msg;
    public String version;
    public Map<String, String> slots;
    public List<Ad> data;

    public static class Ad {
        public String key;
        public String title;
        public String image_url;
        public String url;
        public String v;
    }
}
