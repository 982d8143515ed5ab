/*
 * Shared base of the paged news-list screens: a subclass supplies page() and sets nc, and the
 * adapter shows the loaded items followed by a single footer row. request() asks for the page
 * after last, appends the reply to items and moves last to that page's final nid. An empty or null
 * reply sets end, which blocks further requests until reload(). Tapping the footer pages on;
 * reload() clears the state and starts again from the newest page.
 */
package com.ralsafen.finance.m131.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m111.c.NewsMoreViewHolder;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * 新闻列表屏的共用部分：栏目 nc 的新闻一页页取来（以最后一条的 nid 翻页），点底部的加载更多取下一页，
 * 点一条打开新闻详情。
 */
public abstract class NewsListA extends BaseACA {
    protected static final String TOKEN = "YOUR_APP_TOKEN";
    /**
     * Loaded news in display order; positions 0 to size-1 of the adapter map to it, and position
     * size is the footer.
     */
    protected final List<NewsItem> items = new ArrayList<>();
    protected FxApiService api;
    /**
     * Column id handed to page() by subclasses and to the detail screen; a successful reply is
     * dropped if nc changed while it was in flight.
     */
    protected String nc = "";
    /**
     * nid of the last loaded item, used as the paging cursor; empty means start from the newest.
     */
    private String last = "";
    /**
     * loading stops a second request while one is pending; end is set once a page comes back empty
     * and holds until reload().
     */
    private boolean loading, end;

    private final RecyclerView.Adapter<NewsMoreViewHolder> adapter = new RecyclerView.Adapter<NewsMoreViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // Type 0 is the footer, one past the last item; e.g. with 3 items, position 3 is the
            // footer.
            return position == items.size() ? 0 : 1;
        }

        @Override
        public NewsMoreViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new NewsMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(type == 0
                    ? R.layout.m000load_footer_view : R.layout.m131news_list_item1, parent, false), type);
        }

        @Override
        public void onBindViewHolder(NewsMoreViewHolder holder, int position) {
            if (position == items.size()) {
                // The footer label switches to the no-more text once end is set, and the spinner
                // shows only while a request is pending.
                holder.moreLabel.setText(end ? R.string.m111no_more : R.string.m111more);
                holder.moreSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // request() ignores taps while loading or after end, so repeated taps
                        // start no second request.
                        request();
                    }
                });
                return;
            }
            final NewsItem item = items.get(position);
            holder.titleText.setText(item.title);
            holder.timeText.setText(SignHelper.formatDate(item.publish, "MM-dd HH:mm"));
            holder.infoText.setText(getString(R.string.format_browser, item.clickcount));
            // Views are recycled, so the thumbnail's visibility is set on every bind, hidden for
            // items without a picture.
            holder.thumbnail.setVisibility(TextUtils.isEmpty(item.picture) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(item.picture)) {
                ImageLoader.load(NewsListA.this, item.picture, holder.thumbnail, R.drawable.m000ht_default_img8x5);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openNews(NewsListA.this, item.nid, item.title,
                            item.publish, item.picture, nc, nc);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so even an empty list shows it.
            return items.size() + 1;
        }
    };

    /** 取栏目 nc 中 last 之前的一页（last 为 "" 时取最新的） */
    protected abstract Observable<List<NewsItem>> page(String last, String time, String key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m131news_list_a);
        RecyclerView list = findViewById(R.id.m131list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        api = ServiceFactory.getInstance().create(FxApiService.class);
    }

    protected void showTitle(String title) {
        ((TextView) findViewById(R.id.m131list_title)).setText(title);
    }

    /** 从最新的一页重来 */
    protected void reload() {
        // Resetting loading and end lets the request below go out even if an earlier one is
        // pending or the list had reached its end.
        items.clear();
        last = "";
        end = false;
        loading = false;
        request();
    }

    private void request() {
        if (loading || end) {
            return;
        }
        loading = true;
        // Captures the column at send time; the success handler compares it with nc to discard
        // replies for a column the screen has since left.
        final String from = nc;
        // The request is signed with the server time and a key derived from that same time.
        String time = SignHelper.getServerTime(this);
        RxRequests.request(page(last, time, SignHelper.getSignKey(time)), Subscribers.create(new Action1<List<NewsItem>>() {
            @Override
            public void call(List<NewsItem> page) {
                if (!from.equals(nc)) {
                    return;
                }
                loading = false;
                // An empty or null page marks the end; otherwise, e.g. a page whose last item has
                // nid X makes the next request pass X as last.
                end = page == null || page.isEmpty();
                if (!end) {
                    items.addAll(page);
                    last = page.get(page.size() - 1).nid;
                }
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                loading = false;
                adapter.notifyDataSetChanged();
                Toast.makeText(NewsListA.this, R.string.m132fail, Toast.LENGTH_SHORT).show();
            }
        }));
        // Refreshes at once so the footer shows the spinner for the request just sent.
        adapter.notifyDataSetChanged();
    }
}
