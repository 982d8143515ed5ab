package com.ralsafen.finance.m000.listeners;

/**
 * Receives each pushed UDP message as text.
 */
public interface HighOpenValueListener {
    void onUDP_push(String data);
}
