package com.ralsafen.finance.trading.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsafen.finance.m000.util.DecimalFormats;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.trading.model.Position;
import com.ralsafen.finance.trading.util.TradeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's positions, pending orders and history, from the trading server's
 * queries. The lists stay the same objects (the position list holds them). Each pushed quote
 * values the positions of its code: a buy at the sell price, a sell at the buy price, times lots
 * and contract size, to the cent; the change is broadcast as userOrder.
 */
public class PositionStore {
    /** Asked for fresh account data on a pull to refresh, when set. */
    public interface Updater {
        void requestUpdate();
    }

    public static Updater updater;
    private static final PositionStore INSTANCE = new PositionStore();
    private final List<Position> positions = new ArrayList<>();
    private final List<Position> records = new ArrayList<>();
    private final List<Position> pending = new ArrayList<>();

    private static class Reply {
        List<Position> positions;
        List<Position> pending;
        List<Position> records;
    }

    public static PositionStore getInstance() {
        return INSTANCE;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public List<Position> getRecords() {
        return records;
    }

    public List<Position> getPending() {
        return pending;
    }

    /** The position query's reply: {"positions": [...], "pending": [...]}; a status code changes nothing. */
    public void parsePositions(String reply) {
        Reply r = parse(reply);
        if (r != null) {
            refill(positions, r.positions);
            refill(pending, r.pending);
        }
    }

    /** The history query's reply: {"records": [...]}. */
    public void parseRecords(String reply) {
        Reply r = parse(reply);
        if (r != null) {
            refill(records, r.records);
        }
    }

    void updateProfit(Context context, PriceData quote) {
        String code = quote.getPriceExCodeT();
        double size = TradeConfig.getInstance().getContractSize(context, code);
        boolean changed = false;
        for (Position p : positions) {
            if (code.equals(p.getExCode())) {
                double open = NumberParser.parse(p.getOpenPrice());
                double change = "0".equals(p.getBuyOrSell()) ? NumberParser.parse(quote.getPriceTTJsell()) - open
                        : open - NumberParser.parse(quote.getPriceTTJbuy());
                double profit = change * NumberParser.parse(p.getUnits()) * size;
                p.setFloatProfitLoss(DecimalFormats.TWO_DECIMALS.format(Math.round(profit * 100) / 100.0));
                changed = true;
            }
        }
        if (changed) {
            AccountUtils.broadcast(context, "userOrder", null, null);
        }
    }

    private static Reply parse(String reply) {
        try {
            return new Gson().fromJson(reply, Reply.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void refill(List<Position> list, List<Position> rows) {
        list.clear();
        if (rows != null) {
            list.addAll(rows);
        }
    }
}
