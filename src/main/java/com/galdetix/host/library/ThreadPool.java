/*
 * Shared unbounded executor: with no core threads and a SynchronousQueue, each task runs on an
 * idle worker or a new thread, and idle workers end at once.
 */
package com.galdetix.host.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static ThreadPoolExecutor pool = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>()
    );

    public static ExecutorService get() {
        return pool;
    }

}
