/*
 * Runs background tasks on one fixed-size pool that is built when the class loads and shared
 * through getInstance. Both execute and remove ignore null tasks.
 */
package com.evlazo.conference.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager mInstance = new ThreadPoolManager();
    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maximumPoolSize;
    private long keepAliveTime = 1;
    private TimeUnit unit = TimeUnit.HOURS;

    public static ThreadPoolManager getInstance(){
        return mInstance;
    }

    private ThreadPoolManager(){
        // Twice the processor count plus one, e.g. 9 threads on a 4-core device.
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        maximumPoolSize = corePoolSize;

        // Equal core and maximum sizes plus an unbounded queue keep the thread count fixed and
        // leave the keep-alive unused. AbortPolicy can reject a task only after the pool has been
        // shut down.
        executor = new ThreadPoolExecutor(maximumPoolSize,maximumPoolSize,keepAliveTime,unit,new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        executor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        executor.remove(runnable);
    }
}
