/*
 * Home feed screen: a RecyclerView whose NewsListAdapter holds the items list and calls back into
 * this activity through HomeItemListener to bind each special row. load fetches one page from
 * getNewsHome after the nid kept in last, appends it to items and refreshes the whole list.
 * loading and end drive the footer row and gate further loads, so a new load starts only after the
 * previous one has answered.
 */
package com.ralsafen.finance.m111.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m001.a.AdNavigator;
import com.ralsafen.finance.m111.a.HomeMenuRouter;
import com.ralsafen.finance.m111.b.NewsBannerAdapter;
import com.ralsafen.finance.m111.b.NewsListAdapter;
import com.ralsafen.finance.m111.c.NewsItemViewHolder;
import com.ralsafen.finance.m111.listener.HomeItemListener;
import com.ralsafen.finance.m131.data.NewsFeature;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.data.NewsResponse;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * 首页：getNewsHome 的首页以三个头行开头（头图轮播的专题、宫格菜单、广告），其后为新闻、广告与专题行；
 * 底部的加载更多以最后一条的 nid 取下一页。
 */
public class MainHomeA extends BaseActivity implements HomeItemListener {
    private static final String TOKEN = "YOUR_APP_TOKEN";
    /**
     * Cell ids in the same order as the names in R.array.m111menu, which must hold at least this
     * many entries. Each cell takes its id so HomeMenuRouter can tell the cells apart by it.
     */
    private static final int[] MENU = {R.id.btn_zhibo, R.id.btn_24h, R.id.btn_huilv, R.id.btn_gold, R.id.btn_trade,
            R.id.btn_dazong, R.id.btn_dayi, R.id.btn_comment, R.id.btn_video};
    private final List<NewsItem> items = new ArrayList<>();
    private NewsListAdapter adapter;
    /**
     * The nid of the last item of the last non-empty page. "" asks for the first page; after a
     * page ending in nid "500", the next request sends "500".
     */
    private String last = "";
    /**
     * loading is true from a request's start until its reply or error. end turns true once a page
     * comes back empty, and then the footer stops loading.
     */
    private boolean loading, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m111home_a);
        RecyclerView list = findViewById(R.id.m111list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built before load, so the reply always has an adapter to notify.
        adapter = new NewsListAdapter(this, items, this);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        loading = true;
        // The sign key is computed over the server time, and both are sent with the request.
        String time = SignHelper.getServerTime(this);
        RxRequests.request(ServiceFactory.getInstance().create(FxApiService.class).getNewsHome(TOKEN, "", last, time,
                SignHelper.getSignKey(time)), Subscribers.create(new Action1<NewsResponse>() {
            @Override
            public void call(NewsResponse reply) {
                loading = false;
                // A missing data field counts as an empty page, so it sets end.
                List<NewsItem> page = reply.data == null ? Collections.<NewsItem>emptyList() : reply.data;
                end = page.isEmpty();
                if (!end) {
                    last = page.get(page.size() - 1).nid;
                }
                items.addAll(page);
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // On error end is left as it was, so the footer can be tapped to retry, and the
                // refresh hides its progress.
                loading = false;
                adapter.notifyDataSetChanged();
                Toast.makeText(MainHomeA.this, R.string.m132fail, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /** 头图：第 0 行专题的新闻为轮播页，标题与圆点跟着当前页 */
    @Override
    public void bindBanner(final NewsItemViewHolder holder, int position) {
        NewsFeature banner = adapter.getItem(position).newsFeature;
        final List<NewsItem> slides = banner == null || banner.data == null ? Collections.<NewsItem>emptyList() : banner.data;
        holder.imagePager.setAdapter(new NewsBannerAdapter(this, banner == null ? "" : banner.nc, slides));
        // A pager bound while out of the window (a row taken from the pool) makes its pages at its next measure.
        holder.imagePager.requestLayout();
        holder.pageIndicator.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            RadioButton dot = new RadioButton(this);
            dot.setClickable(false);
            holder.pageIndicator.addView(dot);
        }
        // The holder can be rebound to another row, so the earlier listener, which holds the
        // previous slides, is removed before a new one is added.
        holder.imagePager.clearOnPageChangeListeners();
        holder.imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showSlide(holder, slides, page);
            }
        });
        // The first page's title and dot are set here rather than waiting for a page change.
        showSlide(holder, slides, 0);
    }

    private void showSlide(NewsItemViewHolder holder, List<NewsItem> slides, int page) {
        // Guards an empty or shorter slide list, so getChildAt is only asked for a dot that was
        // added.
        if (page < slides.size()) {
            holder.headerTitle.setText(slides.get(page).title);
            ((RadioButton) holder.pageIndicator.getChildAt(page)).setChecked(true);
        }
    }

    /** 宫格菜单：每格一个模块，经 HomeMenuRouter 打开 */
    @Override
    public void bindMenuGrid(NewsItemViewHolder holder, int position) {
        final String[] names = getResources().getStringArray(R.array.m111menu);
        holder.gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MENU.length;
            }

            @Override
            public Object getItem(int i) {
                return names[i];
            }

            @Override
            public long getItemId(int i) {
                return MENU[i];
            }

            @Override
            public View getView(int i, View convert, ViewGroup parent) {
                TextView button = (TextView) getLayoutInflater().inflate(R.layout.m111menu_item, parent, false);
                button.setId(MENU[i]);
                button.setText(names[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeMenuRouter.handleMenuClick(MainHomeA.this, v.getId());
                    }
                });
                return button;
            }
        });
    }

    /** 第 2 行的广告：图片，点开广告页 */
    @Override
    public void bindAd(NewsItemViewHolder holder, int position) {
        final NewsItem ad = adapter.getItem(position);
        // The ad row's root view is the image itself; m000ht_default_img8x5 shows until the
        // picture loads.
        ImageLoader.load(this, ad.picture, (ImageView) holder.rootView, R.drawable.m000ht_default_img8x5);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a link does nothing on click.
                if (!TextUtils.isEmpty(ad.url)) {
                    AdNavigator.openAd(MainHomeA.this, ad.key, ad.title, ad.url);
                }
            }
        });
    }

    @Override
    public void bindLoadMore(NewsItemViewHolder holder, int position) {
        holder.moreText.setText(end ? R.string.m111no_more : R.string.m111more);
        holder.moreProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && !end) {
                    // load sets loading first, so rebinding this row now shows the progress and
                    // blocks a second tap until the reply.
                    load();
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /** 新闻行打开新闻详情，广告行（nid 为 "0"）打开广告页 */
    @Override
    public void bindNewsClick(NewsItemViewHolder holder, int position) {
        final NewsItem item = adapter.getItem(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with nid "0" but no url falls to the news branch and opens as news with
                // nid "0".
                if ("0".equals(item.nid) && !TextUtils.isEmpty(item.url)) {
                    AdNavigator.openAd(MainHomeA.this, item.key, item.title, item.url);
                } else {
                    Navigator.openNews(MainHomeA.this, item.nid, item.title, item.publish, item.picture, item.nc, item.nc);
                }
            }
        });
    }
}
