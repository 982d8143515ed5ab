/*
 * Mutable holder for one watchlist row's name, code, market and list position, with one unchecked
 * getter and setter for each; the strings start as null and position starts at 0.
 */
package com.ralsafen.finance.m123.model;

/**
 * One watchlist row: a quote code in its market, at a list position.
 */
public class FavoriteItem {
    private String name;
    private String code;
    private String market;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
