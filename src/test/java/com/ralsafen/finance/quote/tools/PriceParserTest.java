/*
 * Tests PriceParser. parsePriceList turns a JSON "data" array into PriceData rows: prices are
 * formatted to each row's "decimal" places, and the change and change rate come from last ("c")
 * against previous close ("p"). Its boolean argument switches the display-name form.
 * parsePriceData reads one pushed quote and returns null when there is no exchange code or the
 * JSON is malformed.
 */
package com.ralsafen.finance.quote.tools;

import android.content.Context;

import com.ralsafen.finance.m121.data.PriceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PriceParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void quoteListIsFormattedWithChangeRateAndColours() {
        String json = "{\"data\":[{\"d\":\"XAU\",\"name\":\"现货黄金\",\"decimal\":\"2\",\"t\":\"1700000000\","
                + "\"o\":\"3.1\",\"h\":\"3.2\",\"l\":\"3.0\",\"c\":\"3.14159\",\"p\":\"3.1\"},"
                + "{\"d\":\"NJS100001\",\"name\":\"综合指数\",\"decimal\":\"0\",\"o\":\"99\",\"h\":\"101\",\"l\":\"97\",\"c\":\"98\",\"p\":\"100\"}]}";
        List<PriceData> list = PriceParser.parsePriceList(context, json, false);
        assertEquals(2, list.size());
        PriceData gold = list.get(0);
        // c = 3.14159 at 2 decimals gives 3.14, and p = 3.1 gives 3.10. The change is 3.14 - 3.10
        // = 0.04. The rate uses that rounded change: 0.04 / 3.1 × 100 ≈ 1.290, shown as 1.29.
        assertEquals("3.14", gold.getPrice_last());
        assertEquals("3.10", gold.getPrice_lastclose());
        assertEquals("0.04", gold.getPrice_updown());
        assertEquals("1.29", gold.getPrice_updownrate());
        assertEquals(0, gold.getLast_textcolor());
        PriceData index = list.get(1);
        // With decimal 0, 98 - 100 = -2, and the rate -2 / 100 × 100 keeps two places as -2.00.
        assertEquals("-2", index.getPrice_updown());
        assertEquals("-2.00", index.getPrice_updownrate());
        assertEquals(1, index.getUpdown_textcolor());
        // With true, the index row is named 南京综合指数 instead of its raw name 综合指数.
        assertEquals("南京综合指数", PriceParser.parsePriceList(context, json, true).get(1).getPrice_name());
    }

    @Test
    public void emptyPriceReadsAsZeroAndTheRowsAfterItStay() {
        String json = "{\"data\":[{\"d\":\"XAU\",\"decimal\":\"2\",\"o\":\"\",\"c\":\"3.2\",\"p\":\"3.1\"},"
                + "{\"d\":\"XAG\",\"decimal\":\"2\",\"o\":\"3.1\",\"c\":\"3.3\",\"p\":\"3.1\"}]}";
        List<PriceData> list = PriceParser.parsePriceList(context, json, false);
        assertEquals(2, list.size());
        // An empty "o" reads as 0 and formats as 0.00 instead of failing the row, and the
        // following row is still parsed.
        assertEquals("0.00", list.get(0).getPrice_open());
        assertEquals("3.20", list.get(0).getPrice_last());
        assertEquals("3.30", list.get(1).getPrice_last());
    }

    @Test
    public void pushedQuoteIsParsedAndNeedsAnExchangeCode() {
        PriceData data = PriceParser.parsePriceData("{\"e\":\"WGJS\",\"d\":\"XAU\",\"t\":\"1700000000\",\"c\":\"10\",\"p\":\"8\"}", null);
        assertEquals("WGJS", data.getPrice_excode());
        assertEquals("10", data.getPrice_last());
        // The pushed "c" keeps its raw form "10". The change 10 - 8 = 2.0 and the rate 2 / 8 × 100
        // = 25.0 come out with one decimal.
        assertEquals("2.0", data.getPrice_updown());
        assertEquals("25.0", data.getPrice_updownrate());
        assertNull(PriceParser.parsePriceData("{\"d\":\"XAU\",\"c\":\"10\"}", null));
        assertNull(PriceParser.parsePriceData("not json", null));
    }
}
