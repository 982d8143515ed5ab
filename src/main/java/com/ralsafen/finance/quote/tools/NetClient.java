package com.ralsafen.finance.quote.tools;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The quote calls' HTTP client: init once at start-up, then blocking GETs off the main thread.
 */
public class NetClient {
    private static OkHttpClient client;

    /** Builds the shared client. */
    public static synchronized void init(Context context) {
        if (client != null) return;
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /** The body of a GET of url, or null when the call fails or is answered with an error. */
    public static String request(String url) {
        if (client == null) init(null);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
