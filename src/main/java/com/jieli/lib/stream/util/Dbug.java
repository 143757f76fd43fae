/*
 * Static wrappers over android.util.Log that write only while one shared flag, on by default, is
 * set.
 */
package com.jieli.lib.stream.util;

import android.util.Log;

/**
 * 调试日志: 打开调试时写入logcat
 */
public class Dbug {

    /* 调试开关 */
    private static boolean isDebug = true;

    /**
     * Applies to every caller at once, since the flag is a single static field.
     */
    public static void openOrCloseDebug(boolean open) {
        isDebug = open;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
