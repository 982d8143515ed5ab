package com.ralsafen.finance.m131.listener;

/**
 * Host of the quote tabs: shows the selected tab's title and the market drawer's state.
 */
public interface TopNewsListener {
    void setTopNewsTitle(String title);

    void setDrawOpen(boolean open);
}
