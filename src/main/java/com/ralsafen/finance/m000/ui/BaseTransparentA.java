package com.ralsafen.finance.m000.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.ralsafen.finance.m000.util.StatusBarUtils;

/**
 * Base of the activities drawn behind a translucent status bar.
 */
public class BaseTransparentA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public Context getContext() {
        return this;
    }

    /** true keeps the content below the status bar, false lets it reach the top (full screen). */
    public void setPaddingTopStatus(boolean pad) {
        StatusBarUtils.padTop(getWindow(), findViewById(android.R.id.content), pad);
    }
}
