/*
 * Loads an analyst's profile once on create, picks one type from the profile's comma-separated id
 * and name lists by the "select" extra, and fills the name and info views. On the strategy path,
 * the typeId set here feeds loadBought, which scans the user's purchases. On the answer path, the
 * same typeId goes with the question that ask() posts. typeId stays "" until the profile reply
 * arrives, so a question sent before then carries an empty type. All three requests sign a fresh
 * server time, and failures reach Reply's toast.
 */
package com.ralsafen.finance.m218.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m151.ui.UserLoginA;
import com.ralsafen.finance.m218.data.StrategyAnalyst;
import com.ralsafen.finance.m218.data_1706.ManageStrategyResponse_1706;
import com.ralsafen.finance.m229.net.ServiceFactory;

import rx.Subscriber;

/**
 * An analyst's detail for one of the analyst's types (extra "select", its place in the analyst's
 * type list): with "type" "answer" the user asks a question, with "strategy" the analyst's
 * strategy offer and whether the user has bought it. Asking takes a login.
 */
public class AnalystDetailA extends BaseActivity {

    /**
     * Sent as the first argument of each API call here, and reused by AnalystHomepageA.
     */
    static final String S = "YOUR_APP_TOKEN";
    private FxApiService api;
    private String analId;
    /**
     * Starts as "" so loadBought's equals and the ask request never see null before the profile
     * reply sets it.
     */
    private String typeId = "";

    /** A call's reply on the main thread; a failed call is told with a toast. */
    abstract static class Reply<T> extends Subscriber<T> {
        /**
         * Left empty because the subclasses do their work in onNext. Reply is package-private, so
         * AnalystHomepageA reuses it.
         */
        @Override
        public void onCompleted() {
        }

        /**
         * Any error delivered to the subscriber ends in the same generic toast, and the screen
         * keeps what it already shows.
         */
        @Override
        public void onError(Throwable e) {
            MyApplication.setToast("网络异常，请稍后再试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m218analyst_detail_a);
        api = ServiceFactory.getInstance().create(FxApiService.class);
        analId = getIntent().getStringExtra("anal_id");
        // Only the exact string "answer" selects the ask path; any other or missing type means the
        // strategy path.
        final boolean ask = "answer".equals(getIntent().getStringExtra("type"));
        // The question box exists only on the ask path.
        findViewById(R.id.m218detail_ask_box).setVisibility(ask ? View.VISIBLE : View.GONE);
        findViewById(R.id.m218detail_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask();
            }
        });
        String time = SignHelper.getServerTime(this);
        RxRequests.request(api.getStrategyAnalysis(S, LoginPrefs.getOpenid(this), analId, time, SignHelper.sign(time)),
                new Reply<RestModel.RestSingleData<StrategyAnalyst>>() {
                    @Override
                    public void onNext(RestModel.RestSingleData<StrategyAnalyst> reply) {
                        // A nonzero code leaves the name and info unset and, on the strategy path,
                        // also skips loadBought, so the bought line is never filled.
                        if (reply.code != 0) return;
                        StrategyAnalyst analyst = reply.data;
                        // The two lists are parallel. For example, ids "3,7" and names
                        // "Gold,Forex" with select 1 give typeId "7" and type name "Forex".
                        String[] ids = analyst.typeIdList.split(","), names = analyst.typeList.split(",");
                        int select = getIntent().getIntExtra("select", 0);
                        // An index past either list falls back to "", so the screen shows no type
                        // name and no purchase can match.
                        typeId = select < ids.length ? ids[select] : "";
                        String typeName = select < names.length ? names[select] : "";
                        ((TextView) findViewById(R.id.m218detail_name)).setText(analyst.analystName + " " + typeName);
                        ((TextView) findViewById(R.id.m218detail_info)).setText(ask ? analyst.introduce
                                : analyst.buyedName + " " + analyst.monPrice + "元/月");
                        // Runs only after typeId is known, because loadBought matches purchases
                        // against it.
                        if (!ask) loadBought();
                    }
                });
    }

    /** Whether the user has bought this analyst's strategies, and until when. */
    private void loadBought() {
        String time = SignHelper.getServerTime(this);
        RxRequests.request(api.getBoughtStrategies(S, LoginPrefs.getOpenid(this), time, SignHelper.sign(time)),
                new Reply<RestModel.RestData<ManageStrategyResponse_1706.DataBean>>() {
                    @Override
                    public void onNext(RestModel.RestData<ManageStrategyResponse_1706.DataBean> reply) {
                        // This default stays when the list is null or empty, or when no entry
                        // matches.
                        String text = getString(R.string.m218not_bought);
                        // Each matching purchase overwrites text, so with several matches the last
                        // one in the list wins.
                        for (int i = 0; reply.data != null && i < reply.data.size(); i++) {
                            ManageStrategyResponse_1706.DataBean bought = reply.data.get(i);
                            // Only an unexpired purchase of this analyst's type counts.
                            if (analId.equals(bought.analystId) && typeId.equals(bought.typeId)
                                    && Long.parseLong(bought.endTime) * 1000 > System.currentTimeMillis()) {
                                // endTime is treated as epoch seconds, hence the ×1000 in the
                                // check above. For example, 1700000000 is compared as
                                // 1700000000000 ms.
                                text = getString(R.string.m218bought, SignHelper.formatDate(bought.endTime, "yyyy-MM-dd"));
                            }
                        }
                        ((TextView) findViewById(R.id.m218detail_bought)).setText(text);
                    }
                });
    }

    /** Sends the question to the analyst under the type; a logged-out user is sent to login. */
    private void ask() {
        // A logged-out user is sent to login and nothing is posted; after logging in they must tap
        // again.
        if (!LoginPrefs.isLoggedIn(this)) {
            Navigator.toActivity(this, UserLoginA.class);
            return;
        }
        final EditText question = findViewById(R.id.m218detail_question);
        String time = SignHelper.getServerTime(this);
        // The question is trimmed, and there is no local check for empty text.
        RxRequests.request(api.askQuestion(S, analId, LoginPrefs.getOpenid(this), typeId, question.getText().toString().trim(),
                time, SignHelper.sign(time)), new Reply<RestModel.CommonResponse>() {
            @Override
            public void onNext(RestModel.CommonResponse reply) {
                MyApplication.setToast(reply.msg);
                // The server's msg is toasted either way. The field is cleared only on code 0, so
                // a rejected question stays for editing.
                if (reply.code == 0) question.setText("");
            }
        });
    }
}
