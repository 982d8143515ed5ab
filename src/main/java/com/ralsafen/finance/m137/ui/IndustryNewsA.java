/*
 * Uses NewsListA for the OTC news column. onCreate sets the title and nc to "otc" and then
 * reloads. page asks getOtcList with the given cursor and signed time, and passes on only the
 * reply's item list.
 */
package com.ralsafen.finance.m137.ui;

import android.os.Bundle;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.data.NewsResponse;
import com.ralsafen.finance.m131.ui.NewsListA;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 行业资讯：行业（OTC）栏目的新闻列表（getOtcList）。
 */
public class IndustryNewsA extends NewsListA {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.m137title));
        // nc is set before reload, so the first request already names the column.
        nc = "otc";
        reload();
    }

    @Override
    protected Observable<List<NewsItem>> page(String last, String time, String key) {
        return api.getOtcList(TOKEN, nc, last, time, key).map(new Func1<NewsResponse, List<NewsItem>>() {
            @Override
            public List<NewsItem> call(NewsResponse reply) {
                // Only the data list is passed on, and the reply's code and message are dropped
                // here.
                return reply.data;
            }
        });
    }
}
