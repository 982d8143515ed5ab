package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK: the parameter names the app uses.
 */
public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String VOICE_NAME = "voice_name";
}
