package com.ralsafen.finance.m000.ui;

import android.app.TabActivity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ralsafen.finance.m000.util.StatusBarUtils;

/**
 * Base of the tabbed main screen: colours the status bar and keeps the content below it.
 */
public class BaseTabActivity extends TabActivity {

    public void setNotifyWindowColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setPaddingTopStatus() {
        StatusBarUtils.padTop(getWindow(), findViewById(android.R.id.content), true);
    }
}
