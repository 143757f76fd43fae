/*
 * Callbacks for the UDP device channel: creation succeeded, an error code with message, or a
 * received StateInfo.
 */
package com.jieli.lib.stream.udp;

import com.jieli.lib.stream.beans.StateInfo;

/**
 * UDP 设备通道的回调 (主线程)
 */
public interface UdpDeviceListener {
    void onCreateSuccess();

    void onError(int errorCode, String message);

    void onReceive(StateInfo stateInfo);
}
