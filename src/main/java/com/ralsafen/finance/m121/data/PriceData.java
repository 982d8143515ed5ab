/*
 * Mutable holder for one quote, returned by PriceParser.parsePriceList and kept in
 * PriceListFragment's rows. Prices stay as the text the parser formatted. The accessors store and
 * return values as given, with no checks or conversion.
 */
package com.ralsafen.finance.m121.data;

/**
 * One quote: code and name, prices as formatted text (quotetime in epoch seconds), change and
 * rate, the draw settings, and per field a colour flag (0 up, 1 down, 2 unchanged against the
 * last close). The priceExCodeT/TTJbuy/TTJsell fields are the trading quote's code and prices.
 */
public class PriceData {
    /**
     * price_code and price_excode are used together: PriceListFragment matches a pushed quote to a
     * row only when both equal the row's.
     */
    private String price_code;
    private String price_name;
    /**
     * p_draw, price_Decimal, p_start, p_middle, p_end and price_name are carried from the listed
     * row into the merged quote when a push arrives, as keys draw, decimal, start, middle, end and
     * name.
     */
    private String p_draw;
    private String price_Decimal;
    private String p_start;
    private String p_middle;
    private String p_end;
    /**
     * Epoch seconds as text; when merging, a push's value is sent as key t.
     */
    private String price_quotetime;
    private String price_open;
    private String price_high;
    private String price_low;
    private String price_last;
    /**
     * The close that the colour flags compare against. Merging sends it as key p, alongside o, h,
     * l and c for open, high, low and last.
     */
    private String price_lastclose;
    private String price_updown;
    /**
     * Held without a percent sign; the list appends "%" when showing it.
     */
    private String price_updownrate;
    /**
     * PriceListFragment.parse sets it after parsing, to the market key or, for the watchlist, to
     * the text before '|' in the matching entry, so "EX1|C1" gives "EX1".
     */
    private String price_excode;
    /**
     * merge passes none of the trading-quote fields to the parser, so a row replaced by a push has
     * only what the parser builds from the listed keys.
     */
    private String priceExCodeT;
    private String priceTTJbuy;
    private String priceTTJsell;
    /**
     * Colour flags hold 0, 1 or 2, which the list maps to red_graph, green_graph and
     * item_title_color2.
     */
    private int last_textcolor;
    private int last_bgcolor;
    private int updown_textcolor;
    private int updown_bgcolor;
    private int updownrate_textcolor;
    private int updownrate_bgcolor;
    private int open_textcolor;
    private int open_bgcolor;
    private int high_textcolor;
    private int high_bgcolor;
    private int low_textcolor;
    private int low_bgcolor;

    public String getPrice_code() {
        return price_code;
    }

    public void setPrice_code(String price_code) {
        this.price_code = price_code;
    }

    public String getPrice_name() {
        return price_name;
    }

    public void setPrice_name(String price_name) {
        this.price_name = price_name;
    }

    public String getP_draw() {
        return p_draw;
    }

    public void setP_draw(String p_draw) {
        this.p_draw = p_draw;
    }

    public String getPrice_Decimal() {
        return price_Decimal;
    }

    public void setPrice_Decimal(String price_Decimal) {
        this.price_Decimal = price_Decimal;
    }

    public String getP_start() {
        return p_start;
    }

    public void setP_start(String p_start) {
        this.p_start = p_start;
    }

    public String getP_middle() {
        return p_middle;
    }

    public void setP_middle(String p_middle) {
        this.p_middle = p_middle;
    }

    public String getP_end() {
        return p_end;
    }

    public void setP_end(String p_end) {
        this.p_end = p_end;
    }

    public String getPrice_quotetime() {
        return price_quotetime;
    }

    public void setPrice_quotetime(String price_quotetime) {
        this.price_quotetime = price_quotetime;
    }

    public String getPrice_open() {
        return price_open;
    }

    public void setPrice_open(String price_open) {
        this.price_open = price_open;
    }

    public String getPrice_high() {
        return price_high;
    }

    public void setPrice_high(String price_high) {
        this.price_high = price_high;
    }

    public String getPrice_low() {
        return price_low;
    }

    public void setPrice_low(String price_low) {
        this.price_low = price_low;
    }

    public String getPrice_last() {
        return price_last;
    }

    public void setPrice_last(String price_last) {
        this.price_last = price_last;
    }

    public String getPrice_lastclose() {
        return price_lastclose;
    }

    public void setPrice_lastclose(String price_lastclose) {
        this.price_lastclose = price_lastclose;
    }

    public String getPrice_updown() {
        return price_updown;
    }

    public void setPrice_updown(String price_updown) {
        this.price_updown = price_updown;
    }

    public String getPrice_updownrate() {
        return price_updownrate;
    }

    public void setPrice_updownrate(String price_updownrate) {
        this.price_updownrate = price_updownrate;
    }

    public String getPrice_excode() {
        return price_excode;
    }

    public void setPrice_excode(String price_excode) {
        this.price_excode = price_excode;
    }

    public String getPriceExCodeT() {
        return priceExCodeT;
    }

    public void setPriceExCodeT(String priceExCodeT) {
        this.priceExCodeT = priceExCodeT;
    }

    public String getPriceTTJbuy() {
        return priceTTJbuy;
    }

    public void setPriceTTJbuy(String priceTTJbuy) {
        this.priceTTJbuy = priceTTJbuy;
    }

    public String getPriceTTJsell() {
        return priceTTJsell;
    }

    public void setPriceTTJsell(String priceTTJsell) {
        this.priceTTJsell = priceTTJsell;
    }

    public int getLast_textcolor() {
        return last_textcolor;
    }

    public void setLast_textcolor(int last_textcolor) {
        this.last_textcolor = last_textcolor;
    }

    public void setLast_bgcolor(int last_bgcolor) {
        this.last_bgcolor = last_bgcolor;
    }

    public int getUpdown_textcolor() {
        return updown_textcolor;
    }

    public void setUpdown_textcolor(int updown_textcolor) {
        this.updown_textcolor = updown_textcolor;
    }

    public void setUpdown_bgcolor(int updown_bgcolor) {
        this.updown_bgcolor = updown_bgcolor;
    }

    public int getUpdownrate_textcolor() {
        return updownrate_textcolor;
    }

    public void setUpdownrate_textcolor(int updownrate_textcolor) {
        this.updownrate_textcolor = updownrate_textcolor;
    }

    public void setUpdownrate_bgcolor(int updownrate_bgcolor) {
        this.updownrate_bgcolor = updownrate_bgcolor;
    }

    /**
     * Of the colour flags, the list reads back only the text flags for last, updown and
     * updownrate.
     */
    public void setOpen_textcolor(int open_textcolor) {
        this.open_textcolor = open_textcolor;
    }

    public void setOpen_bgcolor(int open_bgcolor) {
        this.open_bgcolor = open_bgcolor;
    }

    public void setHigh_textcolor(int high_textcolor) {
        this.high_textcolor = high_textcolor;
    }

    public void setHigh_bgcolor(int high_bgcolor) {
        this.high_bgcolor = high_bgcolor;
    }

    public void setLow_textcolor(int low_textcolor) {
        this.low_textcolor = low_textcolor;
    }

    public void setLow_bgcolor(int low_bgcolor) {
        this.low_bgcolor = low_bgcolor;
    }
}
