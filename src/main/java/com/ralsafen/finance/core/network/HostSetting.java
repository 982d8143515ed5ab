package com.ralsafen.finance.core.network;

import java.net.URI;

/**
 * 服务器地址设置：应用读取服务器位置的唯一入口。
 * 系统属性 finance.host（默认为代码自带的占位主机），finance.udp.quote.port / finance.udp.news.port 为推送端口。
 */
public class HostSetting {

    /** The code's own placeholder host. */
    public static final String DEFAULT_HOST = "https://data.example";
    public static final int DEFAULT_QUOTE_PUSH_PORT = 9100;
    public static final int DEFAULT_NEWS_PUSH_PORT = 9200;

    /** Scheme, host and port, without a trailing slash. */
    public static String getHost() {
        String host = System.getProperty("finance.host", DEFAULT_HOST);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** The host name of getHost(), where the UDP pushes come from. */
    public static String getUdpHost() {
        return URI.create(getHost()).getHost();
    }

    public static int getQuotePushPort() {
        return Integer.getInteger("finance.udp.quote.port", DEFAULT_QUOTE_PUSH_PORT);
    }

    public static int getNewsPushPort() {
        return Integer.getInteger("finance.udp.news.port", DEFAULT_NEWS_PUSH_PORT);
    }
}
