/*
 * Posts work to the main looper's queue; even a zero delay defers the runnable until the current
 * main-thread task has returned.
 */
package im.crisp.client.internal.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs code on the main thread.
 */
public final class MainThread {

    private MainThread() {
    }

    public static void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
