package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's notification-click handler: the app overrides launchApp, which
 * the SDK calls for a click on a pushed notification (the stand-in pushes none).
 */
public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
    }
}
