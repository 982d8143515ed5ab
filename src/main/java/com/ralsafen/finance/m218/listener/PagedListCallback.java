package com.ralsafen.finance.m218.listener;

import java.util.List;

/**
 * Paged load result, giving the items and the reply's more value.
 */
public interface PagedListCallback<T> {
    /**
     * 加载失败引起的事件
     */
    public void onError(Throwable e);

    /**
     * 加载成功引起的事件
     */
    public void onSuccess(List<T> data, int more);
}
