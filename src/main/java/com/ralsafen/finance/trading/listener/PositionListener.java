package com.ralsafen.finance.trading.listener;

import com.ralsafen.finance.trading.model.Position;

/**
 * Opens the actions of a tapped row: option 2 a position, 4 a pending order, other a record.
 */
public interface PositionListener {
    void showPopup(Position position, int index, int option);
}
