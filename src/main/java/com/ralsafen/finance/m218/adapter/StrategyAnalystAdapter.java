/*
 * Shows the analyst ranking in a RecyclerView. onBindViewHolder fills the name, types and upvote
 * count from the caller's list and picks the icon and text colour from the item's click flag. Taps
 * on the row and on the count go to two separate listeners, each given the row's position. The
 * list is held by reference, so a change to an item shows only once the adapter is told to rebind
 * it.
 */
package com.ralsafen.finance.m218.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m218.data_1706.StrategyListResponse_1706;

import java.util.List;

/**
 * One row per strategy analyst: name, types and the upvote count with its state. The list is kept
 * by reference; taps are passed on by row position.
 */
public class StrategyAnalystAdapter extends RecyclerView.Adapter<StrategyAnalystAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not copied: binding and getItemCount read the caller's list directly.
     */
    private final List<StrategyListResponse_1706.DataBean> items;
    private ItemClickListener itemClickListener;
    private UpvoteClickListener upvoteClickListener;

    public StrategyAnalystAdapter(Context context, List<StrategyListResponse_1706.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Must be set before any row is tapped, because the row handler calls it without a null check;
     * the same holds for the upvote listener.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnUpvoteClickListener(UpvoteClickListener listener) {
        upvoteClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.m218analyst_strategy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        StrategyListResponse_1706.DataBean item = items.get(position);
        holder.nameView.setText(item.getReal_name());
        holder.typesView.setText(item.getTypelist());
        holder.favourView.setText(item.getFavour());
        // Only the exact string "1" counts as upvoted; null or any other value draws the normal
        // state.
        boolean on = "1".equals(item.getClick());
        Drawable icon = context.getResources().getDrawable(on ? R.drawable.m218ic_click_checked : R.drawable.m218ic_click_normal);
        // setCompoundDrawables uses the drawable's bounds, so they are set here to 20dp square,
        // converted to pixels.
        icon.setBounds(0, 0, DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20));
        holder.favourView.setCompoundDrawables(icon, null, null, null);
        holder.favourView.setTextColor(context.getResources().getColor(on ? R.color.m218upvote_on : R.color.m218upvote_off));
        // position is captured at bind time, so each tap reports the index the row had when it was
        // last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
        holder.favourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upvoteClickListener.onUpvoteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView typesView;
        public TextView favourView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.m218strategy_name);
            typesView = view.findViewById(R.id.m218strategy_types);
            favourView = view.findViewById(R.id.m218strategy_favour);
        }
    }

    /**
     * Receives the position of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the position of the row whose upvote count was tapped.
     */
    public interface UpvoteClickListener {
        void onUpvoteClick(int position);
    }
}
