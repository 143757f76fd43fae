/*
 * Callback that receives one result value when an operation finishes; JSonManager uses it with
 * Boolean and calls it on the main thread.
 */
package com.Util.json.listener;

/**
 * 解析完成监听
 */
public interface OnCompletedListener<T> {
    void onCompleted(T result);
}
