package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK: a failed synthesis, with the engine's error code.
 */
public class SpeechError extends Exception {
    public SpeechError(int code) {
        super("speech error " + code);
    }
}
