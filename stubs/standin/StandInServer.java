package standin;

import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.m121.data.HQ_NET;
import com.ralsafen.finance.m131.data.Const131;
import com.ralsafen.finance.m229.api.LiveApi;
import com.ralsafen.finance.research.tools.AnalystApi;
import com.ralsafen.finance.trading.core.TradeApi;
import com.ralsafen.finance.m001.ad.AdApi;
import com.ralsafen.finance.upload.AvatarUploadApi;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Stand-in for the app's servers, on loopback: answers the calls of the app's Retrofit interfaces
 * from the JSON data under stubs/standin/data (or the folder the property standin.data names),
 * keeps what write calls send, and serves stored files under /files/. Routes are found by
 * reflection: each interface method's @GET/@POST path is answered by the handler method of the
 * same name, taking a Req. UDP pushers get a loopback socket each; their ports, like the HTTP
 * host, are published in the properties HostSetting reads.
 */
public class StandInServer {

    /** Answers one request; the result is sent as JSON ("{host}" in it becomes the server's address), or as is for byte[]. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A UDP pusher: it pushes from its socket, bound to a free loopback port. */
    public interface Pusher extends Closeable {
        void start(DatagramSocket socket, Data data) throws IOException;
    }

    private static final String[] PROPERTIES = {"finance.host", "finance.udp.quote.port", "finance.udp.news.port"};
    private static StandInServer running;

    private final Data data = new Data("stubs/standin/data");
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Closeable> closers = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private String host;

    /** Starts the stand-in on free loopback ports and points the app at it; returns its address. */
    public static synchronized String start() throws IOException {
        stop();
        StandInServer server = new StandInServer();
        try {
            server.open(0);
        } catch (IOException | RuntimeException e) {
            server.close();
            throw e;
        }
        running = server;
        return server.host;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The running server's data and stored state. */
    public static Data data() {
        return running.data;
    }

    private void open(int port) throws IOException {
        api(FxApiService.class, new NewsRoutes(data), new FlashRoutes(data), new CalendarRoutes(data),
                new MarketRoutes(data), new AccountRoutes(data), new AnalystRoutes(data), new AppRoutes(data));
        NewsRoutes news = new NewsRoutes(data);
        path(Const131.NEWS_PAGE, new Handler() {
            @Override
            public Object handle(Req req) {
                return news.page(req);
            }
        });
        api(AvatarUploadApi.class, new AccountRoutes(data));
        api(AnalystApi.class, new ResearchRoutes(data));
        api(AdApi.class, new AdRoutes(data));
        QuoteRoutes quotes = new QuoteRoutes(data);
        path(HQ_NET.getUrlMarketList("", "", "", ""), new Handler() {
            @Override
            public Object handle(Req req) {
                return quotes.list(req);
            }
        });
        path(HQ_NET.getUrlMarketCustom("", "", "", ""), new Handler() {
            @Override
            public Object handle(Req req) {
                return quotes.custom(req);
            }
        });
        KLineRoutes kLine = new KLineRoutes(data);
        path(HQ_NET.getUrlKLine("", "", "", "", "", ""), new Handler() {
            @Override
            public Object handle(Req req) {
                return kLine.kline(req);
            }
        });
        api(LiveApi.class, new LiveRoutes(data));
        api(TradeApi.Calls.class, new TradeRoutes(data));
        udp("finance.udp.quote.port", new QuotePusher());
        udp("finance.udp.news.port", new NewsPusher());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("finance.host", host);
    }

    /**
     * Registers each @GET/@POST method of api under its path, answered by the handler method of
     * the same name; methods that share a path need one handler between them.
     */
    public void api(Class<?> api, Object... handlers) {
        Map<String, String> unanswered = new HashMap<>();
        for (Method m : api.getMethods()) {
            String url = m.isAnnotationPresent(GET.class) ? m.getAnnotation(GET.class).value()
                    : m.isAnnotationPresent(POST.class) ? m.getAnnotation(POST.class).value() : null;
            if (url != null) {
                Handler handler = handlerFor(m.getName(), handlers);
                if (handler != null) {
                    path(url, handler);
                } else {
                    unanswered.put(URI.create(url).getPath(), m.getName());
                }
            }
        }
        unanswered.keySet().removeAll(routes.keySet());
        if (!unanswered.isEmpty()) {
            throw new IllegalStateException("stand-in: no handler for " + api.getSimpleName() + " " + unanswered.values());
        }
    }

    private static Handler handlerFor(String name, Object[] handlers) {
        for (Object h : handlers) {
            try {
                Method target = h.getClass().getMethod(name, Req.class);
                return new Handler() {
                    @Override
                    public Object handle(Req req) throws Exception {
                        return target.invoke(h, req);
                    }
                };
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /** Registers a handler under the path of a URL or path (for calls outside the Retrofit interfaces). */
    public void path(String url, Handler handler) {
        routes.put(URI.create(url).getPath(), handler);
    }

    /** Starts a UDP pusher on a free loopback port and publishes the port under portProperty. */
    public void udp(String portProperty, Pusher pusher) throws IOException {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        closers.add(socket);
        closers.add(pusher);
        System.setProperty(portProperty, String.valueOf(socket.getLocalPort()));
        pusher.start(socket, data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            Object reply;
            synchronized (data) {
                Handler handler = routes.get(path);
                if (path.startsWith("/files/")) {
                    reply = data.readFile(path.substring("/files/".length()));
                } else if (handler == null) {
                    reply = null;
                } else {
                    reply = handler.handle(new Req(exchange));
                }
            }
            if (reply == null) {
                status = 404;
                body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                body = (byte[]) reply;
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                body = gson.toJson(reply).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e.getCause() != null ? e.getCause() : e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void close() {
        if (http != null) {
            http.stop(0);
        }
        for (Closeable c : closers) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        for (String p : PROPERTIES) {
            System.clearProperty(p);
        }
    }
}
