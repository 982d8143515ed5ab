/*
 * Runs the order screen for one position, choosing its mode from the intent extras. With "typeTab"
 * "tab2" it shows the modify panel filled with the current stop-loss and target. Its submit button
 * joins the ticket, new values, account id and user into one encoded request to TradeApi. A reply
 * of -1018 opens the result dialog through showMsg, and any other reply becomes a toast from
 * ErrorMessages. In every other case the whole extras bundle goes to a MarketCloseFragment added
 * into t_close_container.
 */
package com.ralsafen.finance.trading.tactivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.trading.core.AccountUtils;
import com.ralsafen.finance.trading.core.NumberParser;
import com.ralsafen.finance.trading.core.TradeApi;
import com.ralsafen.finance.trading.listener.OrderMessageListener;
import com.ralsafen.finance.trading.positions.MarketCloseFragment;
import com.ralsafen.finance.trading.util.ErrorMessages;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * One position's order screen, from the position list's extras: "typeTab" "tab1" closes it at
 * market (MarketCloseFragment), "tab2" changes its stop-loss and target.
 */
public class TOrderCloseA extends BaseACA implements OrderMessageListener {
    /**
     * Set only in the tab2 branch of onCreate and null otherwise, which is why modify is reachable
     * only from that branch's submit button.
     */
    private EditText stopLoss;
    private EditText targetProfit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_order_close_a);
        Bundle extras = getIntent().getExtras();
        // The constant is compared first, so a missing "typeTab" falls through to the market-close
        // branch instead of throwing.
        if ("tab2".equals(extras.getString("typeTab"))) {
            findViewById(R.id.t_modify_panel).setVisibility(View.VISIBLE);
            stopLoss = findViewById(R.id.t_stop_loss);
            targetProfit = findViewById(R.id.t_target_profit);
            stopLoss.setText(extras.getString("stopLoss"));
            targetProfit.setText(extras.getString("targetProfit"));
            findViewById(R.id.t_modify_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modify(extras);
                }
            });
        } else if (savedInstanceState == null) {
            // The check on savedInstanceState matters because on recreation the fragment manager
            // restores the fragment it already holds, and adding another would stack two.
            Fragment close = new MarketCloseFragment();
            close.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.t_close_container, close).commit();
        }
    }

    /** Sends "Modify|code|ticket|stop-loss|target|account id|user". */
    private void modify(Bundle extras) {
        final String ticketId = extras.getString("ticketId");
        // Both values are sent exactly as typed apart from trimming; nothing here checks that they
        // are numbers or lie on the right side of the price.
        final String stop = stopLoss.getText().toString().trim();
        final String target = targetProfit.getText().toString().trim();
        String user = AccountUtils.getUser(this);
        // Without a stored user nothing is sent and nothing is shown.
        if (TextUtils.isEmpty(user)) {
            return;
        }
        // For ticket 123, stop 1.1 and target 1.2 this builds
        // "Modify|<ExCodeT>|123|1.1|1.2|<account id>|<user>", with the fields split by "|".
        String data = "Modify|" + extras.getString("ExCodeT") + "|" + ticketId + "|" + stop + "|" + target + "|"
                + AccountUtils.getAccountId(this) + "|" + user;
        // The plain request passes through NumberParser.encode before submitting, and the reply
        // arrives in this subscriber.
        TradeApi.submitOrder(this, NumberParser.encode(data), new Subscriber<ResponseBody>() {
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
                    String code = body.string().trim();
                    // Only this exact reply opens the dialog, which repeats the ticket and the
                    // values just sent; every other code is looked up in ErrorMessages.
                    if ("-1018".equals(code)) {
                        showMsg("修改订单\n#" + ticketId, " 止损 " + stop + " 止盈 " + target);
                    } else {
                        MyApplication.setToast(ErrorMessages.getInstance().getMessage(code));
                    }
                } catch (IOException e) {
                    // A body that cannot be read is treated like a failed request, so the user
                    // sees the same network toast.
                    onError(e);
                }
            }
        });
    }

    /** Shows an order's outcome, has the position list read the account again and closes on OK. */
    @Override
    public void showMsg(String title, String message) {
        // The screen closes only when OK is pressed, so the user always sees the result first.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
        // The refresh broadcast goes out as soon as the dialog shows, without waiting for OK.
        AccountUtils.broadcast(this, "userInfo", null, null);
    }
}
