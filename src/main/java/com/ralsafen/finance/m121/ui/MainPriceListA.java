package com.ralsafen.finance.m121.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m121.fragment.PriceListSlidingF;
import com.ralsafen.finance.m131.listener.TopNewsListener;

/**
 * The quotes screen: a title bar with the market drawer's button above PriceListSlidingF, which
 * shows the tabs of flag ("hq" the markets, "flag_yb" the ten exchanges). It runs as a tab of
 * MainA and on its own (MainB); both set flag before starting it.
 */
public class MainPriceListA extends BaseACA implements TopNewsListener {
    public static final String ACTION_DRAW = "com.ralsafen.finance.m121.receiver.close";
    public static String flag = "hq";

    private final BroadcastReceiver drawReceiver = new PriceListSlidingF.PriceListDrawReceiver();
    private TextView title;
    private Button drawerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m121main_price_list_a);
        title = (TextView) findViewById(R.id.price_title);
        drawerButton = (Button) findViewById(R.id.price_drawer_btn);
        drawerButton.setVisibility("flag_yb".equals(flag) ? View.GONE : View.VISIBLE);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent(ACTION_DRAW).setPackage(getPackageName()));
            }
        });
        registerReceiver(drawReceiver, new IntentFilter(ACTION_DRAW));
        PriceListSlidingF.sourceFlag = flag;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.price_content, new PriceListSlidingF()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(drawReceiver);
        super.onDestroy();
    }

    @Override
    public void setTopNewsTitle(String text) {
        title.setText(text);
    }

    @Override
    public void setDrawOpen(boolean open) {
        drawerButton.setText(open ? R.string.m121drawer_close : R.string.m121drawer_open);
    }
}
