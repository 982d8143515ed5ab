/*
 * Fires three independent requests on create: the analyst's profile, notes and strategy list. Each
 * reply fills only its own text view, so they can arrive in any order. Failures show
 * AnalystDetailA.Reply's toast. A profile reply with a nonzero code leaves the name and info
 * untouched, while the notes and strategies are shown without any code check.
 */
package com.ralsafen.finance.m218.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m218.data.Strategy;
import com.ralsafen.finance.m218.data.StrategyAnalyst;
import com.ralsafen.finance.m229.net.ServiceFactory;

/**
 * An analyst's homepage (extras "anal_id", "goodAt" the analyst's types): name, introduction and
 * types, the analyst's notes and strategies.
 */
public class AnalystHomepageA extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m218analyst_homepage_a);
        FxApiService api = ServiceFactory.getInstance().create(FxApiService.class);
        String analId = getIntent().getStringExtra("anal_id"), openid = LoginPrefs.getOpenid(this);
        // One time and key are computed here and shared, so all three requests carry the same
        // timestamp.
        String time = SignHelper.getServerTime(this), key = SignHelper.sign(time);
        RxRequests.request(api.getStrategyAnalysis(AnalystDetailA.S, openid, analId, time, key),
                new AnalystDetailA.Reply<RestModel.RestSingleData<StrategyAnalyst>>() {
                    @Override
                    public void onNext(RestModel.RestSingleData<StrategyAnalyst> reply) {
                        if (reply.code != 0) return;
                        ((TextView) findViewById(R.id.m218home_name)).setText(reply.data.analystName);
                        // goodAt comes from the intent, not the reply, and its commas become
                        // spaces: "Gold,Forex" shows as "Gold Forex". A missing extra adds only
                        // the newline after the introduction.
                        String goodAt = getIntent().getStringExtra("goodAt");
                        ((TextView) findViewById(R.id.m218home_info)).setText(reply.data.introduce + "\n"
                                + (goodAt == null ? "" : goodAt.replace(",", " ")));
                    }
                });
        RxRequests.request(api.getAnalystNote(AnalystDetailA.S, analId, "", time, key),
                new AnalystDetailA.Reply<RestModel.RestData<RestModel.AnalystNote>>() {
                    @Override
                    public void onNext(RestModel.RestData<RestModel.AnalystNote> reply) {
                        // Starts with a heading and then adds each note as a blank line, its
                        // title, a newline and its content. A null or empty list leaves just the
                        // heading.
                        StringBuilder text = new StringBuilder(getString(R.string.m218notes));
                        for (int i = 0; reply.data != null && i < reply.data.size(); i++) {
                            text.append("\n\n").append(reply.data.get(i).title).append("\n").append(reply.data.get(i).content);
                        }
                        ((TextView) findViewById(R.id.m218home_notes)).setText(text);
                    }
                });
        RxRequests.request(api.getStrategyList(AnalystDetailA.S, openid, analId, "", "", time, key),
                new AnalystDetailA.Reply<RestModel.RestData<Strategy>>() {
                    @Override
                    public void onNext(RestModel.RestData<Strategy> reply) {
                        // Same pattern as the notes: each strategy adds its type name and title
                        // after a blank line, and a null list shows only the heading.
                        StringBuilder text = new StringBuilder(getString(R.string.m218strategies));
                        for (int i = 0; reply.data != null && i < reply.data.size(); i++) {
                            text.append("\n\n").append(reply.data.get(i).typeName).append(" ").append(reply.data.get(i).title);
                        }
                        ((TextView) findViewById(R.id.m218home_strategies)).setText(text);
                    }
                });
    }
}
