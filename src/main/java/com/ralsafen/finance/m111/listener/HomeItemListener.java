package com.ralsafen.finance.m111.listener;

import com.ralsafen.finance.m111.c.NewsItemViewHolder;

/**
 * Host of the home list: binds its head rows (banner, menu panel, ad), the load-more footer and
 * the clicks of its news rows.
 */
public interface HomeItemListener {
    void bindBanner(NewsItemViewHolder holder, int position);

    void bindMenuGrid(NewsItemViewHolder holder, int position);

    void bindAd(NewsItemViewHolder holder, int position);

    void bindLoadMore(NewsItemViewHolder holder, int position);

    void bindNewsClick(NewsItemViewHolder holder, int position);
}
