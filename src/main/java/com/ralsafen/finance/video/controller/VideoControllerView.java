/*
 * Drives the on-screen controls and touch gestures of an IjkVideoView found inside a given root
 * view. One main-thread Handler is the hub: it hides the control bar after a timeout, polls the
 * player every second to refresh the seek bar and time labels, toggles the bar or flips
 * orientation after taps, and shows the brightness/volume slider. Player callbacks, button clicks
 * and the gesture listener all feed into show(), pausePlayback()/resumePlayback() and handler
 * messages. The portraitPlayable flag gates much of the UI: when it is false, show() does nothing
 * in portrait, touches are ignored outside landscape, and tips and the error layout are left
 * untouched.
 */
package com.ralsafen.finance.video.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.NetworkUtil;
import com.ralsafen.finance.m000.util.ScreenUtil;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;
import com.ralsafen.finance.m229.media.IjkVideoView;
import com.ralsafen.finance.m229.media.VideoController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * setAnchorView, setEnabled and setMediaPlayer are empty here, so the player is reached only
 * through the videoView looked up in the root view.
 */
public class VideoControllerView implements VideoController {

    // 静态常量
    private static final int DELAY_HIDE_CONTROLLER = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    private static final int MSG_HIDE_PAUSE = 3;
    private static final int MSG_HIDE_SEEK_PROCESS_VIEW = 273;
    private static final int MSG_SHOW_SEEK_PROCESS_VIEW = 274;
    private static final int MSG_HIDE_SLIDE_INFO = 5;
    private static final int MSG_TOGGLE_CONTROLLER = 276;
    private static final int MSG_CHANGE_SCREEN = 277;
    private static final int MSG_SHOW_NO_WIFI = 275;
    private static final int MSG_SHOW_SEEK_PROCESS = 278;
    private static final int MSG_HIDE_SEEK_PROCESS = 279;
    /**
     * These two values travel in arg1 of MSG_SHOW_SEEK_PROCESS, not in msg.what, so sharing 1 and
     * 2 with DELAY_HIDE_CONTROLLER and MSG_UPDATE_PROGRESS causes no clash.
     */
    private static final int MSG_CHANGE_BRIGHTNESS = 1;
    private static final int MSG_CHANGE_VOLUME = 2;
    /**
     * The bar hides itself this many ms after the latest show().
     */
    private static final int SHOW_CONTROLLER_TIMEOUT = 5000;
    /**
     * TAP_TOGGLE_DELAY (350) is longer than TAP_TIMEOUT (300), so a second tap within 300 ms can
     * still cancel the queued toggle and rotate the screen instead.
     */
    private static final int TAP_TOGGLE_DELAY = 350;
    private static final int TAP_TIMEOUT = 300;
    private static final int DOUBLE_TAP_SLOP = 30;
    /**
     * Pixel movement below which a touch counts as a tap, and above which a drag picks a gesture.
     */
    private static final int LIMIT_DISTANCE = 10;
    /**
     * Vertical drag in dp is divided by this to get volume steps, e.g. 45 dp becomes 4 steps
     * through integer division.
     */
    private static final int VOLUME_SENSITIVITY_BASE = 10;
    /**
     * Seek bar progress runs from 0 to 10000; e.g. 30 000 ms into a 120 000 ms video is 2500.
     */
    private static final int SEEK_MAX_PROGRESS = 10000;

    /**
     * Millisecond offset from startPosition built by a horizontal drag; a nonzero value means a
     * seek is applied on ACTION_UP.
     */
    private int seekDelta;
    private IjkVideoView videoView;
    private boolean showing;
    /**
     * True while the user drags the seek bar or seeks by gesture; updateProgress then does nothing
     * and the poll does not re-post, so the thumb is not pulled back.
     */
    private boolean seeking;
    /**
     * Cached by updateProgress and read by the seek bar listener to turn progress into ms; it is 0
     * until the first refresh.
     */
    private long duration;
    private boolean portraitPlayable;

    // 触摸相关
    private int touchDownX;
    private int touchDownY;
    private long touchDownTime;
    // 0 无, 1 进度, 2 亮度, 3 音量
    private int gestureMode;
    /**
     * Playback position captured at ACTION_DOWN; each seek preview and the final seek add
     * seekDelta to it.
     */
    private int startPosition;
    private boolean seekHintEnabled = true;
    /**
     * The longer screen side in landscape, the shorter one otherwise; it splits left and right
     * halves and sets the bottom band for the seek gesture.
     */
    private int screenLength;

    // 亮度/音量
    private AudioManager audioManager;
    /**
     * Baseline for adjustVolume; at the end of a volume drag it takes currentVolume, so the next
     * drag continues from there.
     */
    private int initialVolume;
    private int currentVolume;
    private int maxVolume;
    /**
     * Brightness baseline on the 0–255 system scale; stays 0 if the setting cannot be read.
     */
    private int initialBrightness;
    private float brightness;

    // 双击
    private long lastTapTime;
    private int lastTapX;
    private int lastTapY;

    // UI View
    private TextView tipsText;
    private ImageView pauseImage;
    private LinearLayout tipsLayout;
    private LinearLayout errorLayout;
    private RelativeLayout replayLayout;
    private LinearLayout slideInfoLayout;
    private ProgressBar slideProgress;
    private LinearLayout noWifiLayout;

    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView fullScreenButton;
    private SeekBar seekBar;
    private RelativeLayout showLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView playButton;
    private ImageView bottomPlayButton;
    private Button continueButton;
    private Button endButton;

    /**
     * Sent to ShareHelper.record when playback is prepared and all four are nonempty; set through
     * setVideoInfo.
     */
    private String statCategory;
    private String statAction;
    private String statLabel;
    private String statValue;
    /**
     * Handed to urlListener when the replay layout is tapped in portrait.
     */
    private String replayUrl;

    private ErrorCallback errorCallback;
    private UrlOpenListener urlListener;
    private Context context;
    private View rootView;
    private View controllerView;
    /**
     * Snapshot taken by pausePlayback and shown in pauseImage; resumePlayback passes it to
     * MSG_HIDE_PAUSE and clears this field, so the handler owns recycling it.
     */
    private Bitmap lastFrame;
    /**
     * Set only by the continue button; once set, updateProgress no longer posts the no-Wi-Fi
     * prompt, and nothing shown resets it.
     */
    private boolean userResumed = false;

    /**
     * Called on player errors, and by the no-Wi-Fi check when portraitPlayable is false.
     */
    public interface ErrorCallback {
        void onError();
    }

    public interface UrlOpenListener {
        void onUrlSelected(String url);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the controller; every UI change below runs there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted SHOW_CONTROLLER_TIMEOUT ms after show(); hide() and setPortraitPlayable
                // remove it.
                case DELAY_HIDE_CONTROLLER:
                    showing = false;
                    controllerView.setVisibility(View.GONE);
                    break;

                // Re-posts itself every 1000 ms unless seeking is set. The removal inside
                // updateProgress happens before this re-post, so the loop stops only when seeking
                // is set or a queued copy is removed from outside, as pausePlayback and
                // stopProgressUpdates do.
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    if (!seeking) {
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000);
                    }
                    break;

                // Posted by resumePlayback 100 ms after start(), so the still frame covers the
                // surface for that time.
                case MSG_HIDE_PAUSE:
                    // The frame the overlay showed (msg.obj) is recycled only once it is hidden.
                    pauseImage.setVisibility(View.GONE);
                    ((Bitmap) msg.obj).recycle();
                    break;

                case MSG_HIDE_SLIDE_INFO:
                    slideInfoLayout.setVisibility(View.GONE);
                    break;

                // Posted TAP_TOGGLE_DELAY ms after a single tap; a second tap in time removes it
                // and posts MSG_CHANGE_SCREEN instead. Clearing lastTapTime lets the next tap
                // begin a new sequence.
                case MSG_TOGGLE_CONTROLLER:
                    lastTapTime = 0;
                    if (isShowing()) {
                        hide();
                    } else {
                        show();
                    }
                    break;

                // Double-tap result: flips the requested orientation and swaps the full-screen
                // icon; clearing lastTapTime ends the tap sequence.
                case MSG_CHANGE_SCREEN:
                    lastTapTime = 0;
                    if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        fullScreenButton.setImageResource(R.drawable.m229_ic_to_large);
                    } else {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        fullScreenButton.setImageResource(R.drawable.m229_ic_to_small);
                    }
                    break;

                // Posted by updateProgress on a connected non-Wi-Fi network. If playing with
                // portraitPlayable, playback pauses and the prompt waits for continue or end; with
                // portraitPlayable false, errorCallback is told instead; if paused with
                // portraitPlayable, nothing happens.
                case MSG_SHOW_NO_WIFI:
                    if (videoView != null && videoView.isPlaying() && portraitPlayable) {
                        pausePlayback();
                        noWifiLayout.setVisibility(View.VISIBLE);
                    } else if (!portraitPlayable) {
                        errorCallback.onError();
                    }
                    break;

                case MSG_HIDE_SEEK_PROCESS:
                    slideInfoLayout.setVisibility(View.GONE);
                    break;

                // arg1 picks the slider background (brightness or volume) and arg2 is the 0–100
                // level computed by adjustBrightness or adjustVolume.
                case MSG_SHOW_SEEK_PROCESS:
                    slideInfoLayout.setVisibility(View.VISIBLE);
                    switch (msg.arg1) {
                        case MSG_CHANGE_BRIGHTNESS:
                            slideInfoLayout.setBackgroundResource(R.drawable.m229_video_history_fullscreen_brightness);
                            break;
                        case MSG_CHANGE_VOLUME:
                            slideInfoLayout.setBackgroundResource(R.drawable.m229_video_history_fullscreen_volume);
                            break;
                    }
                    slideProgress.setProgress(msg.arg2);
                    break;
            }
        }
    };

    /**
     * context must be an Activity, since it is cast to one throughout. The root view must hold
     * main_video, media_contoller and the overlay views; initViews runs before setupListeners
     * because the listeners use the fields it fills.
     */
    public VideoControllerView(Context context, View rootView) {
        this.rootView = rootView;
        this.videoView = rootView.findViewById(R.id.main_video);
        this.controllerView = rootView.findViewById(R.id.media_contoller);
        this.controllerView.setVisibility(View.GONE);
        this.showing = false;
        this.seeking = false;
        this.portraitPlayable = true;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Activity.AUDIO_SERVICE);

        initViews();
        setupListeners();
    }

    public void setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    public void setUrlListener(UrlOpenListener listener) {
        this.urlListener = listener;
    }

    /**
     * Overlay views are looked up in rootView, while the bar's own widgets are looked up in
     * controllerView.
     */
    public void initViews() {
        pauseImage = rootView.findViewById(R.id.pause_image);
        tipsText = rootView.findViewById(R.id.tips);
        tipsLayout = rootView.findViewById(R.id.tipsLayout);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        replayLayout = rootView.findViewById(R.id.replay);
        slideInfoLayout = rootView.findViewById(R.id.slideInfo);
        slideProgress = rootView.findViewById(R.id.slideProgress);
        noWifiLayout = rootView.findViewById(R.id.noWifiLayout);
        continueButton = rootView.findViewById(R.id.btn_continue);
        endButton = rootView.findViewById(R.id.btn_end);
        backButton = controllerView.findViewById(R.id.back_top);
        titleView = controllerView.findViewById(R.id.title);
        showLayout = controllerView.findViewById(R.id.show);
        seekBar = controllerView.findViewById(R.id.seekBar);
        totalTimeView = controllerView.findViewById(R.id.total_duration);
        currentTimeView = controllerView.findViewById(R.id.current_duration);
        fullScreenButton = controllerView.findViewById(R.id.full);
        playButton = controllerView.findViewById(R.id.player_btn);
        bottomPlayButton = controllerView.findViewById(R.id.play_bottom);
    }

    /**
     * Brightness, screen length and volume baselines are read once here; only updateScreenLength
     * can refresh its value later.
     */
    private void setupListeners() {
        loadBrightness();
        updateScreenLength();
        loadVolume();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0–10000 progress to ms, e.g. progress 2500 of a 120 000 ms video is 30 000
                // ms, shown as 00:30. fromUser is not checked, so programmatic setProgress calls
                // update the label too.
                String time = formatTime((long) (duration * progress * 1.0f / SEEK_MAX_PROGRESS));
                currentTimeView.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Refreshes once, then sets seeking and drops the poll. The MSG_UPDATE_PROGRESS
                // that show() posts does nothing while seeking is set, and removing the hide timer
                // keeps the bar up until release.
                updateProgress();
                seeking = true;
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                show();
                handler.removeMessages(DELAY_HIDE_CONTROLLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // At full progress the target is (duration × 10000 − 1000) / 10000, i.e. 0.1 ms
                // before the end, truncated: duration 120 000 gives 119 999. Otherwise progress ×
                // duration / 10000.
                int pos = (int) (seekBar.getProgress() == SEEK_MAX_PROGRESS
                        ? (duration * SEEK_MAX_PROGRESS - 1000) * 1.0f / SEEK_MAX_PROGRESS
                        : duration * seekBar.getProgress() * 1.0f / SEEK_MAX_PROGRESS);
                videoView.seekTo(pos);
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                // Polling restarts one second after the seek rather than at once.
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                show();
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new GestureListener per event works because all gesture state lives in outer
                // fields. The check tests != LANDSCAPE, so with portraitPlayable false, reverse
                // landscape is blocked too and the touch is not consumed.
                if (!portraitPlayable && getRotationState((Activity) context) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    return false;
                }
                return new GestureListener().onTouch(v, event);
            }
        });

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                show();
                // Statistics are sent only when all four strings are nonempty.
                if (!statCategory.equals("") && !statAction.equals("") && !statLabel.equals("") && !statValue.equals("")) {
                    BroadcastSendUtils.sound2PauseTTS(context);
                    ShareHelper.record(context, statCategory, statAction, statLabel, statValue);
                }
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start shows the loading tips (which also hides the error layout);
                // rendering start or buffering end hide them. Every code returns false.
                Log.e("setOnInfoListener", "" + what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (tipsLayout.getVisibility() == View.GONE) {
                            setTipsVisible(true);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        setTipsVisible(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Drops back to portrait first, shows the error layout only when portraitPlayable
                // is set, and always calls errorCallback, which must be set by then. Returning
                // true reports the error as handled.
                if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (portraitPlayable) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                errorCallback.onError();
                return true;
            }
        });

        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty url does nothing. In landscape a tap only rotates to portrait; a tap in
                // portrait clears the error and pause overlays and passes replayUrl on. Reverse
                // orientations do nothing.
                if (!replayUrl.equals("")) {
                    if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        errorLayout.setVisibility(View.GONE);
                        pauseImage.setVisibility(View.GONE);
                        urlListener.onUrlSelected(replayUrl);
                    }
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queued poll is removed and show() posts a fresh one. Setting userResumed
                // stops updateProgress from posting the no-Wi-Fi prompt again.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                show();
                hidePauseImage();
                userResumed = true;
                noWifiLayout.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.m229_video_status_pause);
                bottomPlayButton.setImageResource(R.drawable.m229audio_pause);
                videoView.start();
            }
        });

        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape a tap only rotates. In portrait it releases the player, stops
                // polling, removes every child of rootView's parent (not just rootView) and
                // reveals showView in the grandparent.
                if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    noWifiLayout.setVisibility(View.GONE);
                    videoView.release(true);
                    stopProgressUpdates();
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                        View gp = (View) parent.getParent();
                        if (gp != null) {
                            gp.findViewById(R.id.showView).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the player's live state, not on the icon shown.
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });

        bottomPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the full-screen toggle; updateFullScreenIcon shows this button only in
                // landscape.
                if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullScreenButton.setImageResource(R.drawable.m229_ic_to_large);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullScreenButton.setImageResource(R.drawable.m229_ic_to_small);
                }
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullScreenButton.setImageResource(R.drawable.m229_ic_to_large);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullScreenButton.setImageResource(R.drawable.m229_ic_to_small);
                }
            }
        });
    }

    /**
     * Hides the overlays and the bar, sets both play buttons to their pause icons and shows the
     * loading tips. Only visibility changes here, so showing and a queued hide timer are left as
     * they were.
     */
    public void resetToPlaying() {
        pauseImage.setVisibility(View.GONE);
        controllerView.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.m229_video_status_pause);
        bottomPlayButton.setImageResource(R.drawable.m229audio_pause);
        setTipsVisible(true);
    }

    /**
     * Polling stops, the player pauses, then the current frame is taken to cover the surface. If
     * getBitmap returns null, no overlay appears and lastFrame stays null.
     */
    public void pausePlayback() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        playButton.setImageResource(R.drawable.m229_video_status_start);
        bottomPlayButton.setImageResource(R.drawable.m229audio_play);
        videoView.pause();
        lastFrame = videoView.getBitmap();
        if (lastFrame != null) {
            pauseImage.setImageBitmap(lastFrame);
            pauseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Playback and polling start at once; the overlay goes 100 ms later through MSG_HIDE_PAUSE,
     * which recycles the bitmap, so lastFrame is cleared here and is not handed over twice.
     */
    public void resumePlayback() {
        playButton.setImageResource(R.drawable.m229_video_status_pause);
        bottomPlayButton.setImageResource(R.drawable.m229audio_pause);
        videoView.start();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        if (lastFrame != null) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_PAUSE, lastFrame), 100);
            lastFrame = null;
        }
    }

    /**
     * Changing the flag also hides the bar and cancels its timer, so the next show() decides
     * visibility under the new value.
     */
    public void setPortraitPlayable(boolean playable) {
        this.portraitPlayable = playable;
        handler.removeMessages(DELAY_HIDE_CONTROLLER);
        showing = false;
        controllerView.setVisibility(View.GONE);
    }

    // 根据旋转角度与宽高判断当前屏幕方向
    public int getRotationState(Activity activity) {
        // If rotation 0/180 goes with height > width, or 90/270 with width > height, rotation maps
        // straight: 0 PORTRAIT, 90 LANDSCAPE, 180 REVERSE_PORTRAIT, 270 REVERSE_LANDSCAPE.
        // Otherwise the mapping shifts a quarter turn; e.g. rotation 0 at 1280×800 fails both
        // tests and gives LANDSCAPE.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        // Callers compare only with LANDSCAPE or PORTRAIT, so the reverse results count as
        // neither.
        return screenOrientation;
    }

    /**
     * Does nothing when already hidden; otherwise it also cancels the pending auto-hide.
     */
    @Override
    public void hide() {
        if (showing) {
            showing = false;
            handler.removeMessages(DELAY_HIDE_CONTROLLER);
            controllerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * These three are left empty; the controller binds to its views through the constructor's root
     * view.
     */
    @Override
    public void setAnchorView(View view) {}

    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {}

    /**
     * Only reschedules the auto-hide and does not make the bar visible; a later call replaces the
     * earlier timer.
     */
    @Override
    public void show(int timeout) {
        handler.removeMessages(DELAY_HIDE_CONTROLLER);
        handler.sendEmptyMessageDelayed(DELAY_HIDE_CONTROLLER, timeout);
    }

    /**
     * In portrait with portraitPlayable false nothing happens; otherwise the bar becomes visible,
     * an immediate progress refresh is posted and the 5 s hide timer restarts.
     */
    @Override
    public void show() {
        if (portraitPlayable || getRotationState((Activity) context) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            showing = true;
            controllerView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            show(SHOW_CONTROLLER_TIMEOUT);
        }
    }

    /**
     * Truncates to whole seconds; the hour field appears only from 3600 s. E.g. 3 725 000 ms is
     * 3725 s, giving 01:02:05, and 65 000 ms gives 01:05.
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String time;
        if (hours > 0) {
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = String.format("%02d:%02d", minutes, seconds);
        }
        return time;
    }

    /**
     * Public entry that applies the same portrait gate as show().
     */
    public void showController() {
        show();
    }

    /**
     * Returns 0 and touches nothing while seeking. Otherwise it reads position and duration from
     * the player, fills both labels and maps position and buffer to the seek bar. On a connected
     * non-Wi-Fi network while playing, unless userResumed is set, it drops the poll and posts
     * MSG_SHOW_NO_WIFI.
     */
    private long updateProgress() {
        long position = 0;
        if (!seeking) {
            if (!videoView.isPlaying()) {
                handler.removeMessages(MSG_UPDATE_PROGRESS);
            }
            if (!NetworkUtil.isWifi(context) && NetworkUtil.isNetworkAvailable(context) && videoView.isPlaying() && !userResumed) {
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                handler.sendEmptyMessage(MSG_SHOW_NO_WIFI);
            }
            position = videoView.getCurrentPosition();
            duration = videoView.getDuration();
            // The total label is rewritten only when its text changes.
            if (!formatTime(duration).equals(totalTimeView.getText().toString())) {
                totalTimeView.setText(formatTime(duration));
            }
            if (seekBar != null) {
                if (duration > 0) {
                    // Multiplies first in long to keep precision: 45 000 ms of 180 000 ms gives
                    // 10000 × 45000 / 180000 = 2500. A duration of 0 leaves the bar as it is.
                    long pos = SEEK_MAX_PROGRESS * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = videoView.getBufferPercentage();
                // Buffer percent is rescaled the same way, e.g. 40 becomes 4000.
                seekBar.setSecondaryProgress(percent * SEEK_MAX_PROGRESS / 100);
            }
            String time = formatTime(position);
            currentTimeView.setText(time);
        }
        return position;
    }

    /**
     * The back button is visible only in landscape; the full-screen icon follows the current
     * orientation.
     */
    public void updateFullScreenIcon() {
        if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fullScreenButton.setImageResource(R.drawable.m229_ic_to_small);
            backButton.setVisibility(View.VISIBLE);
        } else {
            fullScreenButton.setImageResource(R.drawable.m229_ic_to_large);
            backButton.setVisibility(View.GONE);
        }
    }

    public void hidePauseImage() {
        pauseImage.setVisibility(View.GONE);
    }

    /**
     * Does nothing when portraitPlayable is false. Showing the tips also hides the error layout,
     * so a retry replaces the error with loading.
     */
    private void setTipsVisible(boolean visible) {
        if (portraitPlayable) {
            tipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            tipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All five values are replaced together, and only when at least one differs from what is
     * stored.
     */
    public void setVideoInfo(String title, String category, String action, String label, String value) {
        if (!titleView.getText().toString().equals(title) || !statCategory.equals(category)
                || !statAction.equals(action) || !statLabel.equals(label) || !statValue.equals(value)) {
            titleView.setText(title);
            statCategory = category;
            statAction = action;
            statLabel = label;
            statValue = value;
        }
    }

    /**
     * Clamps the target: past the duration it becomes duration − 1000, below 0 it becomes 0. E.g.
     * duration 60 000 and target 75 000 give 59 000; −4000 gives 0. A target equal to the duration
     * is left as is.
     */
    private void seekPosition(int position) {
        if (videoView == null) return;
        if (position > videoView.getDuration()) {
            position = videoView.getDuration() - 1000;
        }
        if (position < 0) {
            position = 0;
        }
        videoView.seekTo(position);
    }

    /**
     * delta is in volume steps relative to initialVolume, the level when the drag began, so each
     * MOVE sets an absolute level and steps do not pile up. E.g. initial 5, max 15, delta 4 gives
     * 9 and a slider of 9 × 100 / 15 = 60. Flag 0 shows no system volume UI.
     */
    private void adjustVolume(int delta) {
        if (videoView == null) return;
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_SEEK_PROCESS;
        msg.arg1 = MSG_CHANGE_VOLUME;
        currentVolume = initialVolume + delta;
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            msg.arg2 = 100;
        } else if (currentVolume < 0) {
            currentVolume = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            msg.arg2 = 0;
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            msg.arg2 = currentVolume * 100 / maxVolume;
        }
        handler.sendMessage(msg);
    }

    /**
     * delta is dp dragged upward, added to initialBrightness on the 0–255 scale; only this
     * window's brightness changes, not the system setting. E.g. initial 100 plus 50 dp gives 150,
     * screenBrightness about 0.588 and a slider of ceil(58.8) = 59.
     */
    private void adjustBrightness(float delta) {
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_SEEK_PROCESS;
        msg.arg1 = MSG_CHANGE_BRIGHTNESS;
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        brightness = initialBrightness + delta;
        // Values above 255 are held at 255 (screenBrightness 1) and the slider shows 100. Values
        // below 0 are held at 0. The held value is the next drag's baseline.
        if (brightness > 255) {
            brightness = 255;
            lp.screenBrightness = 1.0f;
            msg.arg2 = 100;
        } else if (brightness < 0) {
            brightness = 0;
            lp.screenBrightness = 0;
            msg.arg2 = 0;
        } else {
            // 255 × 0.003921569 is about 1.0, so the 0–255 value becomes the window's 0–1
            // brightness.
            lp.screenBrightness = brightness * 0.003921569f;
            msg.arg2 = (int) Math.ceil((brightness / 255) * 100);
        }
        ((Activity) context).getWindow().setAttributes(lp);
        handler.sendMessage(msg);
    }

    /**
     * Reads the system brightness setting once; if it is missing, initialBrightness stays 0 and
     * the first drag starts from 0.
     */
    private void loadBrightness() {
        try {
            initialBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computed once in setupListeners; after a rotation the value stays as it was until this is
     * called again.
     */
    public void updateScreenLength() {
        if (getRotationState((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            screenLength = Math.max(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        } else {
            screenLength = Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        }
    }

    /**
     * maxVolume is the divisor for the slider level in adjustVolume.
     */
    private void loadVolume() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Must be set before a replay tap, since the click handler calls equals on it.
     */
    public void setReplayUrl(String url) {
        replayUrl = url;
    }

    /**
     * Removes only the queued poll; a later show() or resumePlayback starts it again.
     */
    public void stopProgressUpdates() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Reads raw touches in view coordinates: a tap toggles the bar, a double tap rotates, a
     * horizontal drag seeks, and a vertical drag changes brightness on the left half or volume on
     * the right. Every event is consumed.
     */
    class GestureListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = touchX;
                    touchDownY = touchY;
                    touchDownTime = SystemClock.uptimeMillis();
                    if (videoView != null) {
                        startPosition = videoView.getCurrentPosition();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A second tap counts when it lands within 300 ms of the first tap's release
                    // and within 30 px of both its own down point and the first tap. It cancels
                    // the queued toggle and rotates; lastTapTime stays set until the rotate
                    // handler clears it, so the first-tap check below is skipped.
                    if (lastTapTime != 0) {
                        long tap2 = SystemClock.uptimeMillis();
                        if (tap2 - lastTapTime < TAP_TIMEOUT
                                && Math.abs(touchX - touchDownX) < DOUBLE_TAP_SLOP
                                && Math.abs(touchY - touchDownY) < DOUBLE_TAP_SLOP
                                && Math.abs(touchX - lastTapX) < DOUBLE_TAP_SLOP
                                && Math.abs(touchY - lastTapY) < DOUBLE_TAP_SLOP) {
                            handler.removeMessages(MSG_TOGGLE_CONTROLLER);
                            handler.sendEmptyMessage(MSG_CHANGE_SCREEN);
                        }
                    }
                    // A first tap must be released within 300 ms and move less than 10 px; its
                    // toggle waits 350 ms so a second tap can cancel it.
                    if (lastTapTime == 0) {
                        long tap1 = SystemClock.uptimeMillis();
                        if (tap1 - touchDownTime < TAP_TIMEOUT
                                && Math.abs(touchX - touchDownX) < LIMIT_DISTANCE
                                && Math.abs(touchY - touchDownY) < LIMIT_DISTANCE) {
                            lastTapTime = SystemClock.uptimeMillis();
                            lastTapX = touchX;
                            lastTapY = touchY;
                            handler.sendEmptyMessageDelayed(MSG_TOGGLE_CONTROLLER, TAP_TOGGLE_DELAY);
                        }
                    }
                    // At the end of a brightness or volume drag, the level reached becomes the
                    // next drag's baseline and the slider is hidden.
                    if (gestureMode == 2) {
                        initialBrightness = (int) brightness;
                        handler.sendEmptyMessage(MSG_HIDE_SEEK_PROCESS);
                    } else if (gestureMode == 3) {
                        initialVolume = currentVolume;
                        handler.sendEmptyMessage(MSG_HIDE_SEEK_PROCESS);
                    }
                    gestureMode = 0;
                    // At the end of a horizontal drag the seek is applied once, from the position
                    // captured at ACTION_DOWN.
                    if (seekDelta != 0) {
                        seekPosition(startPosition + seekDelta);
                        seeking = false;
                        show();
                        seekDelta = 0;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Seeking needs a mostly horizontal move over 10 px, no vertical gesture
                    // already chosen, and both the down point and current point above a 30 dp band
                    // at the bottom of screenLength.
                    if (Math.abs(touchX - touchDownX) > Math.abs(touchY - touchDownY)
                            && Math.abs(touchX - touchDownX) > LIMIT_DISTANCE
                            && gestureMode != 2 && gestureMode != 3
                            && touchY < screenLength - DensityUtil.dip2px(context, 30.0f)
                            && touchDownY < screenLength - DensityUtil.dip2px(context, 30.0f)) {
                        gestureMode = 1;
                        // Each dp dragged is 300 ms, e.g. 40 dp to the right is +12 000 ms. It is
                        // recomputed from the down point on every MOVE, not accumulated.
                        seekDelta = DensityUtil.px2dip(context, touchX - touchDownX) * 300;
                        seekHintEnabled = false;
                        handler.sendEmptyMessage(MSG_SHOW_SEEK_PROCESS_VIEW);
                        handler.removeMessages(MSG_HIDE_SEEK_PROCESS_VIEW);
                        // Preview time in rounded seconds, clamped to duration − 1000 at the end:
                        // 30 000 + 12 000 ms gives 42 s, shown as 00:42. Minutes are not wrapped
                        // at 60, so 75 minutes shows as 75:00.
                        int seekTime = (int) (((startPosition + seekDelta >= videoView.getDuration()
                                ? videoView.getDuration() - 1000 : startPosition + seekDelta) / 1000.0f) + 0.5f);
                        int min = seekTime / 60;
                        int sec = seekTime % 60;
                        // A target at or before 0 shows 00:00 without setting seeking;
                        // seekPosition clamps it to 0 on release.
                        if (startPosition + seekDelta > 0) {
                            seeking = true;
                            handler.removeMessages(MSG_UPDATE_PROGRESS);
                            show();
                            handler.removeMessages(DELAY_HIDE_CONTROLLER);
                            String trackTime = String.format("%1$02d:%2$02d", min, sec);
                            currentTimeView.setText(trackTime);
                            if (videoView.getDuration() > 0) {
                                // The long cast comes before the multiply because 300 000 × 10000
                                // would overflow int.
                                long pos = (startPosition + seekDelta) * (long) SEEK_MAX_PROGRESS / videoView.getDuration();
                                seekBar.setProgress((int) pos);
                            }
                        } else {
                            currentTimeView.setText("00:00");
                            seekBar.setProgress(0);
                        }
                    } else if (Math.abs(touchX - touchDownX) < Math.abs(touchY - touchDownY)
                            && Math.abs(touchY - touchDownY) > LIMIT_DISTANCE
                            && gestureMode != 1) {
                        // Upward movement is positive (touchDownY − touchY) and must exceed 3 dp.
                        // Both points at or left of screenLength / 2 mean brightness; both right
                        // of it mean volume; a drag across the middle does nothing.
                        if (touchDownX <= screenLength / 2 && touchX <= screenLength / 2
                                && Math.abs(DensityUtil.px2dip(context, touchDownY - touchY)) > 3) {
                            gestureMode = 2;
                            adjustBrightness(DensityUtil.px2dip(context, touchDownY - touchY));
                        } else if (touchDownX > screenLength / 2 && touchX > screenLength / 2
                                && Math.abs(DensityUtil.px2dip(context, touchDownY - touchY)) > 3) {
                            gestureMode = 3;
                            // Volume steps are dp / 10, e.g. 45 dp gives 4 steps.
                            adjustVolume(DensityUtil.px2dip(context, touchDownY - touchY) / VOLUME_SENSITIVITY_BASE);
                        }
                    }
                    break;
            }
            return true;
        }
    }
}
