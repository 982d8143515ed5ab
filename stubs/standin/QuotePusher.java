package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

/**
 * Part of the app's server stand-in: the quote push. A client subscribes by sending any datagram
 * to this pusher's port. Every TICK_MS the next quote of data/market.json "quotes", in turn, moves
 * by one to five steps of its last decimal place (time becomes now; high and low follow the last
 * price; open and last close stay) and is pushed to each subscriber as its JSON text. The quotes
 * move in place, so the quote-list calls answer the same prices. Each move is kept as a tick
 * {t, c} in data.list(HISTORY, code), the last HISTORY_SIZE per code, oldest first.
 */
public class QuotePusher implements StandInServer.Pusher {

    public static final String HISTORY = "quote_history";
    public static final int HISTORY_SIZE = 500;
    private static final int TICK_MS = 300;

    private final Random random = new Random();
    private final Set<SocketAddress> subscribers = new LinkedHashSet<>();
    private int next;

    @Override
    public void start(DatagramSocket socket, Data data) throws IOException {
        socket.setSoTimeout(TICK_MS);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QuotePusher.this.run(socket, data);
            }
        }, "quote-pusher");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(DatagramSocket socket, Data data) {
        long due = System.currentTimeMillis() + TICK_MS;
        byte[] buffer = new byte[256];
        while (!socket.isClosed()) {
            try {
                try {
                    DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                    socket.receive(in);
                    subscribers.add(in.getSocketAddress());
                } catch (SocketTimeoutException ignored) {
                }
                if (System.currentTimeMillis() >= due) {
                    due = System.currentTimeMillis() + TICK_MS;
                    byte[] quote = move(data).getBytes(StandardCharsets.UTF_8);
                    for (SocketAddress to : subscribers) {
                        socket.send(new DatagramPacket(quote, quote.length, to));
                    }
                }
            } catch (IOException e) {
                // the socket closed with the server
            }
        }
    }

    /** Moves the next quote and records its tick; returns the quote's JSON text. */
    private String move(Data data) {
        synchronized (data) {
            JsonArray quotes = data.list("market", "quotes");
            JsonObject q = quotes.get(next++ % quotes.size()).getAsJsonObject();
            int decimal = Integer.parseInt(q.get("decimal").getAsString());
            BigDecimal step = BigDecimal.ONE.movePointLeft(decimal).multiply(BigDecimal.valueOf(random.nextInt(5) + 1));
            BigDecimal last = new BigDecimal(q.get("c").getAsString());
            last = (random.nextBoolean() || last.compareTo(step) <= 0 ? last.add(step) : last.subtract(step))
                    .setScale(decimal, RoundingMode.HALF_UP);
            String c = last.toPlainString();
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            q.addProperty("c", c);
            q.addProperty("t", t);
            if (last.compareTo(new BigDecimal(q.get("h").getAsString())) > 0) {
                q.addProperty("h", c);
            }
            if (last.compareTo(new BigDecimal(q.get("l").getAsString())) < 0) {
                q.addProperty("l", c);
            }
            JsonObject tick = new JsonObject();
            tick.addProperty("t", t);
            tick.addProperty("c", c);
            JsonArray ticks = data.list(HISTORY, q.get("d").getAsString());
            ticks.add(tick);
            if (ticks.size() > HISTORY_SIZE) {
                ticks.remove(0);
            }
            return q.toString();
        }
    }

    @Override
    public void close() {
        // the server closes the socket, which ends the thread
    }
}
