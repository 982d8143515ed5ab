package com.ralsafen.finance.m000.push;

import android.content.Context;
import android.content.Intent;

import com.ralsafen.finance.m000.util.Navigator;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * A tapped push notification opens the screen named by its "activity" extra (a class name of
 * this app), with the other extras as intent extras; without one, the main screen.
 */
public class PushClickHandler extends UmengNotificationClickHandler {
    static final String MAIN = "com.ralsafen.finance.m100.ui.MainA";

    @Override
    public void launchApp(Context context, UMessage msg) {
        String target = msg.extra == null ? null : msg.extra.get("activity");
        if (target == null || !Navigator.isActivityAvailable(context, target)) target = MAIN;
        Intent intent = new Intent().setClassName(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (msg.extra != null) {
            for (Map.Entry<String, String> e : msg.extra.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        }
        context.startActivity(intent);
    }
}
