package com.ralsafen.finance.m218.listener;

/**
 * Passes back one selected string value.
 */
public interface StringSelectListener {
    void onSelected(String value);
}
