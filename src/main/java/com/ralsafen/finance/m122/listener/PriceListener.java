package com.ralsafen.finance.m122.listener;

import com.ralsafen.finance.m121.data.PriceData;

/**
 * Receives each pushed quote (UDPThreadManage), on the main thread.
 */
public interface PriceListener {
    void onPriceUpdate(PriceData data);
}
