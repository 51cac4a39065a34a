/*
 * Shared runners: runOnMulti hands work to a cached pool that grows with demand and reuses idle
 * threads, and runOnUi queues work on the main looper, even when already on it.
 */
package com.pribevel.wechatrestore.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService multiExecutor = Executors.newCachedThreadPool();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runOnMulti(Runnable runnable) {
        multiExecutor.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        uiHandler.post(runnable);
    }
}
