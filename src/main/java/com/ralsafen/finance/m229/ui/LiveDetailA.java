/*
 * Plays one video stream in a 16:9 box that can switch to landscape full screen, with a paged
 * comment list and a comment input below it. Intent extras read in onCreate feed both the player
 * and the signed comment requests. Timed UI work and gesture feedback go through one Handler keyed
 * by integer message codes. That Handler also runs a once-a-second loop that pauses playback on a
 * non-wifi network. TouchListener turns touches on the video into taps, double taps and vertical
 * drags for brightness and volume. The player is paused in onPause and released in onStop only
 * when the screen is being left.
 */
package com.ralsafen.finance.m229.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseTransparentA;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.NetworkUtil;
import com.ralsafen.finance.m000.util.ScreenUtil;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m229.adapter.CommentAdapter;
import com.ralsafen.finance.m229.api.LiveApi;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.m229.data.LiveDetailCommentItem;
import com.ralsafen.finance.m229.data.LiveDetailCommentResponse;
import com.ralsafen.finance.m229.data.LiveDetailSendComment;
import com.ralsafen.finance.m229.media.IjkVideoView;
import com.ralsafen.finance.video.controller.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class LiveDetailA extends BaseTransparentA implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.back_top)
    ImageView backTop;
    @BindView(R.id.title_top)
    TextView titleTop;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.watch)
    TextView watch_tv;
    @BindView(R.id.title_middle)
    TextView titleMiddle;
    @BindView(R.id.name)
    TextView name_tv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    @BindView(R.id.video_room)
    RelativeLayout videoRoom;
    @BindView(R.id.iv_fullsreen)
    ImageView ivFullsreen;
    @BindView(R.id.total_duration)
    TextView totalDuration;
    @BindView(R.id.current_duration)
    TextView currentDuration;
    @BindView(R.id.seekBar)
    SeekBar progress;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.error_info)
    TextView errorInfo;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.tipsLayout)
    LinearLayout tipsLayout;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.commontLayout)
    LinearLayout commontLayout;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.back_bottom)
    ImageView backBottom;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.seekbarLayout)
    LinearLayout seekbarLayout;
    @BindView(R.id.slideInfo)
    LinearLayout slideInfo;
    @BindView(R.id.slideProgress)
    ProgressBar slideProgress;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.btn_end)
    Button btnEnd;
    @BindView(R.id.noWifiLayout)
    LinearLayout noWifiLayout;
    @BindView(R.id.graybg)
    View graybg;
    @BindView(R.id.divider_area)
    View dividerArea;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.watch_layout)
    LinearLayout watchLayout;
    @BindView(R.id.pauseView)
    ImageView pauseView;
    @BindView(R.id.replay)
    RelativeLayout replay;

    /**
     * Created in initVideo and added to videoRoom; replay and the continue button discard it and
     * build a new one.
     */
    private IjkVideoView videoView;
    /**
     * When nonzero at the end of a touch, it is added to seekPosition and passed to seekBy, then
     * reset to zero.
     */
    private int pendingSeekOffset;
    /**
     * Captured from the player at each touch down; seekBy overwrites it with the clamped target
     * position.
     */
    private int seekPosition = 0;

    /**
     * Once true, the per-second network check in the Handler no longer pauses the video on a
     * non-wifi network.
     */
    private boolean continuePlaying;//继续播放
    private int screenWidth;
    private int screenHeight;
    /**
     * Portrait size of videoLayout saved on entering full screen and restored on leaving it.
     */
    private int savedVideoWidth;
    private int savedVideoHeight;
    private AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;
    /**
     * Brightness baseline on the 0..255 scale, read from system settings at start and updated
     * after each brightness drag ends.
     */
    private int originalBrightness;
    /**
     * Brightness last applied during a drag, already clamped to 0..255.
     */
    private float brightness;
    /**
     * Volume last applied during a drag; on touch up it becomes currentVolume, the baseline for
     * the next drag.
     */
    private int targetVolume;
    /**
     * Set to 2 during a brightness drag and 3 during a volume drag, and reset to 0 after every
     * touch up.
     */
    private int gestureMode;
    private boolean autoPlay = true;
    private boolean controlsVisible = false;
    /**
     * Nonzero while a single tap waits to become a double tap; messages 276 and 277 reset it to 0.
     */
    private long lastTapTime;
    private long touchDownTime;
    private int touchDownX;
    private int touchDownY;
    /**
     * Position of the pending single tap; a second tap must land within 30 px of it to count as a
     * double tap.
     */
    private int tapX;
    private int tapY;
    /**
     * Milliseconds of seek per unit of offset, computed lazily in seekBy as duration / 1000.
     */
    private float secondsPerUnit = 0;

    private int lastVisiblePosition;
    private int fullScreenState = 1;        // 全屏参数： 0代表全屏，1代表非全屏
    private String url;
    private String title;
    private String name;
    private String watch;
    private String vcCode;
    private String vsCode;
    private String feedId;
    private String videoId;
    private String audioId;
    private String shareUrl;
    /**
     * Every comment shown so far; the adapter holds this same list, so changes need
     * notifyDataSetChanged.
     */
    private List<LiveDetailCommentItem> commentList;
    /**
     * Only the most recent page from the server; its last id is the cursor for the next page.
     */
    private List<LiveDetailCommentItem> loadedComments;
    private CommentAdapter commentAdapter;
    /**
     * Page size reported by the server; a page with fewer items stops further paging in the scroll
     * listener.
     */
    private int moreCount;
    /**
     * Cursor of the last page request: "0" starts from the top, and an empty string after an error
     * lets the same page be requested again.
     */
    private String lastCommentId;
    private boolean noMoreComments;//为true时不再加载更多评论
    /**
     * Set only when back leaves the portrait screen; read by onResume and onStop.
     */
    private boolean backPressed;

    /**
     * Created during construction, so its messages run on the main thread. Codes: 273 hides
     * controls, 274 shows them, 275 shows the non-wifi prompt, 276 toggles controls after a tap,
     * 277 toggles full screen, 278/279 show and hide the slide bar, 280/281 show and hide the
     * keyboard, 288 is the network poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:                   // 隐藏控制栏
                    showControls(false);
                    break;
                case 274:                   // 显示控制栏
                    showControls(true);
                    break;
                case 275:                   // 显示非wifi提示
                    // Pause only if playing, so the prompt does not call pause on a stopped
                    // player.
                    if (videoView != null && videoView.isPlaying()) {
                        pausePlayback();
                    }
                    noWifiLayout.setVisibility(View.VISIBLE);
                    break;
                case 277:                   // 切换横竖屏
                    // Clearing the pending tap lets the next touch start a new tap sequence.
                    lastTapTime = 0;
                    toggleFullScreen();
                    break;
                case 278:       // 改变progressbar前面的图标
                    slideInfo.setVisibility(View.VISIBLE);
                    // arg1 picks the icon (1 brightness, 2 volume); arg2 is the bar value in
                    // percent, 0..100.
                    switch (msg.arg1) {
                        case 1:
                            slideInfo.setBackgroundResource(R.drawable.m229_video_history_fullscreen_brightness);
                            break;
                        case 2:
                            slideInfo.setBackgroundResource(R.drawable.m229_video_history_fullscreen_volume);
                            break;
                    }
                    slideProgress.setProgress(msg.arg2);
                    break;
                case 279:
                    slideInfo.setVisibility(View.GONE);
                    break;
                case 280:
                    showKeyboard();
                    break;
                case 281:
                    hideKeyboard();
                    break;
                case 276:                   // 显示或隐藏控制栏
                    lastTapTime = 0;
                    showControls(!controlsVisible);
                    break;
                case 288:                      // 每秒检查是否在非wifi网络下播放
                    // Fires only on an available non-wifi connection, while playing, before the
                    // user chose to continue; otherwise it reschedules itself one second later.
                    if (!NetworkUtil.isWifi(LiveDetailA.this) && NetworkUtil.isNetworkAvailable(LiveDetailA.this) && videoView.isPlaying() && !continuePlaying) {
                        // Stopping the loop here keeps the prompt from being posted again each
                        // second; the next onPrepared restarts it.
                        handler.removeMessages(288);
                        handler.sendEmptyMessage(275);
                    } else {
                        handler.sendEmptyMessageDelayed(288, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m229_live_item_detail);
        ButterKnife.bind(this);
        // Start in portrait with system bars shown; toggleFullScreen switches the flags later.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary2));
        // Pull-to-refresh stays off unless initTitles enables comments for this feed.
        swipeRefreshLayout.setEnabled(false);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            name = getIntent().getStringExtra("name");
            watch = getIntent().getStringExtra("watch");
            vcCode = getIntent().getStringExtra("vc");
            vsCode = getIntent().getStringExtra("vs");
            feedId = getIntent().getStringExtra("fid");
            videoId = getIntent().getStringExtra("vid");
            audioId = getIntent().getStringExtra("aid");
            shareUrl = getIntent().getStringExtra("shareUrl");
        }
        // initComments creates the lists and adapter that handleResponse fills, so it runs before
        // initTitles, which may start the first comment request.
        initScreenSize();
        initBrightness();
        initVolume();
        initComments();
        initTitles();
        bindListeners();
        initVideo();
    }

    private void bindListeners() {
        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        backBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenState == 0) {
                    toggleFullScreen();
                } else {
                    onBackPressed();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is skipped only when the title equals the empty string.
                if (!"".equals(title)) {
                    ShareHelper.share(LiveDetailA.this, title, shareUrl, vcCode, vsCode, feedId, videoId);
                }
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus switches the bottom bar to edit mode: gray overlay on, send shown,
                // keyboard raised through message 280. Losing focus undoes all of this through
                // cancelInput.
                if (hasFocus) {
                    backBottom.setVisibility(View.GONE);
                    input.setHint(" ");
                    send.setVisibility(View.VISIBLE);
                    graybg.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(280);
                } else {
                    cancelInput();
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace is ignored; otherwise the untrimmed text
                // is sent.
                if (input.getText().toString().trim().equals("") || input.getText().toString().length() <= 0) {
                } else {
                    sendComment(input.getText().toString());
                }
            }
        });
        graybg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelInput();
            }
        });
    }

    private void initComments() {
        commentList = new ArrayList<>();
        loadedComments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, commentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging needs every check to pass: a known page size, a last page at least that
                // size, the list scrolled to its last item, paging not stopped, network present,
                // and a non-empty list. For example, with moreCount 20, a page of 20 triggers the
                // next load at the end, while a page of 12 stops further loads.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (moreCount != 0) {
                    if (loadedComments.size() >= moreCount) {
                        if (lastVisiblePosition == (commentList.size() - 1)) {
                            if (!noMoreComments) {
                                if (NetworkUtil.isNetworkAvailable(LiveDetailA.this)) {
                                    if (commentList.size() > 0) {
                                        // Comparing with the stored cursor keeps repeated scroll
                                        // events from requesting the same page twice; a successful
                                        // load moves the cursor forward.
                                        if (!lastCommentId.equals(loadedComments.get(loadedComments.size() - 1).getId())) {
                                            lastCommentId = loadedComments.get(loadedComments.size() - 1).getId();
                                            loadComments(lastCommentId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void initTitles() {
        titleMiddle.setText(title);
        titleTop.setText(title);
        name_tv.setText(name);
        watch_tv.setText(watch);

        // Only when feedId is not "101" are comments, refresh and input turned on and the first
        // page requested from cursor "0".
        if (!feedId.equals("101")) {
            swipeRefreshLayout.setEnabled(true);
            lastCommentId = "0";
            commontLayout.setVisibility(View.VISIBLE);
            loadComments(lastCommentId);
            input.setVisibility(View.VISIBLE);
        }
    }

    private void initVideo() {
        // Height is screen width × 9 / 16; on a 1080 px wide screen the video box is 607 px tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(this) * 9 / 16);
        videoLayout.setLayoutParams(params);
        // The native libraries must be loaded before an IjkVideoView is created.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // Each call builds a new view inside videoRoom, so callers that rebuild must first release
        // the old player and clear videoRoom.
        videoView = new IjkVideoView(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params1);
        videoRoom.addView(videoView);
        videoView.setVisibility(View.VISIBLE);
        videoView.setAspectRatio(3);
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnPreparedListener(new PreparedListener());
        videoView.setOnCompletionListener(new CompletionListener());
        videoView.setOnErrorListener(new ErrorListener());
        videoView.setOnInfoListener(new InfoListener());
        videoView.setOnTouchListener(new TouchListener());
        videoView.start();
        // The loading tips stay up until onPrepared or the end of buffering hides them.
        showTips(true);
        ivFullsreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        // Replay rebuilds the whole player rather than seeking, and only when a network is
        // available.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        errorLayout.setVisibility(View.GONE);
                        videoView.stopPlayback();
                        videoView.release(true);
                        videoRoom.removeAllViews();
                        initVideo();
                    } else {
                        Toast.makeText(LiveDetailA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
       btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before the rebuild keeps the new player's network loop from
                // pausing it again.
                continuePlaying = true;
                noWifiLayout.setVisibility(View.GONE);
                if (videoView != null) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        errorLayout.setVisibility(View.GONE);
                        videoView.stopPlayback();
                        videoView.release(true);
                        videoRoom.removeAllViews();
                        initVideo();
                    } else {
                        Toast.makeText(LiveDetailA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen is left first so the orientation is restored before the screen
                // finishes.
                if (fullScreenState == 0) {
                    toggleFullScreen();
                    finish();
                } else if (fullScreenState == 1) {
                    finish();
                }
            }
        });
    }

    /**
     * fullScreenState 1 goes to 0: landscape, bars hidden, video stretched, comment and bottom
     * areas hidden. 0 goes back to 1: portrait, bars shown, saved size restored. Any other value
     * does nothing.
     */
    private void toggleFullScreen() {
        if (fullScreenState == 1) {
            fullScreenState = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ivFullsreen.setImageResource(R.drawable.m229_ic_to_small);
            setPaddingTopStatus(false);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            // Saved before the params are changed to MATCH_PARENT, so the portrait size can be
            // restored later.
            savedVideoHeight = layoutParams.height;
            savedVideoWidth = layoutParams.width;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            layout.setVisibility(View.GONE);
            graybg.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (fullScreenState == 0) {
            fullScreenState = 1;
            titleLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivFullsreen.setImageResource(R.drawable.m229_ic_to_large);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Only a positive saved height is restored; otherwise the current params are kept.
            if (savedVideoHeight > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                layoutParams.height = savedVideoHeight;
                layoutParams.width = savedVideoWidth;
                videoLayout.setLayoutParams(layoutParams);
            }
            // The gray overlay hidden on entering full screen is not shown again here; the input
            // focus handler controls it.
            layout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadComments(String lastId) {
        String deviceId = SignHelper.getDeviceId(this);
        // The signature covers the request parameters in this order; changing the order or the
        // fields changes the signature.
        String content = vcCode + vsCode + feedId + videoId + lastId + deviceId;
        String sign = SignHelper.sign(content);
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // handlers can touch views directly.
        ServiceFactory.getInstance().create(LiveApi.class)
                .getComments("YOUR_API_KEY", vcCode, vsCode, feedId, videoId, lastId, deviceId, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveDetailCommentResponse>() {
                    @Override
                    public void onNext(LiveDetailCommentResponse liveDetailCommentResponse) {
                        handleResponse(liveDetailCommentResponse);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The page that failed may be asked again by scrolling to the end.
                        lastCommentId = "";
                        Toast.makeText(LiveDetailA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Replaces loadedComments with the new page and appends it to commentList. A null response is
     * ignored.
     */
    public void handleResponse(LiveDetailCommentResponse response) {
        if (response != null) {
            if (loadedComments.size() > 0) {
                loadedComments.clear();
            }
            moreCount = response.getMore();
            loadedComments.addAll(response.getData());
            // An empty page turns off paging until onRefresh clears the flag.
            if (loadedComments.size() == 0) {
                noMoreComments = true;
            }
            commentList.addAll(loadedComments);
            // The comment counter comes from the server's total, not from the list size.
            comment.setText(response.getCommentcount());
            commentAdapter.notifyDataSetChanged();
        }
    }

    public void sendComment(String content) {
        String deviceId = SignHelper.getDeviceId(this);
        // The comment text is not part of the signature; only the ids and the device id are
        // signed.
        String sign = SignHelper.sign(vcCode + vsCode + feedId + videoId + audioId + deviceId);
        ServiceFactory.getInstance().create(LiveApi.class)
                .sendComment("YOUR_API_KEY", vcCode, vsCode, feedId, videoId, audioId, content, deviceId, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveDetailSendComment>() {
                    @Override
                    public void onNext(LiveDetailSendComment liveDetailSendComment) {
                        handleSendResult(liveDetailSendComment);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(LiveDetailA.this, "发送失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void handleSendResult(LiveDetailSendComment comment) {
        // Code 0 means success and closes the input; any other code shows the server message, or a
        // default text when it is empty.
        if (comment.getCode() == 0) {
            Toast.makeText(LiveDetailA.this, "发送成功", Toast.LENGTH_SHORT).show();
            cancelInput();
        } else {
            Toast.makeText(LiveDetailA.this, comment.getMsg().equals("") ? "发送失败,请重试" : comment.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading tips when buffering starts while paused, and hides them when buffering
     * ends.
     */
    private class InfoListener implements IMediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (videoView != null && !videoView.isPlaying()) {
                        showTips(true);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    showTips(false);
                    break;
            }
            return true;
        }

    }

    private class PreparedListener implements IMediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Clearing pending 288 messages first keeps a single network poll running after each
            // prepare.
            handler.removeMessages(288);
            handler.sendEmptyMessage(288);
            showTips(false);
        }
    }

    private class CompletionListener implements IMediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(IMediaPlayer mp) {
        }
    }

    private class ErrorListener implements IMediaPlayer.OnErrorListener {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Returning true marks the error handled; the error layout with its replay button is
            // shown with blank text.
            showError(" ", true);
            return true;
        }

    }

    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Coordinates are in the video view's own pixels; gestures compare them with the
            // touch-down point.
            int curX = (int) event.getX();
            int curY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = curX;
                    touchDownY = curY;
                    // uptimeMillis is used for tap timing.
                    touchDownTime = SystemClock.uptimeMillis();
                    if (videoView != null) {
                        seekPosition = videoView.getCurrentPosition();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //双击：切换横竖屏
                    if (lastTapTime != 0 && SystemClock.uptimeMillis() - lastTapTime < 300 && Math.abs(curX - touchDownX) < 30 && Math.abs(curY - touchDownY) < 30 && Math.abs(curX - tapX) < 30 && Math.abs(curY - tapY) < 30) {
                        handler.removeMessages(276);
                        handler.sendEmptyMessage(277);
                    }
                    //单击：延时显示或隐藏控制栏
                    if (lastTapTime == 0 && SystemClock.uptimeMillis() - touchDownTime < 300 && Math.abs(curX - touchDownX) < 10 && Math.abs(curY - touchDownY) < 10) {
                        lastTapTime = SystemClock.uptimeMillis();
                        tapX = curX;
                        tapY = curY;
                        handler.sendEmptyMessageDelayed(276, 350);
                    }

                    // After a drag, the final value becomes the next baseline and the slide bar is
                    // hidden.
                    if (gestureMode == 2) {
                        originalBrightness = (int) brightness;
                        handler.sendEmptyMessage(279);
                    } else if (gestureMode == 3) {
                        currentVolume = targetVolume;
                        handler.sendEmptyMessage(279);
                    }
                    gestureMode = 0;
                    if (pendingSeekOffset != 0) {
                        seekBy(seekPosition + pendingSeekOffset);
                        pendingSeekOffset = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offsetX = curX - touchDownX;
                    int offsetY = curY - touchDownY;
                    // Only a mostly vertical drag over 10 px counts. The offset is from the
                    // touch-down point, so each move sets an absolute change from the baseline
                    // instead of adding up.
                    if (Math.abs(offsetX) < Math.abs(offsetY) && Math.abs(offsetY) > 10 && gestureMode != 1) {
                        // Both ends of the drag must be on the same half of the screen: left half
                        // for brightness, right half for volume. The offset must also exceed 3 dp;
                        // upward drags give positive values.
                        if (touchDownX <= screenWidth / 2 && curX <= screenWidth / 2 && (Math.abs(DensityUtil.px2dip(LiveDetailA.this, touchDownY - curY)) > 3)) {
                            // 控制亮度
                            gestureMode = 2;
                            adjustBrightness(DensityUtil.px2dip(LiveDetailA.this, touchDownY - curY));
                        } else if (touchDownX > screenWidth / 2 && curX > screenWidth / 2 && (Math.abs(DensityUtil.px2dip(LiveDetailA.this, touchDownY - curY)) > 3)) {
                            // 控制音量
                            gestureMode = 3;
                            // Volume moves one step per 10 dp, so a 50 dp upward drag adds 5
                            // steps.
                            adjustVolume(DensityUtil.px2dip(LiveDetailA.this, touchDownY - curY) / 10);
                        }
                    }
                    break;
            }
            return true;
        }
    }

    private void seekBy(int position) {
        // Example: a 200000 ms video gives 200 ms per unit, so a position of 5 moves 1000 ms from
        // the current position, clamped to 0..duration.
        if (secondsPerUnit <= 0) {
            secondsPerUnit = videoView.getDuration() / 1000.0f;
        }

        if (videoView != null) {
            //当前播放的位置
            seekPosition = videoView.getCurrentPosition();
            //要调整到的位置
            seekPosition += position * secondsPerUnit;
            if (seekPosition > videoView.getDuration()) {
                seekPosition = videoView.getDuration();
            }
            if (seekPosition < 0) {
                seekPosition = 0;
            }
            videoView.seekTo(seekPosition);
        }
    }

    private void adjustVolume(int volume) {
        if (videoView != null) {
            Message message = Message.obtain();
            message.what = 278;
            message.arg1 = 2;
            // The value is clamped to 0..maxVolume before it reaches STREAM_MUSIC, and the clamped
            // value is the next drag's baseline. arg2 carries a percentage for the slide bar. For
            // example, with maxVolume 15 and a target of 10, arg2 is 1000/15 = 66.
            targetVolume = currentVolume + volume;
            if (targetVolume > maxVolume) {
                targetVolume = maxVolume;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                message.arg2 = 100;
            } else if (targetVolume < 0) {
                targetVolume = 0;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                message.arg2 = 0;
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
                message.arg2 = (targetVolume * 100) / maxVolume;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * The brightness argument is a dp offset added to the 0..255 baseline. The clamped value is
     * applied to the window only, as a 0..1 fraction, and leaves the system setting unchanged.
     */
    private void adjustBrightness(float brightness) {
        Message message = Message.obtain();
        message.what = 278;
        message.arg1 = 1;
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        this.brightness = originalBrightness + brightness;
        if (this.brightness > 255) {
            this.brightness = 255;
            lpa.screenBrightness = 255 * (1 / 255.0f);
            message.arg2 = 100;
        } else if (this.brightness < 0) {
            this.brightness = 0;
            lpa.screenBrightness = 0;
            message.arg2 = 0;
        } else {
            lpa.screenBrightness = this.brightness * (1 / 255.0f);
            // Example: a value of 128 gives ceil(50.2) = 51 percent on the slide bar.
            message.arg2 = (int) Math.ceil((this.brightness / 255) * 100);
        }
        getWindow().setAttributes(lpa);
        handler.sendMessage(message);
    }

    private void initScreenSize() {
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
    }

    private void initBrightness() {
        try {
            // If the setting is missing, the baseline stays 0.
            originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // currentVolume is the starting baseline for volume drags; maxVolume sets their upper
        // bound.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void showControls(boolean show) {
        // Calls that do not change the state do nothing, so a repeated show does not restart the
        // hide timer.
        if (controlsVisible != show) {
            controlsVisible = show;
            // On this branch the title bar shows only in full screen; in portrait it stays hidden.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                setShown(progressLayout, show);
                if (fullScreenState == 0) {
                    setShown(titleLayout, show);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
            }
            // Each show replaces any pending hide, so controls hide 5 seconds after the latest
            // show.
            if (controlsVisible) {
                handler.removeMessages(273);
                long delayMillis = 5000;
                handler.sendEmptyMessageDelayed(273, delayMillis);
            }
        }
    }

    private void updatePlayIcon(boolean isPaused) {
        if (isPaused) {
            pauseView.setImageDrawable(getResources().getDrawable(R.drawable.m229audio_play));
        } else {
            pauseView.setImageDrawable(getResources().getDrawable(R.drawable.m229audio_pause));
        }
    }

    private void showError(String info, boolean disconnected) {
        // A request to hide is ignored when the layout is already hidden; showing the error also
        // hides the loading tips.
        if (errorLayout.getVisibility() == View.GONE && !disconnected) {
            return;
        }
        errorInfo.setText(info);
        int visible = disconnected ? View.VISIBLE : View.GONE;
        errorLayout.setVisibility(visible);
        if (visible == View.VISIBLE) {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void showTips(boolean showTips) {
        int visible = showTips ? View.VISIBLE : View.GONE;
        // Tips and the error layout never show together: showing tips hides the error.
        tipsLayout.setVisibility(visible);
        tips.setVisibility(visible);
        if (visible == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void setShown(View view, Boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            showTips(false);
            updatePlayIcon(true);
        }
    }

    public void cancelInput() {
        // Posting 281 hides the keyboard; clearing focus here triggers the focus listener again,
        // which calls this method once more.
        handler.sendEmptyMessage(281);
        graybg.setVisibility(View.GONE);
        input.setText("");
        input.clearFocus();
        backBottom.setVisibility(View.VISIBLE);
        input.setHint("写评论...");
        send.setVisibility(View.GONE);
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, 0);
    }

    private void hideKeyboard() {
        input.clearFocus();
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard is dismissed with the decor view's window token.
        imm.showSoftInput(getWindow().getDecorView(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onRefresh() {
        // The list is cleared and paging re-enabled only when it has items; the reload then starts
        // again from cursor "0".
        if (commentList != null && commentList.size() > 0 && commentAdapter != null) {
            noMoreComments = false;
            commentList.clear();
            commentAdapter.notifyDataSetChanged();
        }
        if (!feedId.equals("101")) {
            commontLayout.setVisibility(View.VISIBLE);
            lastCommentId = "0";
            loadComments(lastCommentId);
            input.setVisibility(View.VISIBLE);
        }
        // The spinner stops right away; the new page arrives later through handleResponse.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes comment input, then leaves full screen, and only then leaves the
        // screen.
        if (graybg.getVisibility() == View.VISIBLE) {
            cancelInput();
        } else {
            if (fullScreenState == 0) {
                toggleFullScreen();
            } else if (fullScreenState == 1) {
                // The flag tells onResume not to restart playback and tells onStop to release the
                // player. Other trips through onStop, unless the screen finishes, only pause the
                // video in onPause.
                backPressed = true;
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // After back, the player is not restarted, since onStop will release it.
            if (!backPressed) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause of the screen pauses playback; onResume starts it again.
        videoView.pause();
    }

    @Override
    protected void onStop() {
        // The player is released when the screen is left, by back or by any finish. In any other
        // stop it stays alive so onResume can start it again.
        super.onStop();
        if (backPressed || isFinishing()) {
            videoView.stopPlayback();
            videoView.release(true);
            // Ends the native profiling started in initVideo.
            IjkMediaPlayer.native_profileEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the network poll is cancelled; any other pending messages are still delivered.
        handler.removeMessages(288);
    }
}
