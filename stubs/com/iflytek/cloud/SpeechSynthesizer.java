package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the iFlytek speech synthesizer: it hands the text on to the platform's TextToSpeech
 * and reports begin, progress and completion to the listener on the main thread. Text given
 * before the engine is ready is spoken once it is. Pause stops the engine and keeps the text;
 * resume speaks it on from the last word reached. Each VOICE_NAME picks one of the engine's
 * Chinese voices (the first name the first voice, the next name the next).
 */
public class SpeechSynthesizer {
    private static final List<String> voiceNames = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final InitListener initListener;
    private final TextToSpeech tts;
    private SynthesizerListener listener;
    private boolean ready;
    private String voice;
    /** The text being spoken or paused, null when none; the utterance id while it is spoken. */
    private String text, utterance;
    /** Where in text the current utterance starts, and the last word reached. */
    private int offset, reached, count;

    private SpeechSynthesizer(Context context, InitListener initListener) {
        this.initListener = initListener;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechSynthesizer.this.onInit(status);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                report(id, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeakBegin();
                    }
                });
            }

            @Override
            public void onRangeStart(String id, int start, int end, int frame) {
                report(id, new Runnable() {
                    @Override
                    public void run() {
                        reached = offset + start;
                        listener.onSpeakProgress((offset + end) * 100 / text.length(), offset + start, offset + end);
                    }
                });
            }

            @Override
            public void onDone(String id) {
                report(id, new Runnable() {
                    @Override
                    public void run() {
                        utterance = text = null;
                        listener.onCompleted(null);
                    }
                });
            }

            @Override
            public void onError(String id) {
                report(id, new Runnable() {
                    @Override
                    public void run() {
                        fail(TextToSpeech.ERROR);
                    }
                });
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.VOICE_NAME.equals(key)) {
            voice = value;
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        this.text = text;
        offset = reached = 0;
        say();
        return 0;
    }

    public void pauseSpeaking() {
        if (utterance != null) {
            utterance = null;
            tts.stop();
            offset = reached;
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (utterance == null && text != null) {
            listener.onSpeakResumed();
            say();
        }
    }

    public boolean isSpeaking() {
        return utterance != null;
    }

    public boolean destroy() {
        utterance = text = null;
        tts.shutdown();
        return true;
    }

    private void say() {
        List<Voice> voices = new ArrayList<>();
        if (tts.getVoices() != null) {
            for (Voice v : tts.getVoices()) {
                if ("zh".equals(v.getLocale().getLanguage())) {
                    voices.add(v);
                }
            }
        }
        if (voice != null && !voices.isEmpty()) {
            if (!voiceNames.contains(voice)) {
                voiceNames.add(voice);
            }
            voices.sort(new Comparator<Voice>() {
                @Override
                public int compare(Voice a, Voice b) {
                    return a.getName().compareTo(b.getName());
                }
            });
            tts.setVoice(voices.get(voiceNames.indexOf(voice) % voices.size()));
        }
        utterance = "utterance" + (++count);
        if (tts.speak(text.substring(offset), TextToSpeech.QUEUE_FLUSH, null, utterance) != TextToSpeech.SUCCESS && ready) {
            fail(TextToSpeech.ERROR);
        }
    }

    private void onInit(int status) {
        ready = true;
        if (initListener != null) {
            initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
        }
        if (utterance != null) {
            if (status == TextToSpeech.SUCCESS) {
                say();
            } else {
                fail(status);
            }
        }
    }

    private void fail(int code) {
        utterance = text = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(code));
            }
        });
    }

    /** Runs an engine report on the main thread, if it is about the utterance being spoken. */
    private void report(String id, Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (id.equals(utterance)) {
                    r.run();
                }
            }
        });
    }
}
