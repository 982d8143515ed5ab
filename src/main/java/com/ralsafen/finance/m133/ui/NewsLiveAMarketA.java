package com.ralsafen.finance.m133.ui;

import android.app.Activity;

/**
 * The 24-hour market flash screen; TtsPlayS opens it from its notification for launch source 102.
 * Its content comes with the flash screens' step.
 */
public class NewsLiveAMarketA extends Activity {
}
