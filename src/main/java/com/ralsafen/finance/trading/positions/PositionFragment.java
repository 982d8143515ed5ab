/*
 * Shows the trading account's open positions, history records and pending orders from the shared
 * PositionStore in a swipe-to-refresh RecyclerView. A refresh asks the store's updater for an
 * update and fetches positions (action "1"); once those are parsed, it also fetches records
 * (action "2") 800 ms later. Results are parsed into PositionStore and reach the adapter through
 * messages posted to the handler. A tap on a row comes back through showPopup, which saves the row
 * for the popup's close, modify, delete, quote and cancel actions. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroy, refreshes the list and enables or
 * greys out the popup buttons on login state changes.
 */
package com.ralsafen.finance.trading.positions;

import okhttp3.ResponseBody;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.TradeCallback;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.trading.core.AccountUtils;
import com.ralsafen.finance.trading.core.PositionStore;
import com.ralsafen.finance.trading.core.TradeApi;
import com.ralsafen.finance.trading.core.NumberParser;
import com.ralsafen.finance.trading.adapter.PositionAdapter;
import com.ralsafen.finance.trading.model.Position;
import com.ralsafen.finance.trading.listener.PositionListener;
import com.ralsafen.finance.trading.util.LoadingDialogHelper;
import com.ralsafen.finance.trading.util.ErrorMessages;
import com.ralsafen.finance.trading.tactivitys.TOrderCloseA;

import java.io.IOException;

import rx.Subscriber;

public class PositionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , PositionListener {

    /**
     * Host context saved in onAttach; later used for inflating, receiver registration, network
     * calls and starting activities.
     */
    private Context context;
    /**
     * Host activity cast to TradeCallback and passed to the adapter; null if the cast failed.
     */
    private TradeCallback callback;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PositionAdapter adapter;

    private View popupView;
    private PopupWindow popupWindow;

    private LinearLayout closeLayout;
    private Button closeButton;
    private Button modifyButton;
    private Button deleteButton;
    /**
     * Row last passed to showPopup; the popup actions, cancel dialog and cancelOrder all read it,
     * so they need showPopup to have run first.
     */
    private Position selected;
    /**
     * Adapter index of the selected row; cancelOrder reads it when the cancel reply comes back, to
     * remove that row.
     */
    private int selectedIndex;
    /**
     * Non-null only while registered, which lets unregisterUserReceiver run safely more than once.
     */
    private UserStateReceiver userReceiver;
    private IntentFilter receiverFilter;

    private AlertDialog cancelDialog;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // If the host does not implement TradeCallback, the cast exception is swallowed and
        // callback stays null.
        try {
            callback = (TradeCallback) context;
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when you are no longer visible to the user. This is generally
     * tied to {@link Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     * 一般与 Activity 的 onPause()相同
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =   inflater.inflate(R.layout.t_user_center_f, container, false);

        // Views are bound before the receiver is registered, so the adapter already exists when a
        // userInfo broadcast calls refreshPositions.
        bindViews(view);
        initPopup();

        //更新持仓
        registerUserReceiver();

        return  view;
    }

    @Override
    public void onRefresh() {
        // The updater is a static hook on PositionStore and may be unset, so it is null-checked
        // before use.
        if(PositionStore.updater!=null){
            PositionStore.updater.requestUpdate();
        }
        // Starts the fetch chain: 9903 fetches positions, whose success posts 9900 to redraw them
        // and 9904 after 800 ms to fetch records.
        handler.sendEmptyMessage(9903);
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary2));

        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the store's three lists plus this fragment as its PositionListener,
        // which is how row taps reach showPopup.
        adapter = new PositionAdapter(context, PositionStore.getInstance().getPositions(), PositionStore.getInstance().getRecords(), PositionStore.getInstance().getPending(), callback, this);
        recyclerView.setAdapter(adapter);

        adapter.setPositions(PositionStore.getInstance().getPositions());
    }

    private void sendOrderAction(final String action) {
        // With no logged-in account no request is made; the swipe spinner is just stopped.
        if (!AccountUtils.isLoggedIn(context)) {
            refreshLayout.setRefreshing(false);
        } else {
            // The action string picks what is queried: "1" for positions, "2" for records; the
            // same value picks the parser in onNext.
            TradeApi.queryOrders(context, action, new Subscriber() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors only stop the spinner; no message is shown and the list keeps its old
                    // data.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onNext(Object o) {
                    ResponseBody response = (ResponseBody) o;
                    // The spinner is stopped before parsing, so a read failure still clears it.
                    // Such a failure is printed and shown, and no list update is queued.
                    refreshLayout.setRefreshing(false);
                    try {
                        // An OkHttp body can be read only once, so the text is read into a string
                        // and trimmed before parsing.
                        String responseString = response.string().trim();
                        if ("1".equals(action)) {
                            PositionStore.getInstance().parsePositions(responseString);
                            handler.sendEmptyMessage(9900);//持仓单
                            // Records are fetched 800 ms after positions rather than at the same
                            // time.
                            handler.sendEmptyMessageDelayed(9904, 800L);//历史记录
                        } else if ("2".equals(action)) {
                            PositionStore.getInstance().parseRecords(responseString);
                            handler.sendEmptyMessage(9901);//历史记录
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        MyApplication.setToast("网络错误");
                    }
                }
            });
        }
    }


    /**
     * Does nothing before onCreateView has built the adapter; otherwise it rebinds the store's
     * positions and schedules a server fetch 200 ms later.
     */
    public void refreshPositions() {
        if (adapter != null) {
            adapter.setPositions(PositionStore.getInstance().getPositions());
            handler.sendEmptyMessageDelayed(9903, 200L);
        }
    }

    /**
     * Created without a Looper, so its messages run on the looper of the thread that built the
     * fragment; network callbacks and broadcasts post here instead of touching the adapter
     * directly.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 9900 and 9901 redraw positions or records, 9903 and 9904 fetch them, 1104 and 1105
            // enable or disable the popup buttons.
            switch (msg.what) {
                case 9900:
                    if (null != adapter) {
                        adapter.updatePositions();
                    }
                    break;
                case 9901:
                    if (null != adapter) {
                        adapter.updateRecords();
                    }
                    break;
                case 1105:
                    // 登出：按钮不可点击
                    if (deleteButton != null) {
                        // Logged out: delete and close stop taking clicks and take the greyed
                        // item_time_color text.
                        deleteButton.setClickable(false);
                        deleteButton.setTextColor(getResources().getColor(R.color.item_time_color));
                    }
                    if (closeButton != null) {
                        closeButton.setClickable(false);
                        closeButton.setTextColor(getResources().getColor(R.color.item_time_color));
                    }
                    break;

                case 1104:
                    // 登录：按钮可点击
                    if (deleteButton != null) {
                        // Logged in: both buttons take clicks again and return to
                        // item_title_color3 text.
                        deleteButton.setClickable(true);
                        deleteButton.setTextColor(getResources().getColor(R.color.item_title_color3));
                    }
                    if (closeButton != null) {
                        closeButton.setClickable(true);
                        closeButton.setTextColor(getResources().getColor(R.color.item_title_color3));
                    }
                    break;

                case 9903:
                    sendOrderAction("1");
                    break;
                case 9904:
                    sendOrderAction("2");
                    break;

            }
        }
    };

    @Override
    public void showPopup(Position position, int index, int option) {
        selected = position;
        selectedIndex = index;

        // Option 2 shows the close group and hides delete, option 4 shows only delete; any other
        // value hides both, leaving the other popup buttons.
        if (option == 2) {
            closeLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else if (option == 4) {
            closeLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // Anchored to the RecyclerView only for its window token; the popup fills the screen,
        // placed bottom-centre with zero offset.
        popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void initPopup() {
        // The popup and its click listeners are built once; later calls only reapply the style
        // settings below.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.t_user_center_pop, null);

            // Full-screen so the priceOutView area can catch taps around the buttons and dismiss.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            closeLayout = popupView.findViewById(R.id.llPriceClose);
            closeButton = popupView.findViewById(R.id.priceClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //tab1 平仓----tab2 修改
                    openOrderClose("tab1");
                    popupWindow.dismiss();
                }
            });
            modifyButton = popupView.findViewById(R.id.priceModify);
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderClose("tab2");//修改
                    popupWindow.dismiss();
                }
            });
            deleteButton = popupView.findViewById(R.id.priceDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel dialog is built lazily on the first delete, but its message is
                    // rebuilt each time for the current selection.
                    if (cancelDialog == null) {
                        createCancelDialog();
                    }
                    updateCancelMessage();
                    // Toggles the dialog: a second delete tap while it is showing closes it.
                    if (cancelDialog.isShowing()) {
                        cancelDialog.dismiss();
                    } else {
                        cancelDialog.show();
                    }
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.priceInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPriceInfo();
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.priceCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.priceOutView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Translucent black background that dims the screen behind the popup; PopupWindow also
        // needs a background for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));

        // Makes sure the popup starts hidden after setup.
        popupWindow.dismiss();
    }

    /**
     * Copies the selected row's fields into extras for TOrderCloseA; typeTab tells that screen
     * which tab to open.
     */
    public void openOrderClose(String typeTab) {

        Bundle bundleF = new Bundle();

        bundleF.putString("typeTab", typeTab);

        bundleF.putString("ExCodeT", selected.getExCode());

        bundleF.putString("ticketId", selected.getTicketId());//订单号
        bundleF.putString("units", selected.getUnits());
        bundleF.putString("buyOrSell", selected.getBuyOrSell());
        bundleF.putString("stopLoss", selected.getStopLoss());

        bundleF.putString("targetProfit", selected.getTargetProfit());
        bundleF.putString("limitPrice", selected.getLimitPrice());
        bundleF.putString("floatProfitLoss", selected.getFloatProfitLoss());

        Intent intent = new Intent(context, TOrderCloseA.class);
        intent.putExtras(bundleF);
        context.startActivity(intent);
    }

    public void showPriceInfo() {
        // Opens the quote screen for the selected row's exchange code.
        Navigator.showQuote(context, selected.getExCode());
    }

    // 注册用户广播
    private void registerUserReceiver() {
        // Drops any receiver from an earlier call first, so repeated onCreateView calls never
        // leave two receivers registered.
        unregisterUserReceiver();
        userReceiver = new UserStateReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.ralsafen.finance.trading.userInfo");
        receiverFilter.addAction("com.ralsafen.finance.trading.userStateChange");
        context.registerReceiver(userReceiver, receiverFilter);
    }

    // 注销用户广播
    private void unregisterUserReceiver() {
        if (userReceiver != null) {
            context.unregisterReceiver(userReceiver);
            userReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same context used for registration; a receiver left registered
        // would leak the fragment.
        unregisterUserReceiver();
    }

    class UserStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralsafen.finance.trading.userInfo".equals(intent.getAction())) {
                // The userInfo payload is read but unused; any userInfo broadcast only triggers
                // refreshPositions.
                intent.getStringExtra("userInfoData");
                refreshPositions();

            } else if ("com.ralsafen.finance.trading.userStateChange".equals(intent.getAction())) {
                String state = intent.getStringExtra("userStateType");

                // Login and "Action" states enable the buttons, logout and "ActiveCut" disable
                // them; any other state value is ignored.
                if ("userStateTypeLogin".equals(state)) {
                    handler.sendEmptyMessage(1104);
                } else if ("userStateTypeLogOut".equals(state)) {
                    handler.sendEmptyMessage(1105);
                } else if ("userStateTypeAction".equals(state)) {
                    handler.sendEmptyMessage(1104);
                } else if ("userStateTypeActiveCut".equals(state)) {
                    handler.sendEmptyMessage(1105);
                }
            }
        }
    }

    // 撤单提示框
    private void createCancelDialog() {
        // Confirm runs cancelOrder; cancel only closes the dialog.
        cancelDialog = new AlertDialog.Builder(context).setTitle("撤单")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    //撤单提示框消息更新
    private void updateCancelMessage() {

        String msg1 = "　单号:" + selected.getTicketId() + ("0".equals(selected.getBuyOrSell()) ? " 买 " : " 卖 ") + selected.getUnits();
        String title = msg1 + ", 是否删除该订单？";
        SpannableString span = new SpannableString(title);
        if ("0".equals(selected.getBuyOrSell())) {
            // Colours from the side character to the end of msg1; in the example indexOf("买") is 8
            // and msg1.length() is 11, so "买 2" turns red, while sell text turns green.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_graph)), title.indexOf("买"), msg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_graph)), title.indexOf("卖"), msg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        cancelDialog.setMessage(span);
    }

    /**
     * Stops silently if no account name is stored; otherwise shows a loading dialog, closes the
     * confirm dialog and submits the cancel request.
     */
    private synchronized void cancelOrder() {
        String accountName = AccountUtils.getUser(getActivity());
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        LoadingDialogHelper.getInstance().show(progressDialog, "订单撤销中...");

        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }

        // Row values are copied into finals before the async call; only ticketId is used again in
        // the reply, with selectedIndex read at reply time.
        final String ticketId = selected.getTicketId();
        final String units = selected.getUnits();
        final String targetPrice = selected.getLimitPrice();
        final String ExCodeT = selected.getExCode();
        final String buyOrSell = selected.getBuyOrSell();

        // Pipe-joined request: "Cancelled", exchange code, units, limit price, side, ticket,
        // account id and account name, in that order.
        String infoStr = "Cancelled" + "|" + ExCodeT + "|" + units + "|" + targetPrice + "|" + buyOrSell + "|" +
                ticketId + "|" + AccountUtils.getAccountId(getActivity()) + "|" + accountName;

        // The joined string goes through NumberParser.encode and is trimmed before submitting.
        final String data = NumberParser.encode(infoStr).trim();
        TradeApi.submitOrder(getActivity(), data, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // No activity means the fragment has been detached, so the dialog and toast are
                // skipped.
                if (getActivity() == null) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss(progressDialog);
                MyApplication.setToast("网络错误");
            }

            @Override
            public void onNext(Object o) {
                ResponseBody response = (ResponseBody) o;

                if (getActivity() == null) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss(progressDialog);

                try {
                    String responseString = response.string().trim();

                    // Empty reply shows an unknown-error toast; "-1018" removes the row quietly;
                    // any other reply is looked up in ErrorMessages and shown.
                    if (TextUtils.isEmpty(responseString)) {
                        MyApplication.setToast("未知错误");
                    } else {
                        if (!"-1018" .equals(responseString)) {// Response为-1018时，刷新列表，不提示
                            MyApplication.setToast(ErrorMessages.getInstance().getMessage(responseString));
                        } else if (null != adapter) {
                            adapter.removeOrder(ticketId, selectedIndex);
                        }
                    }

                    // Whatever the reply, records are fetched again; only a read failure below
                    // skips this.
                    handler.sendEmptyMessage(9904);//历史记录
                } catch (IOException ioe) {
                    // A failed body read is logged and shown as a network error; the list is not
                    // refreshed.
                    ioe.printStackTrace();
                    MyApplication.setToast("网络错误");
                }
            }
        });
    }
}
