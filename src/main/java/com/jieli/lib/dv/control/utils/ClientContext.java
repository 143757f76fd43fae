/*
 * Queues a Runnable to run on the main thread, through a new Handler bound to the main Looper on
 * each call.
 */
package com.jieli.lib.dv.control.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调切换到主线程
 */
public final class ClientContext {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
