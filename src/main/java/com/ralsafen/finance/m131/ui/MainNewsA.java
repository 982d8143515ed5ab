/*
 * Turns the news list into a channel browser with one tab per entry of m131channels, each mapped
 * by position to a column code in m131channel_codes. Selecting a tab stores that code in nc and
 * reloads, and page fetches each page of that column with getNewsList.
 */
package com.ralsafen.finance.m131.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.data.NewsResponse;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 资讯：每个栏目一个页签，选中的栏目的新闻列表（getNewsList）。
 */
public class MainNewsA extends NewsListA {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.m131title));
        // Must have the same length and order as m131channels, since a tab position indexes it.
        final String[] codes = getResources().getStringArray(R.array.m131channel_codes);
        TabLayout tabs = findViewById(R.id.m131tabs);
        tabs.setVisibility(View.VISIBLE);
        for (String name : getResources().getStringArray(R.array.m131channels)) {
            tabs.addTab(tabs.newTab().setText(name));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                nc = codes[tab.getPosition()];
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout selects the first tab as it is added, before the listener exists, so the first
        // column is set and loaded here.
        nc = codes[0];
        reload();
    }

    @Override
    protected Observable<List<NewsItem>> page(String last, String time, String key) {
        return api.getNewsList(TOKEN, nc, last, time, key).map(new Func1<NewsResponse, List<NewsItem>>() {
            @Override
            public List<NewsItem> call(NewsResponse reply) {
                // Only the items are passed on; the reply's code and msg are dropped.
                return reply.data;
            }
        });
    }
}
