/*
 * Supplies the rows of a home-screen widget's collection view. On each data change it copies the
 * quote list from AppWidgetCustomProvider.getList(). Each row shows a quote's name, last price and
 * change rate, coloured by the quote's colour flags. A row's click carries its position, which is
 * merged into the provider's click template.
 */
package com.ralsafen.finance.m124.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m124.receiver.AppWidgetCustomProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 小部件列表：每行一条报价，取自 AppWidgetCustomProvider.getList()，每次数据变化时重读。
 * 行点击带 "position"，由 provider 的点击模板合并。
 */
public class AppWidgetCustomFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Indexed by a colour flag, so only flags 0, 1 and 2 are valid.
     */
    private static final int[] COLORS = {R.color.red_graph, R.color.green_graph, R.color.item_title_color2};
    private final Context context;
    private List<PriceData> rows = new ArrayList<>();

    public AppWidgetCustomFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        List<PriceData> list = AppWidgetCustomProvider.getList();
        // A copy, so later changes to the provider's list don't alter the rows between getCount
        // and getViewAt; a null list gives no rows.
        rows = list != null ? new ArrayList<>(list) : new ArrayList<PriceData>();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        PriceData data = rows.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.m124app_widget_custom_item);
        row.setTextViewText(R.id.price_name, data.getPrice_name());
        show(row, R.id.price_last, data.getPrice_last(), data.getLast_textcolor());
        show(row, R.id.price_updownrate, data.getPrice_updownrate() + "%", data.getUpdownrate_textcolor());
        row.setOnClickFillInIntent(R.id.widget_item, new Intent().putExtra("position", position));
        return row;
    }

    private void show(RemoteViews row, int id, String text, int colorFlag) {
        row.setTextViewText(id, text);
        row.setTextColor(id, ContextCompat.getColor(context, COLORS[colorFlag]));
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, and hasStableIds returns false because a position may hold a
        // different quote after a reload.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
