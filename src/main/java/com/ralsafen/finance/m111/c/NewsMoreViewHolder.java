package com.ralsafen.finance.m111.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.c.ViewFinder;

/**
 * View holder for the load-more footer (type 0) and for news rows.
 */
public class NewsMoreViewHolder extends RecyclerView.ViewHolder {

    public TextView moreLabel;
    public ProgressBar moreSpinner;

    public ImageView thumbnail;
    public TextView infoText;
    public TextView timeText;
    public TextView titleText;

    /**
     * The viewType argument selects the layout: 0 is the footer and any other value a news row. A
     * value of 2 leaves timeText and infoText null, as are all fields not looked up.
     */
    public NewsMoreViewHolder(View view, int viewType) {
        super(view);
        if (viewType == 0) {
            moreLabel = (TextView) ViewFinder.find(view, R.id.newsmore);
            moreSpinner = (ProgressBar) ViewFinder.find(view, R.id.newsmore_pb);
        } else {
            thumbnail = (ImageView) ViewFinder.find(view, R.id.newsImage);
            titleText = (TextView) ViewFinder.find(view, R.id.newsHead);
            if (viewType != 2) {
                timeText = (TextView) ViewFinder.find(view, R.id.newsTime);
                infoText = (TextView) ViewFinder.find(view, R.id.newsInfo);
            }
        }
    }
}
