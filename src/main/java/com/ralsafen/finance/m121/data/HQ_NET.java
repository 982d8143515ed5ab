/*
 * Builds the quote server's request URLs. Each one appends HQ_S as s, then the caller's codes,
 * time and key, by plain concatenation with no encoding. Callers such as PriceListFragment
 * therefore sign codes + time with getKey and encode '|' themselves.
 */
package com.ralsafen.finance.m121.data;

import com.ralsafen.finance.core.network.HostSetting;
import com.ralsafen.finance.m000.util.SignHelper;

/**
 * 行情服务器：地址、推送服务器与行情签名。地址取自 HostSetting。
 */
public class HQ_NET {

    /** 行情安全S，保持代码给出的占位值 */
    private static final String HQ_S = "YOUR_HQ_SECURITY_S";

    /** 行情服务器，各 flag 相同 */
    public static String getDomain(String flag) {
        return HostSetting.getHost();
    }

    /** 推送服务器 */
    public static String getUDP_IP(String flag) {
        return HostSetting.getUdpHost();
    }

    /** 自选行情：selected 为 "EXCODE|CODE,EXCODE|CODE" */
    public static String getUrlMarketCustom(String domain, String selected, String time, String key) {
        return domain + "/quotes/17/market/custom.php?s=" + HQ_S + "&code=" + selected
                + "&time=" + time + "&key=" + key;
    }

    /** 市场行情：ex 为市场 key */
    public static String getUrlMarketList(String domain, String ex, String time, String key) {
        return domain + "/quotes/17/market/list.php?s=" + HQ_S + "&ex=" + ex
                + "&time=" + time + "&key=" + key;
    }

    /** K线：selected 为交易所代码，type 为周期（min1 … month） */
    public static String getUrlKLine(String domain, String selected, String code, String type, String time, String key) {
        return domain + "/quotes/17/market/kline.php?s=" + HQ_S + "&ex=" + selected + "&code=" + code
                + "&type=" + type + "&time=" + time + "&key=" + key;
    }

    /** 行情MD5签名 */
    public static String getKey(String text) {
        // Uses the same signer as the news requests, so quote keys and news keys are made the same
        // way.
        return SignHelper.getSignKey(text);
    }
}
