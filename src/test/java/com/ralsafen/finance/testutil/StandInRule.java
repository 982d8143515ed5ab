package com.ralsafen.finance.testutil;

import android.os.Looper;

import com.ralsafen.finance.core.network.RxRequests;

import org.junit.rules.ExternalResource;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.Subscriber;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in before each test (the app's host setting then points at it) and
 * stops it after: {@code @Rule public final StandInRule server = new StandInRule();}
 */
public class StandInRule extends ExternalResource {

    public static final long TIMEOUT_MS = 10000;

    @Override
    protected void before() throws Throwable {
        StandInServer.start();
    }

    @Override
    protected void after() {
        StandInServer.stop();
    }

    /** Idles the main looper until condition holds; fails after TIMEOUT_MS. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, TIMEOUT_MS);
    }

    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a call as the app does (RxRequests: io, then the main looper) and returns its reply. */
    public static <T> T call(Observable<T> call) {
        AtomicReference<T> reply = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        boolean[] done = {false};
        RxRequests.request(call, new Subscriber<T>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
                done[0] = true;
            }

            @Override
            public void onNext(T t) {
                reply.set(t);
            }
        });
        waitFor(() -> done[0]);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return reply.get();
    }
}
