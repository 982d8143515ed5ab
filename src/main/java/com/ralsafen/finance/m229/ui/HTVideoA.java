/*
 * Lists videos and live streams fetched with LiveApi.getLiveList in a RecyclerView. Tapping a live
 * item's cover opens LiveDetailA with the item's fields as extras. Tapping any other item's cover
 * plays the video inline: play inflates a player layout into the row, wires a VideoControllerView
 * to it and starts the IjkVideoView. At most one row plays at a time, tracked by playingRow
 * together with videoView and controller. stop undoes play when another row starts, when the
 * playing row is recycled and when the activity is destroyed.
 */
package com.ralsafen.finance.m229.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m229.api.LiveApi;
import com.ralsafen.finance.m229.data.LiveListResponse;
import com.ralsafen.finance.m229.media.IjkVideoView;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.video.controller.VideoControllerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 视频列表：视频在所在行内播放，直播打开直播详情
 */
public class HTVideoA extends BaseACA {
    /**
     * Shared with VideoAdapter, which reads it by position; it is filled from the list reply
     * requested in onCreate.
     */
    private final List<LiveListResponse.Item> items = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();
    /**
     * Non-null exactly while an inline player exists; videoView and controller are only meaningful
     * then.
     */
    private Row playingRow;
    private IjkVideoView videoView;
    private VideoControllerView controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m229_video_list);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        String deviceId = SignHelper.getDeviceId(this);
        RxRequests.request(ServiceFactory.getInstance().create(LiveApi.class)
                .getLiveList("YOUR_API_KEY", deviceId, SignHelper.sign(deviceId)), new Subscriber<LiveListResponse>() {
            @Override
            public void onNext(LiveListResponse response) {
                // Items are appended and then the whole list is redrawn; a non-zero code only
                // shows msg.
                if (response.code == 0) {
                    items.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(HTVideoA.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(HTVideoA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Plays the video inside its row, in place of the row's cover. */
    private void play(Row row, LiveListResponse.Item item) {
        // Stopping first keeps a single inline player, even when the same row is tapped again.
        stop();
        // Inflated against the container for its layout params but attached by addView, so stop
        // can later remove it with removeAllViews.
        View player = LayoutInflater.from(this).inflate(R.layout.m229_video_player, row.container, false);
        row.container.addView(player);
        row.showView.setVisibility(View.GONE);
        playingRow = row;
        videoView = player.findViewById(R.id.main_video);
        controller = new VideoControllerView(this, player);
        controller.setErrorCallback(new VideoControllerView.ErrorCallback() {
            @Override
            public void onError() {
                Toast.makeText(HTVideoA.this, "视频播放失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Any URL the controller picks is played in this same view through start.
        controller.setUrlListener(new VideoControllerView.UrlOpenListener() {
            @Override
            public void onUrlSelected(String url) {
                start(url);
            }
        });
        controller.setVideoInfo(item.title, "video", "play", item.title, item.vid);
        controller.setReplayUrl(item.url);
        start(item.url);
    }

    private void start(String url) {
        // The controller is reset before the new source is set. videoView.start runs right after
        // setVideoURI, before preparation, so it only records the wish and playback begins in
        // onPrepared.
        controller.resetToPlaying();
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Releases the inline player and shows its row's cover again. */
    private void stop() {
        if (playingRow != null) {
            // The undo runs in this order: stop progress updates, release the player with its
            // pending start cleared, remove the player views, then show the cover.
            controller.stopProgressUpdates();
            videoView.release(true);
            playingRow.container.removeAllViews();
            playingRow.showView.setVisibility(View.VISIBLE);
            playingRow = null;
        }
    }

    private void openLive(LiveListResponse.Item item) {
        // Each extra is keyed by the name of the item field it carries.
        startActivity(new Intent(this, LiveDetailA.class).putExtra("url", item.url).putExtra("title", item.title)
                .putExtra("name", item.name).putExtra("watch", item.watch).putExtra("vc", item.vc).putExtra("vs", item.vs)
                .putExtra("fid", item.fid).putExtra("vid", item.vid).putExtra("aid", item.aid).putExtra("shareUrl", item.shareUrl));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an active inline player has icons and lengths to update after a configuration
        // change.
        if (playingRow != null) {
            controller.updateFullScreenIcon();
            controller.updateScreenLength();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses through the controller rather than videoView, and only when something is playing.
        if (playingRow != null && videoView.isPlaying()) {
            controller.pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the inline player before the activity goes away.
        stop();
        super.onDestroy();
    }

    static class Row extends RecyclerView.ViewHolder {
        final ViewGroup container;
        final View showView;
        final TextView title;
        final TextView info;

        Row(View view) {
            super(view);
            container = view.findViewById(R.id.video_container);
            showView = view.findViewById(R.id.showView);
            title = view.findViewById(R.id.video_title);
            info = view.findViewById(R.id.video_info);
        }
    }

    class VideoAdapter extends RecyclerView.Adapter<Row> {
        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(HTVideoA.this).inflate(R.layout.m229_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            LiveListResponse.Item item = items.get(position);
            boolean live = "live".equals(item.type);
            row.title.setText(item.title);
            row.info.setText(live ? "直播 · " + item.name + " · " + item.watch : item.name);
            // The listener is set on every bind, so a recycled row always acts on the item it now
            // shows.
            row.showView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // live is fixed at bind time from a type of "live"; any other type, including
                    // null, plays inline.
                    if (live) {
                        openLive(item);
                    } else {
                        play(row, item);
                    }
                }
            });
        }

        @Override
        public void onViewRecycled(Row row) {
            // A recycled holder may be reused for another item, so a playing row gives up its
            // player first.
            if (row == playingRow) {
                stop();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
