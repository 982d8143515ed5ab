package com.ralsafen.finance.m000.version;

/**
 * Hands back the download path of a newer version.
 */
public interface PathCallback {
    void onResult(String path);
}
