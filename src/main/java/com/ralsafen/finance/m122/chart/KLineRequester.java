package com.ralsafen.finance.m122.chart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m121.data.HQ_NET;
import com.ralsafen.finance.m122.fragment.BaseKLineFragment;
import com.ralsafen.finance.quote.tools.NetClient;

/**
 * Fetches one instrument's K-line bars for a period from the quote server, off the main thread,
 * and hands the raw reply (null on failure) to the fragment on the main thread.
 */
public class KLineRequester {

    public void request(String flag, String selected, String code, String timeFlag, Context context,
                        BaseKLineFragment callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String time = SignHelper.getServerTime(context);
                String url = HQ_NET.getUrlKLine(HQ_NET.getDomain(flag), selected, code, timeFlag, time,
                        HQ_NET.getKey(code + time));
                String reply = NetClient.request(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onKLineLoaded(reply);
                    }
                });
            }
        }, "kline").start();
    }
}
