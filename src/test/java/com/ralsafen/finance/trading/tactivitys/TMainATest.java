/*
 * Drives the trading screen TMainA end to end under Robolectric against the server that
 * StandInRule starts. It covers sign-in, market orders, the floating profit driven by pushed
 * quotes, partial close, modify, cancelling a pending order, refusals and network errors. The
 * helpers sign in, open positions, read the account list by binding each adapter row into a fresh
 * view holder, and tap a button in a row's popup. Positions are read back from the PositionStore
 * singleton, and until() keeps the main looper's clock moving while the test waits.
 */
package com.ralsafen.finance.trading.tactivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DecimalFormats;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.trading.core.AccountUtils;
import com.ralsafen.finance.trading.core.PositionStore;
import com.ralsafen.finance.trading.core.PriceListStore;
import com.ralsafen.finance.trading.model.Position;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Data;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TMainATest {
    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * UDPThreadManage is a singleton and would outlive each test's activity, so it is destroyed
     * after every test.
     */
    @After
    public void destroy() {
        UDPThreadManage.getInstance().destroy();
    }

    /** Idles the main looper, its clock running, until c holds. */
    private static void until(BooleanSupplier c) {
        // Each poll advances the looper's clock by 50 ms, so delayed posts run as well as ready
        // ones. The wait gives up after 20 s instead of the rule's default 10 s.
        StandInRule.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return c.getAsBoolean();
        }, 20000);
    }

    private static TMainA signIn(String user, String password) {
        TMainA a = Robolectric.buildActivity(TMainA.class).setup().get();
        ((EditText) a.findViewById(R.id.t_user)).setText(user);
        ((EditText) a.findViewById(R.id.t_password)).setText(password);
        a.findViewById(R.id.t_login).performClick();
        // The trade panel turning visible is taken as the sign that the login reply arrived and
        // was applied.
        until(() -> a.findViewById(R.id.t_trade_panel).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Opens a position on the screen's code (XAU) at market: "0" buy, "1" sell. */
    private static void open(TMainA a, String units, String side) {
        ((EditText) a.findViewById(R.id.units_et)).setText(units);
        // Side "0" picks the buy button; any other value picks sell.
        View button = a.findViewById("0".equals(side) ? R.id.submit_buy : R.id.submit_sell);
        // Waits for the screen to make the button clickable before tapping it.
        until(button::isClickable);
        // The new ticket is not known in advance, so the order counts as filled once the store
        // holds more positions than it did before the click.
        int before = PositionStore.getInstance().getPositions().size();
        button.performClick();
        until(() -> PositionStore.getInstance().getPositions().size() > before);
    }

    /** The texts of the account's rows, and their views to tap. */
    private static List<View> rows(TMainA a) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is bound into a new holder of view type 0 instead of being read from the
            // laid-out list. This includes rows off screen and reflects the adapter's current
            // data, but assumes every row uses type 0.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static List<String> texts(TMainA a) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(a)) {
            texts.add(((TextView) row.findViewById(R.id.t_item_text)).getText().toString());
        }
        return texts;
    }

    /** Taps the row whose text starts with prefix, then the popup's button. */
    private static void action(TMainA a, String prefix, int button) {
        until(() -> texts(a).stream().anyMatch(t -> t.startsWith(prefix)));
        // Finds the first text with the prefix, taps the row view at the same index, then presses
        // the button in the popup most recently recorded by the application shadow.
        rows(a).get(texts(a).indexOf(texts(a).stream().filter(t -> t.startsWith(prefix)).findFirst().get())).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static AlertDialog dialog(String title) {
        // Matching on the title keeps an older dialog that is still recorded as the latest from
        // being taken.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static TOrderCloseA orderScreen(TMainA a) {
        // The popup action starts TOrderCloseA with an intent; Robolectric does not launch it, so
        // the test builds the activity itself from that recorded intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(TOrderCloseA.class, intent).setup().get();
    }

    /**
     * Returns the first stored position on that side; each test opens at most one position per
     * side.
     */
    private static Position position(String side) {
        for (Position p : PositionStore.getInstance().getPositions()) {
            if (side.equals(p.getBuyOrSell())) return p;
        }
        throw new AssertionError(side);
    }

    /**
     * A wrong password must produce the error toast and leave the user signed out. The right
     * password must then sign in as account 80001 and list the server's pending order #100.
     */
    @Test
    public void signInRefusesAWrongPasswordThenShowsTheAccount() {
        TMainA a = Robolectric.buildActivity(TMainA.class).setup().get();
        ((EditText) a.findViewById(R.id.t_user)).setText("13800000001");
        ((EditText) a.findViewById(R.id.t_password)).setText("000000");
        a.findViewById(R.id.t_login).performClick();
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!AccountUtils.isLoggedIn(a));

        a = signIn("13800000001", "123456");
        assertEquals("80001", AccountUtils.getAccountId(a));
        // The variable a is reassigned, so an effectively final copy is needed for the lambda.
        TMainA shown = a;
        until(() -> texts(shown).contains("挂单 #100 XAU 买 0.10 挂单价 2300.00"));
    }

    @Test
    public void buyAndSellAtMarketShowInPositions() {
        TMainA a = signIn("13800000001", "123456");
        open(a, "0.02", "0");
        open(a, "0.03", "1");
        String buy = position("0").getOpenPrice();
        String sell = position("1").getOpenPrice();
        // Positions are listed first, before the pending order #100, in the order they were
        // opened.
        assertTrue(texts(a).get(0).startsWith("持仓 #" + position("0").getTicketId() + " XAU 买 0.02 开仓 " + buy + " 盈亏 "));
        assertTrue(texts(a).get(1).startsWith("持仓 #" + position("1").getTicketId() + " XAU 卖 0.03 开仓 " + sell + " 盈亏 "));
        // The latest market-order dialog must name the last order's side and units.
        assertEquals("市价建仓\n卖 0.03", shadowOf(dialog("市价建仓\n卖 0.03")).getTitle().toString());
    }

    @Test
    public void floatingProfitFollowsThePushedQuote() {
        TMainA a = signIn("13800000001", "123456");
        open(a, "0.50", "1");
        // The earlier quote object is held and compared by reference, so the wait ends once the
        // store holds a newly pushed quote.
        PriceData before = quote();
        until(() -> quote() != before);
        Position sell = position("1");
        // A sell's profit is (open price − current buy price) × units × 100. For example, open
        // 2300.00, buy 2299.00 and 0.50 units give 1.00 × 0.5 × 100 = 50.00.
        double expected = (Double.parseDouble(sell.getOpenPrice()) - Double.parseDouble(quote().getPriceTTJbuy())) * 0.5 * 100;
        assertEquals(DecimalFormats.TWO_DECIMALS.format(expected), sell.getFloatProfitLoss());
        // The row texts serve as the failure message if the row does not end with the stored
        // profit.
        assertTrue(texts(a).toString(), texts(a).get(0).endsWith(" 盈亏 " + sell.getFloatProfitLoss()));
        // the popup's 行情 opens the quote detail with that quote's exchange and prices
        action(a, "持仓 #", R.id.priceInfo);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The detail screen receives the quote's exchange code and last price as string extras.
        assertEquals("WGJS", detail.getStringExtra("ex"));
        assertEquals(quote().getPrice_last(), detail.getStringExtra("last"));
    }

    private static PriceData quote() {
        return PriceListStore.getInstance().getPriceList().stream().filter(p -> "XAU".equals(p.getPriceExCodeT())).findFirst().orElse(null);
    }

    @Test
    public void closingPartOfAPositionLeavesTheRestAndARecord() {
        TMainA a = signIn("13800000001", "123456");
        open(a, "0.05", "0");
        String ticket = position("0").getTicketId();
        // Closes 0.02 of the 0.05 that was bought, using the close action of that ticket's row.
        action(a, "持仓 #" + ticket, R.id.priceClose);
        TOrderCloseA close = orderScreen(a);
        ((EditText) close.findViewById(R.id.units_et)).setText("0.02");
        until(close.findViewById(R.id.submit)::isClickable);
        close.findViewById(R.id.submit).performClick();
        // The confirmation title still shows the full 0.05, with two spaces after 买.
        dialog("市价平仓\n#" + ticket + " 买  0.05").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The close screen finishing marks the reply as handled. After that, the same ticket must
        // show 0.03 held and a history row for the 0.02 closed.
        until(close::isFinishing);
        until(() -> texts(a).stream().anyMatch(t -> t.startsWith("持仓 #" + ticket + " XAU 买 0.03 "))
                && texts(a).stream().anyMatch(t -> t.startsWith("历史 #" + ticket + " XAU 买 0.02 ")));
    }

    @Test
    public void modifyingSetsStopLossAndTarget() {
        TMainA a = signIn("13800000001", "123456");
        open(a, "0.01", "0");
        action(a, "持仓 #", R.id.priceModify);
        TOrderCloseA modify = orderScreen(a);
        ((EditText) modify.findViewById(R.id.t_stop_loss)).setText("2000.00");
        ((EditText) modify.findViewById(R.id.t_target_profit)).setText("2600.00");
        modify.findViewById(R.id.t_modify_submit).performClick();
        // Only waits for the dialog titled with the ticket and presses none of its buttons; the
        // new stop loss and target must still reach the stored position.
        dialog("修改订单\n#" + position("0").getTicketId());
        until(() -> "2000.00".equals(position("0").getStopLoss()) && "2600.00".equals(position("0").getTargetProfit()));
    }

    @Test
    public void cancellingRemovesThePendingOrderOnlyWhenTheServerCancelsIt() {
        TMainA a = signIn("13800000001", "123456");
        until(() -> !texts(a).isEmpty());
        Data data = StandInServer.data();
        JsonObject order;
        // Under the data's lock, the first pending order is removed from the server, so the app
        // still lists it while the server no longer knows it.
        synchronized (data) {
            order = data.list("trade", "accounts").get(0).getAsJsonObject().getAsJsonArray("pending").remove(0).getAsJsonObject();
        }
        action(a, "挂单 #100", R.id.priceDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The server refused the cancel, so the row must remain.
        assertTrue(texts(a).get(0).startsWith("挂单 #100"));

        // Putting the order back lets the second cancel succeed. The list then empties, since #100
        // was the account's only row.
        synchronized (data) {
            data.list("trade", "accounts").get(0).getAsJsonObject().getAsJsonArray("pending").add(order);
        }
        action(a, "挂单 #100", R.id.priceDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> texts(a).isEmpty());
    }

    @Test
    public void anEmptyAccountIsRefused() {
        // The second account has no funds, so a market buy must be refused with the 资金不足 toast.
        TMainA a = signIn("13800000002", "654321");
        until(a.findViewById(R.id.submit_buy)::isClickable);
        a.findViewById(R.id.submit_buy).performClick();
        until(() -> "资金不足".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server's data under its lock to check that no position was recorded for that
        // account.
        synchronized (StandInServer.data()) {
            assertEquals(0, StandInServer.data().list("trade", "accounts").get(1).getAsJsonObject().getAsJsonArray("positions").size());
        }
    }

    @Test
    public void aCutAccountCannotOrderUntilTradingResumes() {
        TMainA a = signIn("13800000001", "123456");
        open(a, "0.01", "0");
        action(a, "持仓 #", R.id.priceClose);
        View submit = orderScreen(a).findViewById(R.id.submit);
        until(submit::isClickable);
        // A cut state is broadcast, followed by a price-list broadcast. Idling the looper once
        // lets the receivers run before both the close screen's submit and the main buy button are
        // checked as disabled.
        AccountUtils.broadcast(a, "userStateChange", "userStateType", "userStateTypeActiveCut");
        AccountUtils.broadcast(a, "priceList", null, null);
        // Broadcasting the active state again must re-enable both buttons.
        shadowOf(getMainLooper()).idle();
        assertTrue(!submit.isClickable() && !a.findViewById(R.id.submit_buy).isClickable());
        AccountUtils.broadcast(a, "userStateChange", "userStateType", "userStateTypeAction");
        until(() -> submit.isClickable() && a.findViewById(R.id.submit_buy).isClickable());
    }

    @Test
    public void ordersTheServerNeverGotSayNetworkError() {
        TMainA a = signIn("13800000001", "123456");
        open(a, "0.01", "0");
        action(a, "持仓 #", R.id.priceClose);
        View submit = orderScreen(a).findViewById(R.id.submit);
        until(submit::isClickable);
        // With the server stopped mid-test, a close, a market sell and a cancel must each end in
        // the network error toast.
        StandInServer.stop();
        submit.performClick();
        until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // The toasts are cleared so the next wait sees a new network-error toast, not the one from
        // before.
        ShadowToast.reset();
        a.findViewById(R.id.submit_sell).performClick();
        until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        action(a, "挂单 #100", R.id.priceDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
