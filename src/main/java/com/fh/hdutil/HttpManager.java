/*
 * Builds one OkHttpClient lazily, with a logging interceptor at BASIC level that logs request and
 * response lines, and uses it for every download. downloadFile enqueues a GET request and returns
 * at once. The callback then runs on an OkHttp worker thread, not on the main thread.
 */
package com.fh.hdutil;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 设备 HTTP 文件服务的请求
 */
public class HttpManager {

    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls share one client and its connection pool.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            client = new OkHttpClient.Builder().addInterceptor(logging).build();
        }
        return client;
    }

    /**
     * 异步下载文件, 结果交给回调
     */
    public static void downloadFile(String url, Callback callback) {
        getClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
