/*
 * Callback that receives the new connection state as a boxed integer code.
 */
package com.jieli.lib.dv.control.connect.listener;

/**
 * 设备连接状态监听, 状态见 Constants.getConnectDescription
 */
public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
