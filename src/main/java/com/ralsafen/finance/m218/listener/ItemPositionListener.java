package com.ralsafen.finance.m218.listener;

import android.view.View;

/**
 * Keeps click and long click separate, each with the view, its position and an int tag.
 */
public interface ItemPositionListener {

    void onItemClick(View v, int position, int tag_id);

    void onItemLongClick(View v, int position, int tag_id);
}
