/*
 * Shows the flash-news list through FlashListA and keeps the TtsPlayS push filter in step with the
 * selected tab. Each tab change stores the position, tells the service and reloads. load keeps
 * only the fetched items that pass inTab, and onPush adds a single row at the top when a push
 * passes. Because the tab titles are indexed the same way as inTab, every title from position 2 on
 * needs a keyword group at index position − 2.
 */
package com.ralsafen.finance.m132.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m131.data.Const131;
import com.ralsafen.finance.m132.data.NewsFlashLive;
import com.ralsafen.finance.m132.data.NewsLive;
import com.ralsafen.finance.m132.service.TtsPlayS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 快讯直播：快讯列表，推送来的快讯加在顶部。页签 0 全部、1 重要，其后按 Const131 的关键字分组，
 * TtsPlayS 只转来当前页签的推送。朗读的来源为 1：朗读中有推送时接着读新到的。
 */
public class NewsFlashLiveA extends FlashListA {
    /**
     * Selected tab index; it starts at 0, the "all" tab, until a tab is picked.
     */
    private int tab;

    public NewsFlashLiveA() {
        super(1, R.string.m132title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service is set to tab 0 before the list is set up, so that its filter matches the
        // starting value of tab.
        TtsPlayS.setSlidePostion(0);
        super.onCreate(savedInstanceState);
        TabLayout tabs = findViewById(R.id.m132tabs);
        tabs.setVisibility(View.VISIBLE);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Titles are added in resource order, and that order is what gives each tab the index that
        // inTab reads.
        for (String title : getResources().getStringArray(R.array.m132tabs)) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selected) {
                // The tab is stored before reload so that the next load filters with the new tab.
                tab = selected.getPosition();
                TtsPlayS.setSlidePostion(tab);
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void load(String last) {
        String time = SignHelper.getServerTime(this);
        call(api.getNewsFlashLive(TOKEN, last, time, SignHelper.getSignKey(time), "", ""), new Action1<NewsFlashLive>() {
            @Override
            public void call(NewsFlashLive reply) {
                // Filtering happens after the fetch, so a page can come back with fewer rows than
                // were fetched, or none at all.
                List<NewsLive> data = of(reply.data);
                List<String[]> page = new ArrayList<>();
                for (NewsLive live : data) {
                    if (inTab(live)) {
                        page.add(row(live));
                    }
                }
                // The cursor is the last fetched item, not the last item kept. For example, with
                // 20 fetched and 3 kept for tab 1, paging still resumes after the 20th item. An
                // empty reply passes null.
                older(page, data.isEmpty() ? null : data.get(data.size() - 1).getNewsid());
            }
        });
    }

    @Override
    protected void onPush(NewsLive live) {
        if (inTab(live)) {
            newer(Collections.singletonList(row(live)));
        }
    }

    /** 朗读的文字与 TtsPlayS 读推送时的相同 */
    private static String[] row(NewsLive live) {
        String time = SignHelper.formatTime(live.getPublishtime());
        // Slot 0 is the id that other code pages by, slot 1 is the shown time, slot 2 is the
        // title, and slot 3 is the time, a space and the title.
        return new String[]{live.getNewsid(), time, live.getNewstitle(), time + " " + live.getNewstitle()};
    }

    /** 与 TtsPlayS 过滤推送的规则相同 */
    private boolean inTab(NewsLive live) {
        if (tab < 2) {
            // Tab 1 keeps importance levels above 2, so level 3 is shown and level 2 is not.
            return tab == 0 || live.getImportantlevel() > 2;
        }
        for (String word : Const131.NEWS_KUAI_XUN_KEYWORD_S[tab - 2]) {
            // A match is any group word that appears as a substring of the item's keyword. A null
            // keyword matches nothing.
            if (live.getKeyword() != null && live.getKeyword().contains(word)) {
                return true;
            }
        }
        return false;
    }
}
