/*
 * Runs as a sticky background service that builds a FreshUDPThreadManage in onCreate, with itself
 * as the HighOpenValueListener, and forwards each pushed text, trimmed, through
 * BroadcastSendUtils. The manager is closed in onDestroy, so UDP listening lasts exactly as long
 * as the service.
 */
package com.ralsafen.finance.m132.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralsafen.finance.m000.listeners.HighOpenValueListener;
import com.ralsafen.finance.m132.threads.FreshUDPThreadManage;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;

/**
 * 直播udp推送服务，收到推送后以广播转发
 */
public class NewsFlashLiveS extends Service implements HighOpenValueListener {

    private Context context;
    private HighOpenValueListener udpListener;
    private FreshUDPThreadManage udpManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        udpListener = this;
        udpManager = new FreshUDPThreadManage(udpListener, context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and rebuilds the UDP manager.
        return Service.START_STICKY;
    }

    @Override
    public void onUDP_push(String data) {
        BroadcastSendUtils.sentBR2UdpData(context, data.trim());
    }

    @Override
    public void onDestroy() {
        udpManager.closeUDP();
        super.onDestroy();
    }
}
