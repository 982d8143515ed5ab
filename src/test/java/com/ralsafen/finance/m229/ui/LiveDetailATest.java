/*
 * Tests the live broadcast screen LiveDetailA. open() builds it from an intent carrying the extras
 * the video list passes for broadcast 301, with playback made possible by
 * HTVideoATest.playableOnWifi. The kept controller lets a test drive lifecycle steps, and
 * firstComment reads the top comment or gives an empty string when no row is bound. Tests cover
 * the comment count and paging, sending a comment and refusing a blank one, releasing the player
 * after playback ends, and the share link.
 */
package com.ralsafen.finance.m229.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m229.media.IjkVideoView;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private ActivityController<LiveDetailA> controller;
    private LiveDetailA activity;
    private RecyclerView comments;

    /** Broadcast 301 of the stand-in's list, as the video list opens it; its first page loaded. */
    @Before
    public void open() {
        HTVideoATest.playableOnWifi();
        String host = System.getProperty("finance.host");
        // url is the clip registered in playableOnWifi, so the shadow player can play it; shareUrl
        // is what the share test looks for.
        Intent intent = new Intent().putExtra("url", host + "/files/clip.wav").putExtra("title", "美联储议息会议直播")
                .putExtra("vc", "1").putExtra("vs", "1").putExtra("fid", "102").putExtra("vid", "301").putExtra("aid", "11")
                .putExtra("shareUrl", host + "/live/301");
        controller = Robolectric.buildActivity(LiveDetailA.class, intent).setup();
        activity = controller.get();
        comments = activity.findViewById(R.id.recyclerView);
        // Four items is the first page of comments; the paging test expects two more once the end
        // is reached.
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
    }

    private String firstComment() {
        RecyclerView.ViewHolder first = comments.findViewHolderForAdapterPosition(0);
        // Returns an empty string, not null, when position 0 has no bound holder, so it can sit in
        // waitFor conditions polled before layout.
        return first == null ? "" : ((TextView) first.itemView.findViewById(R.id.comment_content)).getText().toString();
    }

    @Test
    public void commentsLoadAndPageOnAtTheEnd() {
        assertEquals("6", ((TextView) activity.findViewById(R.id.comment)).getText().toString());
        waitFor(() -> "加息预期怎么看？".equals(firstComment()));
        // Scrolling to the last loaded position triggers the next page, bringing the count from 4
        // to 6, the total shown in the comment counter.
        comments.scrollToPosition(3);
        waitFor(() -> comments.getAdapter().getItemCount() == 6);
    }

    @Test
    public void sentCommentComesBackAndAnEmptyOneIsNotSent() {
        EditText input = activity.findViewById(R.id.input);
        // Input made only of spaces is expected to be dropped without a request.
        input.setText("   ");
        activity.findViewById(R.id.send).performClick();
        input.setText("降息了吗");
        activity.findViewById(R.id.send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the input. onRefresh then reloads from the first page, so the
        // new comment is expected at the top.
        assertEquals("", input.getText().toString());
        activity.onRefresh();
        waitFor(() -> "降息了吗".equals(firstComment()));
        // the blank one made no call: its refusal would have shown a second toast
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void endingPlaybackReleasesThePlayerAsTheScreenCloses() {
        IjkVideoView video = (IjkVideoView) ((ViewGroup) activity.findViewById(R.id.video_room)).getChildAt(0);
        waitFor(video::isPlaying);
        activity.findViewById(R.id.btn_end).performClick();
        // After the end button, pausing and stopping the activity is expected to release the
        // player, after which getDuration reports -1.
        controller.pause().stop();
        assertEquals(-1, video.getDuration());
    }

    @Test
    public void shareOpensTheShareSheetWithTheLink() {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the outgoing intent in EXTRA_INTENT. Its text must contain the
        // shareUrl extra set in open().
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(System.getProperty("finance.host") + "/live/301"));
    }
}
