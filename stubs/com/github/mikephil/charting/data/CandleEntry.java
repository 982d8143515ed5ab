package com.github.mikephil.charting.data;

/** Stand-in for the MPAndroidChart library (a renderer): one candle (high, low, open, close) at one x index. */
public class CandleEntry extends Entry {
    private final float high;
    private final float low;
    private final float open;
    private final float close;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super(close, xIndex);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
