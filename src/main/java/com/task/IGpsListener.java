package com.task;

/**
 * GPS飞控板 UDP 数据回调 (主线程)
 */
public interface IGpsListener {

	void onGpsResult(byte[] data);

	void onError(int code, String msg);
}
