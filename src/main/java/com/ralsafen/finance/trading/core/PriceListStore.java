package com.ralsafen.finance.trading.core;

import android.content.Context;

import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.m122.listener.PriceListener;
import com.ralsafen.finance.trading.util.TradeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The quotes of the tradable codes, from the quote push: the current one and the one before it
 * per code. A quote's trading prices are its last price (buy and sell alike). Each quote is
 * broadcast as priceList and revalues the positions of its code.
 */
public class PriceListStore implements PriceListener {
    private static final PriceListStore INSTANCE = new PriceListStore();
    private final List<PriceData> prices = new ArrayList<>();
    private final List<PriceData> lastPrices = new ArrayList<>();
    private Context context;

    public static PriceListStore getInstance() {
        return INSTANCE;
    }

    /** Takes the quote pushes from now on, again after the push was destroyed. */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        UDPThreadManage.getInstance().removeListener(this);
        UDPThreadManage.getInstance().addListener(this);
    }

    /** A copy, as the screens clear the list they hold. */
    public List<PriceData> getPriceList() {
        return new ArrayList<>(prices);
    }

    public List<PriceData> getLastPriceList() {
        return new ArrayList<>(lastPrices);
    }

    @Override
    public void onPriceUpdate(PriceData data) {
        String code = data.getPrice_code();
        if (!TradeConfig.getInstance().isTradable(context, code)) {
            return;
        }
        data.setPriceExCodeT(code);
        data.setPriceTTJbuy(data.getPrice_last());
        data.setPriceTTJsell(data.getPrice_last());
        PriceData current = find(prices, code);
        if (current != null) {
            prices.remove(current);
            lastPrices.remove(find(lastPrices, code));
            lastPrices.add(current);
        }
        prices.add(data);
        AccountUtils.broadcast(context, "priceList", null, null);
        PositionStore.getInstance().updateProfit(context, data);
    }

    private static PriceData find(List<PriceData> list, String code) {
        for (PriceData p : list) {
            if (code.equals(p.getPriceExCodeT())) {
                return p;
            }
        }
        return null;
    }
}
