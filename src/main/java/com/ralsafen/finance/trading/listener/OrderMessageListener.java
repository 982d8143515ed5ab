package com.ralsafen.finance.trading.listener;

/**
 * The trading screen that shows the outcome of an order sent by its fragment.
 */
public interface OrderMessageListener {
    void showMsg(String title, String message);
}
