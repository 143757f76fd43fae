/*
 * Installs a process-wide default handler that appends the stack trace of any uncaught exception
 * to the log file from FileUtil. It then passes the exception on to the default handler that was
 * installed before, so the usual crash behaviour still happens.
 */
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

    public static void registUtil(Context context) {
        final FileUtil fileUtil = new FileUtil(context);
        // Captured before the replacement so the chain is kept; calling registUtil twice puts the
        // second handler in front of the first.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Opened in append mode so earlier crash traces stay in the file;
                // try-with-resources closes it before the previous handler runs.
                try (PrintWriter writer = new PrintWriter(new FileWriter(fileUtil.getLogFile(), true))) {
                    e.printStackTrace(writer);
                } catch (IOException io) {
                    Dbug.e(TAG, "write log failed: " + io.getMessage());
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
