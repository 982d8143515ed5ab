package com.ralsafen.finance.m000.callback;

/**
 * Called when an ad image download has finished.
 */
public interface OnAdCloseListener {
    void onFinished();
}
