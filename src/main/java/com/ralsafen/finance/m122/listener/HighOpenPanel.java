package com.ralsafen.finance.m122.listener;

import com.ralsafen.finance.m122.bean.KLineBean;

/**
 * The host's high/open panel: the prices of the bar under the K-line crosshair.
 */
public interface HighOpenPanel {
    boolean isVisible();

    void showHighOpenValue();

    void hideHighOpenValue();

    /** Shows bar (dated in dateFormat) and its change against previousClose. */
    void setHighOpenValue(KLineBean bar, float previousClose, String dateFormat);

    /** Turns the price screen to landscape. */
    void toPriceLand();
}
