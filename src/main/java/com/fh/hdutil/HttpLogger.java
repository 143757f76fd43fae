/*
 * Forwards OkHttp logging-interceptor messages to the debug log under tag okHttp, only while the
 * static flag from setLog is true.
 */
package com.fh.hdutil;

import com.fh.util.Dbug;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static boolean isLog;

    public static void setLog(boolean isLog) {
        HttpLogger.isLog = isLog;
    }

    @Override
    public void log(String message) {
        if(isLog) {
            Dbug.i("okHttp",message);
        }
    }
}
