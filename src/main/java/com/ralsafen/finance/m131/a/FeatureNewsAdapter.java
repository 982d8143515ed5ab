/*
 * Binds a feature's news items to RecyclerView rows built from m131feature_item. Each row shows a
 * title, plus an image through ImageLoader only when a picture URL is present. A click on a row
 * goes to Navigator.openNews with the adapter's nc.
 */
package com.ralsafen.finance.m131.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m111.c.NewsMoreViewHolder;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.image.ImageLoader;

import java.util.List;

/**
 * 专题的横向新闻列表：每条一张图和标题，点一条打开新闻详情。
 */
public class FeatureNewsAdapter extends RecyclerView.Adapter<NewsMoreViewHolder> {
    private final Context context;
    private final String nc;
    private final List<NewsItem> items;

    public FeatureNewsAdapter(Context context, String nc, List<NewsItem> items) {
        this.context = context;
        this.nc = nc;
        this.items = items;
    }

    @Override
    public NewsMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.m131feature_item, parent, false), 2);
    }

    @Override
    public void onBindViewHolder(NewsMoreViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        holder.titleText.setText(item.title);
        // Visibility is set on every bind because holders are recycled; without it, a row with no
        // picture could keep the image view left visible by the previous item.
        holder.thumbnail.setVisibility(TextUtils.isEmpty(item.picture) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.picture)) {
            ImageLoader.load(context, item.picture, holder.thumbnail, R.drawable.m000ht_default_img8x5);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's nc is passed for both column arguments of openNews, not the item's
                // own nc.
                Navigator.openNews(context, item.nid, item.title, item.publish, item.picture, nc, nc);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return items == null ? 0 : items.size();
    }
}
