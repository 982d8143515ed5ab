/*
 * A gold-price reply: a status code, a message and a list of brands, each with an id, name, gold
 * and platinum price strings, and a time.
 */
package com.ralsafen.finance.m223.model;

import java.util.List;

/**
 * 各金店的金价
 */
public class GoldBrand {
    public int code;
    public String msg;
    public List<Brand> data;

    public static class Brand {
        public String id;
        public String name;
        public String gold;
        public String platinum;
        public String time;
    }
}
