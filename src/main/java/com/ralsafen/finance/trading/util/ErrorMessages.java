/*
 * Maps trading-server status codes to user text through one shared instance filled once in the
 * private constructor. Five codes have their own text, and any other code gets a generic failure
 * text with the code appended.
 */
package com.ralsafen.finance.trading.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's text for a status code of the trading server.
 */
public class ErrorMessages {
    private static final ErrorMessages INSTANCE = new ErrorMessages();
    private final Map<String, String> messages = new HashMap<>();

    private ErrorMessages() {
        messages.put("-1001", "账号或密码错误");
        messages.put("-1002", "资金不足");
        messages.put("-1003", "订单不存在");
        messages.put("-1004", "手数无效");
        messages.put("-1005", "暂无报价");
    }

    public static ErrorMessages getInstance() {
        return INSTANCE;
    }

    public String getMessage(String code) {
        String message = messages.get(code);
        // For example, "-1002" gives "资金不足", while "-1018" is unlisted and gives "交易失败 -1018".
        return message != null ? message : "交易失败 " + code;
    }
}
