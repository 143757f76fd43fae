/*
 * Generic callback reporting an asynchronous result of type T, or an error code with message.
 */
package com.jieli.lib.stream.udp;

/**
 * 异步操作的结果回调
 */
public interface IActionListener<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
