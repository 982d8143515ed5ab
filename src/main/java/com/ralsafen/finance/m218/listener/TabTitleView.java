package com.ralsafen.finance.m218.listener;

import android.support.design.widget.TabLayout;

/**
 * Gives the implementer three hooks: look up a TabLayout by tab ID, open an ad click URL, and set
 * a top title from a tab ID and a type ID.
 */
public interface TabTitleView {
    public TabLayout getTabLayoutTitle(int tabId);

    public void openReferenceAD(String clickUrl);

    public void setTopNewsTitle(int tabId, int type_id);
}
