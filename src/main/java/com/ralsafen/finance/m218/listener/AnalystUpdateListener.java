package com.ralsafen.finance.m218.listener;

/**
 * Gives no arguments, so the implementer must obtain any analyst data itself.
 */
public interface AnalystUpdateListener {
    void updateAnalyst();
}
