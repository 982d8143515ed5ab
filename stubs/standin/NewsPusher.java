package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the app's server stand-in: the news-flash pusher. Any datagram subscribes its sender;
 * each subscriber then gets, one datagram of JSON text each, every flash of data/flash.json
 * "flashes" it has not had, oldest first: those there at the start and those added while it runs.
 */
public class NewsPusher implements StandInServer.Pusher {

    private final Map<SocketAddress, Set<String>> subscribers = new LinkedHashMap<>();
    private volatile boolean running = true;

    @Override
    public void start(DatagramSocket socket, Data data) throws IOException {
        socket.setSoTimeout(50);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                while (running) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        subscribers.putIfAbsent(packet.getSocketAddress(), new HashSet<>());
                    } catch (SocketTimeoutException e) {
                        // no subscriber this time: push what is new
                    } catch (IOException e) {
                        return;
                    }
                    try {
                        push(socket, data);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-news-push");
        thread.setDaemon(true);
        thread.start();
    }

    private void push(DatagramSocket socket, Data data) throws IOException {
        synchronized (data) {
            JsonArray flashes = data.list("flash", "flashes");
            for (Map.Entry<SocketAddress, Set<String>> s : subscribers.entrySet()) {
                for (int i = flashes.size() - 1; i >= 0; i--) {
                    JsonObject flash = flashes.get(i).getAsJsonObject();
                    if (s.getValue().add(flash.get("newsid").getAsString())) {
                        byte[] text = flash.toString().getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(text, text.length, s.getKey()));
                    }
                }
            }
        }
    }

    @Override
    public void close() {
        running = false;
    }
}
