/*
 * Reports an analyst info load: onSuccess receives the parsed data bean and onError the failure.
 */
package com.ralsafen.finance.m218.listener;

import com.ralsafen.finance.m218.data_1706.AnalystInfoResponse_1706;

public interface AnalystInfoCallback {
    /**
     * 加载成功引起的事件
     */
    public void onSuccess(AnalystInfoResponse_1706.DataBean analystInfo);

    /**
     * 加载失败引起的事件
     */
    public void onError(Throwable e);
}
