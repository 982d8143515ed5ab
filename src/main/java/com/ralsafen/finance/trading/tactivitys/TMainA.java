/*
 * Runs the trading screen: it starts the quote pushes into PriceListStore, then shows either the
 * sign-in panel or the trading panel. Signing in posts the user name and the MD5 of the password
 * to TradeApi.login. On a success reply it clears the previous account's rows, stores the account
 * through AccountUtils and switches to the trading panel. The trading panel places
 * MarketOpenFragment and PositionFragment, and later changes reach them only through AccountUtils
 * broadcasts: changecode when the spinner selection changes, and userInfo when the panel opens or
 * an order outcome is shown.
 */
package com.ralsafen.finance.trading.tactivitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.TradeCallback;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.trading.core.AccountUtils;
import com.ralsafen.finance.trading.core.PositionStore;
import com.ralsafen.finance.trading.core.PriceListStore;
import com.ralsafen.finance.trading.core.TradeApi;
import com.ralsafen.finance.trading.listener.OrderMessageListener;
import com.ralsafen.finance.trading.positions.MarketOpenFragment;
import com.ralsafen.finance.trading.positions.PositionFragment;
import com.ralsafen.finance.trading.util.ErrorMessages;
import com.ralsafen.finance.trading.util.TradeConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * The trading screen. Without a kept trading account it asks for one and signs in; then it shows
 * the market order of a code (extra "ExCodeT", else the first tradable one; the spinner changes
 * it) above the account's positions, pending orders and history.
 */
public class TMainA extends BaseACA implements OrderMessageListener, TradeCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_main_a);
        // Called on every create. start removes this listener before adding it, so repeated starts
        // never register twice.
        PriceListStore.getInstance().start(this);
        findViewById(R.id.t_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        // When an account is already kept, the trading panel opens without a new sign-in.
        if (AccountUtils.isLoggedIn(this)) {
            showTrading();
        }
    }

    private void signIn() {
        final String user = ((EditText) findViewById(R.id.t_user)).getText().toString().trim();
        // Only the MD5 of the password is sent, and the same hash is what AccountUtils.signIn
        // keeps.
        final String password = SignHelper.md5(((EditText) findViewById(R.id.t_password)).getText().toString());
        TradeApi.login(user, password, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyApplication.setToast("网络错误");
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // trim drops surrounding whitespace before the split. For example, "-1018|123"
                    // gives ["-1018", "123"], and reply[1] is the account id.
                    String[] reply = body.string().trim().split("\\|");
                    if ("-1018".equals(reply[0])) {
                        // rows of an account signed in before are not this one's
                        PositionStore.getInstance().parsePositions("{}");
                        PositionStore.getInstance().parseRecords("{}");
                        // Stores the account and broadcasts userStateChange before the panel is
                        // built.
                        AccountUtils.signIn(TMainA.this, user, reply[1], password);
                        showTrading();
                    } else {
                        // Any other status code is turned into a message by ErrorMessages.
                        MyApplication.setToast(ErrorMessages.getInstance().getMessage(reply[0]));
                    }
                } catch (IOException e) {
                    // A failure to read the body is shown with the same toast as a network
                    // failure.
                    onError(e);
                }
            }
        });
    }

    private void showTrading() {
        findViewById(R.id.t_login_panel).setVisibility(View.GONE);
        findViewById(R.id.t_trade_panel).setVisibility(View.VISIBLE);
        final List<String> codes = TradeConfig.getInstance().getCodes(this);
        String code = getIntent().getStringExtra("ExCodeT");
        // A missing extra (null) or a code that is not in the tradable list falls back to the
        // first code.
        if (!codes.contains(code)) {
            code = codes.get(0);
        }
        Bundle args = new Bundle();
        args.putString("ExCodeT", code);
        Fragment open = new MarketOpenFragment();
        open.setArguments(args);
        // commitNow adds both fragments synchronously, so they are in place before the broadcasts
        // sent below.
        getSupportFragmentManager().beginTransaction().replace(R.id.t_open_container, open)
                .replace(R.id.t_positions_container, new PositionFragment()).commitNow();
        Spinner spinner = findViewById(R.id.t_codes);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codes));
        spinner.setSelection(codes.indexOf(code));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a broadcast is sent; the open fragment is not replaced, and the new code
                // goes in the extra changeCode.
                AccountUtils.broadcast(TMainA.this, "changecode", "changeCode", codes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The same broadcast showMsg sends to have the position list read the account again.
        AccountUtils.broadcast(this, "userInfo", null, null);
    }

    /** Shows an order's outcome and has the position list read the account again. */
    @Override
    public void showMsg(String title, String message) {
        // A null button listener lets the button simply dismiss the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
        AccountUtils.broadcast(this, "userInfo", null, null);
    }
}
