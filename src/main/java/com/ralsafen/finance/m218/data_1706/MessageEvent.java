/*
 * Carries one page string, set at construction and never changed afterwards.
 */
package com.ralsafen.finance.m218.data_1706;

/**
 * EventBus 通知：page 指明要刷新点赞状态的页面（"1" 策略页，"2" 答疑师页）
 */
public class MessageEvent {
    private String page;

    public MessageEvent(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}
