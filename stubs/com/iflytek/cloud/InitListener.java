package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK: told once a synthesizer's engine is ready (code 0) or failed.
 */
public interface InitListener {
    void onInit(int code);
}
