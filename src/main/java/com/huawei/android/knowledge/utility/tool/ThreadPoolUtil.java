/*
 * Holds one fixed pool of twice the processor count, created when the class loads. All four
 * methods hand their work to it, so tasks beyond that many running wait in the pool's queue.
 */
package com.huawei.android.knowledge.utility.tool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {
    public static ExecutorService sPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()
            * 2);

    public static void execute(Runnable command) {

        sPool.execute(command);

    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return sPool.submit(callable);
    }

    public static Future<?> submit(Runnable runnable) {
        return sPool.submit(runnable);
    }

    public static <T> Future<T> submit(Runnable runnable, T result) {
        return sPool.submit(runnable, result);
    }
}
