// Stand-in for the maker's heartbeat library (com.joym.sdk.heart.HeartManager): schedules a heartbeat
// every `rate` seconds and logs each beat; a new call replaces the running schedule, a rate of 0 or
// less stops it.
package com.joym.sdk.heart;

import android.app.Application;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class HeartManager {
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "heart");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong sBeats = new AtomicLong();
    private static ScheduledFuture<?> sBeat;

    public static synchronized void startHeart(Application app, int rate) {
        if (sBeat != null) {
            sBeat.cancel(false);
            sBeat = null;
        }
        if (rate <= 0) {
            System.out.println("HeartManager stopped (rate " + rate + ")");
            return;
        }
        String pkg = app.getPackageName();
        System.out.println("HeartManager startHeart every " + rate + "s for " + pkg);
        sBeat = sTimer.scheduleAtFixedRate(
                () -> System.out.println("HeartManager heartbeat #" + sBeats.incrementAndGet() + " " + pkg),
                rate, rate, TimeUnit.SECONDS);
    }
}
