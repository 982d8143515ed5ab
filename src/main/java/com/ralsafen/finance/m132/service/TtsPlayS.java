/*
 * Keeps a single news text-to-speech session: two parallel lists of texts and news ids, a
 * position, a play type and a play state, all driven by broadcasts that the inner TtsPlayR
 * receives after onCreate registers it. A "play" broadcast loads the lists and starts; each
 * finished utterance moves the position down (type 1) or up (type 2), and ttsSpeeking speaks the
 * next one. Every change is then reported either as a state broadcast through BroadcastSendUtils
 * or as a notification update while the app is in the background. Live pushes are parsed and
 * broadcast, and those that pass the current tab's filter are inserted at the head of the list. A
 * ringing call or an incoming SMS stops playback, and a shared-preferences flag records whether
 * the service is running.
 */
package com.ralsafen.finance.m132.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsafen.finance.m000.util.NewsLiveParser;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m131.data.Const131;
import com.ralsafen.finance.m132.data.NewsLive;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;
import com.ralsafen.finance.m132.tools.NewsLiveUtil;
import com.ralsafen.finance.m132.tools.TTS4News;
import com.ralsafen.finance.m132.tools.TTS4NewsNotify;
import com.ralsafen.finance.m132.ui.NewsFlashLiveA;
import com.ralsafen.finance.m133.ui.NewsLiveAMarketA;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;

/**用于新闻快讯的语音播放
 *  同一时间只能有一个语音在播放
 *
 *  播放方式：
 *  playType=1：快讯列表播放，从后向前依次播放，有新推送时自动朗读
 *  playType=2：其它列表播放，向后依次播放
 *
 *  播放状态：
 *  playState=1：播放中
 *  playState=2：暂停
 *  playState=-1：未播放
 */

public class TtsPlayS extends Service {

    private Context context;

    /**
     * Tab index used by udpFilter: 0 accepts every push, 1 accepts only importance above 2, and 2
     * or more selects a keyword group; -1 accepts none. It is static so other classes can set it
     * through setSlidePostion.
     */
    private static  int slidePosition = -1;
    /**
     * Start source taken from tts_play_come4, where -1 means no session. The value 102 opens
     * NewsLiveAMarketA and accepts ready-made pushes, and values below 10 let filtered pushes join
     * the reading list.
     */
    private static  int come4 = -1;//启动来源

    public static boolean incomingFlag = false; //来电标志

    private TtsPlayR ttsPlayR;
    private MyPhoneStateListener phoneStateListener;
    private int playType = -1;//播放方式：1 快讯列表，2 其它列表
    /**
     * 1 playing, 2 paused, -1 idle. A "play" broadcast may store any value, and 4 there triggers a
     * full reset.
     */
    private int playState = -1;
    /**
     * Index into both lists at once; in type 1, -1 means waiting for the next push.
     */
    private int playPosition = 0;//当前播放位置
    //////////播放控制音频队列
    private boolean isPlaySpeak;//是否正在朗读
    private ArrayList<String> playArrSpeak;
    private ArrayList<String> playArrNewsid;
    private String playString = "星河直播室 - 播放资讯";//当前播放的文字
    private String playNewsId = "-1";//保存当前播放的快讯的id
    /////////////////tts播放controller
    private TTS4News tts4News;
    private TTS4NewsNotify tts4NewsNotify;
    /**
     * Chooses where updates go: the notification when true, a state broadcast when false.
     */
    private boolean isNotifyState;//前台后台显示标志

    //获取启动来源
    public static int getComeFrom() {
        return come4;
    }

    //获取当前页签位置
    public static int getSlidePostion() {
        return slidePosition;
    }

    //设置当前页签位置
    public static void setSlidePostion(int postion) {
        slidePosition = postion;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this.getApplicationContext();

        // Marks the service as running; onDestroy writes false.
        SharedPreferences preferences = context.getSharedPreferences("tts_server_config", MODE_PRIVATE);
        preferences.edit().putBoolean("tts_server_start", true).apply();

        ttsPlayR = new TtsPlayR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.background");
        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.foreground");
        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.soundchannel");

        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.adddata");
        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.play");

        intentFilter.addAction("com.ralsafen.finance.m132.service.liveudp");

        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.notify");
        intentFilter.addAction("com.ralsafen.finance.m132.service.tts.readvoice");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        } else {
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        }

        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // here it is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(ttsPlayR, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(ttsPlayR, intentFilter);
        }
        //===============
        initTTS();
        initManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    //TTS播放资讯 interface 接口方法集
    private void initTTS() {
        // Only the completion and pause callbacks drive the session; the others are ignored.
        tts4News = new TTS4News(context, new SynthesizerListener() {
            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                ttsOnCompleted(speechError);
            }


            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onSpeakPaused() {
                ttsOnPaused();
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });
    }

    //播放一条完成 completed：为null时表示完成，否则表示其它失败情况
    public void ttsOnCompleted(SpeechError speechError) {
        // On success the position moves, e.g. type 1 at 3 goes to 2, type 2 at 3 goes to 4, and
        // ttsSpeeking then speaks that item, shows the waiting text at -1, or resets the session
        // once the end of the list is passed. On failure a type 2 session is torn down completely,
        // while a type 1 session keeps its lists with state -1.
        if (speechError == null) {//播放成功
            if (playType == 1) { //完全播放一条 播放方式,新闻直播，从后向前
                playPosition--;
            } else if (playType == 2) {//向后播放
                playPosition++;
            }
            //播放下一条
            ttsSpeeking();
        } else {//播放失败情况整理
            isPlaySpeak = false;
            playString = "播放失败，请重试";
            playState = -1;
            if (playType == 2) {
                ttsDestroy();
            }
            if (isNotifyState) {//处于通知栏
                upNotify();
            } else {
                upView(speechError);//广播更新界面
            }
        }
    }

    //暂停播放
    public void ttsOnPaused() {
        // This runs from the synthesizer's pause callback. A pause asked for by ttsPause (state 2)
        // keeps the session for ttsResume; any other pause resets playback but keeps come4,
        // broadcasts the new state and drops the notification.
        if (playState == 2) {
            return;
        }
        ttsDestroy(false);
        choseView();
        if (tts4NewsNotify != null) {
            tts4NewsNotify.nm.cancel(1322017);
            tts4NewsNotify = null;
        }
    }

    //tts播放音频模块***********************************************************
    //开始播放
    public void ttsPlay() {
        // A type 1 start ignores the given position and goes to -1, so it shows the waiting text
        // and reads only new pushes; type 2 reads from the stored position.
        if (playType == 1) {
            playPosition = -1;
        }
        playState = 1;
        ttsSpeeking();
    }



    //恢复播放
    public void ttsResume() {
        // Only the state and the engine change; position and lists stay as they are.
        playState = 1;
        tts4News.resume();
    }

    public boolean isSpeaking() {
        if (tts4News != null) {
            return tts4News.isSpeaking();
        }
        return false;
    }
    //暂停
    public void ttsPause() {
        // State 2 is set before the engine pauses so that ttsOnPaused recognises the pause as a
        // requested one.
        playState = 2;
        tts4News.pause();
    }

    //销毁播放器
    //tts播放资讯
    public void ttsDestroy() {
        ttsDestroy(true);
    }

    /**
     * With isAll false the start source come4 survives, so later state broadcasts still carry it.
     * The engine is always destroyed.
     */
    public void ttsDestroy(boolean isAll) {
        //关闭通知
        closeNotify();
        //初始化参数
        if (isAll) {
            come4 = -1;
        }
        playState = -1;
        playType = -1;
        isPlaySpeak = false;
        playPosition = -1;
        playArrSpeak = null;
        playArrNewsid = null;
        playString = "星河直播室 - 播放资讯";
        playNewsId = "-1";
        tts4News.destroy();
    }

    //播放当前位置的一条并更新界面
    public void ttsSpeeking() {
        // With no list there is nothing to speak, and no view update is sent either.
        if (null == playArrSpeak || playArrSpeak.size() == 0) {
            return;
        }
        // Position -1 shows the waiting text, a position past the end ends the session, and any
        // other position speaks that item.
        if (playPosition < 0) {
            isPlaySpeak = false;
            playString = "\t新快讯朗读中，有新快讯时将为您自动朗读";
            playNewsId = "-1";
        } else if (playPosition >= playArrSpeak.size()) {
            //播放完毕，停止播放
            ttsDestroy();
        } else if (playArrSpeak.size() > playPosition) {
            isPlaySpeak = true;
            // Line breaks become two spaces before the text is shown and spoken.
            playString = playArrSpeak.get(playPosition).replace("\r\n", "  ");
            playNewsId = playArrNewsid.get(playPosition);
            tts4News.speak(playString);
        }
        if (isNotifyState) {//处于通知栏
            upNotify();
        } else {
            upView(null);//广播更新界面
        }
    }

    //切换发音人
    public void ttsChangeSound() {
        if (tts4News != null) {
            tts4News.changeSound();
        }
    }

    //添加udp推送的快讯
    private void addUdpData(String newsid, String speaking) {
        // Inserting at the head shifts every index by one, so the position is raised to keep
        // pointing at the same item. Example: at 2 on [A,B,C] (speaking C), a push D gives
        // [D,A,B,C] at 3, still C; when waiting at -1 the position becomes 0, which is D.
        if (null != playArrSpeak && null != playArrNewsid) {
            playPosition++;
            playArrNewsid.add(0, newsid);
            playArrSpeak.add(0, speaking);
        } else {
            playPosition = 0;
            playArrNewsid = new ArrayList<>();
            playArrNewsid.add(newsid);
            playArrSpeak = new ArrayList<>();
            playArrSpeak.add(speaking);
        }

        /////界面更新
        if (playType == 1 && playState == 1) {//播放方式为快讯列表播放，且处于播放中
            if (!isPlaySpeak) {//播放器未在朗读
                isPlaySpeak = true;
                ttsSpeeking();
            } else {
                if (!isNotifyState) {
                    upView(null);
                }
            }
        }
    }

    //更新通知栏信息
    private void upNotify() {
        // The first call builds the notification with the type and text; later calls only change
        // its text.
        if (tts4NewsNotify == null) {
            tts4NewsNotify = new TTS4NewsNotify(context, playType, playString);
        } else {
            tts4NewsNotify.upNotifyView(playString);
        }
    }
    //广播推送的快讯
    private void updata(NewsLive live) {
        // The second integer tells receivers which sender this is: 0 for a pushed item (sent with
        // the tab position and the item), 1 from upView, and 2 from choseView.
        BroadcastSendUtils.sendBR2TtsUp(
                context, getSlidePostion(), 0, playType, playState, playPosition, playNewsId, "-1", live);
    }

    private void upView(SpeechError error) {
        String speechError = "";
        if (error != null) {
            speechError = error.toString();
        }
        BroadcastSendUtils.sendBR2TtsUp(context, come4, 1, playType, playState, playPosition, playNewsId, speechError, null);
    }

    //广播当前播放状态
    private void choseView() {
        // For type 2 the current id is refreshed from the position before broadcasting; after a
        // reset the lists are null and the id stays "-1".
        if (playType == 2 && playArrNewsid != null && playPosition >= 0 && playArrNewsid.size() > playPosition) {
            playNewsId = playArrNewsid.get(playPosition);
        }
        BroadcastSendUtils.sendBR2TtsUp(context, come4, 2, playType, playState, playPosition, playNewsId, "-1", null);
    }


    //udp播放管控**************************************************************************
    private void udpFilter(NewsLive newsLive) {
        // The range check keeps slide-2 inside NEWS_KUAI_XUN_KEYWORD_S, e.g. with 3 groups tabs 2
        // to 4 map to indexes 0 to 2. A push with an empty keyword never matches, and the break
        // makes a push that matches several words count only once.
        if (getSlidePostion() == 0) {
            udpOperate(newsLive);
        } else if (getSlidePostion() == 1) {
            if (newsLive.getImportantlevel() > 2) {
                udpOperate(newsLive);
            }
        } else if (getSlidePostion() > 1 && getSlidePostion() < (2 + Const131.NEWS_KUAI_XUN_KEYWORD_S.length)) {
            //关键字过滤
            String keyword = newsLive.getKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                int slide = getSlidePostion() - 2;
                String[] words = Const131.NEWS_KUAI_XUN_KEYWORD_S[slide];
                for (String word : words) {
                    if (keyword.contains(word)) {
                        udpOperate(newsLive);
                        break;
                    }
                }
            }
        }
    }

    private void udpOperate(NewsLive newsLive) {
        //广播
        updata(newsLive);
        // Every push that passes the filter is broadcast, but it joins the reading list only when
        // the source is below 10, its action type is "1" and playback is running; the spoken text
        // is the formatted time plus the title.
        if (getComeFrom() < 10) {
            if ("1".equals(newsLive.getActiontype()) && playState == 1) {
                addUdpData(newsLive.getNewsid(), SignHelper.formatTime(newsLive.getPublishtime()) + " " + newsLive.getNewstitle());
            }
        }
    }

    //关闭通知栏
    private void closeNotify() {
        // The isPlaying flag is cleared before the notification with id 1322017 is cancelled and
        // the reference dropped.
        if (tts4NewsNotify != null) {
            tts4NewsNotify.isPlaying = false;
            tts4NewsNotify.nm.cancel(1322017);
            tts4NewsNotify = null;
        }
    }

    @Override
    public void onDestroy() {
        // The full reset comes first; then the running flag is cleared and the receiver and
        // the call state listener unregistered.
        ttsDestroy();
        SharedPreferences preferences = context.getSharedPreferences("tts_server_config", MODE_PRIVATE);
        preferences.edit().putBoolean("tts_server_start", false).apply();
        if (ttsPlayR != null) {
            unregisterReceiver(ttsPlayR);
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    private void initManager() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Call state is watched so that a ringing call can stop reading, until onDestroy.
        phoneStateListener = new MyPhoneStateListener();
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The flag is only reset here; nothing else in this class writes it.
        incomingFlag = false;
    }

    /**
     * 定义自己的PhoneStateListener，监听来电消息
     */
    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Only a ringing call acts: a full reset, including come4, followed by a state broadcast.
         * Idle and off-hook states are ignored.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            /*state为当前state
             * TelephonyManager.CALL_STATE_IDLE 无任何状态时（没有任何活动）
             * TelephonyManager.CALL_STATE_OFFHOOK 接起电话时（至少有一个电话活动）
             * TelephonyManager.CALL_STATE_RINGING 电话进来时（活动即为响铃状态）
             */
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    ttsDestroy();
                    choseView();
                    break;
            }
        }
    }

    class TtsPlayR extends BroadcastReceiver {

        @SuppressLint("ServiceCast")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any existing notification object is replaced by a new one built from the current
            // type and text. A type 1 session that is not reading first switches to the waiting
            // text.
            if ("com.ralsafen.finance.m132.service.tts.background".equals(intent.getAction())) {
                isNotifyState = true;
                if (tts4NewsNotify != null) {//重设更新
                    tts4NewsNotify = null;
                }
                if (playType == 1 && !isPlaySpeak) {
                    playString = "\t新快讯朗读中，有新快讯时将为您自动朗读";
                    playNewsId = "-1";
                }
                tts4NewsNotify = new TTS4NewsNotify(context, playType, playString);
            } else if ("com.ralsafen.finance.m132.service.tts.foreground".equals(intent.getAction())) {
                // If the engine is silent, a non-type-1 session resets but keeps come4, and a type
                // 1 session goes back to waiting at -1. The state is then broadcast and the
                // notification cancelled.
                isNotifyState = false;
                if (!isSpeaking()) {
                    if (playType != 1) {
                        ttsDestroy(false);
                    } else {
                        playPosition = -1;
                    }
                }
                choseView();
                if (tts4NewsNotify != null) {
                    tts4NewsNotify.nm.cancel(1322017);
                    tts4NewsNotify = null;
                }
            } else if ("com.ralsafen.finance.m132.service.tts.soundchannel".equals(intent.getAction())) {
                // Switching the sound channel ends playback but keeps the source.
                ttsDestroy(false);//恢复为未播放状态,取消通知栏展示
                if (tts4NewsNotify != null) {
                    tts4NewsNotify.nm.cancel(1322017);
                    tts4NewsNotify = null;
                }
            } else if ("com.ralsafen.finance.m132.service.tts.adddata".equals(intent.getAction())) {//添加播放数据
                // Extra items are appended only to lists that already exist, and each list is
                // checked on its own.
                ArrayList<String> speaking = intent.getStringArrayListExtra("tts_play_array_speaking");
                if (speaking != null && playArrSpeak != null) {
                    playArrSpeak.addAll(speaking);
                }
                ArrayList<String> newsIds = intent.getStringArrayListExtra("tts_play_array_newsid");
                if (newsIds != null && playArrNewsid != null) {
                    playArrNewsid.addAll(newsIds);
                }
            } else if ("com.ralsafen.finance.m132.service.tts.play".equals(intent.getAction())) {
                isNotifyState = false;
                // A missing state extra yields -1 and keeps playState.
                int stateA = intent.getIntExtra("tts_play_state", -1);
                // A missing type extra yields -1 and keeps playType.
                int typeA = intent.getIntExtra("tts_play_type", -1);
                //初始化播放入口===
                int comeA = intent.getIntExtra("tts_play_come4", -1);
                // A new source given while a session exists first triggers a full reset, so the
                // old lists and state never mix with the new session.
                if (comeA != -1) {
                    if (come4 != -1) {
                        ttsDestroy();
                    }
                    come4 = comeA;
                }
                if (stateA != -1) {
                    playState = stateA;
                }//初始化播放type
                if (typeA != -1) {
                    playType = typeA;
                }
                ArrayList<String> speaking = intent.getStringArrayListExtra("tts_play_array_speaking");
                if (speaking != null) {
                    playArrSpeak = speaking;
                }
                ArrayList<String> newsIds = intent.getStringArrayListExtra("tts_play_array_newsid");
                if (newsIds != null) {
                    playArrNewsid = newsIds;
                }
                // A missing position defaults to 0, and a negative one keeps the current position.
                // Example: state 1, type 2, position 5 speaks item 5.
                int positionA = intent.getIntExtra("tts_play_position", 0);
                if (positionA > -1) {
                    playPosition = positionA;
                }
                // State 1 starts playback, 4 resets everything, and any other value is only
                // stored.
                switch (stateA) {
                    case 1:
                        ttsPlay();
                        break;
                    case 4:
                        ttsDestroy();
                        break;
                }
            } else if ("com.ralsafen.finance.m132.service.liveudp".equals(intent.getAction())) {
                //接收udp推送：更新前台界面，后台tts播放
                int type = intent.getIntExtra("news_udp_type", 0);
                // Type 0 carries raw text. Text with a "{" and a "}" after index 0 is parsed,
                // shown as a notification whatever the tab, and then filtered by udpFilter.
                if (type == 0) {
                    String data_ = intent.getStringExtra("news_udp_push_data");
                    if (data_ != null && data_.trim().contains("{") && data_.trim().indexOf("}") > 0) {
                        NewsLiveParser nlp = new NewsLiveParser();
                        NewsLive live = nlp.parse(data_.trim());
                        if (live != null) {
                            NewsLiveUtil.showNotify(
                                    context, SignHelper.formatTime(live.getPublishtime())
                                            + " " + live.getNewstitle(), playType);
                            udpFilter(live);
                        }
                    }
                } else if (type == 1) {
                    // Type 1 carries an id and spoken text that are ready to use; they are
                    // accepted only for source 102 and skip the tab filter, and addUdpData itself
                    // checks whether to start speaking.
                    if (getComeFrom() == 102) {
                        String id = intent.getStringExtra("news_udp_push_id");
                        String data = intent.getStringExtra("news_udp_push_speaking");
                        addUdpData(id, data);
                    }
                }
            } else if ("com.ralsafen.finance.m132.service.tts.notify".equals(intent.getAction())) {
                int btn = intent.getIntExtra("notifyButton", -1);
                isNotifyState = true;
                switch (btn) {
                    case 1:
                        // Play/pause toggles only while the notification and a list are held and the
                        // position is within it. The notification's isPlaying flag decides whether pause or resume is called.
                        if (tts4NewsNotify != null && playArrSpeak != null && playArrSpeak.size() > playPosition) {
                            if (tts4NewsNotify.isPlaying) {//如果正在播放，执行暂停
                                tts4NewsNotify.isPlaying = false;
                                ttsPause();
                            } else {
                                tts4NewsNotify.isPlaying = true;//未在播放，则恢复播放
                                ttsResume();
                            }
                            upNotify();
                        }
                        break;
                    // "Next": pauses, marks the notification as playing, moves the position up and
                    // calls ttsPlay, which in type 1 resets the position to -1 anyway.
                    case 2:
                        ttsPause();
                        if (tts4NewsNotify != null) {
                            tts4NewsNotify.isPlaying = true;
                        }
                        playPosition++;
                        ttsPlay();
                        break;
                    // come4 is cleared only after choseView, so that broadcast still carries the
                    // old source.
                    case 3:
                        ttsDestroy(false);
                        choseView();
                        come4 = -1;
                        break;
                    // Opens NewsFlashLiveA, or NewsLiveAMarketA for source 102, in a new task,
                    // because the start comes from a service context.
                    case 4:
                        closeNotify();
                        Intent intent_ = new Intent(context, NewsFlashLiveA.class);
                        if (getComeFrom() == 102) {
                            intent_ = new Intent(context, NewsLiveAMarketA.class);
                        }
                        intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_);
                        break;
                }
            } else if ("com.ralsafen.finance.m132.service.tts.readvoice".equals(intent.getAction())) {
                // The voice changes only while playing within a session.
                if (playState == 1 && getComeFrom() != -1) {
                    ttsChangeSound();
                }
            } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {//收到短信时停止播放
                // Only an intent that yields messages stops playback; the source is kept and the
                // state broadcast.
                if (Telephony.Sms.Intents.getMessagesFromIntent(intent) != null) {
                    ttsDestroy(false);
                    choseView();
                }
            }

        }
    }

}
