package com.Util;

import android.content.Context;

import com.fh.util.Dbug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 日志工具: 注册后把未捕获的异常写入日志文件 (FileUtil.getLogFile)
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    /* 已注册的处理器: initApp 在应用和主界面启动时各跑一次, 只注册一次 */
    private static Thread.UncaughtExceptionHandler handler;

    public static void registUtil(Context context) {
        if (handler != null && Thread.getDefaultUncaughtExceptionHandler() == handler) {
            return;
        }
        final FileUtil fileUtil = new FileUtil(context);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try (PrintWriter writer = new PrintWriter(new FileWriter(fileUtil.getLogFile(), true))) {
                    e.printStackTrace(writer);
                } catch (IOException io) {
                    Dbug.e(TAG, "write log failed: " + io.getMessage());
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
