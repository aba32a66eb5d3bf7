/*
 * Gives the tests stored family state and a polling wait. The wait mixes real sleeps, which let
 * background threads make progress, with draining the Robolectric main looper, where those threads
 * post their results.
 */
package com.zenlavex.homemate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the tests share: the state that the rest of the app stores, and waiting for work that other
 * threads hand back to the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void storeFamily(String familyId, int role) {
        // commit writes at once, so the values can be read as soon as this returns; the user name
        // is always the same.
        RuntimeEnvironment.getApplication().getSharedPreferences("family", Context.MODE_PRIVATE).edit()
                .putString("familyId", familyId).putInt("familyRole", role).putString("userName", "user@home").commit();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
