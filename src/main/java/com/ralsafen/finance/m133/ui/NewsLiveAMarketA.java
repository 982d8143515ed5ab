/*
 * Shows stock flash news through FlashListA. Paging backwards uses load with more "1". A Handler
 * loop runs every REFRESH_MS and fetches the items after the top row with more "0", then adds them
 * at the top with newer. While reading is on, each added row is sent to the TTS service as a
 * liveudp Intent carrying its id and spoken text. onCreate starts the loop one period after
 * creation, and onDestroy removes it.
 */
package com.ralsafen.finance.m133.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m132.ui.FlashListA;
import com.ralsafen.finance.m133.model.StockNewsFlash;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 24 小时股市快讯：每 30 秒取一次新到的，加在顶部。朗读的来源为 102：朗读中新到的几条交给 TtsPlayS 接着读。
 */
public class NewsLiveAMarketA extends FlashListA {
    static final long REFRESH_MS = 30000;
    private final Handler handler = new Handler();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            String time = SignHelper.getServerTime(NewsLiveAMarketA.this);
            // The newest shown id is the lower bound for the fetch. With no rows, "" is sent.
            String first = rows.isEmpty() ? "" : rows.get(0)[0];
            call(api.getStockNewsFlash(TOKEN, first, "0", time, SignHelper.getSignKey(time)), new Action1<StockNewsFlash>() {
                @Override
                public void call(StockNewsFlash reply) {
                    List<String[]> added = newer(items(reply));
                    // Rows go out from the last added back to the first. The reading flag is
                    // checked before each send.
                    for (int i = added.size() - 1; reading && i >= 0; i--) {
                        send(new Intent(TTS + "liveudp").putExtra("news_udp_type", 1)
                                .putExtra("news_udp_push_id", added.get(i)[0]).putExtra("news_udp_push_speaking", added.get(i)[3]));
                    }
                }
            });
            // The loop reschedules as soon as the request is made, so the next run does not wait
            // for the reply or depend on whether it succeeds.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public NewsLiveAMarketA() {
        super(102, R.string.m133title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(refresh, REFRESH_MS);
    }

    @Override
    protected void onDestroy() {
        // The pending refresh is removed before the activity is torn down, so the loop stops.
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    @Override
    protected void load(String last) {
        String time = SignHelper.getServerTime(this);
        call(api.getStockNewsFlash(TOKEN, last, "1", time, SignHelper.getSignKey(time)), new Action1<StockNewsFlash>() {
            @Override
            public void call(StockNewsFlash reply) {
                List<String[]> page = items(reply);
                // The last row's id is the cursor for the next older page. An empty page gives
                // null.
                older(page, page.isEmpty() ? null : page.get(page.size() - 1)[0]);
            }
        });
    }

    private static List<String[]> items(StockNewsFlash reply) {
        List<String[]> page = new ArrayList<>();
        for (StockNewsFlash.Item item : of(reply.data)) {
            // Content fills both the shown slot and the spoken slot, and the item's title is not
            // used.
            page.add(new String[]{item.id, SignHelper.formatTime(item.time), item.content, item.content});
        }
        return page;
    }
}
