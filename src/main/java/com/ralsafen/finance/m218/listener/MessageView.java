package com.ralsafen.finance.m218.listener;

/**
 * Takes both a position and a title as strings.
 */
public interface MessageView {
    void show(String position, String title);
}
