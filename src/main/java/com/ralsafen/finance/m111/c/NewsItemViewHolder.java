/*
 * Holds the child views of one row in the home news list, and the constructor looks up only those
 * that belong to the given view type. The types follow NewsListAdapter: 0 is the banner with its
 * pager, title and indicator, 1 the grid, 2 the ad, 3 the load-more footer, 4 and 5 news rows, and
 * 6 a feature row with a horizontal list. Every field that does not belong to the type stays null,
 * so binding code may only touch the fields of its own type.
 */
package com.ralsafen.finance.m111.c;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsafen.finance.R;

/**
 * Reusable view holder for the main content list.
 *
 * @see com.ralsafen.finance.m111.b.NewsListAdapter
 */
public class NewsItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Root view of the item. Only the child views of the given view type are looked up.
     */
    public final View rootView;
    public ViewPager imagePager;
    public TextView titleText;
    /**
     * headerTitle and titleText both use the R.id.newsHead id: headerTitle is set only for type 0
     * and titleText only for types 4 and up.
     */
    public TextView headerTitle;
    public ImageView thumbnail;
    public TextView infoText;
    public TextView timeText;
    /**
     * moreText and moreProgress are set only for the type 3 footer.
     */
    public TextView moreText;
    public ProgressBar moreProgress;
    public RadioGroup pageIndicator;
    public GridView gridView;

    /**
     * Set only for type 6, where bindHolder gives it a new layout manager and adapter on each
     * bind.
     */
    public RecyclerView featureList;

    public NewsItemViewHolder(View rootView, int viewType) {
        super(rootView);
        this.rootView = rootView;
        if (viewType == 0) {
            this.imagePager = rootView.findViewById(R.id.a1005_list_imgnews_vp);
            this.headerTitle = rootView.findViewById(R.id.newsHead);
            this.pageIndicator = rootView.findViewById(R.id.home_imgnews_rg);
        } else if (viewType == 1) {
            gridView = rootView.findViewById(R.id.gridView);
        } else if (viewType == 2) {
            // the ad row has no child views to look up
        } else if (viewType == 3) {
            this.moreText = rootView.findViewById(R.id.newsmore);
            this.moreProgress = rootView.findViewById(R.id.newsmore_pb);
        } else {
            // Every type above 3 gets titleText, including any value beyond 6, which gets nothing
            // else.
            this.titleText = rootView.findViewById(R.id.newsHead);

            if (viewType == 4) {
                // Types 4 and 5 look up the same ids and differ only in the layout that was
                // inflated for them.
                this.thumbnail = rootView.findViewById(R.id.newsImage);
                this.infoText = rootView.findViewById(R.id.newsInfo);
                this.timeText = rootView.findViewById(R.id.newsTime);
            } else if (viewType == 5) {
                this.thumbnail = rootView.findViewById(R.id.newsImage);
                this.infoText = rootView.findViewById(R.id.newsInfo);
                this.timeText = rootView.findViewById(R.id.newsTime);
            } else if (viewType == 6) {
                featureList = rootView.findViewById(R.id.recyclerView);
            }
        }
    }
}
