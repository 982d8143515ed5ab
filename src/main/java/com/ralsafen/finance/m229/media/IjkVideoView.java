/*
 * Wraps one IjkMediaPlayer at a time and draws it on a TextureView child. setVideoURI replaces any
 * player and starts preparing it asynchronously. The Surface from the TextureView is handed to the
 * player whichever of the two arrives first. The prepared and startWhenPrepared flags let the
 * control methods be called at any time: before preparation start is deferred, pause and seekTo do
 * nothing, and the getters return defaults. Each of the four listeners set here is forwarded from
 * the current player's callbacks.
 */
package com.ralsafen.finance.m229.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a Uri through IjkMediaPlayer on a TextureView that fills the view. start() before the
 * player is prepared plays as soon as it is; a source that cannot be opened reports an error.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private Surface surface;
    private IjkMediaPlayer player;
    /**
     * True from onPrepared until release; the control methods and getters below check it before
     * touching player.
     */
    private boolean prepared;
    /**
     * The wanted play state. start sets it; pause, completion, error and release(true) clear it.
     * onPrepared reads it to begin playback.
     */
    private boolean startWhenPrepared;
    /**
     * The last percent from the buffering callback; release resets it to 0.
     */
    private int bufferPercentage;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoURI(Uri uri) {
        // release(false) drops the old player but keeps startWhenPrepared, so a start() requested
        // before a source switch carries over and the new source plays once prepared.
        release(false);
        // The callbacks and the posted error check capture the local mp, so they keep pointing at
        // this player even after player is replaced.
        IjkMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                // Playback begins here only if start was asked for before preparation finished.
                prepared = true;
                if (startWhenPrepared) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(p);
                }
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer p) {
                // Clearing the flag means a following setVideoURI does not autoplay unless start
                // is called again.
                startWhenPrepared = false;
                if (completionListener != null) {
                    completionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer p, int what, int extra) {
                startWhenPrepared = false;
                // Reports the error as unhandled when no listener is set.
                return errorListener != null && errorListener.onError(p, what, extra);
            }
        });
        mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer p, int what, int extra) {
                return infoListener != null && infoListener.onInfo(p, what, extra);
            }
        });
        mp.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer p, int percent) {
                bufferPercentage = percent;
            }
        });
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            mp.setSurface(surface);
        }
        try {
            mp.setDataSource(uri.toString());
            mp.prepareAsync();
        } catch (Exception e) {
            // reported once the caller has set its listeners
            post(new Runnable() {
                @Override
                public void run() {
                    // Skips the report if another setVideoURI or a release replaced this player
                    // before the posted run.
                    if (player == mp && errorListener != null) {
                        errorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    /** The app asks only for 3 (match parent), which the texture always does: it fills the view. */
    public void setAspectRatio(int aspectRatio) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void start() {
        // Recorded even when unprepared, so onPrepared starts playback later.
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 marks an unknown duration before preparation, while the current position reports 0 in
        // that state.
        return prepared ? (int) player.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    /** The frame on screen, null while nothing is drawn. */
    public Bitmap getBitmap() {
        return textureView.getBitmap();
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * Passing true for clearTargetState also forgets a pending start. stopPlayback passes true and
     * setVideoURI passes false.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferPercentage = 0;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached first, so it stops rendering into the surface before the surface
        // is released.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
