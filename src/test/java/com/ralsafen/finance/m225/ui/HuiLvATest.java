/*
 * Drives the currency-conversion screen HuiLvA against the server run by StandInRule. Before each
 * test the currency table is seeded, and the screen waits until its currency spinner lists four
 * entries. convert() fills the amount and both spinners, presses convert and reads the result
 * text. The tests check converted figures, the toast for a non-numeric amount, and that refresh
 * picks up a rate changed on the server.
 */
package com.ralsafen.finance.m225.ui;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m225.Tools.CurrencyUtils;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HuiLvATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private HuiLvA activity;
    private Spinner from;

    /** The currency table seeded as at start; the screen lists CNY and the stand-in's USD, EUR, JPY. */
    @Before
    public void open() {
        CurrencyUtils.initDatumData(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(HuiLvA.class);
        from = activity.findViewById(R.id.huilv_from);
        // Rates load asynchronously, so a spinner count of 4 is the signal that loading has
        // finished; selecting positions earlier would act on an incomplete list.
        waitFor(() -> from.getCount() == 4);
    }

    private String convert(String amount, int fromPosition, int toPosition) {
        ((EditText) activity.findViewById(R.id.huilv_amount)).setText(amount);
        from.setSelection(fromPosition);
        ((Spinner) activity.findViewById(R.id.huilv_to)).setSelection(toPosition);
        activity.findViewById(R.id.huilv_convert).performClick();
        return ((TextView) activity.findViewById(R.id.huilv_result)).getText().toString();
    }

    @Test
    public void convertsWithTheStandInRatesAndRefusesANonNumber() {
        assertEquals("美元 USD", from.getItemAtPosition(1));
        // Position 1 is USD and 0 is CNY, so 100 USD gives 711.35. The refresh test below sets
        // "middle" to 720.00 and expects 720.00 for the same 100, so the tests treat "middle" as
        // the value of 100 units.
        assertEquals("711.35", convert("100", 1, 0));
        assertEquals("15702.05", convert("100", 1, 3));
        // A malformed amount leaves the result empty and raises the toast checked on the next
        // line.
        assertEquals("", convert("1a", 1, 0));
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshFetchesTheNewRates() {
        // The edit holds the data object's monitor, so it cannot interleave with other code that
        // synchronizes on the same object.
        synchronized (StandInServer.data()) {
            StandInServer.data().list("market", "rmb").get(0).getAsJsonObject().addProperty("middle", "720.00");
        }
        activity.findViewById(R.id.huilv_refresh).performClick();
        // convert is retried until the refreshed rate has arrived; 100 units at the new middle
        // value 720.00 gives exactly 720.00.
        waitFor(() -> convert("100", 1, 0).equals("720.00"));
    }
}
