/*
 * Shows expert comments through FlashListA with reading source 0. Each load asks getNewsComments
 * for the page after last and turns every comment into one four-slot row.
 */
package com.ralsafen.finance.m134.ui;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.RestDataRefresh;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m132.ui.FlashListA;
import com.ralsafen.finance.m134.data.NewsExpertComment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 专家点评：列表滚到底时取更早的一页，直到服务器说没有更多。
 */
public class NewsExpertCommentA extends FlashListA {

    public NewsExpertCommentA() {
        super(0, R.string.m134title);
    }

    @Override
    protected void load(String last) {
        String time = SignHelper.getServerTime(this);
        call(api.getNewsComments(TOKEN, "", last, time, SignHelper.getSignKey(time)), new Action1<RestDataRefresh<NewsExpertComment>>() {
            @Override
            public void call(RestDataRefresh<NewsExpertComment> reply) {
                List<String[]> page = new ArrayList<>();
                for (NewsExpertComment c : of(reply.data)) {
                    // The slots are the nid, then the date formatted as "MM-dd HH:mm" with the
                    // expert after it, then the title and content on two lines, and null as the
                    // spoken slot.
                    page.add(new String[]{c.nid, SignHelper.formatDate(c.time, "MM-dd HH:mm") + " " + c.expert, c.title + "\n" + c.content, null});
                }
                // Paging continues only when more is "1" and the page has rows. For example, more
                // "0" with 10 comments gives null.
                older(page, "1".equals(reply.more) && !page.isEmpty() ? page.get(page.size() - 1)[0] : null);
            }
        });
    }
}
