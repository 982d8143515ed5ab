/*
 * Adapts the home news list for a RecyclerView, mixing three fixed header rows, the news rows and
 * a closing load-more footer. A view type from 0 to 6 both indexes layoutIds for inflation and
 * picks the branch in bindHolder. Types 0 to 3 are bound through HomeItemListener, while 4 to 6
 * are filled here from items. An adapter position is used directly as an index into items, so
 * items 0 to 2 sit under the header rows and are never shown as news.
 */
package com.ralsafen.finance.m111.b;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m111.c.NewsItemViewHolder;
import com.ralsafen.finance.m111.listener.HomeItemListener;
import com.ralsafen.finance.m131.a.FeatureNewsAdapter;
import com.ralsafen.finance.m131.data.NewsFeature;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.image.ImageLoader;

import java.util.List;

/**
 * 资讯列表适配器：
 * <p>第0行为头图轮播，第1行为宫格面板，第2行为广告，最后一行为加载更多，
 * 其余行按资讯的 style 显示为普通资讯或专题横向列表。</p>
 * <p>前四类行的内容由 {@link HomeItemListener} 绑定。</p>
 */
public class NewsListAdapter extends RecyclerView.Adapter {

    /**
     * The array index is the view type, so the order here must match getItemViewType and the
     * NewsItemViewHolder lookups.
     */
    private final int[] layoutIds = new int[]{
            R.layout.m111head_slide_img,
            R.layout.m111head_slide_panel_view,
            R.layout.m111head_ad,
            R.layout.m000load_footer_view,
            R.layout.m131news_list_item1,
            R.layout.m131news_list_item2,
            R.layout.m131news_list_item3
    };

    // style 值，与 styleViewTypes 按下标对应
    private String[] styleKeys = {
            "1",
            "2",
            "11"
    };

    /**
     * Parallel to styleKeys: style "1" gives type 4, "2" gives type 5 and "11" gives type 6.
     */
    private int[] styleViewTypes = {
            4,
            5,
            6
    };

    /**
     * Held by reference and replaced as a whole by setItems, which then refreshes every row.
     */
    private List<NewsItem> items;
    private Context context;
    private HomeItemListener listener;

    public NewsListAdapter(Context context, List<NewsItem> items, HomeItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // 头3行
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The header checks come before the footer check: with 10 items the count is 11 and
        // position 10 is the footer, but with fewer than 3 items the count is 3 and position 2
        // stays the ad row.
        if (0 == position) {
            viewType = 0;
        } else if (1 == position) {
            viewType = 1;
        } else if (2 == position) {
            viewType = 2;
        } else if (position == getItemCount() - 1) {
            viewType = 3;
        } else {
            // The first matching style wins, and a null or unknown style falls through to the
            // plain row type 4.
            for (int i = 0, s = styleKeys.length; i < s; i++) {
                if (styleKeys[i].equals(items.get(position).style)) {
                    return styleViewTypes[i];
                }
            }
            viewType = 4;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds every holder this adapter gets.
        bindHolder((NewsItemViewHolder) holder, position);
    }

    public NewsItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType indexes layoutIds directly, so any new type needs a layout at the matching
        // index.
        View rootView = LayoutInflater.from(context).inflate(layoutIds[viewType], parent, false);
        return new NewsItemViewHolder(rootView, viewType);
    }

    /**
     * Created lazily, only once, and shared for positions past the end of items, such as the
     * footer position items.size().
     */
    private NewsItem placeholderItem;

    public void bindHolder(NewsItemViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // Header and footer rows pass only the holder and position; the listener decides
                // what they show.
                listener.bindBanner(holder, position);
                break;
            case 1:
                listener.bindMenuGrid(holder, position);
                break;
            case 2:
                listener.bindAd(holder, position);
                break;
            case 3:
                listener.bindLoadMore(holder, position);
                break;
            case 4:
            case 5:
                listener.bindNewsClick(holder, position);
                holder.titleText.setText(getItem(position).title);
                // An item whose nid is "0" shows its advert text in the info line, and every other
                // item shows its click count through the format_browser string.
                if ("0".equals(getItem(position).nid)) {
                    holder.infoText.setText(getItem(position).advert);
                    holder.timeText.setText(getItem(position).flag);
                } else {
                    holder.infoText.setText(context.getString(R.string.format_browser,
                            getItem(position).clickcount));
                    holder.timeText.setText(getItem(position).flag);
                }
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                // An empty picture hides the thumbnail; style "2" loads with the large default
                // image and any other style with the 8x5 one.
                if (!TextUtils.isEmpty(getItem(position).picture)) {
                    if ("2".equals(getItem(position).style)) {
                        ImageLoader.load(context, getItem(position).picture, holder.thumbnail,
                                R.drawable.m000ht_default_img_big);
                    } else {
                        ImageLoader.load(context, getItem(position).picture, holder.thumbnail,
                                R.drawable.m000ht_default_img8x5);
                    }
                    holder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                }
                break;
            case 6:
                // 专题横向列表
                final NewsFeature feature = items.get(position).newsFeature;
                // With no feature attached to the item, the row's title, list and tap are cleared.
                if (feature != null) {
                    // Each bind creates a fresh FeatureNewsAdapter and a horizontal
                    // LinearLayoutManager, and feature.nc is passed both to that adapter and to
                    // the title's openFeature tap.
                    holder.titleText.setText(context.getString(R.string.format_feature, feature.title));
                    FeatureNewsAdapter adapter = new FeatureNewsAdapter(context, feature.nc,
                            items.get(position).newsFeature.data);
                    LinearLayoutManager layout = new LinearLayoutManager(context);
                    layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.featureList.setLayoutManager(layout);
                    holder.featureList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.titleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openFeature(context, feature.nc, feature.title);
                        }
                    });
                } else {
                    holder.titleText.setText("");
                    holder.featureList.setAdapter(null);
                    holder.titleText.setOnClickListener(null);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 items give 6 rows (three headers, items 3 and 4, and the footer), while null
        // or 0 to 2 items give only the 3 header rows.
        return items != null && items.size() >= 3 ? items.size() + 1 : 3;
    }

    public NewsItem getItem(int position) {
        // A position past the end of items returns the shared placeholder instead of throwing, so
        // a caller always gets an item back.
        if (items == null || items.size() <= position) {
            if (placeholderItem == null) {
                placeholderItem = new NewsItem();
            }
            return placeholderItem;
        } else {
            return items.get(position);
        }
    }
}
