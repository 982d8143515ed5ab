/*
 * Opens NewsDetailA with the extras a list row would pass. It checks what the screen loads from
 * the server: comments in a LinearLayout, a price line, the formatted publish time, the picture,
 * and a WebView page keyed by nid. The second test posts comments, first a blank one that must be
 * refused, then one as a guest and one as a logged-in user, and likes a comment. Reading
 * StandInServer's stored comment list shows whether a send reached the server at all.
 */
package com.ralsafen.finance.m131.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.testutil.StandInRule;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailATest {
    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Runs the activity through create, start and resume. The picture URL is built from the
     * finance.host system property, so the screen fetches it from the configured host.
     */
    private NewsDetailA open(String nid, String title) {
        return Robolectric.buildActivity(NewsDetailA.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailA.class)
                .putExtra("nid", nid).putExtra("title", title).putExtra("publish", "1718186400")
                .putExtra("picture", System.getProperty("finance.host") + "/files/news_b.png").putExtra("nc", "1")).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewsWithItsPricesPageAndComments() {
        NewsDetailA detail = open("111", "国际金价震荡走高 XAU避险需求升温");
        LinearLayout comments = detail.findViewById(R.id.m131comments);
        TextView prices = detail.findViewById(R.id.m131prices);
        // The comments and the price line fill in on their own schedule, so the test waits for
        // both before asserting anything.
        waitFor(() -> comments.getChildCount() == 1 && prices.getVisibility() == View.VISIBLE);
        assertEquals("突破关键阻力位了", text(comments.getChildAt(0), R.id.m131comment));
        assertTrue(prices.getText().toString().startsWith("现货黄金 23")); // the quote moves
        assertTrue(text(detail.getWindow().getDecorView(), R.id.m131time).startsWith("2024-06-1"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.m131picture).getVisibility());
        // The page is loaded by URL with the nid as its query, not built from the title extra.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.m131page)).getLastLoadedUrl().endsWith("/news/page.php?nid=111"));
    }

    @Test
    public void anEmptyCommentIsRefusedASentOneComesBackAndAnAttitudeIsCounted() {
        NewsDetailA detail = open("112", "美联储维持利率不变");
        LinearLayout comments = detail.findViewById(R.id.m131comments);
        waitFor(() -> comments.getChildCount() == 2);
        // Counting stored comments before the blank send lets the test prove that nothing was
        // posted, not only that a toast appeared.
        int stored = StandInServer.data().list("news", "comments").size();
        ((EditText) detail.findViewById(R.id.m131input)).setText("  ");
        detail.findViewById(R.id.m131send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, StandInServer.data().list("news", "comments").size());

        ((EditText) detail.findViewById(R.id.m131input)).setText("美联储偏鹰");
        detail.findViewById(R.id.m131send).performClick();
        // A sent comment is inserted at the top. Its nickname starts with 游客 because no login has
        // been saved yet.
        waitFor(() -> comments.getChildCount() == 3);
        assertEquals("美联储偏鹰", text(comments.getChildAt(0), R.id.m131comment));
        assertTrue(text(comments.getChildAt(0), R.id.m131nickname).startsWith("游客"));

        // The third row's attitude count starts at 1. One click must raise the shown count to 2
        // once the update comes back.
        TextView attitude = comments.getChildAt(2).findViewById(R.id.m131attitude);
        assertEquals("赞 1", attitude.getText().toString());
        attitude.performClick();
        waitFor(() -> attitude.getText().toString().equals("赞 2"));

        // Logged in, the comment goes out under the user's own account.
        RestModel.Login user = new RestModel.Login();
        user.openid = "10001";
        LoginPrefs.save(detail, user);
        ((EditText) detail.findViewById(R.id.m131input)).setText("再看一周");
        detail.findViewById(R.id.m131send).performClick();
        waitFor(() -> comments.getChildCount() == 4);
        assertTrue(text(comments.getChildAt(0), R.id.m131nickname).startsWith("理财新手"));
    }
}
