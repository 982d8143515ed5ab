package com.ralsafen.finance.m000.callback;

/**
 * Shows and hides the host's progress indicator.
 */
public interface ProgressCallback {
    void progressVisible();

    void progressGone();
}
