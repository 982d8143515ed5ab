/*
 * Builds a quote detail screen whose header text comes straight from the intent extras, while a
 * K-line fragment, created with a copy of those extras, draws the chart. The period tabs and the
 * two indicator spinners pass their choices to that fragment. The fragment is registered with
 * UDPThreadManage for pushed quotes from onCreate until onDestroy. The activity in turn acts as
 * the fragment's progress callback and high/open panel: it shows, hides and fills the panel's
 * views for the bar under the crosshair, and it can turn the screen to landscape.
 */
package com.ralsafen.finance.m122.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.ProgressCallback;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m000.util.DecimalFormats;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.m122.bean.KLineBean;
import com.ralsafen.finance.m122.fragment.DrawKLineF;
import com.ralsafen.finance.m122.listener.HighOpenPanel;
import com.ralsafen.finance.m125.chart.IndexNames;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Quote detail: the quote's header from the extras (name, last, updown, updownrate, open, high,
 * low), period tabs, the master and deputy indicator choice, and the K-line fragment, which gets the
 * extras as its arguments and every pushed quote. The crosshair fills the high/open panel.
 */
public class PriceInfoDrawA extends BaseACA implements ProgressCallback, HighOpenPanel {
    /**
     * Parallel to PERIOD_NAMES: a tab's position indexes both arrays and is also passed to the
     * fragment as the period number.
     */
    private static final String[] PERIODS = {"min1", "min5", "min15", "min30", "min60", "hr2", "hr4", "day", "week", "month"};
    private static final String[] PERIOD_NAMES = {"1分", "5分", "15分", "30分", "60分", "2小时", "4小时", "日K", "周K", "月K"};
    /**
     * Tab position of "day", the period selected at start and the one given to a newly made
     * fragment.
     */
    private static final int DAY = 7;
    private DrawKLineF kLineF;
    private Spinner masterIndex;
    private Spinner deputyIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m122price_info_a);
        // An intent without extras falls back to an empty bundle, so each read below returns null
        // or its default instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String name = extras.getString("name");
        // Falls back to the code when no name was passed.
        text(R.id.price_name, name != null ? name : extras.getString("code"));
        text(R.id.price_last, extras.getString("last", ""));
        text(R.id.price_change, extras.getString("updown", "") + "  " + extras.getString("updownrate", "") + "%");
        text(R.id.price_open, "开 " + extras.getString("open", ""));
        text(R.id.price_high, "高 " + extras.getString("high", ""));
        text(R.id.price_low, "低 " + extras.getString("low", ""));

        // The master spinner lists indicator slots 0-3 and the deputy spinner lists slots 4 to the
        // end; their positions are passed on unchanged, so deputy position 0 means indexIds[4].
        masterIndex = indexChoice(R.id.master_index, 0, 4);
        deputyIndex = indexChoice(R.id.deputy_index, 4, IndexNames.indexIds.length);
        TabLayout tabs = findViewById(R.id.period_tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < PERIODS.length; i++) {
            // The day tab is selected while it is added, before the listener exists, so the
            // starting period reaches the fragment through its arguments rather than through
            // updateParams.
            tabs.addTab(tabs.newTab().setText(PERIOD_NAMES[i]), i == DAY);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int period = tab.getPosition();
                kLineF.updateParams(PERIODS[period], period, masterIndex.getSelectedItemPosition(),
                        deputyIndex.getSelectedItemPosition(), false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // When the activity is recreated, the fragment manager restores the earlier fragment, so a
        // new one is made and added only when none is found.
        kLineF = (DrawKLineF) getSupportFragmentManager().findFragmentById(R.id.kline_container);
        if (kLineF == null) {
            // Copy of the extras plus the starting period, so the activity's own extras stay
            // unchanged.
            Bundle args = new Bundle(extras);
            args.putString("timeflag", PERIODS[DAY]);
            args.putInt("timeValue", DAY);
            kLineF = new DrawKLineF();
            kLineF.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.kline_container, kLineF).commit();
        }
        // Runs on every onCreate, whether the fragment is new or restored, and is matched by
        // removeListener in onDestroy.
        UDPThreadManage.getInstance().addListener(kLineF);
    }

    @Override
    protected void onDestroy() {
        // The fragment is unregistered before release, so no pushed quote reaches a released
        // fragment.
        UDPThreadManage.getInstance().removeListener(kLineF);
        kLineF.release();
        super.onDestroy();
    }

    private Spinner indexChoice(int id, int from, int to) {
        Spinner spinner = findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Arrays.copyOfRange(IndexNames.indexIds, from, to)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners share this handler, which sends the current pair, so a change in
                // either one resends both positions.
                kLineF.selectIndicators(masterIndex.getSelectedItemPosition(), deputyIndex.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void progressVisible() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void progressGone() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public boolean isVisible() {
        return findViewById(R.id.high_open_panel).getVisibility() == View.VISIBLE;
    }

    @Override
    public void showHighOpenValue() {
        findViewById(R.id.high_open_panel).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHighOpenValue() {
        findViewById(R.id.high_open_panel).setVisibility(View.GONE);
    }

    @Override
    public void setHighOpenValue(KLineBean bar, float previousClose, String dateFormat) {
        // Takes DrawKLineF's currently selected entry of decimalFormats for every price shown
        // below.
        DecimalFormat df = DrawKLineF.decimalFormats[DrawKLineF.decimalIndex];
        float change = bar.close - previousClose;
        text(R.id.ho_date, SignHelper.formatDate(bar.date, dateFormat));
        text(R.id.ho_open, "开 " + df.format(bar.open));
        text(R.id.ho_high, "高 " + df.format(bar.high));
        text(R.id.ho_low, "低 " + df.format(bar.low));
        text(R.id.ho_close, "收 " + df.format(bar.close));
        // Change against the previous close, then its percentage: a close of 105 on a previous
        // close of 100 gives 5 and 5 percent; a previous close of 0 shows 0 percent instead of
        // dividing by zero.
        text(R.id.ho_change, df.format(change) + "  "
                + DecimalFormats.TWO_DECIMALS.format(previousClose == 0 ? 0 : change / previousClose * 100) + "%");
    }

    @Override
    public void toPriceLand() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
