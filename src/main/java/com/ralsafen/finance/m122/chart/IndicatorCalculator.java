package com.ralsafen.finance.m122.chart;

import android.content.Context;

import com.ralsafen.finance.m122.bean.KLineBean;
import com.ralsafen.finance.price.config.PriceConfig;

import java.util.List;

/**
 * The K-line indicators: one row per line, each row as long as the bars (value i belongs to bar i),
 * parameters read from PriceConfig under the indicator's key. Before a window is full the bars there
 * are are used, so lines on the price scale stay at price level; a zero divisor keeps the previous
 * value (or a neutral one), so no value is NaN.
 * EMA(X,N): Y0 = X0, Yi = (2Xi + (N-1)Yi-1)/(N+1). SMA(X,N,M): Yi = (M Xi + (N-M)Yi-1)/N.
 * FXBS, FXBS1 and FXBS2 fix only their rows, parameters and crossing marks: each parameter is read as
 * a moving-average period of the close (see each method).
 */
public class IndicatorCalculator {

    /** MA(C,p0..p2). */
    public static float[][] calcMa(Context ctx, List<KLineBean> bars) {
        return mas(ctx, "ma", bars, 3);
    }

    /** 0 MID = MA(C,N), 1 UP = MID + k·STD, 2 DN = MID - k·STD; STD over the N closes (population). */
    public static float[][] calcBoll(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "boll", 0);
        int k = param(ctx, "boll", 1);
        double[] c = close(bars);
        double[] mid = ma(c, n);
        float[][] out = new float[3][c.length];
        for (int i = 0; i < c.length; i++) {
            double sum = 0;
            int from = Math.max(0, i - n + 1);
            for (int j = from; j <= i; j++) {
                sum += (c[j] - mid[i]) * (c[j] - mid[i]);
            }
            double std = Math.sqrt(sum / (i - from + 1));
            out[0][i] = (float) mid[i];
            out[1][i] = (float) (mid[i] + k * std);
            out[2][i] = (float) (mid[i] - k * std);
        }
        return out;
    }

    /** EMA(C,p0..p3). */
    public static float[][] calcExpma(Context ctx, List<KLineBean> bars) {
        double[] c = close(bars);
        float[][] out = new float[4][];
        for (int k = 0; k < 4; k++) {
            out[k] = toFloats(ema(c, param(ctx, "expma", k)));
        }
        return out;
    }

    /** Rows MA(C,p0), MA(C,p1), MA(C,p2); the chart marks where row 0 crosses row 1. */
    public static float[][] calcFxbs1(Context ctx, List<KLineBean> bars) {
        return mas(ctx, "fxbs1", bars, 3);
    }

    /** 0 DIF = EMA(C,p0) - EMA(C,p1), 1 DEA = EMA(DIF,p2), 2 MACD = 2·(DIF - DEA). */
    public static float[][] calcMacd(Context ctx, List<KLineBean> bars) {
        double[] c = close(bars);
        double[] fast = ema(c, param(ctx, "macd", 0));
        double[] slow = ema(c, param(ctx, "macd", 1));
        double[] dif = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            dif[i] = fast[i] - slow[i];
        }
        double[] dea = ema(dif, param(ctx, "macd", 2));
        float[][] out = new float[3][c.length];
        for (int i = 0; i < c.length; i++) {
            out[0][i] = (float) dif[i];
            out[1][i] = (float) dea[i];
            out[2][i] = (float) (2 * (dif[i] - dea[i]));
        }
        return out;
    }

    /** RSI(p0..p2) = SMA(MAX(C-REF(C,1),0),N,1) / SMA(ABS(C-REF(C,1)),N,1) × 100. */
    public static float[][] calcRsi(Context ctx, List<KLineBean> bars) {
        double[] c = close(bars);
        double[] up = new double[c.length];
        double[] move = new double[c.length];
        for (int i = 1; i < c.length; i++) {
            up[i] = Math.max(c[i] - c[i - 1], 0);
            move[i] = Math.abs(c[i] - c[i - 1]);
        }
        float[][] out = new float[3][c.length];
        for (int k = 0; k < 3; k++) {
            int n = param(ctx, "rsi", k);
            double[] su = sma(up, n, 1, 0);
            double[] sa = sma(move, n, 1, 0);
            for (int i = 0; i < c.length; i++) {
                out[k][i] = sa[i] == 0 ? (i > 0 ? out[k][i - 1] : 50) : (float) (su[i] / sa[i] * 100);
            }
        }
        return out;
    }

    /** RSV over N bars; K = SMA(RSV,M1,1), D = SMA(K,M2,1), both from 50; J = 3K - 2D. */
    public static float[][] calcKdj(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "kdj", 0);
        double[] c = close(bars);
        double[] hhv = hhv(bars, n);
        double[] llv = llv(bars, n);
        double[] rsv = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            double range = hhv[i] - llv[i];
            rsv[i] = range == 0 ? (i > 0 ? rsv[i - 1] : 50) : (c[i] - llv[i]) / range * 100;
        }
        double[] k = sma(rsv, param(ctx, "kdj", 1), 1, 50);
        double[] d = sma(k, param(ctx, "kdj", 2), 1, 50);
        float[][] out = new float[3][c.length];
        for (int i = 0; i < c.length; i++) {
            out[0][i] = (float) k[i];
            out[1][i] = (float) d[i];
            out[2][i] = (float) (3 * k[i] - 2 * d[i]);
        }
        return out;
    }

    /** TP = (H+L+C)/3; CCI = (TP - MA(TP,N)) / (0.015 · AVEDEV(TP,N)), 0 when AVEDEV is 0. */
    public static float[][] calcCci(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "cci", 0);
        double[] tp = new double[bars.size()];
        for (int i = 0; i < tp.length; i++) {
            tp[i] = (bars.get(i).high + bars.get(i).low + bars.get(i).close) / 3.0;
        }
        double[] ma = ma(tp, n);
        float[][] out = new float[1][tp.length];
        for (int i = 0; i < tp.length; i++) {
            double dev = 0;
            int from = Math.max(0, i - n + 1);
            for (int j = from; j <= i; j++) {
                dev += Math.abs(tp[j] - ma[i]);
            }
            dev /= i - from + 1;
            out[0][i] = dev == 0 ? 0 : (float) ((tp[i] - ma[i]) / (0.015 * dev));
        }
        return out;
    }

    /** PSY = COUNT(C > REF(C,1), N) / N × 100. */
    public static float[][] calcPsy(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "psy", 0);
        double[] c = close(bars);
        float[][] out = new float[1][c.length];
        for (int i = 0; i < c.length; i++) {
            int rises = 0;
            for (int j = Math.max(1, i - n + 1); j <= i; j++) {
                rises += c[j] > c[j - 1] ? 1 : 0;
            }
            out[0][i] = rises * 100f / n;
        }
        return out;
    }

    /** WR(p0), WR(p1) = (HHV(H,N) - C) / (HHV(H,N) - LLV(L,N)) × 100. */
    public static float[][] calcWr(Context ctx, List<KLineBean> bars) {
        double[] c = close(bars);
        float[][] out = new float[2][c.length];
        for (int k = 0; k < 2; k++) {
            int n = param(ctx, "wr", k);
            double[] hhv = hhv(bars, n);
            double[] llv = llv(bars, n);
            for (int i = 0; i < c.length; i++) {
                double range = hhv[i] - llv[i];
                out[k][i] = range == 0 ? (i > 0 ? out[k][i - 1] : 50) : (float) ((hhv[i] - c[i]) / range * 100);
            }
        }
        return out;
    }

    /** 0 PDI, 1 MDI over N bars, 2 ADX = MA(DX,M), 3 ADXR = (ADX + REF(ADX,M)) / 2. */
    public static float[][] calcDmi(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "dmi", 0);
        int m = param(ctx, "dmi", 1);
        int size = bars.size();
        double[] tr = new double[size];
        double[] dmp = new double[size];
        double[] dmm = new double[size];
        for (int i = 0; i < size; i++) {
            KLineBean b = bars.get(i);
            tr[i] = b.high - b.low;
            if (i > 0) {
                KLineBean prev = bars.get(i - 1);
                tr[i] = Math.max(tr[i], Math.max(Math.abs(b.high - prev.close), Math.abs(b.low - prev.close)));
                double hd = b.high - prev.high;
                double ld = prev.low - b.low;
                dmp[i] = hd > 0 && hd > ld ? hd : 0;
                dmm[i] = ld > 0 && ld > hd ? ld : 0;
            }
        }
        double[] sumTr = sum(tr, n);
        double[] sumP = sum(dmp, n);
        double[] sumM = sum(dmm, n);
        float[][] out = new float[4][size];
        double[] dx = new double[size];
        for (int i = 0; i < size; i++) {
            double pdi = sumTr[i] == 0 ? 0 : sumP[i] * 100 / sumTr[i];
            double mdi = sumTr[i] == 0 ? 0 : sumM[i] * 100 / sumTr[i];
            dx[i] = pdi + mdi == 0 ? 0 : Math.abs(mdi - pdi) / (mdi + pdi) * 100;
            out[0][i] = (float) pdi;
            out[1][i] = (float) mdi;
        }
        double[] adx = ma(dx, m);
        for (int i = 0; i < size; i++) {
            out[2][i] = (float) adx[i];
            out[3][i] = (float) ((adx[i] + adx[Math.max(0, i - m)]) / 2);
        }
        return out;
    }

    /** ROC = (C - REF(C,N)) / REF(C,N) × 100, ROCMA = MA(ROC,M). */
    public static float[][] calcRoc(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "roc", 0);
        double[] c = close(bars);
        double[] roc = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            double ref = c[Math.max(0, i - n)];
            roc[i] = ref == 0 ? 0 : (c[i] - ref) / ref * 100;
        }
        return new float[][]{toFloats(roc), toFloats(ma(roc, param(ctx, "roc", 1)))};
    }

    /** TR = EMA(EMA(EMA(C,N),N),N); TRIX = (TR - REF(TR,1)) / REF(TR,1) × 100, TRMA = MA(TRIX,M). */
    public static float[][] calcTris(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "tris", 0);
        double[] tr = ema(ema(ema(close(bars), n), n), n);
        double[] trix = new double[tr.length];
        for (int i = 1; i < tr.length; i++) {
            trix[i] = tr[i - 1] == 0 ? 0 : (tr[i] - tr[i - 1]) / tr[i - 1] * 100;
        }
        return new float[][]{toFloats(trix), toFloats(ma(trix, param(ctx, "tris", 1)))};
    }

    /** Row 0 MA(C,p0), row 1 MA(MA(C,p1),p2), first full at p2-1 where the chart's marks start. */
    public static float[][] calcFxbs(Context ctx, List<KLineBean> bars) {
        double[] c = close(bars);
        return new float[][]{toFloats(ma(c, param(ctx, "fxbs", 0))), toFloats(ma(ma(c, param(ctx, "fxbs", 1)), param(ctx, "fxbs", 2)))};
    }

    /** MTM = C - REF(C,N), MTMMA = MA(MTM,M). */
    public static float[][] calcMtm(Context ctx, List<KLineBean> bars) {
        int n = param(ctx, "mtm", 0);
        double[] c = close(bars);
        double[] mtm = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            mtm[i] = c[i] - c[Math.max(0, i - n)];
        }
        return new float[][]{toFloats(mtm), toFloats(ma(mtm, param(ctx, "mtm", 1)))};
    }

    /** Row 0 MA(C,p0); the bar runs from row 1 (MA(C,p2) + MA(C,p3)) / 2 to row 2 (MA(C,p0) + MA(C,p1)) / 2. */
    public static float[][] calcFxbs2(Context ctx, List<KLineBean> bars) {
        double[] c = close(bars);
        double[][] ma = new double[4][];
        for (int k = 0; k < 4; k++) {
            ma[k] = ma(c, param(ctx, "fxbs2", k));
        }
        float[][] out = new float[3][c.length];
        for (int i = 0; i < c.length; i++) {
            out[0][i] = (float) ma[0][i];
            out[1][i] = (float) ((ma[2][i] + ma[3][i]) / 2);
            out[2][i] = (float) ((ma[0][i] + ma[1][i]) / 2);
        }
        return out;
    }

    private static float[][] mas(Context ctx, String key, List<KLineBean> bars, int rows) {
        double[] c = close(bars);
        float[][] out = new float[rows][];
        for (int k = 0; k < rows; k++) {
            out[k] = toFloats(ma(c, param(ctx, key, k)));
        }
        return out;
    }

    private static int param(Context ctx, String key, int item) {
        return PriceConfig.getParamValue(ctx, key, item);
    }

    private static double[] close(List<KLineBean> bars) {
        double[] c = new double[bars.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = bars.get(i).close;
        }
        return c;
    }

    private static float[] toFloats(double[] x) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = (float) x[i];
        }
        return out;
    }

    /** Sum of the last n values (of those there are). */
    private static double[] sum(double[] x, int n) {
        double[] out = new double[x.length];
        double s = 0;
        for (int i = 0; i < x.length; i++) {
            s += x[i] - (i >= n ? x[i - n] : 0);
            out[i] = s;
        }
        return out;
    }

    /** Mean of the last n values (of those there are). */
    private static double[] ma(double[] x, int n) {
        double[] out = sum(x, n);
        for (int i = 0; i < x.length; i++) {
            out[i] /= Math.min(i + 1, n);
        }
        return out;
    }

    private static double[] ema(double[] x, int n) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = i == 0 ? x[0] : (2 * x[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    /** SMA(X,N,M) with seed as the value before the first. */
    private static double[] sma(double[] x, int n, int m, double seed) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = (m * x[i] + (n - m) * (i == 0 ? seed : out[i - 1])) / n;
        }
        return out;
    }

    private static double[] hhv(List<KLineBean> bars, int n) {
        double[] out = new double[bars.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = bars.get(i).high;
            for (int j = Math.max(0, i - n + 1); j < i; j++) {
                out[i] = Math.max(out[i], bars.get(j).high);
            }
        }
        return out;
    }

    private static double[] llv(List<KLineBean> bars, int n) {
        double[] out = new double[bars.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = bars.get(i).low;
            for (int j = Math.max(0, i - n + 1); j < i; j++) {
                out[i] = Math.min(out[i], bars.get(j).low);
            }
        }
        return out;
    }
}
