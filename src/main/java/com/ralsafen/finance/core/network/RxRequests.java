package com.ralsafen.finance.core.network;

import rx.d_2;
import rx.j_2;
import rx.k;

/**
 * RxJava 网络请求辅助类<br/>
 * 提供统一的异步请求入口
 */
public class RxRequests {

    /**
     * 为请求指定订阅与观察所用的调度器后订阅
     */
    public static <T> k request(d_2<T> observable, j_2<T> subscriber) {
        // Nothing is sent until subscribe runs, after both schedulers are attached.
        return observable
                .subscribeOn(rx.g.a_2.d())
                .observeOn(rx.a.b.a_2.a())
                .subscribe(subscriber);
    }
}
