/*
 * Data holder for one periodical in the subscription reply.
 */
package com.ralsafen.finance.m135.data;

/**
 * 一份期刊：rss 为订阅人数
 */
public class NewsMagazineOrderItem {
    public String pid;
    public String name;
    public String intro;
    public String picture;
    public int rss;
}
