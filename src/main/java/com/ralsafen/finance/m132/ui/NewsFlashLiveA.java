package com.ralsafen.finance.m132.ui;

import android.app.Activity;

/**
 * The news-flash list screen; TtsPlayS opens it from its notification. Its content comes with the
 * flash screens' step.
 */
public class NewsFlashLiveA extends Activity {
}
