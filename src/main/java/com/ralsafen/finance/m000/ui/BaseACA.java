package com.ralsafen.finance.m000.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities.
 */
public class BaseACA extends AppCompatActivity {

    public Context getContext() {
        return this;
    }
}
