package com.rscja.testing;

import android.os.SystemClock;

import java.time.Duration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Robolectric's clock running in real time, as on a device: from the first read it moves on with
 * the wall clock, and SystemClock.sleep takes real time (the readers wait for sockets and threads
 * that way). The main looper still runs only when a test idles it. Installed for all tests by
 * robolectric.properties.
 */
@Implements(SystemClock.class)
public class RealTimeSystemClock extends ShadowPausedSystemClock {

    static {
        Thread ticker = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                try {
                    ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
                    last = now;
                } catch (RuntimeException racedWithReset) {
                    // the clock was being reset between tests: the next tick catches up
                }
            }
        }, "RealTimeSystemClock");
        ticker.setDaemon(true);
        ticker.start();
    }

    @Implementation
    protected static long uptimeMillis() {
        return ShadowPausedSystemClock.uptimeMillis();
    }

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
