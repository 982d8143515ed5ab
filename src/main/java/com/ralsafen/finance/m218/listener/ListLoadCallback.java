package com.ralsafen.finance.m218.listener;

import java.util.List;

/**
 * Generic list result: onSuccess passes the items, the page number and the total as a string.
 */
public interface ListLoadCallback<T> {
    /**
     * 加载失败
     */
    void onError(Throwable e);

    /**
     * 数据加载成功
     */
    void onSuccess(List<T> data, int pageNumber, String total);
}
