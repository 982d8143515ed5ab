/*
 * Converts an amount between two currencies by way of RMB: the entered value times the source
 * currency's RMB price, divided by the target's. Prices come from the server on create and on each
 * refresh. Each reply fills rates and then rebuilds the list, so only stored currencies with a
 * price appear. currencies and the spinner adapter are filled together, so a spinner position
 * indexes currencies directly.
 */
package com.ralsafen.finance.m225.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m225.bean.CurrencyDatum;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 汇率换算：币种取自本地币种表，汇率取自服务器的人民币中间价（每 100 外币）
 */
public class HuiLvA extends BaseActivity {
    private static final String TOKEN = "YOUR_APP_TOKEN";
    /** The price of one unit of each currency in RMB. */
    private final Map<String, BigDecimal> rates = new HashMap<>();
    /**
     * Kept in the same order as names, so a spinner position is an index into this list.
     */
    private final List<CurrencyDatum> currencies = new ArrayList<>();
    private ArrayAdapter<String> names;
    private Spinner from, to;
    private EditText amount;
    private TextView result, time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m225_huilv_a);
        from = findViewById(R.id.huilv_from);
        to = findViewById(R.id.huilv_to);
        amount = findViewById(R.id.huilv_amount);
        result = findViewById(R.id.huilv_result);
        time = findViewById(R.id.huilv_time);
        names = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        names.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        from.setAdapter(names);
        to.setAdapter(names);
        // CNY is priced at 1, so it can be listed before any reply arrives if the table holds it.
        rates.put("CNY", BigDecimal.ONE);
        showCurrencies();
        findViewById(R.id.huilv_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert();
            }
        });
        findViewById(R.id.huilv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        refresh();
    }

    /** Lists the stored currencies that have a rate. */
    private void showCurrencies() {
        // Both lists are cleared and refilled together so their positions stay aligned.
        currencies.clear();
        names.clear();
        for (CurrencyDatum c : MyApplication.getInstances().getDaoSession().getCurrencyDatumDao().loadAll()) {
            // A stored currency without a price is skipped; before the first reply, only CNY can
            // show.
            if (rates.containsKey(c.getCode())) {
                currencies.add(c);
                names.add(c.getName() + " " + c.getCode());
            }
        }
    }

    /**
     * Fetches the RMB prices on create and from the refresh button. Each reply overwrites rates
     * entry by entry, so a code missing from a later reply keeps its older price.
     */
    private void refresh() {
        String serverTime = SignHelper.getServerTime(this);
        RxRequests.request(ServiceFactory.getInstance().create(FxApiService.class).getRmbPrices(TOKEN, serverTime, SignHelper.getSignKey(serverTime)),
                new Subscriber<ArrayList<RestModel.RMBprice>>() {
                    @Override
                    public void onNext(ArrayList<RestModel.RMBprice> prices) {
                        for (RestModel.RMBprice p : prices) {
                            // middle is quoted per 100 units, so moving the point two places gives
                            // the price of one unit: "712.35" becomes 7.1235 RMB per unit.
                            rates.put(p.code, new BigDecimal(p.middle).movePointLeft(2));
                            // Set inside the loop, so the label shows the time of the last price
                            // in the list; an empty list leaves it unchanged.
                            time.setText(getString(R.string.m225_time, p.time));
                        }
                        // Rebuilt after the loop so that newly priced currencies join the
                        // spinners.
                        showCurrencies();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(HuiLvA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void convert() {
        // With no listed currency there is no spinner position to read.
        if (currencies.isEmpty()) return; // rates not loaded yet
        BigDecimal value;
        try {
            // The trimmed text must parse as a decimal; an empty field or letters throw
            // NumberFormatException, which clears the result.
            value = new BigDecimal(amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            result.setText("");
            Toast.makeText(this, R.string.m225_bad_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // Source amount to RMB: 100 of a currency priced 7.1235 gives 712.35 RMB.
        BigDecimal rmb = value.multiply(rates.get(currencies.get(from.getSelectedItemPosition()).getCode()));
        // RMB to target, rounded half-up to two places: 712.35 RMB into a currency priced 7.8
        // gives 91.3269…, shown as 91.33.
        result.setText(rmb.divide(rates.get(currencies.get(to.getSelectedItemPosition()).getCode()), 2, RoundingMode.HALF_UP).toPlainString());
    }
}
