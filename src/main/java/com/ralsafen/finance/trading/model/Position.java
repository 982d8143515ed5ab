package com.ralsafen.finance.trading.model;

/**
 * One row of the trading account as the trading server sends it: an open position, a pending
 * order or a history record. buyOrSell "0" is buy, "1" sell. Prices and amounts are text.
 */
public class Position {
    private String exCode;
    private String ticketId;
    private String units;
    private String buyOrSell;
    private String openPrice;
    private String closePrice;
    private String stopLoss;
    private String targetProfit;
    /** A pending order's price: it opens at this price. */
    private String limitPrice;
    /** Floating profit of a position, the realised profit of a record. */
    private String floatProfitLoss;

    public String getExCode() {
        return exCode;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getUnits() {
        return units;
    }

    public String getBuyOrSell() {
        return buyOrSell;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public String getStopLoss() {
        return stopLoss;
    }

    public String getTargetProfit() {
        return targetProfit;
    }

    public String getLimitPrice() {
        return limitPrice;
    }

    public String getFloatProfitLoss() {
        return floatProfitLoss;
    }

    public void setFloatProfitLoss(String floatProfitLoss) {
        this.floatProfitLoss = floatProfitLoss;
    }
}
