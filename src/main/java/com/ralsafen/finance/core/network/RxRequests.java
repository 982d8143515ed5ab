/*
 * Subscribes a request Observable so its work runs on an IO thread while results reach the
 * subscriber on Android's main thread.
 */
package com.ralsafen.finance.core.network;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * RxJava 网络请求辅助类<br/>
 * 提供统一的异步请求入口
 */
public class RxRequests {

    /**
     * 为请求指定订阅与观察所用的调度器后订阅
     */
    public static <T> Subscription request(Observable<T> observable, Subscriber<T> subscriber) {
        // Unsubscribing the returned Subscription stops further delivery to the subscriber.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
