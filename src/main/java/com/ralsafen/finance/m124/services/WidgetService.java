/*
 * Serves the widget's list by returning a new AppWidgetCustomFactory for each adapter request,
 * built with the application context and the request intent, which carries the widget id.
 */
package com.ralsafen.finance.m124.services;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.widget.RemoteViewsService;

import com.ralsafen.finance.m124.provider.AppWidgetCustomFactory;

/**
 * 小部件Service
 */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
       return new AppWidgetCustomFactory(getApplicationContext(),intent);
    }

    @NonNull
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

}
