/*
 * Creates Retrofit services from a lazily made singleton whose Retrofit follows HostSetting. Every
 * create reads the current host. When that host differs from the last one used, it builds a new
 * Retrofit with Gson conversion, RxJava call adaptation and an OkHttp client carrying
 * HostInterceptor for that host.
 */
package com.ralsafen.finance.m229.net;

import com.ralsafen.finance.core.network.HostSetting;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口服务，基础地址取自 HostSetting
 */
public class ServiceFactory {

    private static ServiceFactory instance;

    private Retrofit retrofit;
    private String host;

    /**
     * Synchronized so that two first callers can't create two instances.
     */
    public static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    /**
     * Services made before a host change keep the old Retrofit; only later create calls see the
     * new host.
     */
    public <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    /** Built again when the host setting changes. */
    private synchronized Retrofit retrofit() {
        String current = HostSetting.getHost();
        if (retrofit == null || !current.equals(host)) {
            host = current;
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostInterceptor(current)).build();
            // Retrofit requires a base URL ending in a slash, hence the one appended to the host.
            retrofit = new Retrofit.Builder()
                    .baseUrl(current + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Sends calls written with the placeholder host's full URL to the set host as well. */
    private static class HostInterceptor implements Interceptor {
        private final HttpUrl target;
        private final String placeholder = HttpUrl.get(HostSetting.DEFAULT_HOST).host();

        HostInterceptor(String host) {
            target = HttpUrl.get(host);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // Only requests to the default host are rewritten, and only when the set host differs.
            // Scheme, host and port all come from the set host, while path and query are kept.
            if (url.host().equals(placeholder) && !target.host().equals(placeholder)) {
                url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
