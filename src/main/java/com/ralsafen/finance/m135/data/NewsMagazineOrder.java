/*
 * Reply listing the user's subscribed periodicals, with a status code.
 */
package com.ralsafen.finance.m135.data;

import java.util.List;

/**
 * 我订阅的期刊
 */
public class NewsMagazineOrder {
    public int code;
    public String msg;
    public List<NewsMagazineOrderItem> data;
}
