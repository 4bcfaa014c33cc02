/*
 * Polls a condition for tests whose results arrive from background threads. Each round advances
 * the main looper by 100 ms of fake time and sleeps 50 ms of real time, for at most 200 rounds.
 */
package com.pelnemex.lifehelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Helpers for tests whose work crosses the app's background pool and the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (and lets pool threads work) until the condition holds, up to 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so a condition reached in the last
        // round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
