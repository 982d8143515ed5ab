/*
 * Shows the trading account as one flat list built from three lists in order: positions, pending
 * orders, then history. Each adapter position is mapped into a section by subtracting the sizes of
 * the lists before it. Each row is one line of text. The lists are held by reference and read at
 * bind time, so a change made to them shows after any notifyDataSetChanged. A tap hands the row,
 * its index inside its own list and the option code to the PositionListener.
 */
package com.ralsafen.finance.trading.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.TradeCallback;
import com.ralsafen.finance.trading.core.AccountUtils;
import com.ralsafen.finance.trading.core.FormatUtils;
import com.ralsafen.finance.trading.listener.PositionListener;
import com.ralsafen.finance.trading.model.Position;

import java.util.Iterator;
import java.util.List;

/**
 * The account's rows: positions, then pending orders, then history. A tap opens the row's
 * actions (option 2 position, 4 pending order, 0 record, with its index in its own list). While
 * shown, the rows follow the floating profit (broadcast userOrder).
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.Holder> {
    private final Context context;
    /**
     * Not final, because setPositions can swap in a new list, while the other two lists stay
     * fixed.
     */
    private List<Position> positions;
    private final List<Position> records;
    private final List<Position> pending;
    private final PositionListener listener;
    /**
     * Ignores the intent's content. Profit texts are read again at bind time, so a full redraw is
     * enough to show new values.
     */
    private final BroadcastReceiver profitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    };

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.t_item_text);
        }
    }

    public PositionAdapter(Context context, List<Position> positions, List<Position> records, List<Position> pending,
                           TradeCallback callback, PositionListener listener) {
        this.context = context;
        this.positions = positions;
        this.records = records;
        this.pending = pending;
        this.listener = listener;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    public void updatePositions() {
        notifyDataSetChanged();
    }

    public void updateRecords() {
        notifyDataSetChanged();
    }

    /** Drops the pending order of that ticket. */
    public void removeOrder(String ticketId, int index) {
        // Removing through the iterator avoids a ConcurrentModificationException. Every pending
        // row with that ticket id is dropped, and each row must have a non-null ticket id, because
        // equals is called on it.
        for (Iterator<Position> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().getTicketId().equals(ticketId)) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The receiver is registered only while the list is on screen. Each register here
                // is paired with the unregister on detach.
                context.registerReceiver(profitReceiver, new IntentFilter(AccountUtils.ACTION + "userOrder"));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                context.unregisterReceiver(profitReceiver);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must match the three ranges that onBindViewHolder tests.
        return positions.size() + pending.size() + records.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.t_position_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int option;
        final int index;
        final Position row;
        String text;
        // Example with 2 positions, 3 pending orders and 4 records: position 4 fails 4<2 but
        // passes 4<5, giving option 4 and index 2. Position 6 falls through to records at index
        // 6-2-3=1.
        if (position < positions.size()) {
            option = 2;
            index = position;
            row = positions.get(index);
            text = "持仓 " + describe(row) + " 开仓 " + row.getOpenPrice() + " 盈亏 " + FormatUtils.formatProfitLoss(row.getFloatProfitLoss());
        } else if (position < positions.size() + pending.size()) {
            option = 4;
            index = position - positions.size();
            row = pending.get(index);
            text = "挂单 " + describe(row) + " 挂单价 " + row.getLimitPrice();
        } else {
            option = 0;
            index = position - positions.size() - pending.size();
            row = records.get(index);
            text = "历史 " + describe(row) + " " + row.getOpenPrice() + "→" + row.getClosePrice() + " 盈亏 "
                    + FormatUtils.formatProfitLoss(row.getFloatProfitLoss());
        }
        holder.text.setText(text);
        // The listener is set again on every bind because holders are reused. It captures this
        // bind's row, index and option.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPopup(row, index, option);
            }
        });
    }

    private static String describe(Position row) {
        // buyOrSell "0" gets the buy label, and any other value, null included, gets the sell
        // label.
        return "#" + row.getTicketId() + " " + row.getExCode() + ("0".equals(row.getBuyOrSell()) ? " 买 " : " 卖 ") + row.getUnits();
    }
}
