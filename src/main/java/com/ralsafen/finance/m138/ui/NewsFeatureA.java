/*
 * Lists one feature topic's news through NewsListA. The launching Intent supplies the extras
 * "title" and "nc". page maps each getNewsFeature reply to its item list.
 */
package com.ralsafen.finance.m138.ui;

import android.os.Bundle;

import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.ui.NewsListA;
import com.ralsafen.finance.m138.data.NewsFeatureResponse;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 专题：专题 nc 的新闻列表（getNewsFeature），标题为专题名。
 */
public class NewsFeatureA extends NewsListA {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getIntent().getStringExtra("title"));
        // nc is read before reload so the first request names the topic. A missing extra leaves nc
        // null.
        nc = getIntent().getStringExtra("nc");
        reload();
    }

    @Override
    protected Observable<List<NewsItem>> page(String last, String time, String key) {
        return api.getNewsFeature(TOKEN, nc, last, time, key).map(new Func1<NewsFeatureResponse, List<NewsItem>>() {
            @Override
            public List<NewsItem> call(NewsFeatureResponse reply) {
                // Only the items are kept. The shown title comes from the Intent, not from this
                // reply.
                return reply.data;
            }
        });
    }
}
