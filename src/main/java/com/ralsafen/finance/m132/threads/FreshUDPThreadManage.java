/*
 * The constructor opens a UDP socket on a free local port with a receive timeout and starts a
 * named thread running run(), which subscribes and then blocks in receive. Each datagram is
 * decoded as UTF-8 and handed to onUDP_push on that thread, not the main thread; a timeout only
 * resubscribes, while any other I/O error ends the loop. closeUDP clears running and closes the
 * socket, which makes a blocked receive fail and the thread exit.
 */
package com.ralsafen.finance.m132.threads;

import android.content.Context;
import android.util.Log;

import com.ralsafen.finance.core.network.HostSetting;
import com.ralsafen.finance.m000.listeners.HighOpenValueListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 快讯 UDP 推送的接收线程：向推送服务器（HostSetting 的地址和快讯端口）发一个订阅包，此后每收到一个包
 * 就以文本交给监听者；30 秒没有推送时重新订阅。closeUDP 结束接收。
 */
public class FreshUDPThreadManage implements Runnable {

    /**
     * Also the receive timeout, so a silent period of this length triggers a resubscribe.
     */
    private static final int RESUBSCRIBE_MS = 30000;
    private final HighOpenValueListener listener;
    private DatagramSocket socket;
    private volatile boolean running = true;

    public FreshUDPThreadManage(HighOpenValueListener listener, Context context) {
        this.listener = listener;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(RESUBSCRIBE_MS);
            new Thread(this, "news-flash-udp").start();
        } catch (SocketException e) {
            Log.w("FreshUDP", "no socket", e);
        }
    }

    @Override
    public void run() {
        // Reused for every packet; 65507 bytes is the largest IPv4 UDP payload, so no push is cut
        // short.
        byte[] buffer = new byte[65507];
        subscribe();
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                listener.onUDP_push(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            } catch (SocketTimeoutException e) {
                subscribe();
            } catch (IOException e) {
                break;
            }
        }
    }

    private void subscribe() {
        try {
            byte[] hello = "subscribe".getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(hello, hello.length,
                    InetAddress.getByName(HostSetting.getUdpHost()), HostSetting.getNewsPushPort()));
        } catch (IOException e) {
            Log.w("FreshUDP", "subscribe failed", e);
        }
    }

    public void closeUDP() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }
}
