package com.ralvivia.www;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import watchservice.WatchService;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in service, started once and emptied for each test, and a wait
 * that runs the main looper until the app's asynchronous answers have come in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in service, empty; call it before the app makes its first request. */
    public static WatchService service() {
        try {
            WatchService service = WatchService.start();
            service.reset();
            return service;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
