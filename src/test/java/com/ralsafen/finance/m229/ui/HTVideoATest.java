/*
 * Tests the video list HTVideoA and its in-row player. playableOnWifi, also used by
 * LiveDetailATest, registers a 60-second clip with Robolectric's MediaPlayer shadow and reports an
 * active Wi-Fi network. open() then launches the screen and waits until four entries are loaded
 * and laid out. Tests cover row texts; playing, pausing, resuming and seeking in a row; keeping
 * the paused frame's bitmap alive on resume; and opening a live entry in LiveDetailA.
 */
package com.ralsafen.finance.m229.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HTVideoATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private HTVideoA activity;
    private RecyclerView list;

    /** On Wi-Fi, with the stand-in's clip known to Robolectric's MediaPlayer (60 s); the list loaded. */
    static void playableOnWifi() {
        // The data source must equal the URL the player opens, built from the finance.host system
        // property; otherwise the shadow player has no media info for it. MediaInfo(60000, 0)
        // means a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("finance.host") + "/files/clip.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, the state in which these tests expect a
        // row click to start playback directly.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Before
    public void open() {
        playableOnWifi();
        activity = Robolectric.setupActivity(HTVideoA.class);
        list = activity.findViewById(R.id.recyclerView);
        // Both conditions are needed. The count shows the data has arrived, and more than one
        // child shows rows are bound. Without the second, row(1) would fail, because
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
    }

    private View row(int position) {
        // Only valid for positions already laid out; the wait in open() guarantees this for rows 0
        // and 1.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVideosAndLiveBroadcasts() {
        assertEquals("美联储议息会议直播", text(row(0), R.id.video_title));
        assertEquals("直播 · 分析师 王明 · 3560人在看", text(row(0), R.id.video_info));
        assertEquals("黄金早盘解读", text(row(1), R.id.video_title));
    }

    @Test
    public void videoPlaysInItsRowAndItsControlsPauseResumeAndSeek() {
        View row = row(1);
        // Clicking the cover starts the row's own player. Once it plays, the cover is gone and the
        // title overlay shows the video's name.
        row.findViewById(R.id.showView).performClick();
        IjkVideoView video = row.findViewById(R.id.main_video);
        waitFor(video::isPlaying);
        assertEquals(View.GONE, row.findViewById(R.id.showView).getVisibility());
        assertEquals("黄金早盘解读", text(row, R.id.title));
        View playButton = row.findViewById(R.id.player_btn);
        // The same button toggles: the first click pauses and the second resumes.
        playButton.performClick();
        assertFalse(video.isPlaying());
        playButton.performClick();
        assertTrue(video.isPlaying());

        SeekBar bar = row.findViewById(R.id.seekBar);
        // The listener is called directly because setProgress alone does not fire the start and
        // stop tracking callbacks, and the stop callback is where the seek is expected to happen.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(5000);
        // The position is then polled and must land between 29000 and 31000 ms.
        drag.onStopTrackingTouch(bar);
        // half the bar is 30 s of the 60 s clip
        waitFor(() -> Math.abs(video.getCurrentPosition() - 30000) < 1000);
    }

    @Test
    public void resumingKeepsThePausedFrameShownUntilItsOverlayHides() {
        View row = row(1);
        row.findViewById(R.id.showView).performClick();
        IjkVideoView video = row.findViewById(R.id.main_video);
        waitFor(video::isPlaying);
        // the device's surface, from which the paused frame is taken
        ((TextureView) video.getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        View playButton = row.findViewById(R.id.player_btn);
        // Pausing shows pause_image with a frame taken from the surface texture just set. The
        // second click resumes, and the check then requires that frame's bitmap not to be recycled
        // while the image still holds it.
        playButton.performClick();
        ImageView frame = row.findViewById(R.id.pause_image);
        assertEquals(View.VISIBLE, frame.getVisibility());
        playButton.performClick();
        assertFalse(((BitmapDrawable) frame.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void liveEntryOpensTheBroadcastPlayingItsStream() {
        // Row 0 is the live broadcast. Its click starts LiveDetailA instead of playing in place,
        // so the started intent is replayed into a new activity to check the stream plays and that
        // the title and watcher count carried over.
        row(0).findViewById(R.id.showView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        LiveDetailA live = Robolectric.buildActivity(LiveDetailA.class, started).setup().get();
        IjkVideoView video = (IjkVideoView) ((ViewGroup) live.findViewById(R.id.video_room)).getChildAt(0);
        waitFor(video::isPlaying);
        assertEquals("美联储议息会议直播", text(live.findViewById(R.id.root), R.id.title_middle));
        assertEquals("3560人在看", text(live.findViewById(R.id.root), R.id.watch));
    }
}
