package com.ralsafen.finance.m218.listener;

import android.view.View;

/**
 * A single click callback carrying the view, its position and an int tag.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, int tag);
}
