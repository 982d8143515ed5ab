package com.ralsafen.finance.m000.version;

import java.io.File;

/**
 * Told how an upgrade download ended.
 */
public interface UpgradeCallback {
    void loadSuccess(File file);

    void loadFail();
}
