/*
 * Tests ResearchDataCache, taken from getInstance, against the StandInRule server on a plain
 * Application. load() turns a paged callback into a blocking call that fails on error, and
 * teachers, teacherIds and strategyIds build on it. toggle waits for a StringSelectListener
 * answer, and providedTypes reads the cached strategy types. Tests cover types and stars being
 * cached until clear() and reloaded by AnalystCollectHelper.prepare, filtering of strategy and
 * teacher lists, analyst info for a known and an unknown id, and refused upvote and collect
 * requests.
 */
package com.ralsafen.finance.research.tools;

import android.app.Application;
import android.content.Context;

import com.ralsafen.finance.m218.data_1706.AnalystInfoResponse_1706;
import com.ralsafen.finance.m218.data_1706.StrategyListResponse_1706;
import com.ralsafen.finance.m218.data_1706.StrategyTypeResponse_1706;
import com.ralsafen.finance.m218.data_1706.TeacherListResponse_1706;
import com.ralsafen.finance.m218.listener.AnalystInfoCallback;
import com.ralsafen.finance.m218.listener.PagedListCallback;
import com.ralsafen.finance.m218.listener.StringSelectListener;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResearchDataCacheTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ResearchDataCache cache = ResearchDataCache.getInstance();
    /**
     * Holds the size argument of the last successful paged load; the teacher test reads it after
     * the first page.
     */
    private int more;

    /** Runs a paged load and returns a copy of its items. */
    private <T> List<T> load(Consumer<PagedListCallback<T>> call) {
        List<T> items = new ArrayList<>();
        // Stays null while the load is pending, becomes "" on success or the Throwable on error.
        // The array lets the anonymous callback assign it.
        Object[] done = {null};
        call.accept(new PagedListCallback<T>() {
            @Override
            public void onError(Throwable e) {
                done[0] = e;
            }

            @Override
            public void onSuccess(List<T> data, int size) {
                items.addAll(data);
                more = size;
                done[0] = "";
            }
        });
        waitFor(() -> done[0] != null);
        // Comparing with "" makes an error fail the test with the Throwable shown as the actual
        // value.
        assertEquals("", done[0]);
        return items;
    }

    private List<String> teacherIds(String typeId, String star, String page) {
        List<String> ids = new ArrayList<>();
        for (TeacherListResponse_1706.DataBean t : teachers(typeId, star, page)) {
            ids.add(t.getAnal_id());
        }
        return ids;
    }

    private List<TeacherListResponse_1706.DataBean> teachers(String typeId, String star, String page) {
        return load(cb -> cache.requestTeacherList(context, "10001", typeId, star, page, cb));
    }

    private List<String> strategyIds(String typeId, String star) {
        List<String> ids = new ArrayList<>();
        for (StrategyListResponse_1706.DataBean s : load((PagedListCallback<StrategyListResponse_1706.DataBean> cb)
                -> cache.loadStrategyList(context, "10001", typeId, star, cb))) {
            // Each id is paired with its checked index, e.g. "3@1" for analyst 3 with index 1.
            ids.add(s.getAnal_id() + "@" + s.getCheckedIndex());
        }
        return ids;
    }

    private static String toggle(Consumer<StringSelectListener> call) {
        String[] got = {null};
        call.accept(s -> got[0] = s);
        // Polls until the listener has been called with the resulting state.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private List<?> providedTypes() {
        List<?>[] got = {null};
        // got[0] is read right after the call, so this sees the types only when
        // provideStrategyTypes answers synchronously; otherwise it returns null.
        cache.provideStrategyTypes(context, (types, stars) -> got[0] = types);
        return got[0];
    }

    @Test
    public void strategyTypesAndStarsComeFromTheServerUntilCleared() {
        List<List<?>> got = new ArrayList<>();
        cache.loadStrategyTypes(context, (types, stars) -> {
            got.add(types);
            got.add(stars);
        });
        // Types and stars arrive in one callback, so two entries mean it has run.
        waitFor(() -> got.size() == 2);
        StrategyTypeResponse_1706.StrategyBean silver = (StrategyTypeResponse_1706.StrategyBean) got.get(0).get(2);
        assertEquals("2 白银", silver.getType_id() + " " + silver.getName());
        StrategyTypeResponse_1706.StarsBean five = (StrategyTypeResponse_1706.StarsBean) got.get(1).get(1);
        assertEquals("5 五星", five.getStar() + " " + five.getName());
        assertEquals(5, got.get(0).size());
        // The same list object, not a copy, must be served from the cache after loading.
        assertSame(got.get(0), providedTypes());

        // clear (on exit) falls back to the defaults; the menu's prepare loads the server lists again
        cache.clear();
        assertNotSame(got.get(0), providedTypes());
        new AnalystCollectHelper(context).prepare();
        // waitFor polls until providedTypes returns the list first received again.
        waitFor(() -> providedTypes() == got.get(0));
    }

    @Test
    public void strategyListFiltersByTypeAndStar() {
        // Type "0" with star "0" returns all three analysts, ids 3, 2, 1 in that order. Type "2"
        // keeps only analyst 3, here with checked index 1. Star "4" keeps only analyst 2.
        assertEquals(List.of("3@0", "2@0", "1@0"), strategyIds("0", "0"));
        assertEquals(List.of("3@1"), strategyIds("2", "0"));
        assertEquals(List.of("2@0"), strategyIds("0", "4"));
    }

    @Test
    public void teacherListPagesWithThePageLast() {
        TeacherListResponse_1706.DataBean first = teachers("0", "0", "0").get(0);
        assertEquals(0, more);
        assertEquals("王分析师 5 1 128", first.getReal_name() + " " + first.getStars() + " " + first.getRank() + " " + first.getFavour());
        // Page "2" holds only analyst 1, and type "3" only analyst 2. Type "1" with star "4" gives
        // an empty list, not an error, since load requires success.
        assertEquals(List.of("1"), teacherIds("0", "0", "2"));
        assertEquals(List.of("2"), teacherIds("3", "0", "0"));
        assertEquals(List.of(), teacherIds("1", "4", "0"));
    }

    @Test
    public void analystInfoAnswersForAKnownAnalystOnly() {
        Object[] got = {null, null};
        for (int i = 0; i < 2; i++) {
            int at = i;
            // Analyst "3" is known and answers with its data; "9" is expected to end in onError.
            // Both requests run at once, each writing its own slot of got.
            cache.loadAnalystInfo(context, "10001", i == 0 ? "3" : "9", new AnalystInfoCallback() {
                @Override
                public void onSuccess(AnalystInfoResponse_1706.DataBean analystInfo) {
                    got[at] = analystInfo;
                }

                @Override
                public void onError(Throwable e) {
                    got[at] = e;
                }
            });
        }
        waitFor(() -> got[0] != null && got[1] != null);
        assertTrue(got[0] instanceof AnalystInfoResponse_1706.DataBean);
        assertTrue(got[1] instanceof Throwable);
    }

    @Test
    public void aRefusedToggleReportsTheStateBeforeIt() {
        // Both requests are refused, and the listener gets the state from before the request: "0"
        // for the upvote on analyst 3 and "1" for the collect.
        assertEquals("0", toggle(l -> cache.requestUpvote(context, "", "3", "1", l)));
        assertEquals("1", toggle(l -> cache.collectAnalyst(context, "", "3", "2", l)));
    }
}
