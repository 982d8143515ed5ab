/*
 * Wraps the iFlytek synthesizer: the constructor registers the SDK utility with the app id and
 * creates a synthesizer, and speak, pause and resume pass through to it with the listener given at
 * construction. The synthesizer field is the only state and is null after destroy; then pause,
 * resume and isSpeaking do nothing, and speak builds a fresh one with the current voice.
 */
package com.ralsafen.finance.m132.tools;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

/**
 * 快讯朗读：讯飞语音合成的封装，进度和结果报给构造时给的监听者。destroy 释放合成器，之后再 speak 会重新创建。
 */
public class TTS4News {

    private final Context context;
    private final SynthesizerListener listener;
    private SpeechSynthesizer synthesizer;

    public TTS4News(Context context, SynthesizerListener listener) {
        this.context = context;
        this.listener = listener;
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=YOUR_IFLYTEK_APP_ID");
        create();
    }

    private void create() {
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                // A nonzero code is only logged, so later calls still go to the synthesizer.
                if (code != 0) {
                    Log.w("TTS4News", "speech engine failed: " + code);
                }
            }
        });
        // Applies the saved voice to each new synthesizer, including one rebuilt by speak.
        changeSound();
    }

    public void speak(String text) {
        if (synthesizer == null) {
            create();
        }
        synthesizer.startSpeaking(text, listener);
    }

    public void pause() {
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
        }
    }

    public void resume() {
        if (synthesizer != null) {
            synthesizer.resumeSpeaking();
        }
    }

    public boolean isSpeaking() {
        return synthesizer != null && synthesizer.isSpeaking();
    }

    public void destroy() {
        if (synthesizer != null) {
            synthesizer.destroy();
            // Cleared so a later speak rebuilds the engine instead of using a destroyed one.
            synthesizer = null;
        }
    }

    /** 发音人取设置里的朗读声音（SettingsPrefs.getLiveReadVoice），下一句起生效；新建的合成器也取它 */
    public void changeSound() {
        if (synthesizer != null) {
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, SettingsPrefs.getLiveReadVoice(context));
        }
    }
}
