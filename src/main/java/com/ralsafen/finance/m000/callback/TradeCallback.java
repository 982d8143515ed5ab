package com.ralsafen.finance.m000.callback;

/**
 * The trading host, handed on to the position list.
 */
public interface TradeCallback {
}
