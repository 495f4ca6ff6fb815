package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared worker pool for blocking work (network, files). Threads are daemons so they
 * never keep the process alive.
 */
public class ThreadPool {
    private static ExecutorService mPool;

    /**
     * Created lazily under the class lock, so there is only one pool.
     */
    public static synchronized ExecutorService getThreadPool() {
        if (mPool == null) {
            final AtomicInteger count = new AtomicInteger(0);
            // A cached pool has no thread limit; idle threads are reused, and a task never waits
            // for a free thread.
            mPool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Names count from 1: "gpsdk-pool-1", "gpsdk-pool-2".
                    Thread t = new Thread(r, "gpsdk-pool-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return mPool;
    }
}
