/*
 * Shows each gold shop's gold and platinum prices in a list. onCreate signs the server time with
 * SignHelper and asks FxApiService for the brands through the shared ServiceFactory Retrofit. On a
 * reply with code 0 it turns every brand into a row map, which a SimpleAdapter binds to the item
 * layout. Any other code shows the reply's msg, and a failed request shows a network error toast.
 */
package com.ralsafen.finance.m227.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m223.model.GoldBrand;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 各金店的金价
 */
public class GoldShopA extends BaseActivity {
    private static final String TOKEN = "YOUR_APP_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m227_gold_shop_a);
        ListView list = findViewById(R.id.gold_list);
        // The one time value is both sent and passed to getSignKey, so the request carries the
        // time its signature was made from.
        String time = SignHelper.getServerTime(this);
        RxRequests.request(ServiceFactory.getInstance().create(FxApiService.class).getGoldBrand(TOKEN, time, SignHelper.getSignKey(time)),
                new Subscriber<GoldBrand>() {
                    @Override
                    public void onNext(GoldBrand reply) {
                        // A non-zero code leaves the list unset and shows the server's message
                        // instead.
                        if (reply.code != 0) {
                            Toast.makeText(GoldShopA.this, reply.msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Each row keys its four texts by the names in the from-array below. The
                        // key and id arrays pair by index, so name goes to gold_name, gold to
                        // gold_price, platinum to gold_platinum and time to gold_time.
                        List<Map<String, String>> rows = new ArrayList<>();
                        for (GoldBrand.Brand b : reply.data) {
                            Map<String, String> row = new HashMap<>();
                            row.put("name", b.name);
                            // Prices are formatted through string resources that take the raw
                            // value as a format argument.
                            row.put("gold", getString(R.string.m227_gold, b.gold));
                            row.put("platinum", getString(R.string.m227_platinum, b.platinum));
                            row.put("time", b.time);
                            rows.add(row);
                        }
                        list.setAdapter(new SimpleAdapter(GoldShopA.this, rows, R.layout.m227_gold_item,
                                new String[]{"name", "gold", "platinum", "time"},
                                new int[]{R.id.gold_name, R.id.gold_price, R.id.gold_platinum, R.id.gold_time}));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(GoldShopA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
