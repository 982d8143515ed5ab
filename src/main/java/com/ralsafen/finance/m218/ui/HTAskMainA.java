/*
 * Builds a ViewPager with one TeacherAnalystF for each entry in Const218.titles and ties the tab
 * strip to it. Position 0 gets the STRATEGY_PAGE flag set to true, and every other position gets
 * false. As the TabTitleView its pages call, the activity hands out its own tab strip, opens ad
 * links in a web view and sets the title bar from Const218.titlesToolbar.
 */
package com.ralsafen.finance.m218.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m218.data.Const218;
import com.ralsafen.finance.m218.fragment.strategy.TeacherAnalystF;
import com.ralsafen.finance.m218.listener.TabTitleView;

/**
 * The analysts module: pages titled Const218.titles, the strategy analysts and the Q&A teachers,
 * each a TeacherAnalystF with one tab per strategy type. The title bar shows what a page sets.
 */
public class HTAskMainA extends BaseACA implements TabTitleView {
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m218ht_ask_main_a);
        tabs = findViewById(R.id.m218tabs);
        ViewPager pager = findViewById(R.id.m218pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count and the titles read the same array, so tab labels line up with pages.
                return Const218.titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return Const218.titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Only the first page is the strategy page. The arguments are set before the
                // fragment is returned, so they are present when it is created.
                args.putBoolean(TeacherAnalystF.STRATEGY_PAGE, position == 0);
                Fragment page = new TeacherAnalystF();
                page.setArguments(args);
                return page;
            }
        });
        // Called after setAdapter so the tabs take their labels from getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public TabLayout getTabLayoutTitle(int tabId) {
        // tabId does not matter here: every page gets the same strip.
        return tabs;
    }

    @Override
    public void openReferenceAD(String clickUrl) {
        // Opens the link with an empty page title.
        Navigator.toWebView(this, "", clickUrl);
    }

    /**
     * The title is chosen by tabId alone, as an index into Const218.titlesToolbar.
     */
    @Override
    public void setTopNewsTitle(int tabId, int type_id) {
        ((TextView) findViewById(R.id.m218title)).setText(Const218.titlesToolbar[tabId]);
    }
}
