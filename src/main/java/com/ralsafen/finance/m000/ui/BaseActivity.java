package com.ralsafen.finance.m000.ui;

import android.app.Activity;

/**
 * Base of the app's plain full-screen activities.
 */
public class BaseActivity extends Activity {
}
