/*
 * Keeps one shared UDP socket that subscribes to the quote push server and turns each received
 * datagram into a PriceData delivered to the listeners on the main thread. The first addListener
 * opens the socket and starts a receiver thread. destroy closes the socket, which ends that
 * thread, and drops the listeners and any pending deliveries. A later addListener starts the cycle
 * again.
 */
package com.ralsafen.finance.m121.threads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsafen.finance.core.network.HostSetting;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m122.listener.PriceListener;
import com.ralsafen.finance.quote.tools.PriceParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情推送：向推送服务器（HostSetting 的 UDP 主机与行情端口）发一个订阅报文，随后在工作线程收取每条推送的报价，
 * 经 PriceParser.parsePriceData 解析后在主线程交给各监听者。第一个监听者加入时开始，destroy() 停止。
 */
public class UDPThreadManage {

    private static final String TAG = "UDPThreadManage";
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static UDPThreadManage instance;

    /**
     * Copy-on-write, so the main thread can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private final List<PriceListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every delivery runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first addListener and again after destroy; while it is non-null, addListener
     * starts no second receiver.
     */
    private DatagramSocket socket;

    /**
     * Synchronized so two threads calling this at the same time cannot create two instances.
     */
    public static synchronized UDPThreadManage getInstance() {
        if (instance == null) {
            instance = new UDPThreadManage();
        }
        return instance;
    }

    /**
     * The listener stays registered even when the socket cannot be opened; the next call then
     * tries again.
     */
    public synchronized void addListener(PriceListener listener) {
        listeners.add(listener);
        if (socket == null) {
            try {
                socket = new DatagramSocket();
            } catch (IOException e) {
                Log.w(TAG, e);
                return;
            }
            // The thread keeps its own reference, so destroy can null the field while the thread
            // still holds the socket it closed.
            DatagramSocket s = socket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(s);
                }
            }, TAG).start();
        }
    }

    /**
     * With an empty list, receiving goes on and quotes are parsed and posted but reach no one.
     */
    public void removeListener(PriceListener listener) {
        listeners.remove(listener);
    }

    /** Stops receiving and drops the listeners and the quotes not yet handed on. */
    public synchronized void destroy() {
        listeners.clear();
        // Removing the posted runnables drops quotes that were already parsed but not yet
        // delivered.
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            // Closing makes the blocked receive throw, which ends the receiver thread.
            socket.close();
            socket = null;
        }
    }

    private void receive(DatagramSocket s) {
        try {
            // One subscription datagram is sent before listening, and it is never resent.
            byte[] subscribe = "quote".getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(subscribe, subscribe.length,
                    InetAddress.getByName(HostSetting.getUdpHost()), HostSetting.getQuotePushPort()));
            // One buffer serves every datagram; each one is decoded into a String before the next
            // receive overwrites it. Datagrams longer than 4096 bytes are cut short.
            byte[] buffer = new byte[4096];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                s.receive(packet);
                // getLength limits decoding to this datagram's bytes, not to leftovers from a
                // longer earlier one.
                PriceData data = PriceParser.parsePriceData(
                        new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), null);
                // Quotes the parser rejects come back as null and are dropped.
                if (data != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (PriceListener listener : listeners) {
                                listener.onPriceUpdate(data);
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            // A closed socket means destroy ended the loop, so nothing is logged. Other failures
            // are logged and also end receiving.
            if (!s.isClosed()) {
                Log.w(TAG, e);
            }
        }
    }
}
