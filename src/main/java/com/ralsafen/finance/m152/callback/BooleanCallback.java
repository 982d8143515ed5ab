/*
 * Delivers one boolean result, named isFavorite, back to a caller.
 */
package com.ralsafen.finance.m152.callback;

public interface BooleanCallback {
    void onResult(boolean isFavorite);
}
