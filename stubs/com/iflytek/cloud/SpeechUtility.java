package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's set-up call: the app id it is given is not checked, as the
 * stand-in speaks through the platform's own engine (see SpeechSynthesizer).
 */
public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
